package com.brarofen.calendar.bean;

import java.io.Serializable;

/**
 * An event of a calendar (one episode), its content depending on the vertical. Field names are the
 * JSON names of the calendar API.
 * The title, subtitle, image and description are those of the content.
 */
public class Event<T extends IEventContent> implements Serializable {
    private static final long serialVersionUID = 1L;

    private long eventId;
    private long calendarId;
    private long updateTime;
    private long startTime;
    private long endTime;
    private boolean allDay;
    /**
     * Whether startTime is the exact time of the broadcast or only its day.
     */
    private boolean exact;
    private boolean happened;
    /**
     * Whether the user has already watched or dismissed the event.
     */
    private boolean handled;
    private boolean notify;
    /**
     * Set by the sync API when the event no longer exists on the server.
     */
    private boolean remove;
    private Vertical vertical;
    private T content;

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public long getCalendarId() {
        return calendarId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public boolean isExact() {
        return exact;
    }

    public void setExact(boolean exact) {
        this.exact = exact;
    }

    public boolean isHappened() {
        return happened;
    }

    public void setHappened(boolean happened) {
        this.happened = happened;
    }

    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    public boolean isNotify() {
        return notify;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public boolean isRemove() {
        return remove;
    }

    public Vertical getVertical() {
        return vertical;
    }

    public void setVertical(Vertical vertical) {
        this.vertical = vertical;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }

    public String getTitle() {
        return content.getTitle();
    }

    public String getSubtitle() {
        return content.getSubtitle();
    }

    public String getImage() {
        return content.getImage();
    }

    public String getDescription() {
        return content.getDescription();
    }
}
