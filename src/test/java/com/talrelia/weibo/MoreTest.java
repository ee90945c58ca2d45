/*
 * Tests the More screen's menu and the scan mode settings. The first test opens each of the five
 * menu items and checks the screen each one starts. It also checks how the feedback editor's text
 * ends with the network's access point or, when there is none, with the network's kind. The second
 * test sets text size and scan mode on ScanModeActivity, checks the saved preferences, and redraws
 * a row from an already open home timeline to see its new size, portrait and picture visibility.
 */
package com.talrelia.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weibo.sdk.model.Platform;

import org.junit.Test;

import stub.World;

public class MoreTest extends StandInTest {
	/**
	 * Reads the current text of a TextView found by id.
	 */
	private static String label(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void menuOpensItsFiveScreens() {
		addAccount(Platform.Sina, "alice");
		// A World user named as the official account lets the profile screen load it.
		world(Platform.Sina).signIn(text(R.string.official_account));
		MoreActivity more = open(MoreActivity.class);
		ListView menu = (ListView) more.findViewById(R.id.moreItemsListView);
		// the phone is on a mobile network whose info names no access point: feedback names the network's kind
		menu.performItemClick(menu.getAdapter().getView(3, null, menu), 3, 3);
		assertTrue(follow(more, EditActivity.class).editText.getText().toString().endsWith(" mobile}"));
		// then on one whose info names its access point
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// From here on, the active network's extra info names an access point, so the feedback
		// opened in the loop ends with it.
		shadowOf(cm.getActiveNetworkInfo()).setExtraInfo("cmnet");
		Class<?>[] screens = { AccountActivity.class, ScanModeActivity.class, UserInfoActivity.class, EditActivity.class, AboutActivity.class };
		Activity[] opened = new Activity[5];
		// Item i must start screens[i], and follow returns the started activity so its content can
		// be checked.
		for (int i = 0; i < 5; i++) {
			menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
			opened[i] = follow(more, (Class<? extends Activity>) screens[i]);
		}
		assertEquals(1, ((AccountActivity) opened[0]).accountAdapter.getCount());
		assertEquals(text(R.string.scanmode), ((ScanModeActivity) opened[1]).titleBar.titleText.getText().toString());
		// The profile loads asynchronously, so the nickname is awaited.
		waitFor("official profile", () -> text(R.string.official_account).equals(label(opened[2], R.id.tvNick)));
		EditActivity feedback = (EditActivity) opened[3];
		assertEquals(text(R.string.weibo_feedback), feedback.titleBar.titleText.getText().toString());
		// The feedback text addresses the official account and wraps the network info in braces.
		assertTrue(feedback.editText.getText().toString().startsWith("@" + text(R.string.official_account) + " {"));
		assertTrue(feedback.editText.getText().toString().endsWith(" cmnet}"));
		AboutActivity about = (AboutActivity) opened[4];
		assertTrue(label(about, R.id.version_text).startsWith("当前版本: 1.0 "));
		about.findViewById(R.id.offical_blog).performClick();
		// The official blog link starts a screen keyed by the official account's name.
		assertEquals(text(R.string.official_account), shadowOf(about).getNextStartedActivity().getStringExtra("ukey"));
		about.titleBar.backButton.performClick();
		// The back button finishes the about screen.
		assertTrue(about.isFinishing());
	}

	@Test
	public void textSizeAndScanModeChangeHowTimelineRowsAreDrawn() {
		World w = world(Platform.Sina);
		addAccount(Platform.Sina, "alice");
		withPicture(w.post(w.byName("alice"), "look"));
		HomeActivity home = open(HomeActivity.class);
		ListView list = timeline(home, 0);
		waitFor("timeline", () -> rows(list) == 1);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
		int[] modes = { R.id.mode_classic, R.id.mode_text, R.id.mode_preview }; // saved as 1, 2, 0
		for (int m = 0; m < 3; m++) {
			ScanModeActivity scan = open(ScanModeActivity.class);
			((SeekBar) scan.findViewById(R.id.SeekBar01)).setProgress(m * 25);
			// Progress 0, 25 and 50 give sizes 15, 17.5 and 20, adding 2.5 for every 25 steps.
			float size = 15 + m * 2.5f;
			assertEquals(String.format(text(R.string.setting_text_size), size), label(scan, R.id.TextView01));
			scan.findViewById(modes[m]).performClick();
			// (m + 1) % 3 maps the indexes 0, 1 and 2 to the saved values.
			assertEquals((m + 1) % 3, prefs.getInt("ScanMode", -1));
			assertEquals(m * 25, prefs.getInt("TextSize", -1));
			// Text mode hides the portrait on the settings screen too.
			assertEquals(m == 1 ? View.GONE : View.VISIBLE, scan.findViewById(R.id.lyItemPortrait).getVisibility());
			// The row is drawn afresh after each change, so it must show the current settings;
			// position getHeaderViewsCount() is the first status.
			View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
			assertEquals(m == 1 ? View.GONE : View.VISIBLE, row.findViewById(R.id.ivItemPortrait).getVisibility());
			// Only preview mode shows the post's picture.
			assertEquals(m == 2 ? View.VISIBLE : View.GONE, row.findViewById(R.id.tweet_upload_pic1).getVisibility());
			TextView content = (TextView) row.findViewById(R.id.tvItemContent);
			// Dividing the pixel size by scaledDensity gives sp, which must match the size named
			// on the scan screen.
			assertEquals(size, content.getTextSize() / content.getResources().getDisplayMetrics().scaledDensity, 0.01);
		}
	}
}
