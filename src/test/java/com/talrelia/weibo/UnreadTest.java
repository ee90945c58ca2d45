package com.talrelia.weibo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talrelia.weibo.model.ShareMessage;
import com.weibo.sdk.model.Platform;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import stub.World;

/** Unread counts: from RemoteService's rounds through UnremindReceiver to the tab badges, cleared on the Messages tab; account deletion. */
public class UnreadTest extends StandInTest {
	private Microblog tabs(String tab) {
		return open(Microblog.class, new Intent(app(), Microblog.class).putExtra("Tab", tab));
	}

	static int badge(Microblog tabs, int tab) {
		return (Integer) ReflectionHelpers.getField(tabs.tabTips[tab], "count");
	}

	@Test
	public void serviceCountsReachTheBadgesOfTheSelectedAccount() {
		runService();
		for (Platform p : Platform.values()) {
			World w = world(p);
			World.User me = signedIn(p, "alice"), bob = w.signIn("bob");
			for (int i = 0; i < (p == Platform.Netease ? 3 : 1); i++)
				w.post(bob, "@alice hi " + i);
			if (p != Platform.Netease) {
				w.comment(bob, w.post(me, "mine"), "ok");
				w.follow(bob, me);
			}
		}
		Microblog tabs = tabs(Microblog.TAB_HOME);
		HomeActivity home = inTab(tabs, HomeActivity.class);
		nextRound();
		// Sohu offers no unread call: its page shows none
		waitFor("unread counts", () -> tabs.unreadCounts.size() == 3);
		for (int page : new int[] { 1, 2, 3, 0 }) {
			home.viewPager.setCurrentItem(page);
			Platform p = ((ShareMessage) home.accounts.get(page)).getPlatform();
			assertEquals(p.name(), p == Platform.Netease ? 3 : p == Platform.Sohu ? 0 : 2, badge(tabs, 1));
			assertEquals(p.name(), p == Platform.Netease || p == Platform.Sohu ? 0 : 1, badge(tabs, 2));
		}
	}

	@Test
	public void messagesTabClearsTheCounts() {
		runService();
		for (Platform p : new Platform[] { Platform.Sina, Platform.Tencent }) {
			World w = world(p);
			World.User me = signedIn(p, "alice"), bob = w.signIn("bob");
			w.post(bob, "@alice look");
			w.comment(bob, w.post(me, "mine"), "ok");
			Microblog tabs = tabs(Microblog.TAB_MSG);
			nextRound();
			waitFor(p + " unread counts", () -> tabs.currentUnread() != null && badge(tabs, 1) == 2);
			MsgGroupActivity g = inTab(tabs, MsgGroupActivity.class);
			TextView at = g.titleBar.atButton, comments = g.titleBar.commentButton;
			assertEquals(text(R.string.main_comment) + "+1", comments.getText().toString());
			// the mentions, once loaded, are read: the badge keeps the comment
			waitFor(p + " mentions read", () -> at.getText().toString().equals(text(R.string.main_at)));
			assertEquals(1, badge(tabs, 1));
			assertEquals(p.name(), 1, (int) me.unread.getOrDefault("mention_status", 0));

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
