package com.talrelia.weibo.model;

import com.talrelia.weibo.exception.WeiboException;

import java.io.Serializable;

import org.json.JSONObject;

/** Unread counts of one account. */
public class UnreadCount implements Serializable {
	public int homeCount;
	public int mentionCount;
	public int commentCount;
	public int profileCount;

	public UnreadCount(String json, Integer platformId) throws WeiboException {
		JSONObject o = Status.toJson(json);
		homeCount = o.optInt("status");
		mentionCount = o.optInt("mention_status");
		commentCount = o.optInt("cmt");
		profileCount = o.optInt("follower");
	}
}
