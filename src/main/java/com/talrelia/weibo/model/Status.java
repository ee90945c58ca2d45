package com.talrelia.weibo.model;

import com.talrelia.weibo.exception.WeiboException;
import com.talrelia.weibo.util.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/** A status (post); replyTo is the retweeted original. */
public class Status implements Serializable {
	public String id;
	public String text;
	public String createdAt;
	public String createdText;
	public String cursorId;
	public String source;
	public String truncated;
	public String thumbnailPic;
	public String middlePic;
	public String originalPic;
	public String geo;
	public String repostCount;
	public String commentCount;
	public String visibility;
	public String annotations;
	public String location;
	public boolean favorited;
	public boolean deleted;
	public UserInfo user;
	public Status replyTo;

	public Status() {
	}

	public Status(String json, Integer platformId) throws WeiboException {
		this(toJson(json));
	}

	Status(JSONObject json) {
		id = json.optString("id");
		text = json.optString("text");
		createdAt = json.optString("created_at");
		cursorId = json.optString("cursor_id", id);
		source = json.optString("source");
		favorited = json.optBoolean("favorited");
		thumbnailPic = json.optString("thumbnail_pic");
		middlePic = json.optString("bmiddle_pic");
		originalPic = json.optString("original_pic");
		repostCount = json.optString("reposts_count");
		commentCount = json.optString("comments_count");
		JSONObject u = json.optJSONObject("user");
		if (u != null) {
			user = new UserInfo(u);
		}
		JSONObject r = json.optJSONObject("retweeted_status");
		if (r != null) {
			replyTo = new Status(r);
		}
	}

	static JSONObject toJson(String json) throws WeiboException {
		try {
			JSONObject o = new JSONObject(json);
			if (!StringUtils.isBlank(o.optString("error")) || !StringUtils.isBlank(o.optString("error_code")))
				throw new WeiboException();
			return o;
		} catch (JSONException e) {
			throw new WeiboException(e);
		}
	}
}
