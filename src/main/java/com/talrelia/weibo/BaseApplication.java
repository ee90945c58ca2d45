/*
 * Holds application-wide account state: a cached list of stored accounts and an optional chosen
 * account. The list is loaded lazily from StatusDatabase whenever it is empty. getActiveAccount
 * returns the chosen account or else the first ready one, and getSession hands back that account's
 * request params. onCreate publishes the base context and a main-thread Handler in static fields
 * and starts the remote service.
 */
package com.talrelia.weibo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.talrelia.weibo.db.StatusDatabase;
import com.talrelia.weibo.model.ShareMessage;
import com.weibo.sdk.model.RequestParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseApplication extends Application {
	public static Context appContext;
	private static Handler mainHandler;

	private List accounts = new ArrayList();

	private ShareMessage currentAccount;

	public final List getAccounts() {
		// An empty list counts as not loaded, so every call reloads while the database holds no
		// accounts.
		if ((accounts != null) && (accounts.size() == 0)) {
			StatusDatabase.getInstance(getApplicationContext(), true);
			accounts = StatusDatabase.loadAccounts();
		}
		return accounts;
	}

	public final void setCurrentAccount(ShareMessage account) {
		currentAccount = account;
	}

	public final void replaceAccounts(List newAccounts) {
		// Clears and refills the current list in place rather than replacing it. A reference
		// returned earlier by getAccounts therefore sees the new contents, unless a reload has
		// since swapped the list.
		accounts.clear();
		accounts.addAll(newAccounts);
	}

	public final ShareMessage getActiveAccount() {
		if (accounts.size() == 0) {
			StatusDatabase.getInstance(getApplicationContext(), true);
			accounts = StatusDatabase.loadAccounts();
		}
		// without a chosen account, fall back to the first ready one
		if (currentAccount == null) {
			Iterator iterator = accounts.iterator();
			while (iterator.hasNext()) {
				ShareMessage account = (ShareMessage) iterator.next();
				if (account.isReady()) {
					return account;
				}
			}
		}
		return currentAccount;
	}

	/**
	 * The active account as its row was last reloaded: getActiveAccount keeps the object chosen
	 * last, which a reload does not refresh.
	 */
	public final ShareMessage getCurrentUser() {
		ShareMessage current = getActiveAccount();
		// indexOf matches by equals, so a reloaded row equal to the held object is returned
		// instead. A result of -1 falls back to the held object.
		int row = accounts.indexOf(current);
		return row >= 0 ? (ShareMessage) accounts.get(row) : current;
	}

	public final RequestParams getSession() {
		ShareMessage account = getActiveAccount();
		return account.getRequestParams();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getBaseContext();
		// The Handler is created on the thread running onCreate, which is the main thread, so
		// anything posted to it runs there.
		mainHandler = new Handler();
		String str="Product: " + Build.PRODUCT;
		str += (", CPU_ABI: " + android.os.Build.CPU_ABI);
	
					str += (", TAGS: " + android.os.Build.TAGS);
				
						str += (", VERSION_CODES.BASE: " + android.os.Build.VERSION_CODES.BASE);
					
							str += (", MODEL: " + android.os.Build.MODEL);
						
								str += (", SDK: " + android.os.Build.VERSION.SDK);

									str += (", VERSION.RELEASE: " + android.os.Build.VERSION.RELEASE);

										str += (", DEVICE: " + android.os.Build.DEVICE);

											str += (", DISPLAY: " + android.os.Build.DISPLAY);

												str += (", BRAND: " + android.os.Build.BRAND);

													str += (", BOARD: " + android.os.Build.BOARD);

														str += (", FINGERPRINT: " + android.os.Build.FINGERPRINT);

														
														str += (", ID: " + android.os.Build.ID);
														
														str +=	(", MANUFACTURER: " + android.os.Build.MANUFACTURER);
															
																str +=	(", USER: " + android.os.Build.USER);
	Intent service = new Intent("com.talrelia.weibo.service.RemoteService");
	// setPackage limits the action intent to this app's own package.
	service.setPackage(getPackageName());
	startService(service);
	}
}
