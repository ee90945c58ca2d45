package com.talrelia.weibo.platform.friend;

import com.talrelia.weibo.model.TopicInfo;
import com.talrelia.weibo.platform.profile.ProfileParser;

import java.util.ArrayList;

import org.json.JSONException;

/** Reads the Tencent topic list; same shape as Sina's. */
public final class FriendListParser {

	public static ArrayList<TopicInfo> parse(String json) throws JSONException {
		return ProfileParser.parse(json);
	}
}
