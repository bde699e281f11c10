package com.brarofen.calendar.bean;

/**
 * 事件主体内容
 */
public interface IEventContent {

    /**
     * @return event标题
     */
    public String getTitle();

    /**
     * @return event副标题
     */
    public String getSubtitle();

    /**
     * @return event图片地址
     */
    public String getImage();

    /**
     * @return event描述
     */
    public String getDescription();

}
