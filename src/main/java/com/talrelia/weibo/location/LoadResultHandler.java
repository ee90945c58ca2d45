/*
 * Handler that, for messages whose what equals ListLoader.loadMessage, unpacks a three-slot result
 * array and passes its items, topic and mode to the editor's text input helper.
 */
package com.talrelia.weibo.location;

import android.os.Handler;
import android.os.Message;

import com.talrelia.weibo.EditActivity;

import java.util.ArrayList;

final class LoadResultHandler extends Handler {
   final ListLoader owner;
   private final EditActivity activity;

   LoadResultHandler(ListLoader owner, EditActivity activity) {
      this.owner = owner;
      this.activity = activity;
   }

   public final void handleMessage(Message msg) {
      if(msg.what == ListLoader.loadMessage) {
         Object[] result = (Object[])msg.obj;
         // A null payload is ignored; otherwise slot 2 must hold an Integer.
         if(result != null) {
            activity.textInputHelper.setItems(((Integer)result[2]).intValue(), (ArrayList)result[0], (String)result[1]);
         }
      }

   }
}
