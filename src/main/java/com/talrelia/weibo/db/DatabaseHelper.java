/*
 * Opens the app's SQLite database, named dock_wbto at schema version 2, and defines its tables. A
 * fresh install gets the account, user and status tables from onCreate; a database still at
 * version 1 goes through onUpgrade, which drops one old table and leaves the rest in place.
 */
package com.talrelia.weibo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

final class DatabaseHelper extends SQLiteOpenHelper {
   /**
    * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
    * schema.
    */
   private static final int DATABASE_VERSION = 2;

   DatabaseHelper(Context context) {
      super(context, "dock_wbto", null, DATABASE_VERSION);
   }

   public final void onCreate(SQLiteDatabase db) {
      // Every column is stored as text, including counts, flags and timestamps, so readers must
      // parse them.
      db.execSQL("create table Wbto_Account (Auth_Token text, Auth_Secret text, Auth_Version text, Token_Expires_At text, Token_Scopes text, User_Id text, Screen_Name text, Service_Provider text, App_Key text, App_Secret text, State text, Is_Default text, Created_At text);");
      db.execSQL("create table Wbto_User (User_Id text, Status_Id text, Service_Provider text, Idstr text, Screen_Name text, Name text, Birthday text, Country text, City text, Province text, Location text, Description text, Url text, Profile_Image_Url text, Profile_Url text, Domain text, Weihao text, Gender text, Followers_Count text, Friends_Count text, Statuses_Count text, Favourites_Count text, Created_At text, Following text, Allow_All_Act_Msg text, Geo_Enabled text, Verified text, Verified_Type text, Remark text, Allow_All_Comment text, Avatar_Large text, Verified_Reason text, Follow_Me text, Online_Status text, Bi_Followers_Count text, Lang text, Ismyblack text)");
      // Is_Category is the only integer column across the three tables.
      db.execSQL("create table Wbto_Status (Status_Id text, Account_Id text, Is_Category int, User_Id text, Created_At text, Mid text, Idstr text, Text text, Source text, Favorited text, Truncated text, Retweeted_Status_Id text, Thumbnail_Pic text, Bmiddle_Pic text, Original_Pic text, Geo text, Reposts_Count text, Comments_Count text, Mlevel text, Visible text, Favorited_Time text, Deleted text)");
   }

   public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      Log.w("DatabaseUtil", "Upgrading database from version " + oldVersion + " to " + newVersion);
      // Only a database at version 1 loses Wbto_pager; upgrading from any other version runs no
      // statements.
      if(oldVersion < newVersion && oldVersion == 1) {
         db.execSQL("DROP TABLE Wbto_pager");
      }

   }
}
