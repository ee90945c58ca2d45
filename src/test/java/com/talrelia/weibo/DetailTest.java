/*
 * Robolectric tests of the status detail screen on each platform. onEachStatus builds one scene
 * per platform's world, adds a reader account that follows bob and opens Home. For each page it
 * taps the one timeline row, follows the started DetailMicroblogActivity and runs a Job on it with
 * that platform's world and the detail's second page view, which holds the status text, pictures
 * and counters. The tests check what is shown, reloading, the paged repost and comment lists,
 * favouriting, the editor intents from buttons and row menus, and the share menu, waiting with
 * waitFor wherever loading runs in the background.
 */
package com.talrelia.weibo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrelia.weibo.util.FileUtils;
import com.talrelia.weibo.util.WeiboUtils;
import com.talrelia.weibo.view.widget.MyListView;
import com.weibo.sdk.model.Platform;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stub.World;

public class DetailTest extends StandInTest {
	/**
	 * One check run per opened status; content is the detail's pageViews entry 1.
	 */
	interface Job {
		void run(World w, DetailMicroblogActivity detail, View content);
	}

	/**
	 * On each platform bob's "look at this" (with a picture) reposts carol's "original" (with a picture), carol
	 * commented 25 times ("comment 0".."comment 24") and dave reposted it 25 times; the app's account "reader"
	 * follows bob. The job runs on the status screen opened from the first row of that account's Home page.
	 */
	private void onEachStatus(Job job, Platform... platforms) {
		for (Platform p : platforms) {
			World w = world(p);
			World.Post original = withPicture(w.post(w.signIn("carol"), "original"));
			World.Post look = withPicture(w.post(w.signIn("bob"), "look at this"));
			// Making bob's post a repost is what fills the original text and the second picture on
			// the detail screen.
			look.repostOf = original;
			for (int i = 0; i < 25; i++) {
				// comment looks up "look at this" by text, so it must already exist. The loop
				// gives 25 comments and 25 reposts, numbered 0 to 24 in creation order.
				comment(w, "comment " + i);
				w.post(w.signIn("dave"), "repost " + i).repostOf = look;
			}
			addAccount(p, "reader");
			// Following bob alone keeps bob's post the only row on the reader's Home timeline;
			// carol and dave are not followed.
			w.follow(w.byName("reader"), w.byName("bob"));
		}
		HomeActivity home = open(HomeActivity.class);
		// Pages come in the order the accounts were added, which is the order of platforms, so
		// page i pairs with platforms[i].
		for (int page = 0; page < platforms.length; page++) {
			home.viewPager.setCurrentItem(page);
			MyListView list = timeline(home, page);
			waitFor("timeline " + page, () -> rows(list) == 1);
			// Position 1, not 0, is the single status row counted above.
			list.performItemClick(null, 1, 1);
			DetailMicroblogActivity detail = follow(home, DetailMicroblogActivity.class);
			job.run(world(platforms[page]), detail, detail.pageViews.get(1));
		}
	}

	private static void comment(World w, String text) {
		// The comment hangs on the first status found with the text "look at this", which is bob's
		// post in each world set up here.
		w.post(w.signIn("carol"), text).commentOn = w.findStatuses("look at this").get(0);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private void menu(MyListView list, int item) {
		list.performItemClick(null, 1, 1);
		// Tapping position 1 opens the row's alert menu, and the given item of it is then chosen.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void showsTheStatusAndReloadsIt() {
		onEachStatus((w, detail, content) -> {
			assertEquals("bob", text(detail.findViewById(R.id.tweet_profile), R.id.tweet_profile_name));
			assertEquals("look at this", text(content, R.id.tweet_message));
			// The original shows as "@author：text", with a full-width colon.
			assertEquals("@carol：original", text(content, R.id.tweet_oriTxt));
			assertEquals(View.VISIBLE, content.findViewById(R.id.RelativeLayout01).getVisibility());
			assertEquals(View.VISIBLE, content.findViewById(R.id.RelativeLayout02).getVisibility());
			assertEquals(String.format(text(R.string.text_comment), "25"), text(content, R.id.tweet_comment));
			comment(w, "one more");
			detail.findViewById(R.id.tvReload).performClick();
			// After the reload the count goes from 25 to 26, picked up from the world.
			waitFor("reloaded", () -> text(content, R.id.tweet_comment).equals(String.format(text(R.string.text_comment), "26")));
			w.findStatuses("look at this").get(0).deleted = true;
			detail.findViewById(R.id.tvReload).performClick();
			// Reloading a deleted status fails: the progress dialog closes and the old text stays.
			waitFor("reload refused", () -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals("look at this", text(content, R.id.tweet_message));
		}, Platform.values());
	}

	@Test
	public void listsRepostsAndCommentsRefreshedAndPaged() {
		onEachStatus((w, detail, content) -> {
			content.findViewById(R.id.tweet_redirect).performClick();
			// Reposts load newest first, 20 per page. The first page runs from repost 24 down to
			// repost 5, and more adds the last five, ending with repost 0 at index 24.
			waitFor("reposts", () -> rows(detail.redirectList) == 20);
			assertEquals("repost 24", row(detail.redirectList, 0));
			more(detail.redirectList);
			waitFor("older reposts", () -> rows(detail.redirectList) == 25);
			assertEquals("repost 0", row(detail.redirectList, 24));

			content.findViewById(R.id.tweet_comment).performClick();
			waitFor("comments", () -> rows(detail.commentList) == 20);
			more(detail.commentList);
			waitFor("older comments", () -> rows(detail.commentList) == 25);
			assertEquals("comment 0", row(detail.commentList, 24));
			World.User carol = w.byName("carol"), erin = w.signIn("erin");
			carol.verified = true;
			carol.verifiedType = 3; // a blue V
			erin.verifiedType = 200; // not verified, of a kind that has no badge
			w.post(erin, "newest").commentOn = w.findStatuses("look at this").get(0);
			// The refresh puts erin's comment first and carol's comment 24 second.
			detail.commentList.onRefresh();
			waitFor("refreshed comments", () -> row(detail.commentList, 0).equals("newest"));
			// a row drawn for carol's comment, then reused for erin's as the list scrolls, shows no badge
			android.widget.ListAdapter rows = detail.commentList.getAdapter();
			// Adapter position 1 is the row that row(list, 0) reads. Position 2 therefore draws
			// carol's comment with its badge, and that view is passed back as the reused view for
			// erin's comment at position 1.
			View reused = rows.getView(1, rows.getView(2, null, detail.commentList), detail.commentList);
			assertEquals("newest", text(reused, R.id.tvItemCmtContent));
			assertNull(((ImageView) reused.findViewById(R.id.tweet_profile_vip)).getDrawable());
		}, Platform.values());
	}

	@Test
	public void favouritesAndUnfavourites() {
		onEachStatus((w, detail, content) -> {
			World.User reader = w.byName("reader");
			World.Post look = w.findStatuses("look at this").get(0);
			detail.findViewById(R.id.tvFav).performClick();
			// Both the local flag and the world's favourites must change, so the wait covers the
			// request finishing and the status being updated.
			waitFor("favourite", () -> detail.microblog.favorited && reader.favorites.contains(look));
			detail.findViewById(R.id.tvFav).performClick();
			waitFor("unfavourite", () -> !detail.microblog.favorited && !reader.favorites.contains(look));
			// without the network the favourite fails and the status stays as it was
			network(false);
			detail.findViewById(R.id.tvFav).performClick();
			waitFor("favourite failed", () -> !ShadowDialog.getLatestDialog().isShowing());
			assertFalse(detail.microblog.favorited);
			// The network is restored so the next platform's pass starts connected.
			network(true);
		}, Platform.values());
	}

	@Test
	public void commentRepostAndRowMenusOpenTheEditor() {
		onEachStatus((w, detail, content) -> {
			String id = "" + w.findStatuses("look at this").get(0).id;
			detail.findViewById(R.id.tvComment).performClick();
			Intent edit = started(detail, EditActivity.class);
			// Editor modes as used here: 1 repost, 2 comment, 3 reply to a comment; id is the
			// status the editor acts on.
			assertEquals(2, edit.getIntExtra("mode", 0));
			assertEquals(id, edit.getStringExtra("id"));
			detail.findViewById(R.id.tvForward).performClick();
			assertEquals(1, started(detail, EditActivity.class).getIntExtra("mode", 0));

			content.findViewById(R.id.tweet_comment).performClick();
			waitFor("comments", () -> rows(detail.commentList) == 20);
			// Item 1 of the menu on the first row, the newest comment 24, copies its text.
			menu(detail.commentList, 1);
			assertEquals("comment 24", detail.clipboard.getText().toString());
			assertEquals(text(R.string.clipboard), lastToast());
			menu(detail.commentList, 0);
			edit = started(detail, EditActivity.class);
			assertEquals(3, edit.getIntExtra("mode", 0));
			String cid = "" + w.select(p -> p.text.equals("comment 24")).get(0).id;
			// A reply carries the comment's id, its author's name and its text in the "cid" extra,
			// whether it is opened from the menu or from the row's button.
			assertArrayEquals(new String[] { cid, "carol", "comment 24" }, edit.getStringArrayExtra("cid"));
			View row = detail.commentList.getAdapter().getView(1, null, detail.commentList);
			row.findViewById(R.id.cmtitem_imgbtn).performClick();
			assertArrayEquals(new String[] { cid, "carol", "comment 24" }, started(detail, EditActivity.class).getStringArrayExtra("cid"));
			// The portrait opens the comment author's profile by user id.
			row.findViewById(R.id.cmtitem_portrait).performClick();
			assertEquals("" + w.byName("carol").id, started(detail, UserInfoActivity.class).getStringExtra("ukey"));

			content.findViewById(R.id.tweet_redirect).performClick();
			waitFor("reposts", () -> rows(detail.redirectList) == 20);
			menu(detail.redirectList, 0);
			edit = started(detail, EditActivity.class);
			assertEquals(1, edit.getIntExtra("mode", 0));
			assertEquals("" + w.findStatuses("repost 24").get(0).id, edit.getStringExtra("id"));
			// The repost editor's text is prefilled from the reposted row as "//@author:text".
			assertEquals("//@dave:repost 24", edit.getStringExtra("text"));
		}, Platform.Sina);
	}

	@Test
	public void sharesOpensAuthorCopiesAndShowsPictures() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		onEachStatus((w, detail, content) -> {
			String pic = detail.microblog.originalPic;
			// The middle picture is expected in storage directory 1 under its file name, which
			// needs the storage mounted above.
			File cached = new File(WeiboUtils.getStorageDir(1), FileUtils.getFileName(detail.microblog.middlePic));
			waitFor("picture cached", cached::exists);
			View more = detail.findViewById(R.id.tvMore);
			more.performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			// Menu item 0 shares by SMS, item 1 by mail and item 2 in a new status. The first two
			// carry the text plus the original picture's address.
			Intent sms = shadowOf(detail).getNextStartedActivity();
			assertEquals(Intent.ACTION_SENDTO, sms.getAction());
			assertEquals("look at this\n图片地址:" + pic, sms.getStringExtra("sms_body"));
			more.performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			Intent send = shadowOf(detail).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(detail.getString(R.string.mail_body_text, "look at this\n图片地址:" + pic), send.getStringExtra(Intent.EXTRA_TEXT));
			more.performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
			Intent edit = started(detail, EditActivity.class);
			// The new status takes the text tagged with the app name and the cached picture's
			// path.
			assertEquals("look at this [" + text(R.string.app_name) + "]", edit.getStringExtra("text"));
			assertEquals(cached.getPath(), edit.getStringExtra("image"));
			ActivityController<EditActivity> editor = Robolectric.buildActivity(EditActivity.class, edit).setup();
			assertEquals(View.VISIBLE, editor.get().findViewById(R.id.iv_insertpic).getVisibility());
			editor.destroy(); // the editor deletes its own copy of the picture, not the cached one
			assertTrue(cached.exists());

			detail.findViewById(R.id.tweet_profile).performClick();
			assertEquals("" + w.byName("bob").id, started(detail, UserInfoActivity.class).getStringExtra("ukey"));
			// A long press on the text copies it to the clipboard.
			content.findViewById(R.id.tweet_message).performLongClick();
			assertEquals("look at this", detail.clipboard.getText().toString());
			assertEquals(text(R.string.clipboard), lastToast());
			content.findViewById(R.id.tweet_upload_pic).performClick();
			assertEquals(pic, started(detail, ImageViewer.class).getStringExtra("pic"));
			// The second picture belongs to the reposted original, and its address ends in /pic/
			// followed by that status's pic number.
			content.findViewById(R.id.tweet_upload_pic2).performClick();
			String original = started(detail, ImageViewer.class).getStringExtra("pic");
			assertTrue(original.endsWith("/pic/" + w.findStatuses("original").get(0).pic));
		}, Platform.Sina);
	}
}
