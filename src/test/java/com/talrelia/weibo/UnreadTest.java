package com.talrelia.weibo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talrelia.weibo.model.ShareMessage;
import com.talrelia.weibo.service.RemoteService;
import com.weibo.sdk.model.Platform;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import stub.World;

/** Unread counts: from RemoteService through UnremindReceiver to the tab badges, cleared on the Messages tab; account deletion. */
public class UnreadTest extends StandInTest {
	private Microblog tabs(String tab) {
		return open(Microblog.class, new Intent(app(), Microblog.class).putExtra("Tab", tab));
	}

	private static int badge(Microblog tabs, int tab) {
		return (Integer) ReflectionHelpers.getField(tabs.tabTips[tab], "count");
	}

	private void unreadFromService(Microblog tabs, int accounts) {
		Robolectric.buildService(RemoteService.class).create().startCommand(0, 1);
		waitFor("unread counts", () -> tabs.unreadCounts.size() == accounts);
	}

	@Test
	public void serviceCountsReachTheBadgesOfTheSelectedAccount() {
		for (Platform p : new Platform[] { Platform.Sina, Platform.Netease }) {
			World w = world(p);
			World.User me = signedIn(p, "alice"), bob = w.signIn("bob");
			for (int i = 0; i < (p == Platform.Sina ? 1 : 3); i++)
				w.post(bob, "@alice hi " + i);
			if (p == Platform.Sina) {
				w.comment(bob, w.post(me, "mine"), "ok");
				w.follow(bob, me);
			}
		}
		Microblog tabs = tabs(Microblog.TAB_HOME);
		HomeActivity home = inTab(tabs, HomeActivity.class);
		unreadFromService(tabs, 2);
		for (int page : new int[] { 1, 0 }) {
			home.viewPager.setCurrentItem(page);
			boolean sina = ((ShareMessage) home.accounts.get(page)).getAccount() == Platform.Sina;
			assertEquals(sina ? 2 : 3, badge(tabs, 1));
			assertEquals(sina ? 1 : 0, badge(tabs, 2));
		}
	}

	@Test
	public void messagesTabClearsTheCounts() {
		for (Platform p : new Platform[] { Platform.Sina, Platform.Tencent }) {
			World w = world(p);
			World.User me = signedIn(p, "alice"), bob = w.signIn("bob");
			w.post(bob, "@alice look");
			w.comment(bob, w.post(me, "mine"), "ok");
			Microblog tabs = tabs(Microblog.TAB_MSG);
			unreadFromService(tabs, app().getAccounts().size());
			MsgGroupActivity g = inTab(tabs, MsgGroupActivity.class);
			TextView at = g.titleBar.atButton, comments = g.titleBar.commentButton;
			assertEquals(text(R.string.main_comment) + "+1", comments.getText().toString());
			// the mentions, once loaded, are read: the badge keeps the comment
			waitFor(p + " mentions read", () -> at.getText().toString().equals(text(R.string.main_at)));
			assertEquals(1, badge(tabs, 1));
			assertEquals(1, (int) me.unread.get("mention_status"));

			((com.talrelia.weibo.view.widget.MyListView) g.findViewById(R.id.at_list)).onRefresh();
			waitFor(p + " mentions cleared", () -> !me.unread.containsKey("mention_status"));
			MessagesTest.switchTo(comments);
			waitFor(p + " comments read", () -> badge(tabs, 1) == 0 && comments.getText().toString().equals(text(R.string.main_comment)));
			// Tencent clears no comment count
			assertEquals(p.name(), p == Platform.Sina ? 0 : 1, (int) me.unread.getOrDefault("cmt", 0));
		}
	}

	@Test
	public void deletedAccountLeavesHome() {
		signedIn(Platform.Sina, "alice");
		signedIn(Platform.Netease, "bob");
		HomeActivity home = inTab(tabs(Microblog.TAB_HOME), HomeActivity.class);
		waitFor("two pages", () -> home.viewPager.getChildCount() == 2);
		ShareMessage alice = account("alice");
		View alicePage = ((AbstractListController) home.accountViews.get(alice)).getListView();

		AccountActivity accounts = open(AccountActivity.class);
		accounts.titleBar.saveButton.performClick();
		ListView list = accounts.findViewById(R.id.lvList);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if ("bob".equals(((TextView) row.findViewById(R.id.tvText)).getText().toString()))
				row.findViewById(R.id.ivArrow).performClick();
		}
		assertEquals("删除成功", lastToast());
		waitFor("bob's page gone", () -> home.viewPager.getChildCount() == 1);
		assertEquals(alicePage, home.viewPager.getChildAt(0));
	}
}
