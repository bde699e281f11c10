/*
 * Displays one tutorial page with a title and two subscription cards built from the calendars
 * passed in newInstance. Each card view gets a TutorialSubscribeModel wrapped by a
 * SubscribeController. After the first layout, the second card is hidden if the cards overlap the
 * next button. The next button moves the host WelcomeActivity's pager forward by one page.
 */
package com.brarofen.calendar.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.Calendar;
import com.brarofen.calendar.bean.Drama;
import com.brarofen.calendar.ui.activity.WelcomeActivity;
import com.brarofen.calendar.ui.controller.ISubscribeController;
import com.brarofen.calendar.ui.controller.SubscribeController;
import com.brarofen.calendar.ui.controller.TutorialSubscribeModel;
import com.brarofen.calendar.ui.model.ISubscribeModel;

import java.util.List;

public class WelcomeFragment extends Fragment {
  @InjectView(R.id.layout_title)
  public View        titleLayout;
  @InjectView(R.id.btn_next)
  View               btnNext;

  @InjectView(R.id.layout_card)
  View               layoutCard;

  @InjectView(R.id.title)
  TextView           title;

  /**
   * Holds exactly two card views once injection has run.
   */
  View[]             cardViews;
  
  /**
   * The models, controllers and calendars arrays all have two slots, and slot i belongs to
   * cardViews[i].
   */
  private ISubscribeModel[] subscribeModels = new ISubscribeModel[2];
  private ISubscribeController[] controllers = new ISubscribeController[2];
  private Calendar<Drama>[] calendars = new Calendar[2];
  

  /**
   * toArray with a two-slot array returns that same array when the list has at most two entries,
   * leaving missing slots null. With more entries it returns a new, longer array, of which only
   * the first two entries are used.
   */
  public static WelcomeFragment newInstance(List<Calendar<Drama>> calendars, String title) {
    WelcomeFragment fragment = new WelcomeFragment();
    Bundle args = new Bundle();
    args.putSerializable("key_calendars", calendars.toArray(new Calendar[2]));
    args.putString("key_title", title);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_tutorial, null);
    ButterKnife.inject(this, view);

    Bundle args = getArguments();
    // Reads back the array stored by newInstance, so the fragment must be created through
    // newInstance.
    calendars = (Calendar[]) args.get("key_calendars");
    title.setText(args.getString("key_title"));

    // Binds one model and one controller per card view, at positions 0 and 1.
    for (int i = 0; i < 2; i++) {
      subscribeModels[i] = new TutorialSubscribeModel(calendars[i]);
      controllers[i] = new SubscribeController(getActivity(), cardViews[i], this);
      controllers[i].bind(subscribeModels[i], i);
    }

    // Runs once, before the first draw, when the card container and the button have final
    // positions.
    view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        // Removing the listener first keeps it from running on every later frame.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        // Hide the second card when the cards would reach into the next button.
        if (layoutCard.getBottom() > btnNext.getTop()) {
          // For example, a card bottom at 900 px and a button top at 850 px hides card2.
          cardViews[1].setVisibility(View.GONE);
        }
        // Returning true lets this frame draw with the updated visibility.
        return true;
      }
    });

    return view;
  }


  @OnClick(R.id.btn_next)
  void next() {
    WelcomeActivity activity = (WelcomeActivity) getActivity();
    // Scrolls the pager to the next page with animation.
    activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem() + 1, true);
  }
}
