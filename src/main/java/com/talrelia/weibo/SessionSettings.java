package com.talrelia.weibo;

import com.talrelia.weibo.model.Conversation;
import com.talrelia.weibo.model.StatusPage;
import com.talrelia.weibo.model.StatusPageWithMore;

public final class SessionSettings {
	
	private StatusPageWithMore config = new StatusPageWithMore();
	
	private StatusPage options = new StatusPage();
	
	private Conversation preferences = new Conversation();

	/**
	 * @return the config
	 */
	public final StatusPageWithMore getConfig() {
		return config;
	}

	/**
	 * @param options the options to set
	 */
	public final void setOptions(StatusPage options) {
		this.options = options;
	}

	/**
	 * @param preferences the preferences to set
	 */
	public final void setPreferences(Conversation preferences) {
		this.preferences = preferences;
	}

	/**
	 * @param config the config to set
	 */
	public final void setConfig(StatusPageWithMore config) {
		this.config = config;
	}

	/**
	 * @return the options
	 */
	public final StatusPage getOptions() {
		return options;
	}

	/**
	 * @return the preferences
	 */
	public final Conversation getPreferences() {
		return preferences;
	}
	
	
	
}
