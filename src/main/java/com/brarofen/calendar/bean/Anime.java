/*
 * Anime data for a calendar, parsed by Gson in CalendarFactory from stored JSON and shown through
 * ICalendarContent. The title is the name, the image is the cover and the description passes
 * through unchanged. The subtitle is built from the tags. There are no setters, so values arrive
 * only through reflective filling such as Gson.
 */
package com.brarofen.calendar.bean;

import java.io.Serializable;
import java.util.List;

public class Anime implements ICalendarContent, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 名称
     */
    private String name;

    /**
     * 原名
     */
    private String originalName;

    /**
     * 描述
     */
    private String description;

    /**
     * 季节编号
     */
    private int seasonNum;

    /**
     * 封面
     */
    private String cover;

    /**
     * 更新时间
     */
    private String updateTime;

    /**
     * 最近一期
     */
    private String lastEpisode;

    /**
     * 开始时间
     */
    private String startTime;

    /**
     * 评分
     */
    private float rating;

    /**
     * 标签
     */
    private List<String> tags;

    /**
     * Cache for getSubtitle. Null means it has not been computed yet; once set, later calls return
     * it without looking at tags again.
     */
    private String tagStr;

    public String getName() {
        return name;
    }

    public String getOriginalName() {
        return originalName;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getSubtitle() {
        // Joins the tags with "/" on the first call: ["action","comedy"] gives "action/comedy".
        // Null or empty tags give "", so the cache is still set and this branch runs only once.
        if (tagStr == null) {
            if (tags == null || tags.size() == 0) {
                tagStr = "";
            } else {
                StringBuilder sb = new StringBuilder();
                for (String tag : tags) {
                    sb.append(tag).append("/");
                }
                // The loop leaves one "/" after the last tag, and this removes it. The list is
                // non-empty here, so the builder has at least one character to delete.
                sb.deleteCharAt(sb.length() - 1);
                tagStr = sb.toString();
            }
        }
        return tagStr;
    }

    @Override
    public String getImage() {
        return cover;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public int getSeasonNum() {
        return seasonNum;
    }

    public String getCover() {
        return cover;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public float getRating() {
        return rating;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getLastEpisode() {
        return lastEpisode;
    }

}
