package com.brarofen.base.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils
{
    /** Closes the stream, ignoring null and any error while closing. */
    public static void closeQuietly(Closeable closeable)
    {
        if (closeable == null)
            return;
        try
        {
            closeable.close();
        } catch (IOException e)
        {
            // nothing to do
        }
    }
}
