package com.talrelia.weibo.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.talrelia.weibo.BaseApplication;
import com.talrelia.weibo.api.SocialRequests;
import com.talrelia.weibo.exception.WeiboException;
import com.talrelia.weibo.model.ShareMessage;
import com.talrelia.weibo.model.UnreadCount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * While it runs, fetches every account's unread counts at its start and then every INTERVAL, and
 * broadcasts each round as the unremindlist and as one unremind per account.
 */
public class RemoteService extends Service {
	/** Milliseconds between two rounds. */
	public static final long INTERVAL = 60 * 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable round = new Runnable() {
		@Override
		public void run() {
			fetchUnread();
			handler.postDelayed(this, INTERVAL);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handler.removeCallbacks(round);
		handler.post(round);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(round);
		super.onDestroy();
	}

	private void fetchUnread() {
		// Copied here: the application refills its list in place on the main thread.
		final List accounts = new ArrayList(((BaseApplication) getApplication()).getAccounts());
		new Thread() {
			@Override
			public void run() {
				HashMap unread = new HashMap();
				for (Object a : accounts) {
					ShareMessage account = (ShareMessage) a;
					try {
						unread.put(account.uid, SocialRequests.fetchUnreadCount(account.getRequestParams()));
					} catch (WeiboException e) {
						e.printStackTrace();
					}
				}
				ArrayList remindlist = new ArrayList();
				remindlist.add(unread);
				Intent broadcast = new Intent("com.talrelia.weibo.action.unremindlist");
				broadcast.putExtra("remindlist", remindlist);
				sendBroadcast(broadcast);
				for (Object a : accounts) {
					ShareMessage account = (ShareMessage) a;
					if (unread.containsKey(account.uid)) {
						Intent remind = new Intent("com.talrelia.weibo.action.unremind");
						remind.putExtra("remind", (UnreadCount) unread.get(account.uid));
						remind.putExtra("account", account);
						sendBroadcast(remind);
					}
				}
			}
		}.start();
	}
}
