package com.talrelia.weibo.model;

import com.talrelia.weibo.util.MatchResult;

/** A suggestion entry (key) with the filter text (value) and how it matched. */
public class RequestState {
	public String key;
	public String value;
	public boolean valid;
	public boolean loaded;
	public MatchResult result;

	public RequestState(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
