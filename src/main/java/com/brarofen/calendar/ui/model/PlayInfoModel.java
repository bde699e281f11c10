/*
 * Pairs a play source with whether its app is installed, and orders sources by weight with
 * uninstalled ones lowered.
 */
package com.brarofen.calendar.ui.model;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.calendar.bean.PlayInfo;
import com.brarofen.calendar.util.CommonUtils;

public class PlayInfoModel implements Comparable {
  public PlayInfo info;
  public boolean installed;

  public PlayInfoModel(PlayInfo info) {
    this.info = info;
    // A missing package name counts as not installed without querying the system.
    this.installed = info.getPackageName() == null ? false : CommonUtils.isPackageInstalled(
        GlobalConfig.getAppContext(), info.getPackageName());
  }

  @Override
  public int compareTo(Object another) {
    // Null or foreign objects compare as equal.
    if (another == null || !(another instanceof PlayInfoModel)) return 0;
    // For example, installed weight 5 against uninstalled weight 900 gives 5 - (900 - 1000) = 105,
    // so the installed source ranks higher.
    PlayInfoModel otherModel = (PlayInfoModel) another;
    // Players that are not installed weigh 1000 less
    return (installed ? info.getWeight() : info.getWeight() - 1000)
        - (otherModel.installed ? otherModel.info.getWeight() : otherModel.info.getWeight() - 1000);
  }
}
