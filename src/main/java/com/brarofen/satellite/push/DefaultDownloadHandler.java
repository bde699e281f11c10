/*
 * Puts the pushed URL into a system DownloadManager request titled with the pushed title.
 */
package com.brarofen.satellite.push;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.webkit.URLUtil;

import com.brarofen.push.PushEntityParser;
import com.brarofen.push.protocol.PushEntityV1;

/** Hands a pushed download of any type to the system's download manager. */
public class DefaultDownloadHandler implements PushEntityParser.DownloadHandler
{
    private final Context context;

    public DefaultDownloadHandler(Context context)
    {
        this.context = context;
    }

    @Override
    public boolean handleDownload(PushEntityV1.Download download)
    {
        // Only http or https URLs pass this check, and a null URL fails it; the method then
        // returns false and enqueues nothing.
        if (!URLUtil.isNetworkUrl(download.getUrl()))
            return false;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(download.getUrl()));
        request.setTitle(download.getTitle());
        // The system notification stays visible while the file downloads and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        return true;
    }
}
