package com.talrelia.weibo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;

import com.talrelia.weibo.adapter.StatusAdapter;
import com.talrelia.weibo.api.SocialRequests;
import com.talrelia.weibo.api.StatusApi;
import com.talrelia.weibo.api.UserApi;
import com.talrelia.weibo.db.StatusDatabase;
import com.talrelia.weibo.exception.WeiboException;
import com.talrelia.weibo.model.ShareMessage;
import com.talrelia.weibo.model.StatusPageWithMore;
import com.talrelia.weibo.model.UnreadCount;
import com.talrelia.weibo.task.ProgressListener;
import com.talrelia.weibo.view.widget.MyListView;
import com.weibo.sdk.model.Platform;
import com.weibo.sdk.model.RequestParams;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 微博主功能界面
 */
public class HomeActivity extends TabBaseActivity{
	
	/**
	 * Holds one list controller per account. Insertion order follows app.getAccounts(), so it is
	 * also the pager's page order.
	 */
	ViewPager viewPager;
	LinkedHashMap accountViews = new LinkedHashMap();
	List accounts;
	private int loadType = 0;
	View topView;

	Handler handler = new HomeHandler(this);

	private PagerAdapter pagerAdapter = new HomePagerAdapter(this);

	private ViewPager.OnPageChangeListener pageChangeListener= new HomePageChangeListener(this);

	/**
	 * 删除事件接收器
	 */
	BroadcastReceiver receiver = new AccountDeleteReceiver(this);

	/** The "location" task runs in the background: its refresh of 25 newer statuses goes to the main thread. */
	private final Runnable firstRefresh = new Runnable() {
		@Override
		public void run() {
			refreshTimeline(25, 0);
		}
	};
	
	/**
	 * Rebuilds accountViews from the current account list. A controller that already exists for an
	 * account is reused with its loaded state. Accounts no longer in the list lose their
	 * controller.
	 */
	private void refreshAccounts() {
		accounts = app.getAccounts();
		
		// Copies the old map first, because accountViews is cleared next. Without the copy, every
		// existing list and its statuses would be rebuilt empty.
		LinkedHashMap oldViews = new LinkedHashMap();
		oldViews.putAll(accountViews);
		// 旧的清空
		accountViews.clear();
		ShareMessage account = (ShareMessage) getIntent().getSerializableExtra("StartAccount");
		
		int index=0;
		for (ShareMessage act : (List<ShareMessage>) accounts) {
			AbstractListController listController = (AbstractListController) oldViews.get(act);
			if (listController == null) {
				StatusPageWithMore state = new StatusPageWithMore();
				MyListView listView = (MyListView) getLayoutInflater().inflate(R.layout.pull_listview, null);
				StatusAdapter adapter = new StatusAdapter(HomeActivity.this, state.statuses);
				listController = new HomeTimelineList(HomeActivity.this, state, listView, adapter);
			}
			// The tag holds the page position, counted in account-list order.
			listController.getListView().setTag(index);
			// put first: the pager moves only to a page that it already counts
			accountViews.put(act, listController);
			if(account != null && account.equals(act)) {
				viewPager.setCurrentItem(index, true);
			}
			index++;
		}
		oldViews.clear();
		
		ShareMessage currentAct = app.getActiveAccount();
		if (currentAct != null) {
			// The two leading spaces are needed. The ImageSpan on index 0..1 replaces the first
			// space with the platform icon, and the second space separates it from the name, e.g.
			// "  name" shows as [icon] name.
			SpannableString title = new SpannableString("  " +currentAct.screenName);
			ImageSpan span = new ImageSpan(this, currentAct.getPlatform().iconRes);
			title.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			titleBar.titleText.setText(title);
		} else {
			titleBar.titleText.setText(R.string.pulling);
		}
		// Notifies only after the map is rebuilt, so the pager sees the new page count.
		pagerAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Returns the account for "status.homeline", also when its fetch failed, and the cached-page
	 * map for "location". Either return skips super. Every other path, including any other caught
	 * exception, falls through to super.runInBackground.
	 */
	@Override
	public final Object runInBackground(String action, ProgressListener listener, Object... params) {
		Object result;
		try {
			if (action.equals("status.save")) {
				StatusDatabase db = StatusDatabase.getInstance(getApplicationContext(), true);
				db.saveStatuses((StatusPageWithMore)params[0],  (String) params[1]);
			}else if (action.equals("status.homeline")) {
				ShareMessage act = (ShareMessage) params[0];
				result = act;
				// "0" is used when the account has no controller yet.
				String sinceId = "0";
				String maxId = "0";
				if (accountViews.get(result) != null) {
					StatusPageWithMore state = ((AbstractListController) accountViews.get(result)).getState();
					sinceId = state.sinceId;
					maxId = state.cursor;
				}
				// params[1] is the count passed to refreshTimeline. loadType is the field
				// set by refreshTimeline before the task was queued.
				StatusPageWithMore timeline = StatusApi.getHomeTimeline(loadType, act.getRequestParams(), maxId, ((Integer) params[1]).intValue());
				// Sohu pages need an extra fill step after the fetch.
				if (act.getPlatform() == Platform.Sohu) {
					StatusApi.updateStatuses(act.getRequestParams(), timeline);
				}
				// Queues clear_fans with the active account's credentials, not necessarily act's.
				if (act.getPlatform() == Platform.Tencent && loadType == 0) {
					executeTask("clear_fans", app.getActiveAccount().getRequestParams());
				}

				// A null or empty result leaves the list's state untouched.
				if (timeline != null && timeline.statuses.size() > 0) {
					// Newer statuses (type 0) replace the state and are persisted under the account uid.
					// Older ones are merged into the existing state.
					if (loadType == 0) {
						((AbstractListController) accountViews.get(result)).setState(timeline);
						executeTask("status.save", timeline, act.uid);
					} else {
						((AbstractListController)accountViews.get(result)).getState().merge(timeline);
					}
				}
				return result;
			} else if ("remind.unread".equals(action)) {
				SocialRequests.fetchUnreadCount(app.getSession());
			} else if ("location".equals(action)) {
				List enabledAccounts = (List) params[0];
				// With no accounts, falls back to a network refresh of 25 newer statuses.
				if (enabledAccounts == null || enabledAccounts.isEmpty()) {
					runOnUiThread(firstRefresh);
				} else {
					StatusDatabase db = StatusDatabase.getInstance(app, false);
					ShareMessage currentAct = app.getActiveAccount();
					// the copy taken on the main thread: onResume refills the application's list in place
					List accounts = enabledAccounts;
					Map map = new HashMap();
					for (int i = 0; i < accounts.size(); i++) {
						StatusPageWithMore page = db.loadStatuses((ShareMessage) accounts.get(i));
						map.put(accounts.get(i), page);
					}
					// Only the active account's cache decides. If it has statuses, the whole map
					// is returned, even when other accounts' pages are null.
					if (map.get(currentAct) == null || ((StatusPageWithMore)map.get(currentAct)).statuses.isEmpty()) {
						runOnUiThread(firstRefresh);
					} else {
						return map;
					}
				}

			} else if ("clear_fans".equals(action)) {
				// 只需要找出腾讯微博的进行清除即可
				RequestParams requestParams = (RequestParams) params[0];
				try {
					if (requestParams.getPlatform() == Platform.Tencent) {
						UserApi.clearUnread((RequestParams) params[0], "5");
					}
				} catch (WeiboException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// the list and the title bar stop loading for this account
			if (action.equals("status.homeline"))
				return params[0];
		}

		return super.runInBackground(action, listener, params);
	}
	

	/**
	 * loadType must be stored before the task is queued, because the background "status.homeline"
	 * branch reads the field. Assumes the active account already has a controller.
	 */
	public final void refreshTimeline(int count, int loadType) {
		this.loadType = loadType;
		ShareMessage act = app.getActiveAccount();
		executeTask("status.homeline", act, count);
		((AbstractListController)accountViews.get(act)).setLoading(true);
		titleBar.saveButton.setVisibility(View.GONE);
		titleBar.progressView.setVisibility(View.VISIBLE);
	}

	@Override
	protected final void updateUnread(UnreadCount unreadCount) {
	}

	@Override
	protected final void handleBarAction(TitleButton button) {
		if (button == TitleButton.LEFT) {
			Intent intent = new Intent(this, EditActivity.class);
			startActivity(intent);
		}

		if (button == TitleButton.TITLE) {
			showToast("多帐户左右滑动可随意切换~~");
		}
		
		if (button == TitleButton.RIGHT) {
			refreshCurrentAccount();
		}
	}

	@Override
	public final void notifyPreExecute(String action) {
		super.notifyPreExecute(action);
		// Marks every list loading. Each list in the returned map is cleared again in
		// notifyPostExecute.
		if (action.equals("location")) {
			Collection values = accountViews.values();
			titleBar.saveButton.setVisibility(View.GONE);
			titleBar.progressView.setVisibility(View.VISIBLE);

			for (Iterator iterator = values.iterator();iterator.hasNext() ;) {
				AbstractListController lc = (AbstractListController) iterator.next();
				lc.setLoading(true);
			}
		}

	}

	@Override
	public final void notifyPostExecute(String action, Object result) {
		super.notifyPostExecute(action, result);
		if (action.equals("user.show") && result != null) {
			// 用户信息在此不做处理
		} else if (action.equals("status.homeline") && result != null) {
			ShareMessage act = (ShareMessage) result;
			titleBar.saveButton.setVisibility(View.VISIBLE);
			titleBar.progressView.setVisibility(View.GONE);
			AbstractListController alc = (AbstractListController) accountViews.get(act);
			((AbstractListController)accountViews.get(act)).setLoading(false);
			alc.getListView().onLoadComplete();
			alc.refresh();
			// The parent is the tab host. Resets the home tab's unread badge.
			Activity activityGroup = getParent();
			if (activityGroup instanceof Microblog) {
				((Microblog) activityGroup).updateTabTip(0);
			}
		} else if ("location".equals(action) && result != null) {
			titleBar.saveButton.setVisibility(View.VISIBLE);
			titleBar.progressView.setVisibility(View.GONE);
			Map data = (Map) result;
			// Every key must have a controller in accountViews, or the cast below gets null.
			for (Iterator iterator =data.keySet().iterator();iterator.hasNext();) {
				ShareMessage act = (ShareMessage) iterator.next();
				
				AbstractListController lc = (AbstractListController)accountViews.get(act);
				lc.setLoading(false);
				lc.setState((StatusPageWithMore)data.get(act));
				lc.getListView().onLoadComplete();
				lc.refresh();
			}
			
		} else if ("clear_fans".equals(action)) {
			Activity activityGroup = getParent();
			if (activityGroup instanceof Microblog) {
				((Microblog) activityGroup).updateTabTip(0);
			}
		}
	}


	@Override
	protected final void refreshCurrentAccount() {
		ShareMessage act = app.getActiveAccount();
		((AbstractListController) accountViews.get(act)).getListView().onRefresh();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.layout.main_home);
		setTitleBarWithTitle(getString(R.string.main_edit), getString(R.string.pulling),getString(R.string.main_reload));

		viewPager = (ViewPager) findViewById(R.id.pagerView);
		topView = findViewById(R.id.top);
		viewPager.setAdapter(pagerAdapter);
		viewPager .setOnPageChangeListener(pageChangeListener);
		// viewPager must be set before this, since refreshAccounts may call setCurrentItem.
		// "location" must come after it, because the result is applied to the controllers this
		// creates.
		refreshAccounts();
		executeTask("location", new ArrayList(app.getAccounts()));
		
		IntentFilter filter = new IntentFilter();
		// "del" is handled by AccountDeleteReceiver.
		filter.addAction("del");
		registerReceiver(receiver, filter);
		
		executeTask("remind.unread");
		
		topView.setOnClickListener(new ScrollToTopClickListener(this));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	

	private SharedPreferences prefs;

	@Override
	protected void onResume()
	{
		this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The stored value is offset by 150 and divided by 10. The default 10 gives (10+150)/10 =
		// 16.0, and 0 gives 15.0.
		AppSettings.textSize = (this.prefs.getInt("TextSize", 10) + 150) / 10f;
		AppSettings.scanMode = this.prefs.getInt("ScanMode", 0);
		super.onResume();
		refreshAccounts();
	}
	
}
