package com.talrelia.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrelia.weibo.model.Status;
import com.talrelia.weibo.model.UserInfo;
import com.talrelia.weibo.view.widget.MyListView;
import com.weibo.sdk.model.Platform;

import org.junit.Test;

import stub.World;

/** jobs.md §8: the lists of UserWeiboAttentionFansList (the searches, 10 and 11, are in SearchTest). */
public class ListsTest extends StandInTest {
	private UserWeiboAttentionFansList activity;

	/** Opens the list of this key for the user and waits for its first page of n rows. */
	private MyListView open(int key, World.User user, int n) {
		Intent intent = new Intent(app(), UserWeiboAttentionFansList.class).putExtra("key", key).putExtra("uid", "" + user.id);
		activity = open(UserWeiboAttentionFansList.class, intent);
		MyListView list = (MyListView) activity.findViewById(R.id.attentionfanslayout);
		waitFor("list " + key, () -> rows(list) == n);
		return list;
	}

	private static UserInfo user(MyListView list, int i) {
		return (UserInfo) list.getItemAtPosition(i + 1);
	}

	/** The row's button (follow, or blacklist), as a freshly drawn row shows it. */
	private static TextView button(MyListView list, int i) {
		return (TextView) list.getAdapter().getView(i + 1, null, list).findViewById(R.id.ivAttendBtn);
	}

	/** Taps the row's button and waits until the redrawn row shows the label. */
	private void tap(MyListView list, int i, int label) {
		button(list, i).performClick();
		waitFor("row shows " + text(label), () -> button(list, i).getText().toString().equals(text(label)));
	}

	/** Row i drawn into the view that was first drawn for row j, as a scrolling list reuses its rows. */
	private static View reused(MyListView list, int j, int i) {
		return list.getAdapter().getView(i + 1, list.getAdapter().getView(j + 1, null, list), list);
	}

	/** What a user row shows of the user: the summary (their latest status) and whether it has a badge. */
	private static String summary(View row) {
		return ((TextView) row.findViewById(R.id.tvItemSummary)).getText()
				+ (((ImageView) row.findViewById(R.id.tweet_profile_vip)).getDrawable() != null ? " +badge" : "");
	}

	/** Loads the next page with the footer and waits for n rows, the last page (footer hidden). */
	private void more(MyListView list, int n) {
		more(list);
		waitFor(n + " rows", () -> rows(list) == n);
		assertEquals(View.GONE, list.getFooterText().getVisibility());
	}

	@Test
	public void followingAndFansPageWithTheFooterAndOpenTheUser() {
		for (Platform p : Platform.values()) {
			World.User me = signedIn(p, "me");
			for (int i = 0; i < 12; i++) {
				World.User u = world(p).signIn("u" + i);
				world(p).follow(me, u);
				world(p).follow(u, me);
			}
			World.User u11 = world(p).byName("u11");
			u11.verified = true; // an orange V, and a status
			u11.verifiedType = 0;
			world(p).post(u11, "u11 here");
			world(p).byName("u10").verifiedType = 200; // not verified, of a kind that has no badge; no status
			// Netease sends no count: its page is the server's (20)
			int first = p == Platform.Netease ? 12 : 10;
			for (int key : new int[] { 0, 2 }) {
				MyListView list = open(key, me, first);
				assertEquals(p + " " + key, "u11", user(list, 0).screenName);
				assertEquals("u11 here +badge", summary(list.getAdapter().getView(1, null, list)));
				assertEquals(p + " " + key, "", summary(reused(list, 0, 1))); // u11's row reused for u10
				if (first < 12)
					more(list, 12);
				assertEquals("u0", user(list, 11).screenName);
			}
			open(0, me, first).performItemClick(null, 2, 2);
			UserInfoActivity profile = follow(activity, UserInfoActivity.class);
			assertEquals("u10", ((TextView) profile.findViewById(R.id.tvNick)).getText().toString());
		}
	}

	@Test
	public void aListComeBackToKeepsItsKind() {
		// following → a user → their statuses → Back twice → the following list's footer
		for (Platform p : new Platform[] { Platform.Sina, Platform.Tencent }) {
			World.User me = signedIn(p, "me");
			for (int i = 0; i < 12; i++)
				world(p).follow(me, world(p).signIn("u" + i));
			world(p).post(world(p).byName("u11"), "hello");
			MyListView following = open(0, me, 10);
			following.performItemClick(null, 1, 1);
			UserInfoActivity profile = follow(activity, UserInfoActivity.class);
			profile.findViewById(R.id.rlWeibo).performClick();
			UserWeiboAttentionFansList statuses = follow(profile, UserWeiboAttentionFansList.class);
			MyListView list = (MyListView) statuses.findViewById(R.id.attentionfanslayout);
			waitFor("u11's statuses", () -> rows(list) == 1);
			statuses.onBackPressed();
			profile.onBackPressed();
			more(following, 12);
			assertEquals(p.name(), "u0", user(following, 11).screenName);
		}
	}

	@Test
	public void followsAndUnfollowsFromARow() {
		for (Platform p : new Platform[] { Platform.Sina, Platform.Sohu }) {
			World.User me = signedIn(p, "me"), bob = world(p).signIn("bob");
			world(p).follow(me, bob);
			MyListView list = open(0, me, 1);
			tap(list, 0, R.string.attend);
			assertFalse(p.name(), me.following.contains(bob));
			tap(list, 0, R.string.user_delattention);
			assertTrue(p.name(), me.following.contains(bob));
		}
	}

	@Test
	public void aUsersStatusesPageWithTheFooterAndOpenTheDetail() {
		for (Platform p : Platform.values()) {
			signedIn(p, "me");
			World.User bob = world(p).signIn("bob");
			for (int i = 0; i < 12; i++)
				world(p).post(bob, "status " + i);
			MyListView list = open(1, bob, 10);
			assertEquals(p.name(), "status 11", row(list, 0));
			more(list, 12);
			assertEquals(p.name(), "status 0", row(list, 11));
			list.performItemClick(null, 1, 1);
			assertEquals("status 11", ((Status) started(activity, DetailMicroblogActivity.class).getSerializableExtra("mblog")).text);
		}
	}

	@Test
	public void favouritesShowTheFavouredStatuses() {
		for (Platform p : Platform.values()) {
			World.User me = signedIn(p, "me"), bob = world(p).signIn("bob");
			me.favorites.add(world(p).post(bob, "liked one"));
			world(p).post(bob, "not liked");
			me.favorites.add(world(p).post(bob, "liked two"));
			MyListView list = open(4, me, 2);
			assertEquals(p.name(), "liked two", row(list, 0));
			assertEquals("liked one", row(list, 1));
			assertEquals(View.GONE, list.getFooterText().getVisibility());
		}
	}

	@Test
	public void theBlacklistUnblocksAndBlocksFromARow() {
		// Sohu doesn't offer the blacklist calls
		for (Platform p : new Platform[] { Platform.Sina, Platform.Tencent, Platform.Netease }) {
			World.User me = signedIn(p, "me"), bob = world(p).signIn("bob"), carol = world(p).signIn("carol");
			bob.verified = true; // a blue V, and a status
			bob.verifiedType = 3;
			world(p).post(bob, "bob here");
			carol.verifiedType = 200;
			world(p).block(me, bob);
			world(p).block(me, carol);
			MyListView list = open(5, me, 2);
			assertEquals("bob", user(list, 0).screenName);
			assertEquals("bob here +badge", summary(list.getAdapter().getView(1, null, list)));
			assertEquals(p.name(), "", summary(reused(list, 0, 1))); // bob's row reused for carol
			assertEquals(text(R.string.remove_to_blacklist), button(list, 0).getText().toString());
			tap(list, 0, R.string.add_to_blacklist);
			assertFalse(p.name(), me.blocked.contains(bob));
			tap(list, 0, R.string.remove_to_blacklist);
			assertTrue(p.name(), me.blocked.contains(bob));
			// without the network the unblock fails and the row stays as it was
			network(false);
			button(list, 0).performClick();
			waitFor("unblock failed on " + p, () -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
			assertEquals(text(R.string.remove_to_blacklist), button(list, 0).getText().toString());
			network(true);
		}
	}

	@Test
	public void theListsNoScreenOpensWorkFromTheirExtras() {
		// hot (12), famous users (14), public timeline (15)
		for (Platform p : new Platform[] { Platform.Sina, Platform.Tencent }) {
			World.User me = signedIn(p, "me"), bob = world(p).signIn("bob");
			world(p).follow(me, bob);
			World.Post hot = world(p).post(bob, "hot");
			world(p).post(bob, "quiet");
			world(p).post(me, "a comment").commentOn = hot;
			assertEquals(p.name(), "hot", row(open(12, me, 2), 0));
			assertEquals("bob", user(open(14, me, 2), 0).screenName);
			assertEquals("quiet", row(open(15, me, 2), 0));
		}
	}

	@Test
	public void thePublicTimelineLoadsItsNextPage() {
		World.User me = signedIn(Platform.Sina, "me");
		for (int i = 0; i < 15; i++)
			world(Platform.Sina).post(me, "public " + i);
		MyListView list = open(15, me, 10);
		more(list);
		waitFor("next page", () -> rows(list) == 15);
		assertEquals("public 0", row(list, 14));
	}
}
