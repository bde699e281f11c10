package com.brarofen.satellite.alarm;

import com.brarofen.log.toolkit.ActiveLogger;
import com.brarofen.satellite.log.ActiveLogExecutor;

import java.util.ArrayList;
import java.util.List;

/** The SDK's periodic service: logs the app as active, at most once in 11 hours. */
public class AlarmService extends com.brarofen.base.services.AlarmService
{
    @Override
    protected List<ScheduleChecker> getScheduleCheckers()
    {
        List<ScheduleChecker> checkers = new ArrayList<ScheduleChecker>();
        checkers.add(new ActiveLogger(new ActiveLogExecutor(this)));
        return checkers;
    }
}
