package com.talrelia.weibo.model;

import com.talrelia.weibo.exception.WeiboException;
import com.talrelia.weibo.util.PagingInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** A page of users with its paging cursors. */
public class UserList {
	public List users = new ArrayList();
	public List items = users;
	public PagingInfo cursor = new PagingInfo();

	public UserList() {
	}

	public UserList(String json, Integer platformId) throws WeiboException {
		JSONObject page = Status.toJson(json);
		JSONArray list = page.optJSONArray("users");
		for (int i = 0; list != null && i < list.length(); i++) {
			users.add(new UserInfo(list.optJSONObject(i)));
		}
		cursor.firstCursor = page.optString("previous_cursor");
		cursor.lastCursor = page.optString("next_cursor");
		cursor.hasMore = page.optBoolean("has_more");
		cursor.totalCount = page.optInt("total_number");
		cursor.count = users.size();
	}

	/**
	 * Appends a later page and takes its next cursor and hasMore. A null list changes nothing.
	 */
	public final void appendFrom(UserList list) {
		if (list == null) {
			return;
		}
		users.addAll(list.users);
		if (!list.users.isEmpty()) {
			cursor.lastCursor = list.cursor.lastCursor;
		}
		cursor.hasMore = list.cursor.hasMore;
	}
}
