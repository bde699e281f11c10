/*
 * Stand-in for the Umeng update response, written from its callers in this project: the newer
 * version an update check found, read from the update description (JSON with version,
 * versionCode, updateLog and path, the APK's address relative to the description).
 */
package com.umeng.update;

import java.io.Serializable;

public class UpdateResponse implements Serializable {

  public String version;
  public String updateLog;
  public int versionCode;
  public String path;
}
