package com.brarofen.push.protocol;

import java.util.List;

/** A pushed entity, version 1: an optional notification and where a tap on it leads. */
public class PushEntityV1 extends StandardPushEntity {

  private String srcChannel;
  private Notification notification;

  public String getSrcChannel() {
    return srcChannel;
  }

  public Notification getNotification() {
    return notification;
  }

  public static class Notification {
    /** "notify", "tip" or "msg". */
    private String type;
    private String title;
    private String desc;
    /** URL of the large icon; may be empty. */
    private String icon;
    private String srcChannel;
    private Redirect redirect;

    public String getType() {
      return type;
    }

    public String getTitle() {
      return title;
    }

    public String getDesc() {
      return desc;
    }

    public String getIcon() {
      return icon;
    }

    public String getSrcChannel() {
      return srcChannel;
    }

    public void setSrcChannel(String srcChannel) {
      this.srcChannel = srcChannel;
    }

    public Redirect getRedirect() {
      return redirect;
    }
  }

  /** Where a tap leads: a download, an intent, or else a URL. */
  public static class Redirect {
    private Download download;
    private Intent intent;
    private String url;

    public Download getDownload() {
      return download;
    }

    public Intent getIntent() {
      return intent;
    }

    public String getUrl() {
      return url;
    }
  }

  public static class Download {
    /** Selects a download handler; the default one takes any type. */
    private String type;
    private String url;
    private String title;

    public String getType() {
      return type;
    }

    public String getUrl() {
      return url;
    }

    public String getTitle() {
      return title;
    }
  }

  /** An Android intent written out field by field. */
  public static class Intent {
    private String component;
    private String action;
    private String category;
    private String data;
    private String type;
    private List<Extra> extras;
    /** "activity" (the default), "service" or "broadcast". */
    private String target;

    public String getComponent() {
      return component;
    }

    public String getAction() {
      return action;
    }

    public String getCategory() {
      return category;
    }

    public String getData() {
      return data;
    }

    public String getType() {
      return type;
    }

    public List<Extra> getExtras() {
      return extras;
    }

    public String getTarget() {
      return target;
    }

    public static class Extra {
      private String key;
      private String value;
      /** "string" (the default), "int", "double", "boolean" or "long". */
      private String type;

      public String getKey() {
        return key;
      }

      public String getValue() {
        return value;
      }

      public String getType() {
        return type;
      }
    }
  }

}
