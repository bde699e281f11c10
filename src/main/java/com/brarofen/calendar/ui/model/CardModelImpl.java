/*
 * Builds the base card for one event. The constructor works out, once, whether the event falls
 * today, its date text and its part-of-day time text, and the getters return those cached values.
 * Other getters read through to the event. The image, actions and subtitle text default to null
 * for subclasses to override. All labels and formats are read from app resources at class load.
 */
package com.brarofen.calendar.ui.model;

import android.content.Context;
import android.text.format.DateFormat;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.Event;
import com.brarofen.calendar.bean.Vertical;
import com.brarofen.calendar.io.image.Image;
import com.brarofen.calendar.util.TimeUtils;

import java.util.Calendar;

public class CardModelImpl implements ICardModel {

  /**
   * Each label is used when the start time is not exact; each matching format is used when it is.
   */
  private static final String TIME_BEFORE_DAWN_LABEL = GlobalConfig.getAppContext().getResources()
      .getString(R.string.calendar_time_before_dawn);
  private static final String TIME_MORNING_LABEL = GlobalConfig.getAppContext().getResources()
      .getString(R.string.calendar_time_morning);
  private static final String TIME_AFTERNOON_LABEL = GlobalConfig.getAppContext().getResources()
      .getString(R.string.calendar_time_afternoon);
  private static final String TIME_EVENING_LABEL = GlobalConfig.getAppContext().getResources()
      .getString(R.string.calendar_time_evening);
  private static final String TIME_BEFORE_DAWN_FORMAT =
      GlobalConfig.getAppContext().getResources().getString(R.string.calendar_time_before_dawn_formatter);
  private static final String TIME_MORNING_FORMAT =
      GlobalConfig.getAppContext().getResources().getString(R.string.calendar_time_morning_formatter);
  private static final String TIME_AFTERNOON_FORMAT =
      GlobalConfig.getAppContext().getResources().getString(R.string.calendar_time_afternoon_formatter);
  private static final String TIME_EVENING_FORMAT =
      GlobalConfig.getAppContext().getResources().getString(R.string.calendar_time_evening_formatter);

  /**
   * Holds the event's start time; date and time text are formatted from it, and getCalendar hands
   * out this same instance.
   */
  private Calendar calendar = Calendar.getInstance();
  private String dateText;
  private boolean today;
  protected Event event;
  private String timeText;

  public CardModelImpl(Event event) {
    this.event = event;
    calendar.setTimeInMillis(event.getStartTime());
    // Today is judged against the device clock at construction and is not updated later.
    if (TimeUtils.isSameDay(Calendar.getInstance(), calendar)) {
      today = true;
    }
    dateText = String.valueOf(DateFormat.format(TimeUtils.dateFormat, calendar));
    long startTime = event.getStartTime();
    // Seconds, milliseconds and minutes are cleared so that setting only the hour gives 6:00,
    // 12:00 and 18:00 on the start day.
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(startTime);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.HOUR_OF_DAY, 6);
    long beforeDawn = c.getTimeInMillis();
    c.set(Calendar.HOUR_OF_DAY, 12);
    long noon = c.getTimeInMillis();
    c.set(Calendar.HOUR_OF_DAY, 18);
    long even = c.getTimeInMillis();

    // An all-day event gets empty time text. Otherwise bounds are inclusive: 05:30 is before dawn,
    // exactly 12:00 is morning, 12:01 is afternoon and 18:30 is evening.
    boolean allDay = event.isAllDay();
    boolean exact = event.isExact();

    // Part of day: up to 6:00, up to 12:00, up to 18:00, later; exact times are formatted
    timeText =
        allDay ? "" : startTime <= beforeDawn ? exact ? String.valueOf(DateFormat.format(
            TIME_BEFORE_DAWN_FORMAT, calendar)) : TIME_BEFORE_DAWN_LABEL
            : (startTime > beforeDawn && startTime <= noon) ? exact
                ? String.valueOf(
                    DateFormat.format(TIME_MORNING_FORMAT, calendar)) : TIME_MORNING_LABEL
                : (startTime > noon && startTime <= even) ? exact ? String.valueOf(DateFormat
                    .format(TIME_AFTERNOON_FORMAT, calendar)) : TIME_AFTERNOON_LABEL : exact
                    ? String.valueOf(DateFormat.format(TIME_EVENING_FORMAT, calendar))
                        : TIME_EVENING_LABEL;

  }

  @Override
  public final String getDateText() {
    return dateText;
  }

  @Override
  public final Calendar getCalendar() {
    return calendar;
  }

  @Override
  public final boolean isToday() {
    return today;
  }

  @Override
  public final long getEventId() {
    return event.getEventId();
  }

  @Override
  public final Vertical getVertical() {
    return event.getVertical();
  }

  @Override
  public final String getTitle() {
    return event.getTitle();
  }

  @Override
  public final String getSubtitle() {
    return event.getSubtitle();
  }

  @Override
  public final String getDescription() {
    return event.getDescription();
  }

  /**
   * Base cards have no image; AnimeCardModel returns its cover.
   */
  @Override
  public Image getImage() {
    return null;
  }

  @Override
  public final String getTimeText() {
    return timeText;
  }

  @Override
  public final boolean isHappened() {
    return event.isHappened();
  }

  /**
   * The default click, play and subtitle-text values are null, so callers must check before using
   * them.
   */
  @Override
  public Runnable getClickAction(Context context) {
    return null;
  }

  @Override
  public Runnable getPlayAction(Context context) {
    return null;
  }

  @Override
  public String getSubtitleText() {
    return null;
  }
}
