package com.talrelia.weibo.model;

import java.io.Serializable;

/** A direct message; direction 1 = received, 0 = sent. */
public class DirectMessage implements Serializable {
	public String id;
	public String text;
	public String createdAt;
	public UserInfo sender;
	public int direction;
}
