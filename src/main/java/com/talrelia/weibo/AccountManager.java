package com.talrelia.weibo;

import com.talrelia.weibo.model.ShareMessage;
import com.weibo.sdk.model.RequestParams;

import java.util.List;

/** Static access to the application's accounts and the current account's credentials. */
public final class AccountManager {

	private static BaseApplication app() {
		return (BaseApplication) BaseApplication.appContext.getApplicationContext();
	}

	public static List getAccounts() {
		return app().getAccounts();
	}

	public static ShareMessage getCurrentAccount() {
		return app().getActiveAccount();
	}

	public static RequestParams getAccessToken() {
		return app().getSession();
	}
}
