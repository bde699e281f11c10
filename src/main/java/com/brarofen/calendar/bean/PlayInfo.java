package com.brarofen.calendar.bean;

import java.io.Serializable;

/**
 * One way to play an episode: a player app (packageName, with uri, componentName, action and
 * extra "name#_#value;..." as openType says) and/or a web page (url). Field names are the JSON
 * names of the calendar API.
 */
public class PlayInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private long appId;
    private String title;
    private String icon;
    private String packageName;
    /**
     * Bit flags: 1 web url, 2 uri (ACTION_VIEW), 4 component with extras, 8 action with extras.
     */
    private int openType;
    private String url;
    private String uri;
    private String componentName;
    private String action;
    private String extra;
    /**
     * Rank among the players of one episode; larger comes first.
     */
    private int weight;

    public long getAppId() {
        return appId;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getOpenType() {
        return openType;
    }

    public String getUrl() {
        return url;
    }

    public String getUri() {
        return uri;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getAction() {
        return action;
    }

    public String getExtra() {
        return extra;
    }

    public int getWeight() {
        return weight;
    }
}
