/*
 * Drives the home screen, which shows one timeline page per signed-in account in a view pager,
 * against a World per platform whose users, posts and follows the tests set up directly. The tests
 * refresh a page with the title bar's save button, load older statuses with the list's footer, and
 * reopen the screen after clearing the current account so pages come back from saved data. They
 * also click into rows, open on a given start account, let a fetch fail, and check that destroyed
 * activities leave no receivers. Most checks wait on row counts because loads finish
 * asynchronously.
 */
package com.talrelia.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.talrelia.weibo.model.Status;
import com.talrelia.weibo.view.widget.ImageViewerDialog;
import com.talrelia.weibo.view.widget.MyListView;
import com.weibo.sdk.model.Platform;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stub.World;

public class HomeTest extends StandInTest {
	/** On each platform bob posts "bob 0".."bob n-1" and the app's account reader<id> follows him. */
	private void bobAndReaders(int n, Platform... platforms) {
		for (Platform p : platforms) {
			World w = world(p);
			World.User bob = w.signIn("bob");
			for (int i = 0; i < n; i++)
				w.post(bob, "bob " + i);
			// The account's name carries the platform id, so each platform gets its own reader,
			// and the next line finds that user in the World by the same name.
			addAccount(p, "reader" + p.platformId);
			w.follow(w.byName("reader" + p.platformId), bob);
		}
	}

	@Test
	public void refreshesLoadsOlderAndReopensWithTheSavedTimelineOnEachAccount() {
		// With 30 posts the first page holds 25 rows, bob 29 down to bob 5. After "bob new" is
		// refreshed in and the footer loads the rest, there are 31 rows ending at bob 0.
		bobAndReaders(30, Platform.values());
		HomeActivity home = open(HomeActivity.class);
		for (int page = 0; page < Platform.values().length; page++) {
			MyListView list = timeline(home, page);
			// Each page is made current before its first load is awaited.
			home.viewPager.setCurrentItem(page);
			waitFor("first page " + page, () -> rows(list) == 25);
			assertEquals("bob 29", row(list, 0));
			assertEquals("bob 5", row(list, 24));
			World w = world(Platform.values()[page]);
			w.post(w.byName("bob"), "bob new");
			// The save button acts as the title bar's refresh, and row 0 must become the post made
			// just before it.
			home.titleBar.saveButton.performClick();
			waitFor("refresh " + page, () -> "bob new".equals(row(list, 0)));
			more(list);
			waitFor("older " + page, () -> rows(list) == 31);
			assertEquals("bob 0", row(list, 30));
			// This post is never refreshed in. The reopened pages below still start at "bob new",
			// which shows their rows came from saved data rather than a new fetch.
			w.post(w.byName("bob"), "bob newer");
		}
		// opened again, as after a restart: each account's page comes from the database and pages on from its cursor
		app().setCurrentAccount(null);
		HomeActivity again = open(HomeActivity.class);
		for (int page = 0; page < Platform.values().length; page++) {
			MyListView list = timeline(again, page);
			again.viewPager.setCurrentItem(page);
			// Only some rows are awaited here, since the saved page's size is not asserted; its
			// newest row and the older page loaded after it are.
			waitFor("saved page " + page, () -> rows(list) > 0);
			assertEquals("bob new", row(list, 0));
			more(list);
			// Reaching 31 rows again, ending at bob 0, means paging picked up below the saved
			// page's oldest status.
			waitFor("older than saved " + page, () -> rows(list) == 31);
			assertEquals("bob 0", row(list, 30));
		}
	}

	/** Home opened again, as after a restart: each account's page comes from the database. */
	private HomeActivity reopen() {
		app().setCurrentAccount(null);
		return open(HomeActivity.class);
	}

	@Test
	public void savedTimelinesOfTwoAccountsKeepEachOthersStatusesAuthorsAndAccounts() {
		World w = world(Platform.Sina);
		addAccount(Platform.Sina, "reader");
		addAccount(Platform.Sina, "bob"); // bob's own account is on this phone too
		World.User reader = w.byName("reader"), bob = w.byName("bob"), carol = w.signIn("carol");
		w.follow(reader, bob);
		w.follow(reader, carol);
		w.follow(bob, carol);
		w.post(carol, "carol here");
		w.post(reader, "mine");
		HomeActivity home = open(HomeActivity.class);
		// Reader sees carol's post and their own "mine", while bob, on page 1, sees only carol's
		// post.
		waitFor("reader's timeline", () -> rows(timeline(home, 0)) == 2);
		home.viewPager.setCurrentItem(1);
		waitFor("bob's timeline", () -> rows(timeline(home, 1)) == 1);
		// reader's saved page still holds carol's status, which bob's holds too
		HomeActivity again = reopen();
		waitFor("reader's saved timeline", () -> rows(timeline(again, 0)) == 2);
		w.post(bob, "hello");
		again.titleBar.saveButton.performClick();
		// Bob's "hello" makes three rows on reader's page.
		waitFor("refreshed", () -> rows(timeline(again, 0)) == 3);
		reader.following.clear(); // then reader follows no one any more, posts and refreshes
		w.post(reader, "mine again");
		again.titleBar.saveButton.performClick();
		// The count falls from 3 to 2 after a refresh that follows no one, so the refreshed page
		// replaced the rows it had rather than adding to them.
		waitFor("refreshed again", () -> rows(timeline(again, 0)) == 2);
		// Both accounts are still listed after reader's saved timeline changed.
		assertEquals(2, open(AccountActivity.class).accountAdapter.getCount());
		MyListView bobs = timeline(reopen(), 1);
		waitFor("bob's saved timeline", () -> rows(bobs) == 1);
		// Position 0 is the list header, so position 1 is bob's one saved status, and its author
		// must still be carol after reader's saved page was rewritten.
		assertEquals("carol", ((Status) bobs.getItemAtPosition(1)).user.screenName);
	}

	@Test
	public void rowsOpenTheStatusPicturesAndAuthor() {
		// Bob's 20 posts plus the repost below give 21 rows; the repost is newest, at position 1
		// after the header.
		bobAndReaders(20, Platform.Tencent);
		World w = world(Platform.Tencent);
		World.Post original = withPicture(w.post(w.signIn("carol"), "carol's picture"));
		World.Post repost = withPicture(w.post(w.byName("bob"), "bob reposts"));
		repost.repostOf = original;
		HomeActivity home = open(HomeActivity.class);
		MyListView list = timeline(home, 0);
		waitFor("timeline", () -> rows(list) == 21);

		list.performItemClick(null, 1, 1);
		assertEquals("bob reposts", ((Status) started(home, DetailMicroblogActivity.class).getSerializableExtra("mblog")).text);

		View row = list.getAdapter().getView(1, null, list);
		// The first picture opens the image viewer dialog. The second belongs to the reposted
		// original, and its dialog's button starts ImageViewer on the original's picture path.
		row.findViewById(R.id.tweet_upload_pic1).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ImageViewerDialog);
		row.findViewById(R.id.tweet_upload_pic2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ivFindOrl).performClick();
		assertTrue(started(home, ImageViewer.class).getStringExtra("pic").endsWith("/pic/" + original.pic));
		row.findViewById(R.id.ivItemPortrait).performClick();
		// The portrait opens the profile of the row's author, bob, keyed by his id as text.
		assertEquals("" + w.byName("bob").id, started(home, UserInfoActivity.class).getStringExtra("ukey"));

		// Scrolling down to row 15 makes the back-to-top view appear, and tapping it scrolls back
		// and hides it again.
		list.setSelection(15);
		waitFor("top view", () -> home.topView.getVisibility() == View.VISIBLE);
		home.topView.performClick();
		waitFor("scrolled to top", () -> list.getFirstVisiblePosition() <= 1 && home.topView.getVisibility() == View.GONE);

		// On this screen the title bar's back button starts the editor.
		home.titleBar.backButton.performClick();
		started(home, EditActivity.class);
	}

	/** The start account, as the system hands a Serializable extra on: a copy, not the same object. */
	@Test
	public void opensOnTheStartAccountAndStopsLoadingWhenTheFetchFails() throws Exception {
		bobAndReaders(1, Platform.Sina, Platform.Tencent);
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		// The Tencent reader's account is the second of the two added, so its page is index 1, and
		// the activity has to find it from the copy.
		new java.io.ObjectOutputStream(bytes).writeObject(account("reader" + Platform.Tencent.platformId));
		Object copy = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
		HomeActivity home = open(HomeActivity.class, new Intent(app(), HomeActivity.class).putExtra("StartAccount", (java.io.Serializable) copy));
		assertEquals(1, home.viewPager.getCurrentItem());

		// the first page loads from the network on the main thread, with the title bar's spinner
		waitFor("first page", () -> rows(timeline(home, 1)) == 1);
		// With the network off the refresh fails. Afterwards the button must be back, the spinner
		// gone and the one row kept.
		network(false);
		home.titleBar.saveButton.performClick();
		waitFor("fetch ended", () -> true);
		assertEquals(View.VISIBLE, home.titleBar.saveButton.getVisibility());
		assertEquals(View.GONE, home.titleBar.progressView.getVisibility());
		assertEquals(1, rows(timeline(home, 1)));
	}

	@Test
	public void theTabsAndHomeReleaseTheirReceiversWhenDestroyed() {
		addAccount(Platform.Sina, "reader");
		// Each activity is fully set up and then destroyed; afterwards no receiver may be left for
		// either action.
		Robolectric.buildActivity(Microblog.class).setup().destroy();
		Robolectric.buildActivity(HomeActivity.class).setup().destroy();
		assertTrue(shadowOf(app()).getReceiversForIntent(new Intent("com.talrelia.weibo.action.unremind")).isEmpty());
		assertTrue(shadowOf(app()).getReceiversForIntent(new Intent("del")).isEmpty());
	}
}
