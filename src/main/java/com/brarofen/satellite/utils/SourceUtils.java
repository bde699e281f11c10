/*
 * Resolves the distribution channel. getChannel reads the first line of the channel.mf asset once
 * and caches it in a static field, falling back to a fixed debug string when the asset is missing,
 * unreadable or starts with an empty line. A separate helper returns a manifest meta-data value.
 */
package com.brarofen.satellite.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.base.utils.IOUtils;
import com.brarofen.base.utils.ManifestUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class SourceUtils
{
    private static String channel;

    public static String getUmengChannel()
    {
        return ManifestUtil.getMetaData(GlobalConfig.getAppContext(), "UMENG_CHANNEL");
    }

    public static String getChannel(Context context)
    {
        // readChannelFile always returns a non-null string, so after the first call the cached
        // value is returned without touching assets.
        if (channel == null)
            channel = readChannelFile(context);
        return channel;
    }

    private static String readChannelFile(Context context)
    {
        BufferedReader reader = null;
        try
        {
            AssetManager assets = context.getAssets();
            reader = new BufferedReader(new InputStreamReader(assets.open("channel.mf")));
            // readLine returns null for an empty file, which TextUtils.isEmpty treats like an
            // empty line.
            String srcChannelStr = reader.readLine();
            if (!TextUtils.isEmpty(srcChannelStr))
                return srcChannelStr;
        } catch (Exception e)
        {
            // falls back to the debug channel
        } finally
        {
            IOUtils.closeQuietly(reader);
        }
        return "wandoujia_debug";
    }
}
