package com.talrelia.weibo.model;

import org.json.JSONObject;

/** A comment; replyTo is the status it comments on. */
public class Comment extends Status {

	Comment(JSONObject json) {
		super(json);
		JSONObject s = json.optJSONObject("status");
		if (s != null) {
			replyTo = new Status(s);
		}
	}
}
