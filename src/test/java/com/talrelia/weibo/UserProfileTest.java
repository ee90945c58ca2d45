/*
 * Drives the user profile screen, UserInfoActivity, against the in-memory worlds for each
 * Platform. Each test signs in "me" and creates "bob" through world(p), then opens the screen with
 * an Intent whose "ukey" and "isUid" extras pick the user by id or by name. It clicks the screen's
 * buttons and checks two things: the labels and toasts on screen, and the following and blocked
 * sets in the world. That second check shows each click reached the platform, not just the view.
 */
package com.talrelia.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.weibo.sdk.model.Platform;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.World;

/** jobs.md §7: the user profile screen. */
public class UserProfileTest extends StandInTest {
	/**
	 * Returns only once tvNick has text, so callers can read labels straight away. A name that
	 * matches no user never fills the nickname, which is why aNameThatNoUserHasShowsNoUser builds
	 * its own Intent.
	 */
	private UserInfoActivity profile(String key, boolean isUid) {
		Intent intent = new Intent(app(), UserInfoActivity.class).putExtra("ukey", key).putExtra("isUid", isUid);
		UserInfoActivity activity = open(UserInfoActivity.class, intent);
		waitFor("profile of " + key, () -> label(activity, R.id.tvNick).length() > 0);
		return activity;
	}

	private static String label(UserInfoActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The done condition must turn true only after the answer arrives, such as a changed button
	 * label or a toast. If it is already true before the click, the test goes on too early.
	 */
	private void click(UserInfoActivity activity, int id, String what, Callable<Boolean> done) {
		activity.findViewById(id).performClick();
		waitFor(what, done);
	}

	/** Signs "me" in on the platform and makes "bob" there. */
	private World.User signedInWithBob(Platform p) {
		signedIn(p, "me");
		return world(p).signIn("bob");
	}

	@Test
	public void showsAUserByIdAndByName() {
		for (Platform p : Platform.values()) {
			World.User bob = signedInWithBob(p);
			world(p).post(bob, "hello from bob");
			// The "ukey" extra is always a String, so the numeric id is passed as its text with
			// isUid true. The second profile below looks bob up by name instead.
			UserInfoActivity byId = profile("" + bob.id, true);
			assertEquals("bob", label(byId, R.id.tvNick));
			// Bob posted once above, so his post count reads "1".
			assertEquals("1", label(byId, R.id.tvWeibo_count));
			assertEquals(View.GONE, byId.findViewById(R.id.btnMessage).getVisibility());
			assertEquals("bob", label(profile("bob", false), R.id.tvNick));
		}
	}

	@Test
	public void aNameThatNoUserHasShowsNoUser() {
		// Tencent is left out of this loop.
		for (Platform p : new Platform[] { Platform.Sina, Platform.Netease, Platform.Sohu }) {
			signedIn(p, "me");
			Intent intent = new Intent(app(), UserInfoActivity.class).putExtra("ukey", "nobody").putExtra("isUid", false);
			UserInfoActivity activity = open(UserInfoActivity.class, intent);
			// The nickname stays empty here, so the test waits for the latest dialog to close
			// instead.
			waitFor("answer on " + p, () -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals(p.name(), "", label(activity, R.id.tvWeibo_count));
		}
	}

	@Test
	public void followsAndUnfollowsAndTellsAFailure() {
		for (Platform p : Platform.values()) {
			World.User bob = signedInWithBob(p);
			World.User me = world(p).byName("me");
			UserInfoActivity activity = profile("" + bob.id, true);
			// The label is kept so that after unfollowing the button can be checked against it.
			String follow = label(activity, R.id.bnEdit);
			click(activity, R.id.bnEdit, "followed on " + p, () -> label(activity, R.id.bnEdit).equals(text(R.string.user_delattention)));
			assertTrue(p.name(), me.following.contains(bob));
			click(activity, R.id.bnEdit, "unfollowed on " + p, () -> label(activity, R.id.bnEdit).equals(follow));
			assertFalse(p.name(), me.following.contains(bob));
			// Bob is taken out of the world's users, so the next follow request fails. The test
			// then expects the cancel_attend_fail toast and the old label.
			world(p).users.remove(bob);
			// Clearing earlier toasts keeps lastToast from matching a toast left over from an
			// earlier step.
			ShadowToast.reset();
			click(activity, R.id.bnEdit, "refused on " + p, () -> text(R.string.cancel_attend_fail).equals(lastToast()));
			assertEquals(follow, label(activity, R.id.bnEdit));
		}
	}

	@Test
	public void blocksAndUnblocksWhereThePlatformOffersIt() {
		for (Platform p : Platform.values()) {
			World.User bob = signedInWithBob(p);
			World.User me = world(p).byName("me");
			UserInfoActivity activity = profile("" + bob.id, true);
			// Sina and Sohu do not offer blocking, so only the other platforms follow first. That
			// lets the check below show that a block ends the following.
			if (p != Platform.Sina && p != Platform.Sohu)
				click(activity, R.id.bnEdit, "followed on " + p, () -> label(activity, R.id.bnEdit).equals(text(R.string.user_delattention)));
			activity.findViewById(R.id.btnBlackUser).performClick();
			// On Sina and Sohu the toast is checked without waiting, and the loop moves to the
			// next platform.
			if (p == Platform.Sina || p == Platform.Sohu) {
				assertEquals(text(R.string.not_support), lastToast());
				continue;
			}
			waitFor("blocked on " + p, () -> "拉黑成功".equals(lastToast()));
			assertFalse(me.following.contains(bob));
			assertTrue(me.blocked.contains(bob));
			// While bob is blocked, the follow button is hidden and the block button switches to
			// its remove label.
			assertEquals(View.GONE, activity.findViewById(R.id.bnEdit).getVisibility());
			assertEquals(text(R.string.remove_to_blacklist), label(activity, R.id.btnBlackUser));
			click(activity, R.id.btnBlackUser, "unblocked on " + p, () -> "解除拉黑成功".equals(lastToast()));
			assertFalse(me.blocked.contains(bob));
			assertEquals(View.VISIBLE, activity.findViewById(R.id.bnEdit).getVisibility());
			// blocking ended the following: the button follows again
			click(activity, R.id.bnEdit, "followed again on " + p, () -> label(activity, R.id.bnEdit).equals(text(R.string.user_delattention)));
			assertTrue(me.following.contains(bob));
			// without the network the block fails and the screen stays as it was
			network(false);
			click(activity, R.id.btnBlackUser, "block failed on " + p, () -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals(text(R.string.add_to_blacklist), label(activity, R.id.btnBlackUser));
			// The network is turned back on before the next platform, whose calls would otherwise
			// fail too.
			network(true);
		}
	}

	@Test
	public void atsTheUserAndOpensTheirLists() {
		World.User bob = signedInWithBob(Platform.Netease);
		UserInfoActivity activity = profile("bob", false);
		activity.findViewById(R.id.btnAt).performClick();
		assertEquals("@bob", started(activity, EditActivity.class).getStringExtra("text"));
		// The index into views is the "key" extra each list screen gets: 0 for llAttention, 1 for
		// rlWeibo, 2 for llFans.
		int[] views = { R.id.llAttention, R.id.rlWeibo, R.id.llFans };
		for (int key = 0; key < 3; key++) {
			activity.findViewById(views[key]).performClick();
			Intent list = started(activity, UserWeiboAttentionFansList.class);
			assertEquals(key, list.getIntExtra("key", -1));
			assertEquals("" + bob.id, list.getStringExtra("uid"));
		}
	}
}
