package com.talrelia.weibo.model;

import com.talrelia.weibo.exception.WeiboException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** A page of favourite statuses, paged by page number. */
public class CommentPage {
	public List items = new ArrayList();
	public boolean hasMore = true;

	public CommentPage() {
	}

	public CommentPage(String json, Integer platformId) throws WeiboException {
		JSONObject page = Status.toJson(json);
		JSONArray list = page.optJSONArray("statuses");
		for (int i = 0; list != null && i < list.length(); i++) {
			items.add(new Status(list.optJSONObject(i)));
		}
		hasMore = page.optBoolean("has_more");
	}

	public final void merge(CommentPage page) {
		if (page == null) {
			return;
		}
		items.addAll(page.items);
		hasMore = page.hasMore;
	}
}
