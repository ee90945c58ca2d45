package com.talrelia.weibo.platform.idol;

import com.talrelia.weibo.model.TopicInfo;
import com.talrelia.weibo.platform.profile.ProfileParser;

import java.util.ArrayList;

import org.json.JSONException;

/** Reads the Netease topic list; same shape as Sina's. */
public final class IdolListParser {

	public static ArrayList<TopicInfo> parse(String json) throws JSONException {
		return ProfileParser.parse(json);
	}
}
