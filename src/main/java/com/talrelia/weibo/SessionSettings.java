package com.talrelia.weibo;

import com.talrelia.weibo.model.Conversation;
import com.talrelia.weibo.model.StatusPage;
import com.talrelia.weibo.model.StatusPageWithMore;

public final class SessionSettings {
	
	private StatusPageWithMore mentions = new StatusPageWithMore();
	
	private StatusPage comments = new StatusPage();
	
	private Conversation messages = new Conversation();

	/**
	 * @return the mentions
	 */
	public final StatusPageWithMore getMentions() {
		return mentions;
	}

	/**
	 * @param comments the comments to set
	 */
	public final void setComments(StatusPage comments) {
		this.comments = comments;
	}

	/**
	 * @param messages the messages to set
	 */
	public final void setMessages(Conversation messages) {
		this.messages = messages;
	}

	/**
	 * @param mentions the mentions to set
	 */
	public final void setMentions(StatusPageWithMore mentions) {
		this.mentions = mentions;
	}

	/**
	 * @return the comments
	 */
	public final StatusPage getComments() {
		return comments;
	}

	/**
	 * @return the messages
	 */
	public final Conversation getMessages() {
		return messages;
	}
	
	
	
}
