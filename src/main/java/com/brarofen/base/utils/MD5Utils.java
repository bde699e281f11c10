package com.brarofen.base.utils;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 of a string's UTF-8 bytes, as lower-case hex. */
public class MD5Utils
{
    public static String getMD5(String text) throws IOException
    {
        try
        {
            return DigestUtils.toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException e)
        {
            throw new IOException(e);
        }
    }
}
