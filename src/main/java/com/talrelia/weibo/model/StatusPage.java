package com.talrelia.weibo.model;

import com.talrelia.weibo.exception.WeiboException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** A page of comments (Comment elements) with its cursors. */
public class StatusPage {
	public List statuses = new ArrayList();
	public String sinceId = "0";
	public String cursor = "0";

	public StatusPage() {
	}

	public StatusPage(String json, Integer platformId) throws WeiboException {
		JSONArray list = Status.toJson(json).optJSONArray("statuses");
		List<Comment> comments = new ArrayList<Comment>();
		for (int i = 0; list != null && i < list.length(); i++) {
			comments.add(new Comment(list.optJSONObject(i)));
		}
		statuses.addAll(comments);
		String[] c = StatusPageWithMore.cursors(comments, new StringBuilder(), platformId);
		if (c != null) {
			sinceId = c[0];
			cursor = c[1];
		}
	}

	/**
	 * Appends an older page and takes its cursor.
	 */
	public final void merge(StatusPage page) {
		if (page == null) {
			return;
		}
		statuses.addAll(page.statuses);
		if (!page.statuses.isEmpty()) {
			cursor = page.cursor;
		}
	}
}
