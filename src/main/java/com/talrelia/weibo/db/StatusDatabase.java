/*
 * Caches microblog timelines, user profiles and signed-in accounts in SQLite through one shared
 * handle behind a lazily made singleton. Statuses live in Wbto_Status keyed by id, owning account
 * and a category: 0 for timeline rows, 1 for retweeted originals and -1 for the status attached to
 * a user. Saving a status also saves its retweet and its author, and reading one rebuilds both
 * through findStatus and findUser. saveStatuses swaps an account's whole timeline, using
 * removeStaleStatus to drop old rows with their retweets and unreferenced authors. The account
 * methods are static and use the static handle, so getInstance must have run before any of them.
 */
package com.talrelia.weibo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talrelia.weibo.model.ShareMessage;
import com.talrelia.weibo.model.Status;
import com.talrelia.weibo.model.StatusPageWithMore;
import com.talrelia.weibo.model.UserInfo;
import com.talrelia.weibo.util.StringUtils;
import com.weibo.sdk.model.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息数据库管理器
 */
public final class StatusDatabase {
	private final Context context;
	private static StatusDatabase instance;
	/**
	 * Static, so instance methods and the static account methods all share it; getInstance swaps
	 * it, close closes it through the helper, and deleteAccount closes it directly.
	 */
	private static SQLiteDatabase database;
	private static DatabaseHelper dbHelper;

	private StatusDatabase(Context context) {
		this.context = context;
		dbHelper = new DatabaseHelper(this.context);
	}

	/**
	 * 插入一条消息 并返回插入的行id
	 */
	private long insertStatus(Status status, String userId, int isRetweet) {
		// Columns filled here must match what cursorToStatus reads back, and several fields go to
		// columns of other names (createdText to Mid, annotations to Visible, location to
		// Favorited_Time), so change both sides together.
		long id;
		Cursor cursor = null;
		ContentValues values = new ContentValues();
		values.put("Status_Id", status.id);
		values.put("Account_Id", userId);
		values.put("Is_Category", isRetweet);
		values.put("User_Id", status.user != null ? status.user.id : "");
		values.put("Created_At", status.createdAt);
		values.put("Mid", status.createdText);
		values.put("Idstr", status.cursorId);
		values.put("Text", status.text);
		values.put("Source", status.source);
		values.put("Favorited", status.favorited);
		values.put("Truncated", status.truncated);
		values.put("Thumbnail_Pic", status.thumbnailPic);
		values.put("Bmiddle_Pic", status.middlePic);
		values.put("Original_Pic", status.originalPic);
		values.put("Geo", status.geo);
		values.put("Reposts_Count", status.repostCount);
		values.put("Comments_Count", status.commentCount);
		values.put("Mlevel", status.visibility);
		values.put("Visible", status.annotations);
		values.put("Favorited_Time", status.location);
		values.put("Deleted", status.deleted);
		try {
			// The retweet and saveUser calls open inner transactions that Android folds into this
			// one, so the status, its retweet and its author commit or roll back together.
			database.beginTransaction();

			// The retweeted original is saved first, as category 1 under the same account, and
			// only its id is kept on this row; cursorToStatus follows that id back.
			if (status.replyTo != null) {
				values.put("Retweeted_Status_Id", status.replyTo.id);
				insertStatus(status.replyTo, userId, 1);
			}

			// saveUser may in turn insert the author's attached status as category -1.
			saveUser(status.user, userId);

			cursor = database.rawQuery("select * from Wbto_Status where Status_Id = ? AND Is_Category = 0 AND Account_Id = ?",
					new String[] { (String) values.get("Status_Id"), userId });

			// Only this account's existing category-0 row with this id is replaced. For categories
			// 1 and -1 the insert just adds another row.
			if (cursor.moveToNext())
				database.delete("Wbto_Status", "Status_Id = ? AND Is_Category = 0 AND Account_Id = ?",
						new String[] { (String) values.get("Status_Id"), userId });

			// insert returns the new row id, or -1 if SQLite rejects the row.
			id = database.insert("Wbto_Status", null, values);
			database.setTransactionSuccessful();
		} finally {
			if (cursor != null)
				cursor.close();
			database.endTransaction();
		}

		return id;
	}

	/**
	 * writable true opens the shared handle writable and false opens it readable. The handle is
	 * replaced for every holder of the instance. Only the first call's context is used.
	 */
	public static StatusDatabase getInstance(Context context, boolean writable) {
		if (instance == null) {
			instance = new StatusDatabase(context);
		}

		if (writable) {
			database = dbHelper.getWritableDatabase();
		} else {
			database = dbHelper.getReadableDatabase();
		}
		return instance;
	}

	/**
	 * 游标转消息
	 */
	private Status cursorToStatus(Cursor cursor) {
		// Rebuilds the status from the current cursor row by reversing insertStatus's column
		// mapping; author and retweet each cost further queries.
		Status status = new Status();
		status.id = cursor.getString(cursor.getColumnIndex("Status_Id"));

		status.user = findUser(cursor
				.getString(cursor.getColumnIndex("User_Id")));
		status.createdAt = cursor.getString(cursor
				.getColumnIndex("Created_At"));
		status.createdText = cursor
				.getString(cursor.getColumnIndex("Mid"));
		status.cursorId = cursor
				.getString(cursor.getColumnIndex("Idstr"));
		status.text = cursor.getString(cursor.getColumnIndex("Text"));
		status.source = cursor
				.getString(cursor.getColumnIndex("Source"));

		// Booleans saved through ContentValues are stored as 1 or 0, so any other value reads as
		// false.
		status.favorited = cursor
				.getInt(cursor.getColumnIndex("Favorited")) == 1;

		status.truncated = cursor.getString(cursor
				.getColumnIndex("Truncated"));

		// Retweets are always looked up in category 1, matching how insertStatus saved them.
		status.replyTo = findStatus(
				cursor.getString(cursor.getColumnIndex("Retweeted_Status_Id")), 1);

		status.thumbnailPic = cursor.getString(cursor
				.getColumnIndex("Thumbnail_Pic"));
		status.middlePic = cursor.getString(cursor.getColumnIndex("Bmiddle_Pic"));
		status.originalPic = cursor.getString(cursor.getColumnIndex("Original_Pic"));
		status.geo = cursor.getString(cursor.getColumnIndex("Geo"));
		status.repostCount = cursor.getString(cursor.getColumnIndex("Reposts_Count"));
		status.commentCount = cursor.getString(cursor.getColumnIndex("Comments_Count"));

		status.visibility = cursor.getString(cursor.getColumnIndex("Mlevel"));
		status.annotations = cursor.getString(cursor.getColumnIndex("Visible"));

		status.location = cursor.getString(cursor.getColumnIndex("Favorited_Time"));
		status.deleted = cursor.getInt(cursor.getColumnIndex("Deleted")) == 1;

		return status;
	}

	/**
	 * 根据消息id和是否转发的状态 返回一条查找到的消息
	 */
	private Status findStatus(String statusId, int isRetweet) {
		Status status = null;
		Cursor cursor = null;
		// Ids that StringUtils.isEmpty rejects skip the query and give null.
		if (!StringUtils.isEmpty(statusId)) {
			try {
				cursor = database.rawQuery("select * from Wbto_Status where Status_Id = ? AND Is_Category = ?",
						new String[] { statusId, String.valueOf(isRetweet) });

				// The query is not limited to one account, so the first matching row of any
				// account is used.
				if (cursor.moveToNext())
					status = cursorToStatus(cursor);
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}

		return status;
	}

	/**
	 * 根据用户id 查找到了一条用户信息 并返回
	 */
	private UserInfo findUser(String userId) {
		UserInfo userinfo = null;
		Cursor cursor = null;
		if (!StringUtils.isEmpty(userId)) {
			try {
				cursor = database.rawQuery("select * from Wbto_User where User_Id = ?",
						new String[] { userId });

				// Only the first row is read; saveUser updates an existing row rather than adding
				// a second one for the same User_Id.
				if (cursor.moveToNext()) {
					userinfo = new UserInfo();

					userinfo.id = cursor.getString(cursor.getColumnIndex("User_Id"));
					// The user's attached status is read from category -1, where saveUser put it.
					userinfo.status = findStatus(
									cursor.getString(cursor.getColumnIndex("Status_Id")), -1);
					userinfo.idStr = cursor
							.getString(cursor.getColumnIndex("Idstr"));
					userinfo.screenName = cursor.getString(cursor.getColumnIndex("Screen_Name"));

					userinfo.name = cursor.getString(cursor.getColumnIndex("Name"));
					userinfo.birthDate = cursor.getString(cursor.getColumnIndex("Birthday"));
					userinfo.countryCode = cursor.getString(cursor.getColumnIndex("Country"));
					userinfo.cityCode = cursor.getString(cursor.getColumnIndex("City"));

					userinfo.provinceCode = cursor.getString(cursor.getColumnIndex("Province"));
					userinfo.location = cursor.getString(cursor.getColumnIndex("Location"));

					userinfo.description = cursor.getString(cursor.getColumnIndex("Description"));
					userinfo.url = cursor.getString(cursor.getColumnIndex("Url"));
					userinfo.profileImageUrl = cursor.getString(cursor.getColumnIndex("Profile_Image_Url"));

					userinfo.profileUrl = cursor.getString(cursor.getColumnIndex("Profile_Url"));

					userinfo.domain = cursor.getString(cursor.getColumnIndex("Domain"));

					userinfo.weihao = cursor.getString(cursor.getColumnIndex("Weihao"));

					userinfo.gender = cursor.getString(cursor.getColumnIndex("Gender"));

					userinfo.followersCount = cursor.getInt(cursor.getColumnIndex("Followers_Count"));

					userinfo.friendsCount = cursor.getInt(cursor.getColumnIndex("Friends_Count"));

					userinfo.statusesCount = cursor.getInt(cursor.getColumnIndex("Statuses_Count"));

					userinfo.favouritesCount = cursor.getInt(cursor.getColumnIndex("Favourites_Count"));

					userinfo.createdAt = cursor.getString(cursor.getColumnIndex("Created_At"));
					userinfo.following = cursor.getInt(cursor.getColumnIndex("Following")) == 1;

					userinfo.allowAllActMsg = cursor.getInt(cursor.getColumnIndex("Allow_All_Act_Msg")) == 1;

					userinfo.geoEnabled = cursor.getInt(cursor.getColumnIndex("Geo_Enabled")) == 1;

					userinfo.verified = cursor.getInt(cursor.getColumnIndex("Verified")) == 1;

					userinfo.verifiedType = cursor.getInt(cursor.getColumnIndex("Verified_Type"));

					userinfo.remark = cursor.getString(cursor.getColumnIndex("Remark"));

					userinfo.allowAllComment = cursor.getInt(cursor.getColumnIndex("Allow_All_Comment")) == 1;

					userinfo.avatarLarge = cursor.getString(cursor.getColumnIndex("Avatar_Large"));

					userinfo.verifiedReason = cursor.getString(cursor.getColumnIndex("Verified_Reason"));

					userinfo.followMe = cursor.getInt(cursor.getColumnIndex("Follow_Me")) == 1;

					userinfo.onlineStatus = cursor.getInt(cursor.getColumnIndex("Online_Status"));

					userinfo.biFollowersCount = cursor.getInt(cursor.getColumnIndex("Bi_Followers_Count"));

					userinfo.lang = cursor.getString(cursor.getColumnIndex("Lang"));

					userinfo.blockState = cursor.getInt(cursor.getColumnIndex("Ismyblack"));

					// The platform id round-trips through the Service_Provider column, matching
					// saveUser.
					userinfo.serviceProvider = cursor.getInt(cursor.getColumnIndex("Service_Provider"));
				}
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}

		return userinfo;
	}

	/**
	 * Closes the helper and with it the shared handle; getInstance must run again before further
	 * use.
	 */
	public static void close() {
		dbHelper.close();
	}

	/**
	 * Deletes the row the cursor sits on, under category retweeted (given as a string) for this
	 * account, after first removing its author where allowed and, recursively, its category-1
	 * retweet.
	 */
	private void removeStaleStatus(Cursor cursor, String userId, String retweeted) {
		String account_user_id = cursor.getString(cursor.getColumnIndex("User_Id"));

		//与当前账户下的用户id不同时 删除, unless an account (loadAccounts joins on it) or another account's status still uses it
		if (!userId.equals(account_user_id) && (account_user_id != null)) {
			// The subqueries keep any user still joined by loadAccounts or cited by another
			// account's statuses; this account's own rows do not protect the author, since
			// insertStatus re-saves authors with the new page.
			database.delete("Wbto_User", "User_Id = ? AND User_Id NOT IN (SELECT User_Id FROM Wbto_Account)"
					+ " AND User_Id NOT IN (SELECT User_Id FROM Wbto_Status WHERE Account_Id <> ?)",
					new String[]{account_user_id, userId});
		}

		String retweeted_status = cursor.getString(cursor.getColumnIndex("Retweeted_Status_Id"));
		//递归删除被转发的消息
		if (!StringUtils.isEmpty(retweeted_status)) {
			Cursor retweeted_cursor = null;
			try {
				// The retweet is looked up only among this account's category-1 rows and removed
				// by this same routine, so its author and any deeper retweet go too.
				retweeted_cursor = database.rawQuery("SELECT * FROM Wbto_Status WHERE Status_Id = ? AND Is_Category = 1 AND Account_Id = ?",
						new String[] { retweeted_status, userId });
				if (retweeted_cursor.moveToNext())
					removeStaleStatus(retweeted_cursor, userId, "1");
			} finally {
				if (retweeted_cursor != null)
					retweeted_cursor.close();
			}
		}

		String status_id = cursor.getString(cursor.getColumnIndex("Status_Id"));
		// The row itself goes last, matched by id, category and account; other accounts' copies of
		// the same status stay.
		database.delete("Wbto_Status", "Status_Id = ? AND Is_Category = ? AND Account_Id = ?",
				new String[] { status_id, retweeted, userId });
	}

	/**
	 * 保存用户账户
	 */
	public static void saveAccount(RequestParams accessToken) {
		// Columns are filled from the token getters as mapped here, and loadAccounts passes the
		// same columns back to ShareMessage.populate, so both sides must change together.
		Cursor cursor = null;
		ContentValues values = new ContentValues();
		values.put("App_Key", accessToken.getAppKey());
		values.put("App_Secret", accessToken.getAppSecret());
		values.put("Auth_Version", accessToken.getVersion());
		values.put("Token_Expires_At", accessToken.getRequestToken());
		values.put("Token_Scopes", accessToken.getScope());
		values.put("Auth_Token", accessToken.getToken());
		values.put("Auth_Secret", accessToken.getUserName());
		values.put("Service_Provider", accessToken.getPlatform().platformId);
		values.put("User_Id", accessToken.getRedirectUri());
		values.put("State", 1);
		// Creation time in epoch milliseconds.
		values.put("Created_At", System.currentTimeMillis());
		Cursor accountsCursor = null;
		try {
			database.beginTransaction();
			// Any existing account makes the new one non-default; the ordering only decides which
			// row the cursor sees first.
			accountsCursor = database.rawQuery(
					"select * from Wbto_Account Order By Is_Default desc",
					null);
			if (accountsCursor.moveToNext()) {
				// A saved account with the same user id is replaced, not duplicated; a re-saved
				// default account therefore loses its default flag, and loadAccounts later
				// promotes whichever row sorts first.
				cursor = database.rawQuery("select * from Wbto_Account where User_Id = ?",
						new String[] { (String) values.get("User_Id") });

				//存在账户则先删除
				if (cursor.moveToNext())
					database.delete(
							"Wbto_Account",
							"User_Id = ? ",
							new String[] { accessToken.getRedirectUri() });

				values.put("Is_Default", Boolean.valueOf(false));
			} else {
				//若当前没有用户账户 设为默认账户
				values.put("Is_Default", Boolean.valueOf(true));
			}

			database.insert("Wbto_Account", null, values);
			database.setTransactionSuccessful();
		} finally {
			if (cursor != null)
				cursor.close();
			if (accountsCursor != null)
				accountsCursor.close();
			database.endTransaction();
		}
	}

	/**
	 * Returns true only if exactly one account row, the promotion (when primary and another
	 * account remains) and exactly one user row were all changed. Through the && chain, once a
	 * step reports false the later update and delete are skipped, yet the transaction still
	 * commits what ran.
	 */
	public static boolean deleteAccount(String userId,
									  boolean primary) {
		boolean flag;
		Cursor cursor = null;
		try {
			database.beginTransaction();
			//删除这个用户账户
			flag = database.delete("Wbto_Account", "User_Id = ?",
					new String[] { userId }) == 1;

			if (primary) {
				// With primary set, the first remaining account in table order becomes default; if
				// none remain, flag is left as it was.
				cursor = database.rawQuery("SELECT * FROM Wbto_Account", null);
				if (cursor.moveToNext()) {
					String user_id = cursor.getString(cursor.getColumnIndex("User_Id"));

					ContentValues values = new ContentValues();
					values.put("Is_Default", Boolean.valueOf(true));
					flag = flag && database
							.update(
									"Wbto_Account",
									values,
									"User_Id = ?",
									new String[] { user_id }) == 1;
				}
			}
			flag = flag && database.delete("Wbto_User", "User_Id = ?",
					new String[] { userId }) == 1;
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			if (cursor != null)
				cursor.close();
			// Closes the shared handle itself, so callers must call getInstance again before the
			// next database call.
			database.close();
		}
		return flag;
	}

	/**
	 * 获取所有的用户账户
	 */
	public static List loadAccounts() {
		// Only accounts with a matching Wbto_User row appear, because of the inner join; default
		// accounts sort first, then by Service_Provider.
		List list = null;
		Cursor cursor1 = null;
		try {
			list = new ArrayList();

			cursor1 = database
					.rawQuery(
							"SELECT Wbto_Account.User_Id, Wbto_Account.App_Key, Wbto_Account.App_Secret, Wbto_Account.Auth_Token, Wbto_Account.Auth_Secret, Wbto_Account.Is_Default, Wbto_Account.Auth_Version, Wbto_Account.Service_Provider, Wbto_Account.Token_Expires_At, Wbto_User.Screen_Name, Wbto_User.Profile_Image_Url, Wbto_User.Avatar_Large, Wbto_User.Description, Wbto_User.Gender, Wbto_User.Location, Wbto_User.Statuses_Count, Wbto_User.Friends_Count, Wbto_User.Followers_Count, Wbto_User.Favourites_Count FROM Wbto_Account, Wbto_User WHERE Wbto_Account.User_Id = Wbto_User.User_Id Order By Wbto_Account.Is_Default desc, Wbto_Account.Service_Provider",
							null);

			// The first row read is treated as the default account; if its flag is not set, it is
			// written back as default so the table agrees.
			boolean flag_default = true;
			while (cursor1.moveToNext()) {
				ShareMessage account = new ShareMessage();
				account.userId = cursor1.getString(cursor1.getColumnIndex("User_Id"));
				// the user row's id too, under which the Me tab saves the account's profile back
				account.id = account.userId;
				account.screenName = cursor1.getString(cursor1
						.getColumnIndex("Screen_Name"));
				account.profileImageUrl = cursor1.getString(cursor1
						.getColumnIndex("Profile_Image_Url"));
				account.avatarLarge = cursor1.getString(cursor1
						.getColumnIndex("Avatar_Large"));

				account.gender = cursor1.getString(cursor1.getColumnIndex("Gender"));

				account.description = cursor1.getString(cursor1.getColumnIndex("Description"));

				account.location = cursor1.getString(cursor1.getColumnIndex("Location"));

				account.favouritesCount = cursor1.getInt(cursor1
						.getColumnIndex("Favourites_Count"));

				account.friendsCount = cursor1.getInt(cursor1
						.getColumnIndex("Friends_Count"));

				account.followersCount = cursor1.getInt(cursor1
						.getColumnIndex("Followers_Count"));

				account.statusesCount = cursor1.getInt(cursor1
						.getColumnIndex("Statuses_Count"));

				if (flag_default
						&& cursor1.getInt(cursor1
								.getColumnIndex("Is_Default")) != 1) {
					String s = "重置默认帐户：" + account.screenName;

					ContentValues contentvalues = new ContentValues();
					contentvalues.put("Is_Default",
							Boolean.valueOf(true));
					database.update(
							"Wbto_Account",
							contentvalues,
							"User_Id = ?",
							new String[] { cursor1.getString(cursor1
									.getColumnIndex("User_Id")) });
				}
				// Only the first account is marked ready.
				account.setReady(flag_default);

				// The provider id goes into status as well as into populate below.
				account.status = cursor1.getInt(cursor1
						.getColumnIndex("Service_Provider"));

				// Argument order must match populate's parameter list; the provider id is boxed to
				// Integer.
				account.populate(cursor1.getString(cursor1
						.getColumnIndex("Auth_Token")), cursor1
						.getString(cursor1.getColumnIndex("Auth_Secret")),
						cursor1.getString(cursor1.getColumnIndex("User_Id")),
						cursor1.getString(cursor1.getColumnIndex("Token_Expires_At")),
						cursor1.getString(cursor1.getColumnIndex("Auth_Version")),
						Integer.valueOf(cursor1.getInt(cursor1.getColumnIndex("Service_Provider"))),
						cursor1.getString(cursor1.getColumnIndex("App_Key")),
						cursor1.getString(cursor1.getColumnIndex("App_Secret")));
				list.add(account);
				flag_default = false;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			if (cursor1 != null) {
				cursor1.close();
			}
		}
		return list;
	}

	/**
	 * Upserts the user by User_Id and saves its attached status as category -1 under userId.
	 * Returns the new row id, or -1 for a null user, an update or a failed insert.
	 */
	public final long saveUser(UserInfo user, String userId) {
		long id = -1L;
		if (user != null) {
			ContentValues values = new ContentValues();
			values.put("User_Id", user.id);
			// An empty Status_Id marks a user saved without an attached status.
			values.put("Status_Id", user.status != null ? user.status.id
					: "");
			values.put("Service_Provider", user.serviceProvider);
			values.put("Idstr", user.idStr);
			values.put("Screen_Name", user.screenName);
			values.put("Name", user.name);
			values.put("Birthday", user.birthDate);
			values.put("Country", user.countryCode);
			values.put("City", user.cityCode);
			values.put("Province", user.provinceCode);
			values.put("Location", user.location);
			values.put("Description", user.description);
			values.put("Url", user.url);
			values.put("Profile_Image_Url", user.profileImageUrl);
			values.put("Profile_Url", user.profileUrl);
			values.put("Domain", user.domain);
			values.put("Weihao", user.weihao);
			values.put("Gender", user.gender);
			values.put("Followers_Count", user.followersCount);
			values.put("Friends_Count", user.friendsCount);
			values.put("Statuses_Count", user.statusesCount);
			values.put("Favourites_Count", user.favouritesCount);
			values.put("Created_At", user.createdAt);
			// Booleans are stored as 1 or 0, which findUser compares against 1.
			values.put("Following", Boolean.valueOf(user.following));
			values.put("Allow_All_Act_Msg",
					Boolean.valueOf(user.allowAllActMsg));
			values.put("Geo_Enabled", Boolean.valueOf(user.geoEnabled));
			values.put("Verified", Boolean.valueOf(user.verified));
			values.put("Verified_Type", user.verifiedType);
			values.put("Remark", user.remark);
			values.put("Allow_All_Comment",
					Boolean.valueOf(user.allowAllComment));
			values.put("Avatar_Large", user.avatarLarge);
			values.put("Verified_Reason", user.verifiedReason);
			values.put("Follow_Me", Boolean.valueOf(user.followMe));
			values.put("Online_Status", user.onlineStatus);
			values.put("Bi_Followers_Count", user.biFollowersCount);
			values.put("Lang", user.lang);
			values.put("Ismyblack", user.blockState);

			Cursor cursor = null;
			try {
				database.beginTransaction();
				// Runs inside this transaction, and insertStatus saves that status's own author in
				// turn.
				if (user.status != null && user.status.id != null) {
					String s1 = "" + user.status.text;
					insertStatus(user.status, userId, -1);
				}
				cursor = database.rawQuery(
						"select * from Wbto_User where User_Id = ?",
						new String[] { (String) values.get("User_Id") });

				// An existing row is overwritten in place, so rows written only through here stay
				// unique per User_Id.
				if (cursor.moveToNext()) {
					database.update(
							"Wbto_User",
							values,
							"User_Id = ?",
							new String[] { (String) values
									.get("User_Id") });
					id = -1L;
				} else {
					id = database.insert("Wbto_User", null, values);
				}
				database.setTransactionSuccessful();
			} finally {
				if (cursor != null)
					cursor.close();
				database.endTransaction();
			}
		}
		return id;
	}

	/**
	 * 读取用户账户下最近的25条消息
	 */
	public final StatusPageWithMore loadStatuses(ShareMessage shareMessage) {
		// When the account has no timeline rows the page comes back with empty lists, and sinceId
		// and cursor are not assigned here.
		StatusPageWithMore theresult = new StatusPageWithMore();
		List status_results = new ArrayList();
		Cursor cursor = null;
		try {
			// The account's newest 25 category-0 rows, newest first, each rebuilt with its author
			// and retweet.
			cursor = database.rawQuery("select * from Wbto_Status where Account_Id = ? AND Is_Category = 0 ORDER BY Created_At DESC LIMIT 25",
					new String[] { shareMessage.userId });

			//统计这个用户下的消息id
			while (cursor.moveToNext()) {
				Status status_current = cursorToStatus(cursor);
				theresult.ids.append(status_current.id).append(",");
				status_results.add(status_current);
			}

			//处理当前用户下得到的id
			if (status_results.size() != 0) {
				theresult.statuses.addAll(status_results);
				// Paging markers depend on the platform. By default ids are numeric: for ids 105
				// then 100, sinceId is 105 and cursor is 99, one below the oldest; a non-numeric
				// id makes Long.parseLong throw NumberFormatException. Tencent pages by creation
				// time and Netease by the cursorId read from Idstr.
				switch (shareMessage.getPlatform()) {
					default:
						theresult.sinceId = ((Status)status_results.get(0)).id;
						theresult.cursor = String.valueOf(Long.parseLong(
								((Status) status_results.get(status_results.size() - 1)).id) - 1L);
						break;
					case Tencent: {
						theresult.sinceId = ((Status)status_results.get(0)).createdAt;
						theresult.cursor = ((Status)status_results.get(status_results.size() - 1)).createdAt;
						break;
					}
					case Netease:{
						theresult.sinceId = ((Status)status_results.get(0)).cursorId;
						theresult.cursor = ((Status)status_results.get(status_results.size() - 1)).cursorId;
						break;
					}
				}
				// Drops the trailing comma, so 105,100, becomes 105,100.
				int i = theresult.ids.length() - 1;
				if (i >= 0) {
					theresult.ids.deleteCharAt(i);
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return theresult;
	}

	/**
	 * Replaces the account's whole category-0 timeline in one transaction. Old rows are removed
	 * along with their retweets and authors that are no account, then the new page is inserted.
	 */
	public final void saveStatuses(StatusPageWithMore pagewithmore, String userId) {
		Cursor cursor = null;

		try {
			database.beginTransaction();
			cursor = database.rawQuery("SELECT * FROM Wbto_Status WHERE Account_Id = ? AND Is_Category = 0 ",
					new String[]{userId});
			// Every old timeline row is removed before any new one is inserted, so statuses that
			// were already on the old page are saved again from the new data.
			while (cursor.moveToNext()){
				removeStaleStatus(cursor, userId, "0");
			}
			// insertStatus's inner transactions fold into this one, so if any insert throws, the
			// deletions roll back too and the old timeline stays.
			for (Status status : (List<Status>) pagewithmore.statuses)
				insertStatus(status, userId, 0);

			database.setTransactionSuccessful();
		} finally {
			if (cursor != null)
				cursor.close();
			database.endTransaction();
		}
	}
}
