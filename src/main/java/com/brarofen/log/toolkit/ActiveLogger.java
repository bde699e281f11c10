/*
 * Runs a logging task at most about once every 11 hours when an alarm check fires, tracking the
 * last run in package-named shared preferences. check asks isActiveTimedOut, runs the executor,
 * stores the new time, then reports completion to the alarm service.
 */
package com.brarofen.log.toolkit;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.brarofen.base.services.AlarmService;
import com.brarofen.satellite.log.ActiveLogExecutor;

public class ActiveLogger implements AlarmService.ScheduleChecker {

  public interface Executor {
    void execute();
  }

  public Executor executor;

  public ActiveLogger(ActiveLogExecutor executor) {
    this.executor = executor;
  }

  @Override
  public final void check(final AlarmService service, final AlarmService.CheckCallback callback) {
    boolean shouldSchedule = false;
    if (isActiveTimedOut(service)) {
      executor.execute();
      SharedPreferences sharedPreferences =
              service.getSharedPreferences(service.getPackageName(), Context.MODE_PRIVATE);
      // commit writes synchronously, so the next check already sees the new time.
      sharedPreferences.edit().putLong("last_active_time", System.currentTimeMillis()).commit();
      shouldSchedule = true;
    }
    if (!shouldSchedule) {
      callback.onFinished();
    } else {
      // After a run, completion is reported 15 seconds later on the main thread; with nothing to
      // run it is reported at once.
      new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
        @Override
        public void run() {
          callback.onFinished();
        }
      }, 15000);
    }
  }

  public static boolean isActiveTimedOut(Context context) {
    SharedPreferences sharedPreferences =
            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    long duration = System.currentTimeMillis()
            - sharedPreferences.getLong("last_active_time", 0L);
    // A missing key reads as 0, so the first check always times out; a negative gap, from a clock
    // moved back, also counts as timed out.
    if (duration < 0) {
      return true;
    } else {
      // 11 hours is 39,600,000 ms, which fits in int arithmetic.
      return duration > 11 * 60 * 60 * 1000;
    }
  }
}
