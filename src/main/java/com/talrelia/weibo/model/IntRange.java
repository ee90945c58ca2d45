package com.talrelia.weibo.model;

/** Result of a list task; start carries the platform id. */
public class IntRange {
	public int start;
}
