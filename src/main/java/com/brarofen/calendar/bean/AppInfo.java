package com.brarofen.calendar.bean;

import java.io.Serializable;

/**
 * A player app as the apps API describes it, offered for download. Field names are the JSON
 * names of the calendar API.
 */
public class AppInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String packageName;
    private String downloadUrl;
    private String installMessage;

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getInstallMessage() {
        return installMessage;
    }
}
