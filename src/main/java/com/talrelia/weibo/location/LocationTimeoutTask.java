/*
 * Runs when the location timeout elapses. If no fix has arrived and the editor is still open, it
 * stops listening, reports failure and clears tracking so that a new attempt can start.
 */
package com.talrelia.weibo.location;

final class LocationTimeoutTask implements Runnable {
   final LocationTracker helper;

   LocationTimeoutTask(LocationTracker helper) {
      this.helper = helper;
   }

   public final void run() {
      if(!helper.hasFix && helper.activity != null && !helper.activity.isFinishing()) {
         helper.stopUpdates();
         helper.activity.onLocationFailed();
         helper.tracking = false;
      }

   }
}
