package com.talrelia.weibo.model;

import com.talrelia.weibo.exception.WeiboException;
import com.weibo.sdk.model.Platform;
import com.weibo.sdk.model.RequestParams;

import java.io.Serializable;

import org.json.JSONObject;

/** A user as the platforms and Wbto_User describe it. */
public class UserInfo implements Serializable {
	public String id;
	public String idStr;
	public String uid;
	public String screenName;
	public String name;
	public String birthDate;
	public String countryCode;
	public String cityCode;
	public String provinceCode;
	public String location;
	public String description;
	public String url;
	public String profileImageUrl;
	public String profileUrl;
	public String domain;
	public String weihao;
	public String gender;
	public String createdAt;
	public String remark;
	public String avatarLarge;
	public String verifiedReason;
	public String lang;
	public int followersCount;
	public int friendsCount;
	public int statusesCount;
	public int favouritesCount;
	public int verifiedType;
	public int onlineStatus;
	public int biFollowersCount;
	public int blockState;
	public int serviceProvider;
	public boolean following;
	public boolean allowAllActMsg;
	public boolean geoEnabled;
	public boolean verified;
	public boolean allowAllComment;
	public boolean followMe;
	public Status status;

	/**
	 * The credentials of the account this user is, set only on accounts (see ShareMessage).
	 */
	RequestParams requestParams;

	public UserInfo() {
	}

	public UserInfo(String json, Integer platformId) throws WeiboException {
		this(Status.toJson(json));
	}

	UserInfo(JSONObject json) {
		id = json.optString("id");
		idStr = json.optString("idstr");
		uid = id;
		screenName = json.optString("screen_name");
		name = json.optString("name");
		profileImageUrl = json.optString("profile_image_url");
		avatarLarge = json.optString("avatar_large");
		description = json.optString("description");
		location = json.optString("location");
		gender = json.optString("gender");
		createdAt = json.optString("created_at");
		followersCount = json.optInt("followers_count");
		friendsCount = json.optInt("friends_count");
		statusesCount = json.optInt("statuses_count");
		favouritesCount = json.optInt("favourites_count");
		verified = json.optBoolean("verified");
		verifiedType = json.optInt("verified_type", -1);
		verifiedReason = json.optString("verified_reason");
		following = json.optBoolean("following");
		followMe = json.optBoolean("follow_me");
		blockState = json.optInt("block_state");
		JSONObject s = json.optJSONObject("status");
		if (s != null) {
			status = new Status(s);
		}
	}

	public final RequestParams getRequestParams() {
		return requestParams;
	}

	public final Platform getPlatform() {
		return requestParams.getPlatform();
	}

	/**
	 * Users are equal by id, so the same user from two answers is one Conversation key.
	 */
	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof UserInfo && id != null && id.equals(((UserInfo) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
