/*
 * Episode content for an event, parsed from JSON by EventFactory and shown through IEventContent.
 * The title is the drama name, the description is the episode name and the image is the cover. The
 * subtitle puts an all-digit episode number into a string resource format and returns any other
 * text as it is.
 */
package com.brarofen.calendar.bean;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.calendar.R;

import java.io.Serializable;
import java.util.ArrayList;

public class Episode implements IEventContent, Serializable {
    private static final long serialVersionUID = 0;
    private String dramaName;
    private String episodeName;
    private String episodeNum;
    private String cover;
    /**
     * Starts as an empty list, but Gson or setPlayInfo can replace it, including with null.
     */
    private ArrayList<PlayInfo> playInfo = new ArrayList<PlayInfo>();

    public void setDramaName(String dramaName) {
        this.dramaName = dramaName;
    }

    public String getDramaName() {
        return dramaName;
    }

    public void setEpisodeName(String episodeName) {
        this.episodeName = episodeName;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    public void setEpisodeNum(String episodeNum) {
        this.episodeNum = episodeNum;
    }

    public String getEpisodeNum() {
        return episodeNum;
    }

    public void setPlayInfo(ArrayList<PlayInfo> playInfo) {
        this.playInfo = playInfo;
    }

    public ArrayList<PlayInfo> getPlayInfo() {
        return playInfo;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    @Override
    public String getTitle() {
        return dramaName;
    }

    @Override
    public String getSubtitle() {
        // Only ASCII digits match. "12" goes into the resource's format string, while "SP" or
        // "12.5" is returned unchanged; the app context from GlobalConfig must be available.
        if (episodeNum.matches("[0-9]+")) {
            return String.format(GlobalConfig.getAppContext()
                    .getString(R.string.event_anime_title_formatter), episodeNum);
        } else {
            return episodeNum;
        }
    }

    @Override
    public String getImage() {
        return cover;
    }

    @Override
    public String getDescription() {
        return episodeName;
    }

}
