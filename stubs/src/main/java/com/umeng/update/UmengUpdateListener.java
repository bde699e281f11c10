/*
 * Stand-in for the Umeng update listener, written from its callers in this project: told the
 * result of an update check (0 an update, 1 no update, 3 the description could not be reached).
 */
package com.umeng.update;

public interface UmengUpdateListener {
  void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
