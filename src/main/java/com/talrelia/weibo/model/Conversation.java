package com.talrelia.weibo.model;

import com.talrelia.weibo.exception.WeiboException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Direct messages grouped by the other user, each list oldest first. */
public class Conversation {
	public Map byUser = new LinkedHashMap();

	private static final Comparator<DirectMessage> BY_TIME = new Comparator<DirectMessage>() {
		@Override
		public int compare(DirectMessage a, DirectMessage b) {
			return Long.valueOf(a.createdAt).compareTo(Long.valueOf(b.createdAt));
		}
	};

	public Conversation() {
	}

	/**
	 * sent false: messages received, grouped by sender; true: messages sent, grouped by recipient.
	 */
	public Conversation(String json, Integer platformId, boolean sent) throws WeiboException {
		JSONArray list = Status.toJson(json).optJSONArray("direct_messages");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.optJSONObject(i);
			DirectMessage message = new DirectMessage();
			message.id = o.optString("id");
			message.text = o.optString("text");
			message.createdAt = o.optString("created_at");
			message.sender = new UserInfo(o.optJSONObject("sender"));
			message.direction = sent ? 0 : 1;
			List one = new ArrayList();
			one.add(message);
			addMessages(sent ? new UserInfo(o.optJSONObject("recipient")) : message.sender, one);
		}
	}

	/**
	 * Users, the one with the latest message first.
	 */
	public final List getUsers() {
		List<UserInfo> users = new ArrayList<UserInfo>(byUser.keySet());
		Collections.sort(users, new Comparator<UserInfo>() {
			@Override
			public int compare(UserInfo a, UserInfo b) {
				return BY_TIME.compare(latestMessage(b), latestMessage(a));
			}
		});
		return users;
	}

	public final List getMessages(UserInfo user) {
		return (List) byUser.get(user);
	}

	public final void addMessages(UserInfo user, List messages) {
		List list = (List) byUser.get(user);
		if (list == null) {
			list = new ArrayList();
			byUser.put(user, list);
		}
		list.addAll(messages);
		Collections.sort(list, BY_TIME);
	}

	public final DirectMessage latestMessage(UserInfo user) {
		List list = (List) byUser.get(user);
		return (DirectMessage) list.get(list.size() - 1);
	}
}
