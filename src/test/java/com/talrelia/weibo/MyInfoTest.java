package com.talrelia.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.talrelia.weibo.db.StatusDatabase;
import com.talrelia.weibo.model.ShareMessage;
import com.weibo.sdk.model.Platform;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stub.World;

/** Me tab: own profile, editing it, and the lists it opens. */
public class MyInfoTest extends StandInTest {
	private static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void ownProfileRefreshedAndSaved() {
		for (Platform p : Platform.values()) {
			World w = world(p);
			World.User alice = signedIn(p, "alice");
			ActivityController<MyInfoActivity> tab = Robolectric.buildActivity(MyInfoActivity.class).setup();
			MyInfoActivity me = tab.get();
			assertEquals("alice", shown(me, R.id.etNick));
			assertEquals("0", shown(me, R.id.tvFans_count));
			w.follow(w.signIn("bob"), alice);
			alice.description = "likes tea";
			me.titleBar.saveButton.performClick();
			waitFor(p + " refreshed", () -> "likes tea".equals(shown(me, R.id.etDescription)));
			assertEquals("1", shown(me, R.id.tvFans_count));
			ShareMessage saved = null;
			for (Object a : StatusDatabase.getInstance(app(), true).loadAccounts())
				if (("" + alice.id).equals(((ShareMessage) a).uid))
					saved = (ShareMessage) a;
			assertEquals(p.name(), "likes tea", saved.description);
			// another tab, and back: the Me tab shows the account as reloaded
			tab.pause().resume();
			assertEquals(p.name(), "likes tea", shown(me, R.id.etDescription));
		}
	}

	/** A 1x1 BMP. */
	private static final byte[] BMP = java.util.Base64.getDecoder().decode("Qk06AAAAAAAAADYAAAAoAAAAAQAAAAEAAAABABgAAAAAAAQAAAAAAAAAAAAAAAAAAAAAAAAA////AA==");

	/** Picks the picture from the gallery as the portrait. */
	private void pickPortrait(MyInfoActivity me, byte[] data) {
		me.findViewById(R.id.lyPortrait).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(me).getNextStartedActivity();
		Uri picture = Uri.parse("content://gallery/" + data.length);
		shadowOf(app().getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(data));
		shadowOf(me).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
	}

	@Test
	public void editsNickDescriptionAndPortrait() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (Platform p : Platform.values()) {
			World.User alice = signedIn(p, "alice");
			MyInfoActivity me = open(MyInfoActivity.class);
			me.findViewById(R.id.bnEdit).performClick();
			((TextView) me.findViewById(R.id.etNick)).setText("alice2");
			((TextView) me.findViewById(R.id.etDescription)).setText(" ");
			me.findViewById(R.id.bnEdit).performClick();
			assertEquals(text(R.string.userinfo_null), lastToast());

			// a portrait that the platform refuses (a bitmap file): nothing is updated, the fields stay open
			pickPortrait(me, BMP);
			((TextView) me.findViewById(R.id.etDescription)).setText("new here");
			me.findViewById(R.id.bnEdit).performClick();
			waitFor(p + " refused", () -> text(R.string.userinfo_null).equals(lastToast()));
			assertEquals(p.name(), "alice", alice.name);
			assertEquals(p.name(), 0, alice.avatar);
			assertEquals(p.name(), text(R.string.save), ((TextView) me.findViewById(R.id.bnEdit)).getText().toString());

			pickPortrait(me, PNG);
			((TextView) me.findViewById(R.id.etNick)).setText("alice2");
			((TextView) me.findViewById(R.id.etDescription)).setText("new here");
			me.findViewById(R.id.bnEdit).performClick();
			waitFor(p + " saved", () -> "更新成功".equals(lastToast()));
			assertEquals(p.name(), "alice2", alice.name);
			assertEquals("new here", alice.description);
			assertNotEquals(p.name() + " portrait", 0, alice.avatar);
			assertEquals(p.name(), "alice2", shown(me, R.id.etNick));
			assertEquals("new here", shown(me, R.id.etDescription));
			assertEquals(text(R.string.edit_account), ((TextView) me.findViewById(R.id.bnEdit)).getText().toString());
		}
	}

	@Test
	public void opensMyListsAndClearsTheFansCount() {
		runService();
		for (Platform p : Platform.values()) {
			World w = world(p);
			World.User alice = signedIn(p, "alice");
			w.follow(w.signIn("bob"), alice);
			Microblog tabs = open(Microblog.class, new Intent(app(), Microblog.class).putExtra("Tab", Microblog.TAB_ACCOUNT));
			MyInfoActivity me = inTab(tabs, MyInfoActivity.class);
			nextRound();
			// Sohu offers no unread call: it never has counts
			boolean counted = p != Platform.Sohu;
			waitFor(p + " unread counts", () -> (counted ? "0+1" : "0").equals(shown(me, R.id.tvFans_count))
					&& UnreadTest.badge(tabs, 2) == (counted ? 1 : 0));
			int[] views = { R.id.llAttention, R.id.rlWeibo, R.id.llFans, R.id.rlFav, R.id.rlBlacklist };
			int[] keys = { 0, 1, 2, 4, 5 };
			for (int i = 0; i < views.length; i++) {
				me.findViewById(views[i]).performClick();
				Intent list = shadowOf(me).getNextStartedActivity();
				if (keys[i] == 5 && (p == Platform.Sina || p == Platform.Sohu)) {
					assertNull(list);
					assertEquals(text(R.string.not_support), lastToast());
					continue;
				}
				assertEquals(UserWeiboAttentionFansList.class.getName(), list.getComponent().getClassName());
				assertEquals(keys[i], list.getIntExtra("key", -1));
				assertEquals("" + alice.id, list.getStringExtra("uid"));
			}
			waitFor(p + " fans count cleared", () -> UnreadTest.badge(tabs, 2) == 0);
			// back on the Me tab, and after the next round (only Sina and Tencent send a clear request)
			shownTab.pause().resume();
			assertEquals(p.name(), "0", shown(me, R.id.tvFans_count));
			Object cleared = tabs.currentUnread();
			nextRound();
			int left = p == Platform.Netease ? 1 : 0;
			if (counted)
				waitFor(p + " next round", () -> tabs.currentUnread() != cleared && UnreadTest.badge(tabs, 2) == left);
			assertEquals(p.name(), p == Platform.Sina || p == Platform.Tencent ? 0 : 1, (int) alice.unread.getOrDefault("follower", 0));
			assertEquals(p.name(), left > 0 ? "0+1" : "0", shown(me, R.id.tvFans_count));
		}
	}
}
