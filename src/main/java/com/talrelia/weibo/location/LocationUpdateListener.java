/*
 * Receives provider updates for LocationTracker and takes the first valid one as the fix.
 */
package com.talrelia.weibo.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class LocationUpdateListener implements LocationListener {
   final LocationTracker helper;

   LocationUpdateListener(LocationTracker helper) {
      this.helper = helper;
   }

   public final void onLocationChanged(Location newLocation) {
      GeoPoint fix = new GeoPoint();
      fix.latitude = newLocation.getLatitude();
      fix.longitude = newLocation.getLongitude();
      // isValid returns true for any point, so the first update always becomes the fix.
      if(fix.isValid()) {
         helper.hasFix = true;
         helper.lastLocation = fix;
         helper.activity.onLocationSuccess();
         // Stopping removes the listener from both providers, so later updates are not delivered.
         helper.stopUpdates();
         helper.tracking = false;
      }

   }

   public final void onProviderDisabled(String provider) {
   }

   public final void onProviderEnabled(String provider) {
   }

   public final void onStatusChanged(String provider, int status, Bundle extras) {
   }
}
