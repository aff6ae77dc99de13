/*
 * Turns headset plug broadcasts into handler messages: a "state" extra of 0 sends what = 1, and 1
 * sends what = 2. A missing extra or any other value sends nothing. setSendHandler must be called
 * before a broadcast arrives.
 */
package com.bribetia.android.phone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * <pre>
 * desc   : Receives headset plug events
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {

  Handler sendHandler;

  public void setSendHandler(Handler sendHandler) {
    this.sendHandler = sendHandler;
  }

  @Override public void onReceive(Context context, Intent intent) {
    if (intent.hasExtra("state")) {
      // getIntExtra is read twice; its default of 0 is never used because hasExtra has already
      // confirmed the key exists.
      if (intent.getIntExtra("state", 0) == 0) {
        Message msg = new Message();
        msg.what = 1;
        sendHandler.sendMessage(msg);
      } else if (intent.getIntExtra("state", 0) == 1) {
        Message msg = new Message();
        msg.what = 2;
        sendHandler.sendMessage(msg);
      }
    }
  }
}
