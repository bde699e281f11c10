/*
 * Holds one drama show's data and exposes it as calendar content: the title is the name, the image
 * is the cover, the description is passed through unchanged, and the subtitle is built from the
 * tags. The subtitle is built on the first request and then reused. getState prefers the status
 * message over the start time.
 */
package com.brarofen.calendar.bean;

import java.io.Serializable;
import java.util.List;

public class Drama implements ICalendarContent, Serializable {
    private static final long serialVersionUID = 2L;

    private String name;

    private String originalName;

    private int seasonNum;

    // 封面
    private String cover;
    private String description;

    // 开播时间
    private String startTime;
    private float rating;
    private String stateMessage;

    // 类别
    private List<String> tags;

    // 由 tags 以 "/" 拼接后缓存的副标题
    private String tagStr;

    /**
     * 最近的更新时间
     */
    private String updateTime;

    // 最近的剧集
    private String lastEpisode;

    public String getName() {
        return name;
    }

    public String getOriginalName() {
        return originalName;
    }


    @Override
    public String getTitle() {
        return this.name;
    }

    @Override
    public String getSubtitle() {
        // After the first call the result is kept in tagStr, so later calls return it without
        // reading tags again. Example: tags ["Crime", "Drama"] build "Crime/Drama/", and removing
        // the trailing slash gives "Crime/Drama".
        if (tagStr != null) {
            return tagStr;
        } else {
            // Null or empty tags store an empty string here, which also skips the slash removal
            // below; on an empty builder that removal would throw.
            if (tags == null || tags.size() == 0) {
                tagStr = "";
                return tagStr;
            }
            StringBuilder sb = new StringBuilder();
            for (String str : tags) {
                sb.append(str).append("/");
            }
            sb.deleteCharAt(sb.length() - 1);
            tagStr = sb.toString();
            return tagStr;
        }
    }


    @Override
    public String getImage() {
        return this.cover;
    }

    @Override
    public String getDescription() {
        return this.description;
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

    /**
     * Returns stateMessage when it is set, otherwise falls back to startTime, which may itself be
     * null.
     */
    public String getState() {
        if (stateMessage != null) {
            return stateMessage;
        }
        return startTime;
    }

    public String getLastEpisode() {
        return lastEpisode;
    }
}
