/*
 * Obtains one location fix from the GPS and network providers within a timeout, and stores the fix
 * in a file under the app's files directory. startTracking registers a LocationUpdateListener and
 * schedules a LocationTimeoutTask. Both share this object's tracking, hasFix and lastLocation
 * fields, and each clears tracking when it finishes. reset cancels both so that tracking can start
 * again.
 */
package com.talrelia.weibo.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;

import com.talrelia.weibo.EditActivity;
import com.talrelia.weibo.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public final class LocationTracker {
   EditActivity activity;
   private LocationManager locationManager;
   /**
    * True between startTracking and either a fix or the timeout; it blocks duplicate
    * registrations.
    */
   boolean tracking;
   boolean hasFix;
   GeoPoint lastLocation;
   private Handler handler;
   private int timeoutSeconds;
   private String filePath;
   private LocationListener listener;

   public LocationTracker(EditActivity activity) {
      this.activity = activity;
      this.locationManager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
      this.handler = new Handler();
   
         this.timeoutSeconds = 60;
       this.filePath = activity.getFilesDir().getAbsolutePath() + "/draft/laction.dat"; //$NON-NLS-1$
   }

   /**
    * Created lazily so the same listener instance is registered with both providers and later
    * removed.
    */
   private LocationListener getListener() {
      if(this.listener == null) {
         this.listener = new LocationUpdateListener(this);
         return this.listener;
      } else {
         return this.listener;
      }
   }

   final void stopUpdates() {
      if(this.listener != null) {
         // getListener returns the existing instance here, so both provider registrations are
         // removed; setting it to null lets the next start build a fresh one.
         this.locationManager.removeUpdates(this.getListener());
         this.listener = null;
      }

   }

   public final boolean deleteSaved() {
      File file = new File(this.filePath);
      return file.exists()?file.delete():true;
   }

   public final void reset() {
      this.stopUpdates();
      // Removing all callbacks also cancels a pending timeout task.
      this.handler.removeCallbacksAndMessages(null);
      this.hasFix = false;
      this.tracking = false;
      this.lastLocation = null;
   }

   public final boolean matchesSaved() {
      try {
         File file = new File(this.filePath);
         if(file.exists()) {
            GeoPoint saved = (GeoPoint)FileUtils.readObject(this.filePath);
            // Returns false when lastLocation is null, when no file exists or when reading fails.
            return saved.equals(this.lastLocation);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return false;
   }

   public final GeoPoint getLocation() {
      return this.hasLocation()?this.lastLocation:null;
   }

   public final boolean hasLocation() {
      return this.lastLocation != null && GeoPoint.isValid();
   }

   public final void loadSaved() {
      try {
         // If reading throws, lastLocation and hasFix keep their old values and the activity is
         // not notified.
         this.lastLocation = (GeoPoint)FileUtils.readObject(this.filePath);
         activity.onLocationSuccess();
         this.hasFix = true;
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public final void startTracking() {
      if(!this.tracking && !this.hasFix) {
         // Only enabled providers are returned; if neither is enabled, tracking is still set and
         // the timeout later reports failure.
         List providers = this.locationManager.getProviders(true);
         if(providers.contains(LocationManager.GPS_PROVIDER)) {
            // A minimum time and distance of zero request every update, so the first fix arrives
            // as soon as possible.
            this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0F, this.getListener());
         }

         if(providers.contains(LocationManager.NETWORK_PROVIDER)) {
            this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0F, this.getListener());
         }

         this.tracking = true;
         // 60 seconds gives 60000 ms. Only reset cancels the timeout, so it relies on hasFix to
         // skip after a successful fix.
         this.handler.postDelayed(new LocationTimeoutTask(this), (long)(this.timeoutSeconds * 1000));
      }

   }

   public final boolean saveLocation() {
      try {
         FileUtils.createParentDirs(this.filePath);
         FileUtils.createFile(this.filePath);
         FileUtils.writeObject(this.lastLocation, new FileOutputStream(this.filePath));
         return true;
      } catch (Exception e) {
    	 e.printStackTrace();
         return false;
      }
   }

   public final boolean isTracking() {
      return this.tracking;
   }
}
