package com.talrelia.weibo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talrelia.weibo.BaseApplication;
import com.talrelia.weibo.api.SocialRequests;
import com.talrelia.weibo.exception.WeiboException;
import com.talrelia.weibo.model.ShareMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Fetches every account's unread counts once per start and broadcasts them as the unremindlist. */
public class RemoteService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Copied here: the application refills its list in place on the main thread.
		final List accounts = new ArrayList(((BaseApplication) getApplication()).getAccounts());
		new Thread() {
			@Override
			public void run() {
				HashMap unread = new HashMap();
				for (Object a : accounts) {
					ShareMessage account = (ShareMessage) a;
					try {
						unread.put(account.uid, SocialRequests.fetchUser(account.getMessage()));
					} catch (WeiboException e) {
						e.printStackTrace();
					}
				}
				ArrayList remindlist = new ArrayList();
				remindlist.add(unread);
				Intent broadcast = new Intent("com.talrelia.weibo.action.unremindlist");
				broadcast.putExtra("remindlist", remindlist);
				sendBroadcast(broadcast);
				stopSelf();
			}
		}.start();
		return START_NOT_STICKY;
	}
}
