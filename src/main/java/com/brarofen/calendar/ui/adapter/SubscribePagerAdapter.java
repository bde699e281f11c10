/*
 * Supplies the two subscription tabs: one SubscribeFragment per vertical, each titled from the
 * vertical_list string array. getCount, the switch in getItem and the array order must agree,
 * because all three are indexed by the same page position.
 */
package com.brarofen.calendar.ui.adapter;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.Vertical;
import com.brarofen.calendar.ui.fragment.SubscribeFragment;

import java.util.UnknownFormatFlagsException;

public class SubscribePagerAdapter extends FragmentPagerAdapter {

    public SubscribePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is the US drama vertical and 1 is the anime vertical; any other position
        // falls through to the exception, with the position as its message.
        switch (position) {
            case 0:
                // 美剧
                return SubscribeFragment.newInstance(Vertical.usdrama);
            case 1:
                // 动画
                return SubscribeFragment.newInstance(Vertical.anime);
        }
        throw new UnknownFormatFlagsException("" + position);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Resources resources = GlobalConfig.getAppContext().getResources();
        String[] titleList = resources.getStringArray(R.array.vertical_list);
        // An array shorter than the page count throws here with the position as the message,
        // instead of failing with an index error.
        if (titleList.length <= position) {
            throw new UnknownFormatFlagsException("" + position);
        }
        return titleList[position];
    }
}
