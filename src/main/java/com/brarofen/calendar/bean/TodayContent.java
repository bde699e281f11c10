/*
 * Placeholder event content for a day with no events. The title and subtitle are read from string
 * resources when the object is created, and the image and description are always null. Creating
 * one needs the app context from GlobalConfig to be ready.
 */
package com.brarofen.calendar.bean;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.calendar.R;

public class TodayContent implements IEventContent {

    private final String title = GlobalConfig.getAppContext()
            .getString(R.string.calendar_no_event_day_title);
    private final String subTitle = GlobalConfig.getAppContext()
            .getString(R.string.calendar_no_event_day_subtitle);

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubtitle() {
        return subTitle;
    }

    @Override
    public String getImage() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

}
