/*
 * Stand-in for the Umeng analytics configuration, written from its callers in this project: it
 * keeps the channel the application reports under.
 */
package com.umeng.analytics;

public class AnalyticsConfig {

  private static String channel;

  public static void setChannel(String channel) {
    AnalyticsConfig.channel = channel;
  }
}
