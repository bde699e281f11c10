/*
 * Controller for one row in the play-source dialog: it shows the app name, marks installed clients
 * and loads the icon through Picasso. When there is no icon URL, a default icon with the title's
 * first letter drawn on it is used. Clicking launches the play intent built by PlayUtils, via
 * startActivityForResult when the app is not installed. Either way the dialog is then dismissed.
 * The model is replaced on each bind, so the shared click listener always acts on the latest one.
 */
package com.brarofen.calendar.ui.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;
import com.brarofen.base.config.GlobalConfig;
import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.Event;
import com.brarofen.calendar.ui.activity.PlayInfoActivity;
import com.brarofen.calendar.ui.fragment.PlayInfoDialog;
import com.brarofen.calendar.ui.model.PlayInfoModel;
import com.brarofen.calendar.ui.view.PlayInfoView;
import com.brarofen.calendar.util.CommonUtils;
import com.brarofen.calendar.util.ImageUtils;
import com.brarofen.calendar.util.PlayUtils;

public class PlayInfoController {

  /**
   * Joined with the title's first letter to form the Picasso cache key, so titles starting with
   * the same letter share one drawn icon, for example, the prefix plus "F".
   */
  private static final String  CACHE_PREFIX = "palyinfo_default_app_";
  /**
   * Computed once at class load from the global app context, which must already be set up.
   */
  private static final int     ICON_SIZE = GlobalConfig.getAppContext().getResources().getDimensionPixelSize(R.dimen.playinfo_icon_size);
                               
  /**
   * 20 dp converted to pixels for the letter drawn on the default icon.
   */
  private static final int     ICON_TEXT_SIZE = CommonUtils.dipToPx(20f);

  private PlayInfoDialog       dialog;
  private PlayInfoView         view;
  private Event                event;
  private String               source;
  private PlayInfoModel        model;
  private Context              context;
  private Drawable             placeholder = GlobalConfig.getAppContext().getResources().getDrawable(R.drawable.app_ic_placeholder);

  private View.OnClickListener onClickListener = new View.OnClickListener() {

                                             @Override
                                             public void onClick(View v) {
                                               // Not installed: the result-returning launch uses
                                               // request code 0, and the app id is stored on
                                               // PlayInfoActivity, presumably for handling the
                                               // result.
                                               if (!model.installed) {
                                                 // The cast requires the dialog to be hosted by
                                                 // PlayInfoActivity.
                                                 PlayInfoActivity activity = (PlayInfoActivity) dialog.getActivity();
                                                 activity.startActivityForResult(PlayUtils.buildPlayIntent(activity, model.info, event, source), 0);
                                                 ((PlayInfoActivity) dialog.getActivity()).appId = model.info.getAppId();
                                               } else {
                                                 PlayInfoActivity activity = (PlayInfoActivity) dialog.getActivity();
                                                 activity.startActivity(PlayUtils.buildPlayIntent(activity, model.info, event, source));
                                               }
                                               dialog.dismiss();
                                             }
                                           };

  public PlayInfoController(View convertView, PlayInfoDialog dialog, Event event, String source) {
    this.dialog = dialog;
    this.view = new PlayInfoView(convertView);
    this.event = event;
    this.source = source;
    this.context = dialog.getActivity();
  }

  public void bind(final PlayInfoModel m) {
    model = m;

    // The client label is shown only for installed apps.
    view.getTextClient().setVisibility(model.installed ? View.VISIBLE : View.GONE);
    view.getContentView().setOnClickListener(onClickListener);
    view.getAppName().setText(model.info.getTitle());
    // Choice of icon source: a remote icon if present, else the lettered default if there is a
    // title; with neither, nothing is loaded.
    if (model.info.getIcon() != null) {
      RequestCreator creator = Picasso.with(context).load(model.info.getIcon());
      creator.resize(ICON_SIZE, ICON_SIZE);
      creator.placeholder(this.placeholder).into(view.getAppIcon(), null);
    } else if (model.info.getTitle() != null) {
      RequestCreator creator = Picasso.with(context).load(R.drawable.app_ic_default);
      creator.resize(ICON_SIZE, ICON_SIZE);
      // Draws the first letter of the app title onto the default icon
      creator.placeholder(this.placeholder).transform(new Transformation() {
        public Bitmap transform(Bitmap source) {
          // Canvas needs a mutable bitmap, so the decoded source is copied and then recycled,
          // since Picasso expects a new bitmap.
          Bitmap mutable = ImageUtils.copyToMutable(source);
          Canvas canvas = new Canvas(mutable);
          Paint paint = new Paint();
          paint.setColor(Color.WHITE);
          paint.setTextSize(ICON_TEXT_SIZE);
          paint.setTextAlign(Paint.Align.CENTER);
          paint.setAntiAlias(true);
          // Draws only the first character, centred horizontally; subtracting half of descent plus
          // ascent centres it vertically. For example, ascent -15 and descent 4 put the baseline
          // 5.5 px below the middle.
          canvas.drawText(m.info.getTitle(), 0, 1, mutable.getWidth() / 2, mutable.getHeight() / 2 - (paint.descent() + paint.ascent()) / 2, paint);
          source.recycle();
          return mutable;
        }

        // The key must differ per drawn letter so Picasso never serves one letter's icon for
        // another.
        public String key() {
          return CACHE_PREFIX + m.info.getTitle().substring(0, 1);
        }
      }).into(view.getAppIcon(), null);
    }
  }
}
