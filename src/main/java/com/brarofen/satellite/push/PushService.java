/*
 * A sticky service. Each start calls connect, which does nothing while a client exists or after
 * onDestroy. A bad server property or a closed channel queues one delayed reconnect on the main
 * looper. Once CloudClient reports ready, a login command is registered by transaction id and
 * sent. CT_PUSH responses go to the processor as UTF-8 JSON, and other responses go to their
 * pending command's listener. The client and destroyed fields are read and written under the
 * instance lock.
 */
package com.brarofen.satellite.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.brarofen.cloud.CloudClient;
import com.brarofen.cloud.command.BaseCommand;
import com.brarofen.cloud.command.CloudCommandHandler;
import com.brarofen.cloud.command.LoginCommand;
import com.brarofen.cloud.protocol.CommandResponse;
import com.brarofen.cloud.protocol.CommandType;
import com.brarofen.cloud.protocol.KEY;
import com.brarofen.cloud.protocol.KeyValue;
import com.brarofen.push.protocol.PushEntityV1;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.wire.Wire;

import org.jboss.netty.channel.Channel;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps a connection to the push server, logs in and hands every pushed entity to
 * {@link SatellitePushEntityProcessor}. Also opens where a tapped push notification leads
 * ({@link #createRedirectIntent}). Without a server, or when the connection fails or closes, it
 * tries again later.
 */
public class PushService extends Service implements CloudCommandHandler
{
    /** System property naming the push server as "host:port". */
    public static final String SERVER_PROPERTY = "satellite.push.server";
    /** Milliseconds before connecting again. */
    public static final long RETRY_DELAY = 5 * 60 * 1000L;

    private static final String TAG = "PushService";
    private static final String ACTION_REDIRECT = "com.brarofen.satellite.push.REDIRECT";
    private static final String EXTRA_REDIRECT = "redirect";
    private static final String EXTRA_SRC_CHANNEL = "src_channel";

    /** Hears the server's answer to one command. */
    public interface Listener
    {
        void onResponse(CommandResponse response);
    }

    /**
     * Entries are keyed by transaction id. One is removed when its answer arrives, and all are
     * cleared when the channel closes.
     */
    private final Map<Long, BaseCommand> pendingCommands = new ConcurrentHashMap<Long, BaseCommand>();
    /**
     * A single instance is kept so that removeCallbacks in scheduleRetry and onDestroy can cancel
     * the queued retry.
     */
    private final Runnable connectRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            connect();
        }
    };
    private Handler handler;
    private SatellitePushEntityProcessor processor;
    private CloudClient client;
    private boolean destroyed;

    /** The intent that makes this service follow the redirect of a tapped notification. */
    public static Intent createRedirectIntent(Context context, PushEntityV1.Redirect redirect,
                                              String srcChannel)
    {
        Intent intent = new Intent(context, PushService.class);
        intent.setAction(ACTION_REDIRECT);
        // The redirect travels as Gson JSON in a string extra, and onStartCommand reads it back
        // with the same class.
        intent.putExtra(EXTRA_REDIRECT, new Gson().toJson(redirect));
        intent.putExtra(EXTRA_SRC_CHANNEL, srcChannel);
        return intent;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Retries are posted to the main looper, whichever thread scheduled them.
        handler = new Handler(Looper.getMainLooper());
        processor = new SatellitePushEntityProcessor(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A sticky restart delivers a null intent, which only reconnects.
        if (intent != null && ACTION_REDIRECT.equals(intent.getAction()))
        {
            PushEntityV1.Redirect redirect = new Gson().fromJson(
                    intent.getStringExtra(EXTRA_REDIRECT), PushEntityV1.Redirect.class);
            new SatellitePushEntityParser(this, intent.getStringExtra(EXTRA_SRC_CHANNEL))
                    .handleRedirect(redirect);
        }
        connect();
        return START_STICKY;
    }

    private synchronized void connect()
    {
        // This guard makes repeated starts harmless and stops reconnecting once the service is
        // destroyed.
        if (client != null || destroyed)
            return;
        // "host:443" gives colon 4, host "host" and port 443. An empty or colon-less value gives
        // colon −1, and substring throws. "host:" makes parseInt("") throw. Either way a retry is
        // scheduled.
        String server = System.getProperty(SERVER_PROPERTY, "");
        int colon = server.lastIndexOf(':');
        try
        {
            // The field is set before connect(), so onReady finds this client through getClient.
            client = new CloudClient(server.substring(0, colon),
                    Integer.parseInt(server.substring(colon + 1)), this);
        } catch (IndexOutOfBoundsException | NumberFormatException e)
        {
            Log.w(TAG, "no push server in " + SERVER_PROPERTY + ": \"" + server + "\"");
            scheduleRetry();
            return;
        }
        client.connect();
    }

    private void scheduleRetry()
    {
        // Removing any queued run first keeps at most one retry pending.
        handler.removeCallbacks(connectRunnable);
        handler.postDelayed(connectRunnable, RETRY_DELAY);
        // 300000 ms / 1000 logs as 300 s.
        Log.i(TAG, "connecting again in " + RETRY_DELAY / 1000 + " s");
    }

    private synchronized CloudClient getClient()
    {
        return client;
    }

    @Override
    public void onReady()
    {
        // Captured once, so a refused login closes the client that sent it, even if the field has
        // changed since.
        final CloudClient current = getClient();
        if (current == null)
            return;
        // ANDROID_ID may be null, in which case the login sends "".
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        LoginCommand login = new LoginCommand(this, androidId == null ? "" : androidId,
                getPackageName(), Build.MODEL, current.getLocalAddress(), new Listener()
        {
            @Override
            public void onResponse(CommandResponse response)
            {
                // An absent code defaults to 0, so it counts as success.
                if (Wire.get(response.code, CommandResponse.DEFAULT_CODE) == 0)
                {
                    Log.i(TAG, "logged in to the push server");
                } else
                {
                    Log.w(TAG, "push login refused, code " + response.code);
                    current.close();
                }
            }
        });
        // The command is registered before sending, so even a fast answer finds its listener.
        pendingCommands.put(login.transactionId, login);
        current.send(login);
    }

    @Override
    public void onResponseReceived(Channel channel, CommandResponse response)
    {
        // Pushes answer no command, so they bypass pendingCommands.
        if (response.type == CommandType.CT_PUSH)
        {
            for (KeyValue parameter : response.parameter)
            {
                // Parameters with other keys, or with no bytes, are skipped.
                if (parameter.key == KEY.KEY_PUSH_ENTITY && parameter.value != null)
                    processPush(new String(parameter.value.toByteArray(), Charset.forName("UTF-8")));
            }
            return;
        }
        // A missing transaction id becomes 0. An unknown or already-answered id yields null, and
        // the response is dropped.
        BaseCommand command = pendingCommands.remove(
                Wire.get(response.transactionId, CommandResponse.DEFAULT_TRANSACTIONID));
        if (command != null)
            command.listener.onResponse(response);
    }

    private void processPush(String json)
    {
        PushEntityV1 entity;
        try
        {
            // Gson throws a JsonParseException subtype on malformed JSON and returns null for
            // empty input. The check below handles the null case.
            entity = new Gson().fromJson(json, PushEntityV1.class);
        } catch (JsonParseException e)
        {
            Log.w(TAG, "unreadable push entity: " + json, e);
            return;
        }
        if (entity == null)
            return;
        // The processor returns false for an entity it does not handle, and only the log line
        // differs.
        boolean handled = processor.processEntity(this, entity);
        Log.i(TAG, (handled ? "handled push: " : "unsupported push: ") + json);
    }

    @Override
    public void onChannelClosed(Channel channel)
    {
        // When the channel closes after onDestroy, only the field is cleared and no retry is
        // scheduled.
        synchronized (this)
        {
            client = null;
            if (destroyed)
                return;
        }
        // The closed connection will bring no answers, so the waiting commands are dropped.
        pendingCommands.clear();
        scheduleRetry();
    }

    @Override
    public void onDestroy()
    {
        CloudClient current;
        synchronized (this)
        {
            // The flag is set under the lock before the client is closed outside it, so the
            // resulting close callback and any later connect both see it.
            destroyed = true;
            current = client;
            client = null;
        }
        // This cancels a queued reconnect, which would otherwise run after destruction.
        handler.removeCallbacks(connectRunnable);
        if (current != null)
            current.close();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // The service is only started, never bound.
        return null;
    }
}
