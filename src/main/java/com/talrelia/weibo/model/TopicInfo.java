package com.talrelia.weibo.model;

/** A topic (#name#) offered in the editor's suggestions. */
public class TopicInfo {
	public String name;
}
