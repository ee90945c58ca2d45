package com.talrelia.weibo;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.talrelia.weibo.model.ShareMessage;
import com.talrelia.weibo.model.UnreadCount;
import com.talrelia.weibo.view.widget.TabListener;
import com.talrelia.weibo.view.widget.TabTipView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 *  微博主activity
 */
public class Microblog extends TabActivity implements TabListener
{
	BaseApplication app;

	/**
	 * The tags end in the tab index, 0 to 4. onCreate looks the radio views up by "radio_button" +
	 * i, so these values must keep that form.
	 */
	public static String TAB_HOME = "radio_button0";

	public static String TAB_MSG = "radio_button1";

	public static String TAB_ACCOUNT = "radio_button2";

	public static String TAB_SEARCH = "radio_button3";

	public static String TAB_MORE = "radio_button4";

	private Intent homeIntent;

	private Intent msgIntent;

	private Intent accountIntent;

	private Intent searchIntent;
	
	private Intent moreIntent;

	/**
	 * Keyed by account uid, not by ShareMessage.
	 */
	Map unreadCounts = new HashMap();

	public TabTipView[] tabTips = new TabTipView[5];

	public static TabHost tabHost;

	private View mainRadio;

	private String currentTab = TAB_HOME;
	
	private BroadcastReceiver unremindReceiver = new UnremindReceiver(this);

	private IntentFilter filter = new IntentFilter();

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
		return tabHost.newTabSpec(tag).setIndicator(getResources().getString(resLabel), getResources().getDrawable(resIcon)).setContent(content);
	}

	@Override
	public final void onTabReset() {
		// Assumes every tab's activity extends TabBaseActivity.
		TabBaseActivity tabActivity = (TabBaseActivity) getCurrentActivity();
		if (tabActivity != null) {
			tabActivity.refreshCurrentAccount();
		}
	}
	
	/**
	 * Tab 2 also clears the stored profile count, so a later onAccountSelected does not restore the
	 * badge. tab must be 0 to 4.
	 */
	public final void updateTabTip(int tab) {
		if (tab == 2 && currentUnread() != null) {
			currentUnread().profileCount = 0;
		}
		tabTips[tab].setCount(0);
	}

	/**
	 * Tab 1 shows mentions plus comments, e.g. 3 + 2 = 5. With no entry for the uid, badges 0 to 2
	 * are zeroed.
	 */
	public final void onAccountSelected(ShareMessage account) {
		UnreadCount unreadCount = (UnreadCount)unreadCounts.get(account.uid);
		if (unreadCount != null) {
			tabTips[0].setCount(unreadCount.homeCount);
			tabTips[1].setCount(unreadCount.mentionCount + unreadCount.commentCount);
			tabTips[2].setCount(unreadCount.profileCount);
		} else {
			tabTips[0].setCount(0);
			tabTips[1].setCount(0);
			tabTips[2].setCount(0);
		}
	}

	@Override
	public final void onTabChanged(TabTipView tab, boolean isChecked) {
		// Unchecked events are ignored. The previous tab's view is unchecked so only one shows
		// checked. The switch then uses the tapped view's tag.
		if (isChecked) {
			TabTipView checkedTab = (TabTipView) mainRadio.findViewWithTag(tabHost.getCurrentTabTag());
			if (checkedTab != tab && checkedTab.isChecked()) {
				checkedTab.setChecked(false);
			}
			tabHost.setCurrentTabByTag((String) tab.getTag());
		}
	}

	public final UnreadCount currentUnread() {
		ShareMessage account = app.getActiveAccount();
		return (UnreadCount)unreadCounts.get(account.uid);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		app = (BaseApplication) getApplication();
		// The "Tab" extra wins over saved state. If both are absent, currentTab stays null and tab
		// 0 is checked below.
		currentTab = getIntent().getStringExtra("Tab");
		if (currentTab == null && savedInstanceState != null) {
			currentTab = savedInstanceState.getString("Tab");
		}
		mainRadio = findViewById(R.id.main_radio);

		for (int i = 0; i < tabTips.length; i++) {
			tabTips[i] = (TabTipView) mainRadio.findViewWithTag("radio_button" + i);
			tabTips[i].setStateListener(this);
		}

		tabHost = getTabHost();
		Field mCurrentTab;
		try {
			// 通过反射设置TabHost内部的当前标签索引
			mCurrentTab = tabHost.getClass().getDeclaredField("mCurrentTab");
			mCurrentTab.setAccessible(true);
			if (TAB_MSG.equals(currentTab)) {
				mCurrentTab.setInt(tabHost, 0);
			} else {
				mCurrentTab.setInt(tabHost, 1);
			}
		} catch (Exception e) {
			// A reflection failure is only logged, and the tabs are still added.
			e.printStackTrace();
		}
		tabHost.setBackgroundResource(R.drawable.global_background);
		homeIntent = new Intent(this, HomeActivity.class);
		msgIntent = new Intent(this, MsgGroupActivity.class);
		accountIntent = new Intent(this, MyInfoActivity.class);
		searchIntent = new Intent(this, SearchSquareActivity.class);
		moreIntent = new Intent(this, MoreActivity.class);

		ShareMessage account = (ShareMessage) getIntent().getSerializableExtra("StartAccount");
		if (account != null) {
			// Forwarded so HomeActivity can move its pager to this account.
			homeIntent.putExtra("StartAccount", account);
		}
		tabHost.addTab(buildTabSpec(TAB_HOME, R.string.main_home, R.drawable.home, homeIntent));
		tabHost.addTab(buildTabSpec(TAB_MSG, R.string.main_msg, R.drawable.channel, msgIntent));
		tabHost.addTab(buildTabSpec(TAB_ACCOUNT, R.string.main_account, R.drawable.myinfo, accountIntent));
		tabHost.addTab(buildTabSpec(TAB_SEARCH, R.string.main_searcher, R.drawable.searcher, searchIntent));
		tabHost.addTab(buildTabSpec(TAB_MORE, R.string.main_more, R.drawable.more, moreIntent));
		tabHost.setCurrentTabByTag(currentTab);

		// Any unknown or missing tag falls back to checking the home tab.
		if (TAB_MSG.equals(currentTab)) {
			tabTips[1].setChecked(true);
		} else if (TAB_ACCOUNT.equals(currentTab)) {
			tabTips[2].setChecked(true);
		} else if (TAB_SEARCH.equals(currentTab)) {
			tabTips[3].setChecked(true);
		} else if (TAB_MORE.equals(currentTab)) {
			tabTips[4].setChecked(true);
		} else {
			tabTips[0].setChecked(true);
		}
		
		//注册广播，未读提醒
		filter.addAction("com.talrelia.weibo.action.unremind");
		filter.addAction("com.talrelia.weibo.action.unremindlist");
		registerReceiver(unremindReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(unremindReceiver);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Restored in onCreate when no "Tab" extra is given.
		outState.putString("Tab", tabHost.getCurrentTabTag());
		super.onSaveInstanceState(outState);
	}

}
