package com.talrelia.weibo.platform.profile;

import com.talrelia.weibo.model.TopicInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads the topic list {"topics":[{"name":..}]} (Sina; the other platforms' parsers use it too). */
public final class ProfileParser {

	public static ArrayList<TopicInfo> parse(String json) throws JSONException {
		ArrayList<TopicInfo> list = new ArrayList<TopicInfo>();
		JSONArray topics = new JSONObject(json).optJSONArray("topics");
		for (int i = 0; topics != null && i < topics.length(); i++) {
			TopicInfo topic = new TopicInfo();
			topic.name = topics.getJSONObject(i).optString("name");
			list.add(topic);
		}
		return list;
	}
}
