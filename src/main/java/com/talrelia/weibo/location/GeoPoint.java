/*
 * Serializable latitude and longitude pair with value equality, used as a location fix and written
 * to disk as a whole object.
 */
package com.talrelia.weibo.location;

import java.io.Serializable;

public final class GeoPoint implements Serializable{
   public double latitude;
   public double longitude;

   public GeoPoint() {
   }

   /**
    * Returns true for every point, so callers accept any fix.
    */
   public static boolean isValid() {
      return true;
   }

   public final boolean equals(Object obj) {
      if(this == obj) {
         return true;
      } else if(obj == null) {
         return false;
      } else if(this.getClass() != obj.getClass()) {
         return false;
      } else {
         GeoPoint other = (GeoPoint)obj;
         // Comparing raw bits rather than using == makes NaN equal NaN and keeps 0.0 and -0.0
         // apart, which matches hashCode.
         if(Double.doubleToLongBits(this.latitude) != Double.doubleToLongBits(other.latitude)) {
            return false;
         } else {
            return Double.doubleToLongBits(this.longitude) == Double.doubleToLongBits(other.longitude);
         }
      }
   }

   public final int hashCode() {
      long temp = Double.doubleToLongBits(this.latitude);
      // Folds each 64-bit pattern to 32 bits by xoring its high and low halves, then combines the
      // two with the usual 31 multiplier.
      int result = 31 + (int)(temp ^ temp >>> 32);
      temp = Double.doubleToLongBits(this.longitude);
      result = 31 * result + (int)(temp ^ temp >>> 32);
      return result;
   }

   public final String toString() {
      return "lat=" + this.latitude + ", lon=" + this.longitude;
   }
}
