/*
 * Background fetch of suggestion items for one list mode: topics for mode 0 and the active
 * account's friends for mode 1. doInBackground builds a three-slot result off the main thread, and
 * onPostExecute passes it to the editor's text input helper.
 */
package com.talrelia.weibo.location;

import android.os.AsyncTask;

import com.talrelia.weibo.BaseApplication;
import com.talrelia.weibo.api.ListApi;
import com.talrelia.weibo.api.ParsedListRequest;
import com.talrelia.weibo.exception.WeiboException;
import com.talrelia.weibo.model.ShareMessage;

import java.util.ArrayList;

final class LoadTask extends AsyncTask<Object, Object, Object> {
   final ListLoader owner;
   private final String topic;
   private final int mode;

   LoadTask(ListLoader owner, int type) {
      this.owner = owner;
      // The topic is always null here, so slot 1 of the result is null.
      this.topic = null;
      this.mode = type;
   }

   // result layout: [0] item list, [1] topic, [2] mode
   private Object[] buildResult() {
      Object[] result = new Object[3];

      try {
         result[1] = topic;
         result[2] = mode;
         // Needs an active account, whose request parameters are passed to both fetches.
         ShareMessage account = ((BaseApplication)owner.activity.getApplication()).getActiveAccount();
         // Any mode other than 0 or 1 leaves slot 0 null.
         if(mode == 0) {
            result[0] = ParsedListRequest.fetchTopics(account.getRequestParams());
         } else if(mode == 1) {
            // Mode 1 loads 20 of the active account's friends.
            result[0] = ListApi.getFriends(account.getRequestParams(), account.userId, "0", 20).items;
         }
      } catch (WeiboException e) {
         // On a WeiboException the array is still returned, with slot 0 left null and slots 1 and
         // 2 filled.
         e.printStackTrace();
      }

      return result;
   }

   protected final Object doInBackground(Object... values) {
      return this.buildResult();
   }

   protected final void onPostExecute(Object result) {
      Object[] resultArray = (Object[])result;
      if(resultArray != null) {
         owner.activity.textInputHelper.setItems(((Integer)resultArray[2]).intValue(), (ArrayList)resultArray[0], (String)resultArray[1]);
      }

   }
}
