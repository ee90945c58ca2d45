package com.talrelia.weibo.model;

import java.io.Serializable;
import java.util.List;

/** One user's direct messages, handed to the chat screen. */
public class UserEntries implements Serializable {
	public UserInfo user;
	public List items;

	public UserEntries(UserInfo user, List items) {
		this.user = user;
		this.items = items;
	}
}
