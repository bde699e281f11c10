package com.brarofen.calendar.bean;

/**
 * 垂直领域
 */
public enum Vertical {
    /**
     * 今日
     */
    today,

    /**
     * 动漫
     */
    anime
}
