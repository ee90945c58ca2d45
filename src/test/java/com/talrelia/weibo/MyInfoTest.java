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
import com.talrelia.weibo.service.RemoteService;
import com.weibo.sdk.model.Platform;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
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
			MyInfoActivity me = open(MyInfoActivity.class);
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
		}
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

			me.findViewById(R.id.lyPortrait).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			Intent pick = shadowOf(me).getNextStartedActivity();
			Uri picture = Uri.parse("content://gallery/1");
			shadowOf(app().getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(PNG));
			shadowOf(me).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));

			((TextView) me.findViewById(R.id.etDescription)).setText("new here");
			me.findViewById(R.id.bnEdit).performClick();
			waitFor(p + " saved", () -> "更新成功".equals(lastToast()));
			assertEquals(p.name(), "alice2", alice.name);
			assertEquals("new here", alice.description);
			assertNotEquals(p.name() + " portrait", 0, alice.avatar);
			assertEquals(text(R.string.edit_account), ((TextView) me.findViewById(R.id.bnEdit)).getText().toString());
		}
	}

	@Test
	public void opensMyListsAndClearsTheFansCount() {
		// Sohu offers no unread call, so the tab host has no counts for it (Microblog.updateTabTip needs them)
		for (Platform p : new Platform[] { Platform.Sina, Platform.Tencent, Platform.Netease }) {
			World w = world(p);
			World.User alice = signedIn(p, "alice");
			w.follow(w.signIn("bob"), alice);
			Microblog tabs = open(Microblog.class, new Intent(app(), Microblog.class).putExtra("Tab", Microblog.TAB_ACCOUNT));
			Robolectric.buildService(RemoteService.class).create().startCommand(0, 1);
			waitFor(p + " unread counts", () -> tabs.currentUnread() != null);
			MyInfoActivity me = inTab(tabs, MyInfoActivity.class);
			assertEquals("0+1", shown(me, R.id.tvFans_count));
			int[] views = { R.id.llAttention, R.id.rlWeibo, R.id.llFans, R.id.rlFav, R.id.rlBlacklist };
			int[] keys = { 0, 1, 2, 4, 5 };
			for (int i = 0; i < views.length; i++) {
				me.findViewById(views[i]).performClick();
				Intent list = shadowOf(me).getNextStartedActivity();
				if (keys[i] == 5 && p == Platform.Sina) {
					assertNull(list);
					assertEquals(text(R.string.not_support), lastToast());
					continue;
				}
				assertEquals(UserWeiboAttentionFansList.class.getName(), list.getComponent().getClassName());
				assertEquals(keys[i], list.getIntExtra("key", -1));
				assertEquals("" + alice.id, list.getStringExtra("uid"));
			}
			waitFor(p + " fans count cleared", () -> tabs.currentUnread().profileCount == 0);
			assertEquals(p.name(), p == Platform.Netease ? 1 : 0, (int) alice.unread.getOrDefault("follower", 0));
		}
	}
}
