package com.brarofen.calendar.bean;

import java.io.Serializable;

/**
 * A calendar of the server (one show), its content depending on the vertical. Field names are the
 * JSON names of the calendar API.
 * The title, subtitle and image are those of the content.
 */
public class Calendar<T extends ICalendarContent> implements Serializable {
    private static final long serialVersionUID = 1L;

    private long calendarId;
    private long version;
    private long updateTime;
    private String timezone;
    private Vertical vertical;
    /**
     * Set by the sync API when the calendar no longer exists on the server.
     */
    private boolean remove;
    private T content;

    public long getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(long calendarId) {
        this.calendarId = calendarId;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public Vertical getVertical() {
        return vertical;
    }

    public void setVertical(Vertical vertical) {
        this.vertical = vertical;
    }

    public boolean isRemove() {
        return remove;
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
}
