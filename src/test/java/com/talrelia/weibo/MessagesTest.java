/*
 * Tests the messages tab, an activity hosted in a tab of Microblog, across several platforms:
 * mentions of the signed-in user, comments received with their three-item menu, the list of
 * direct-message conversations, and a conversation's bubbles and reply box. messages() opens that
 * tab and returns its activity, and shown and texts flatten a row into its visible text so
 * assertions can search it. switchTo moves between the tab's lists and advances the clock, and
 * click taps a row and returns the activity it started. Loads are asynchronous, so each check
 * waits on row counts or shown text.
 */
package com.talrelia.weibo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrelia.weibo.model.DirectMessage;
import com.talrelia.weibo.model.Status;
import com.talrelia.weibo.view.widget.EmotionView;
import com.weibo.sdk.model.Platform;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stub.World;

/** Messages tab: @mentions, comments received and their menu, direct messages and a conversation. */
public class MessagesTest extends StandInTest {
	/**
	 * Microblog is opened on its message tab through the "Tab" extra, and inTab hands back the
	 * activity running in that tab.
	 */
	private MsgGroupActivity messages() {
		return inTab(open(Microblog.class, new Intent(app(), Microblog.class).putExtra("Tab", Microblog.TAB_MSG)),
				MsgGroupActivity.class);
	}

	/** The texts that the list's row at this position (1 = first row) shows. */
	static String shown(ListView list, int position) {
		// A null convert view makes the adapter draw a fresh row, so the text reflects the item at
		// that position and not a recycled view.
		return texts(list.getAdapter().getView(position, null, list));
	}

	/**
	 * Walks the view tree depth first. A TextView gives its text plus one space and is not
	 * descended into, a group gives its children's texts in order, and any other view gives "". A
	 * row with a name "bob" and a body "hi" yields "bob hi ".
	 */
	static String texts(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText() + " ";
		StringBuilder s = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s.append(texts(((ViewGroup) v).getChildAt(i)));
		return s.toString();
	}

	/** Taps a title button; the title bar's PageScroller re-posts itself until its 300 ms pass, so the clock moves on first. */
	static void switchTo(View titleButton) {
		titleButton.performClick();
		// One second is well past the 300 ms, so the scroller's re-posted work finishes before the
		// test reads the chosen list.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
	}

	private Intent click(MsgGroupActivity g, ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Taking the next started intent removes it from the queue, so each call sees only what
		// its own click started.
		return shadowOf(g).getNextStartedActivity();
	}

	@Test
	public void mentionsShowPerAccountAndOpenTheStatus() {
		// One tab activity is reused for every platform, so later platforms check that coming back
		// to the tab reloads for the newly added account.
		MsgGroupActivity first = null;
		for (Platform p : new Platform[] { Platform.Sina, Platform.Tencent, Platform.Netease, Platform.Sohu }) {
			World w = world(p);
			signedIn(p, "alice");
			String text = "lunch on " + p + "? @alice";
			w.post(w.signIn("bob"), text);
			if (first == null) {
				first = messages();
			} else { // back on the tab after another account was chosen: that account's mentions load
				((ActivityController<?>) ReflectionHelpers.getField(shadowOf(first), "controller")).pause().resume();
			}
			MsgGroupActivity g = first;
			ListView at = g.findViewById(R.id.at_list);
			// Waiting on the text as well as the count matters, because the previous platform's
			// single mention already gives one row.
			waitFor(p + " mentions", () -> rows(at) == 1 && shown(at, 1).contains(text));
			assertTrue(p + " " + shown(at, 1), shown(at, 1).contains("bob"));
			Intent detail = click(g, at, 1);
			assertEquals(DetailMicroblogActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals(text, ((Status) detail.getSerializableExtra("mblog")).text);
		}
	}

	@Test
	public void mentionsPageTwentyThenTenMore() {
		for (Platform p : new Platform[] { Platform.Sina, Platform.Tencent, Platform.Netease, Platform.Sohu }) {
			World w = world(p);
			World.User bob = w.signIn("bob");
			// The 25 mentions exist before alice's account is added, so the first load can see all
			// of them.
			for (int i = 0; i < 25; i++)
				w.post(bob, "@alice number " + i);
			signedIn(p, "alice");
			MsgGroupActivity g = messages();
			ListView at = g.findViewById(R.id.at_list);
			// The first load stops at 20 rows. The adapter's last item is the footer, and tapping
			// it adds the remaining 5.
			waitFor(p + " first page", () -> rows(at) == 20);
			at.getAdapter().getView(at.getAdapter().getCount() - 1, null, at).performClick();
			waitFor(p + " next page", () -> rows(at) == 25);
			// Row 25 holds the oldest mention, so the older page was appended below the first.
			assertTrue(p + " oldest last", shown(at, 25).contains("@alice number 0"));
		}
	}

	@Test
	public void commentsReceivedAndTheirMenu() {
		for (Platform p : new Platform[] { Platform.Sina, Platform.Netease, Platform.Sohu }) {
			World w = world(p);
			World.User alice = signedIn(p, "alice"), bob = w.signIn("bob");
			World.Post status = w.post(alice, "my day");
			World.Post comment = w.comment(bob, status, "nice day");
			MsgGroupActivity g = messages();
			switchTo(g.titleBar.commentButton);
			ListView list = g.findViewById(R.id.comment_list);
			waitFor(p + " comments", () -> rows(list) == 1);
			// A received-comment row shows both the comment and the status it was made on.
			assertTrue(p + " " + shown(list, 1), shown(list, 1).contains("nice day") && shown(list, 1).contains("my day"));
			String[] menu = { "reply", "user", "original" };
			for (int item = 0; item < menu.length; item++) {
				// The row click opens a menu dialog rather than an activity. Its items are clicked
				// in the order reply, user, original, and each starts one activity.
				click(g, list, 1);
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
				Intent next = shadowOf(g).getNextStartedActivity();
				if (item == 0) {
					assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
					// Reply opens the editor in mode 3 with the status id and a "cid" array of the
					// comment's id, its author's name and its text.
					assertEquals(3, next.getIntExtra("mode", 0));
					assertEquals("" + status.id, next.getStringExtra("id"));
					assertArrayEquals(new String[] { "" + comment.id, "bob", "nice day" }, next.getStringArrayExtra("cid"));
				} else if (item == 1) {
					assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
					assertEquals("" + bob.id, next.getStringExtra("ukey"));
				} else {
					assertEquals(DetailMicroblogActivity.class.getName(), next.getComponent().getClassName());
					assertEquals("my day", ((Status) next.getSerializableExtra("mblog")).text);
				}
			}
		}
	}

	@Test
	public void aLongConversationScrollsWithEachBubbleOnItsSide() {
		World w = world(Platform.Tencent);
		World.User alice = signedIn(Platform.Tencent, "alice"), bob = w.signIn("bob");
		// Of the 15 messages, i = 2, 5, 8, 11 and 14 are alice's answers, so bob sends 10 and
		// alice 5, all in one conversation.
		for (int i = 0; i < 15; i++) // bob writes twice, alice answers once
			if (i % 3 == 2)
				w.message(alice, bob, "answer " + i);
			else
				w.message(bob, alice, "line " + i);
		MsgGroupActivity g = messages();
		switchTo(g.titleBar.messageButton);
		ListView list = g.findViewById(R.id.message_list);
		waitFor("conversations", () -> rows(list) == 1);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		ListView bubbles = follow(g, MsgListActivity.class).findViewById(R.id.lvUser);
		for (int step = 0; step < 15; step++) {
			// Scrolling 40 pixels at a time and idling the main looper lets the list lay out and
			// recycle rows. Every visible bubble is checked at each step, so a recycled row that
			// keeps its old side fails.
			bubbles.scrollListBy(40);
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; i < bubbles.getChildCount(); i++) {
				Object message = bubbles.getItemAtPosition(bubbles.getFirstVisiblePosition() + i);
				if (!(message instanceof DirectMessage))
					continue; // the list's header
				View content = bubbles.getChildAt(i).findViewById(R.id.message_content);
				// Robolectric's drawable shadow reports the resource the background was created
				// from.
				int bubble = shadowOf(content.getBackground()).getCreatedFromResId();
				assertEquals(((TextView) content).getText().toString(),
						((DirectMessage) message).direction == 1 ? R.drawable.bubble_from : R.drawable.bubble_to, bubble);
			}
		}
		// The last visible position can only exceed the child count once the first visible
		// position is at least 2, so the list really moved.
		assertTrue(bubbles.getLastVisiblePosition() > bubbles.getChildCount()); // it scrolled
	}

	@Test
	public void directMessagesByUserReadAndReply() {
		for (Platform p : new Platform[] { Platform.Tencent, Platform.Netease, Platform.Sohu }) {
			World w = world(p);
			World.User alice = signedIn(p, "alice"), bob = w.signIn("bob");
			w.message(bob, alice, "psst");
			w.message(alice, bob, "yes?");
			w.message(w.signIn("carol"), alice, "hello from carol");
			MsgGroupActivity g = messages();
			switchTo(g.titleBar.messageButton);
			ListView list = g.findViewById(R.id.message_list);
			// There are two conversations with carol's, the newest, first. Bob's row shows his
			// two-message count and the latest text, alice's "yes?".
			waitFor(p + " conversations", () -> rows(list) == 2);
			assertTrue(p + " " + shown(list, 1), shown(list, 1).contains("carol") && shown(list, 1).contains("hello from carol"));
			assertTrue(p + " " + shown(list, 2), shown(list, 2).contains("bob (2)") && shown(list, 2).contains("yes?"));

			list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
			MsgListActivity chat = follow(g, MsgListActivity.class);
			ListView bubbles = chat.findViewById(R.id.lvUser);
			// Both messages with bob appear as bubbles, oldest first.
			assertEquals(2, rows(bubbles));
			assertTrue(shown(bubbles, 1).contains("psst") && shown(bubbles, 2).contains("yes?"));
			// Earlier toasts are cleared so the wait below can only match one raised by this send.
			ShadowToast.reset();
			EditText input = chat.findViewById(R.id.et_message);
			input.setText("see you");
			// The cursor goes to the end of the seven characters, where the chosen faces are
			// inserted.
			input.setSelection(7);
			View face = chat.findViewById(R.id.bn_emotion_open), panel = chat.findViewById(R.id.toolbar_panel);
			EmotionView faces = chat.findViewById(R.id.emotion_view);
			InputMethodManager keyboard = (InputMethodManager) chat.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The face button toggles between the face panel and the keyboard. The first tap shows
			// the panel, the second hides it and shows the keyboard, and the third hides the
			// keyboard.
			face.performClick();
			assertEquals(View.VISIBLE, panel.getVisibility());
			shadowOf(faces).performItemClick(2);
			face.performClick(); // back to the keyboard
			assertEquals(View.GONE, panel.getVisibility());
			assertTrue(shadowOf(keyboard).isSoftInputVisible());
			face.performClick();
			assertFalse(shadowOf(keyboard).isSoftInputVisible());
			// Faces 2 and 7 are picked with a trip to the keyboard in between, and both must land
			// after "see you" in that order.
			shadowOf(faces).performItemClick(7);
			chat.findViewById(R.id.bn_send).performClick();
			// The wait ends on the toast text the app shows after a successful send.
			waitFor(p + " sent", () -> "发送成功".equals(lastToast()));
			// Exactly one message from alice to bob must carry the typed text followed by the two
			// face codes.
			assertEquals(1, w.select(m -> m.to == bob && m.user == alice && m.text.equals("see you[哈哈][赞]")).size());
		}
	}
}
