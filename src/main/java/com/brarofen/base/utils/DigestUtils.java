package com.brarofen.base.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Short fingerprints of strings. */
public class DigestUtils
{
    /** SHA-1 of the string's UTF-8 bytes as lower-case hex, or "" when it cannot be computed. */
    public static String digest(String text)
    {
        try
        {
            return toHex(MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException e)
        {
            return "";
        } catch (UnsupportedEncodingException e)
        {
            return "";
        }
    }

    static String toHex(byte[] bytes)
    {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
            builder.append(String.format("%02x", b & 0xff));
        return builder.toString();
    }
}
