/*
 * A subscribe model for tutorial items that replaces the default image with a NetImage sized like
 * the drama detail cover. It loads the calendar's image and uses the medium cover placeholder
 * drawable.
 */
package com.brarofen.calendar.ui.controller;

import android.content.res.Resources;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.Calendar;
import com.brarofen.calendar.io.image.Image;
import com.brarofen.calendar.io.image.NetImage;
import com.brarofen.calendar.ui.model.SubscribeModelImpl;

public class TutorialSubscribeModel extends SubscribeModelImpl {

    public TutorialSubscribeModel(Calendar calendar) {
        super(calendar);
    }

    @Override
    public Image newImage(Calendar calendar) {
        Resources resources = GlobalConfig.getAppContext().getResources();
        return new NetImage(
                resources.getDimensionPixelSize(R.dimen.drama_event_detail_cover_width),
                resources.getDimensionPixelSize(R.dimen.drama_event_detail_cover_height),
                calendar.getImage(),
                resources.getDrawable(R.drawable.cover_placeholder_medium)
        );
    }

}
