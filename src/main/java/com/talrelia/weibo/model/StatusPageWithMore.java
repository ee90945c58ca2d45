package com.talrelia.weibo.model;

import com.talrelia.weibo.exception.WeiboException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** A page of statuses with the cursors for the next newer (sinceId) and older (cursor, maxId) page. */
public class StatusPageWithMore {
	public List<Status> statuses = new ArrayList<Status>();
	public List items = statuses;
	public String sinceId = "0";
	public String cursor = "0";
	public String maxId = "0";
	public boolean hasMore = true;
	public StringBuilder ids = new StringBuilder();

	public StatusPageWithMore() {
	}

	public StatusPageWithMore(String json, Integer platformId) throws WeiboException {
		JSONObject page = Status.toJson(json);
		JSONArray list = page.optJSONArray("statuses");
		for (int i = 0; list != null && i < list.length(); i++) {
			statuses.add(new Status(list.optJSONObject(i)));
		}
		hasMore = page.optBoolean("has_more");
		String[] c = cursors(statuses, ids, platformId);
		if (c != null) {
			sinceId = c[0];
			cursor = maxId = c[1];
		}
	}

	/**
	 * Returns {sinceId, cursor} as StatusDatabase.loadStatuses computes them (null for an empty
	 * list) and appends the comma list of ids.
	 */
	static String[] cursors(List<? extends Status> list, StringBuilder ids, Integer platformId) {
		for (Status s : list) {
			ids.append(ids.length() > 0 ? "," : "").append(s.id);
		}
		if (list.isEmpty()) {
			return null;
		}
		Status newest = list.get(0);
		Status oldest = list.get(list.size() - 1);
		switch (platformId.intValue()) {
			case 1:
				return new String[] { newest.createdAt, oldest.createdAt };
			case 2:
				return new String[] { newest.cursorId, oldest.cursorId };
			default:
				return new String[] { newest.id, String.valueOf(Long.parseLong(oldest.id) - 1L) };
		}
	}

	/**
	 * Appends an older page; its cursors and hasMore replace these. A null page changes nothing.
	 */
	public final void merge(StatusPageWithMore page) {
		if (page == null) {
			return;
		}
		statuses.addAll(page.statuses);
		if (!page.statuses.isEmpty()) {
			cursor = page.cursor;
			maxId = page.maxId;
			ids.append(ids.length() > 0 ? "," : "").append(page.ids);
		}
		hasMore = page.hasMore;
	}
}
