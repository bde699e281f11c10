package com.brarofen.calendar.bean;

/**
 * 日历主体内容
 */
public interface ICalendarContent {

    /**
     * @return 日历标题
     */
    public String getTitle();

    /**
     * @return 日历副标题
     */
    public String getSubtitle();

    /**
     * @return 日历图片地址
     */
    public String getImage();

    /**
     * @return 日历描述
     */
    public String getDescription();

}
