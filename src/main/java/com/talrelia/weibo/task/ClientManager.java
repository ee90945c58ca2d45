/*
 * Keeps one process-wide ClientManager, made on first request, holding a UserApi client and the
 * first caller's context.
 */
package com.talrelia.weibo.task;

import android.content.Context;

import com.talrelia.weibo.api.UserApi;

//任务管理器
public final class ClientManager {

	private static ClientManager instance = null;
	//第三方微博api
	private UserApi client;
	private Context context;

	private ClientManager(Context context) {
		this.context = context;
		this.client = new UserApi();
	}

	public static ClientManager getInstance(Context context) {
		synchronized (context) {
			if (instance == null)
				instance = new ClientManager(context);
			return instance;
		}
	}

}
