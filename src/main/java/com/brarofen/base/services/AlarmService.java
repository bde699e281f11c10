package com.brarofen.base.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;

/**
 * Started by an alarm: runs each of its {@link ScheduleChecker}s and stops once every one of them
 * has called back.
 */
public abstract class AlarmService extends Service
{
    /** One periodic job; calls back when done, at once or later. */
    public interface ScheduleChecker
    {
        void check(AlarmService service, CheckCallback callback);
    }

    public interface CheckCallback
    {
        void onFinished();
    }

    /** The callback handed to each checker; the last one of all to finish stops the service. */
    public class Callback implements CheckCallback
    {
        @Override
        public void onFinished()
        {
            synchronized (AlarmService.this)
            {
                pending--;
                if (pending == 0)
                    stopSelf();
            }
        }
    }

    private int pending;

    protected abstract List<ScheduleChecker> getScheduleCheckers();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        List<ScheduleChecker> checkers = getScheduleCheckers();
        synchronized (this)
        {
            pending += checkers.size();
        }
        if (checkers.isEmpty())
            stopSelf(startId);
        for (ScheduleChecker checker : checkers)
            checker.check(this, new Callback());
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
