package com.brarofen.push;

import android.content.Context;

import com.brarofen.push.protocol.StandardPushEntity;

public interface PushEntityProcessor {

  /** Returns true when the entity was handled (shown or deliberately dropped). */
  boolean processEntity(Context context, StandardPushEntity entity);

}
