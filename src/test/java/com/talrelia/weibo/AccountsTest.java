/*
 * Robolectric tests of the account screen and of account switching on Home. Sign-in runs through
 * the sign-in web page against the test server: the test reads the page's last loaded URL, has the
 * server sign a user in, and hands the redirect to the page's WebViewClient. It then idles the
 * main looper or waits with waitFor so the app's background work settles. Results are read back
 * from adapter rows, toasts, dialogs, each platform's world and the app's account list, and
 * accountRow flattens a row into one string so one assertion covers name, note and arrow.
 */
package com.talrelia.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrelia.weibo.model.ShareMessage;
import com.weibo.sdk.model.Platform;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.World;

public class AccountsTest extends StandInTest {
	/** The account list's row as shown: name, note (platform, default mark) and the arrow's picture. */
	private String accountRow(AccountActivity activity, int i) {
		// A new row view is built with no view to reuse, so it shows the adapter's current item.
		// The arrow is matched by the resource its drawable came from: the detail icon gives ">"
		// and anything else gives "x", which is how the edit-mode tests see the delete state.
		View v = activity.accountAdapter.getView(i, null, null);
		return ((TextView) v.findViewById(R.id.tvText)).getText() + " " + ((TextView) v.findViewById(R.id.tvNote)).getText() + " "
				+ (shadowOf(((ImageView) v.findViewById(R.id.ivArrow)).getDrawable()).getCreatedFromResId() == R.drawable.icon_more_detail ? ">" : "x");
	}

	@Test
	public void addsAnAccountOnEachPlatformFollowingTheOfficialOne() {
		AccountActivity activity = open(AccountActivity.class);
		// Checked before any sign-in so that each new account also follows the official account,
		// which the waitFor at the end of each pass checks.
		activity.attentCheckBox.setChecked(true);
		for (Platform p : Platform.values()) {
			World w = world(p);
			server.token(p.name(), text(R.string.official_account)); // the official account has signed in on the platform
			ShareMessage account = addAccount(activity, p, "alice" + p.platformId);
			assertEquals(text(R.string.authorize_success), lastToast());
			World.User alice = w.byName("alice" + p.platformId);
			assertEquals(p, account.getPlatform());
			assertEquals(String.valueOf(alice.id), account.uid);
			// The token is the lowercased platform name, the user's id and a further
			// dash-separated part; for Sina and a user with id 7 it starts with "sina-7-".
			assertTrue(account.getRequestParams().getToken().startsWith(p.name().toLowerCase() + "-" + alice.id + "-"));
			// Each account lands at the row whose index is its platform's platformId. Only the
			// Sina account, at row 0 as the first one added, carries the default mark.
			assertEquals("alice" + p.platformId + " " + text(p.nameRes) + (p == Platform.Sina ? "(默认)" : "") + " >",
					accountRow(activity, p.platformId));
			// Following happens in the background after sign-in, so it is awaited rather than
			// asserted at once.
			waitFor("official account followed on " + p, () -> alice.following.contains(w.byName(text(R.string.official_account))));
		}
		String old = account("alice0").getRequestParams().getToken();
		authorize(activity, Platform.Sina, "alice0"); // signing in again replaces the account, which stays the default
		waitFor("account replaced", () -> !old.equals(((ShareMessage) activity.accounts.get(0)).getRequestParams().getToken()));
		// Still four rows, one per platform: signing in again as the same user replaced the Sina
		// row instead of adding a fifth.
		assertEquals(4, activity.accountAdapter.getCount());
		assertEquals("alice0 新浪微博(默认) >", accountRow(activity, 0));
	}

	@Test
	public void refusedOrFailedSignInSavesNothing() {
		AccountActivity activity = open(AccountActivity.class);
		// refused; an error code without an error; an error without a code
		for (String answer : new String[] { "error=access_denied&error_code=21330", "error_code=21330", "error=invalid_request" })
			for (Platform p : new Platform[] { Platform.Sina, Platform.Sohu })
				for (boolean started : new boolean[] { true, false }) { // the page hands the redirect to onPageStarted or shouldOverrideUrlLoading
					// Cleared each pass so lastToast shows only this attempt's toast, not an
					// earlier one.
					ShadowToast.reset();
					activity.providerSpinner.setSelection(Arrays.asList(activity.providers).indexOf(p));
					activity.findViewById(R.id.btnAuthorize).performClick();
					shadowOf(Looper.getMainLooper()).idle();
					WebView page = signInPage();
					// The real redirect's query and fragment are cut off and the error answer is
					// put in their place. On the last answer, a redirect ending in "cb?x=1#y"
					// becomes "cb?error=invalid_request".
					String redirect = server.signIn(shadowOf(page).getLastLoadedUrl(), "alice").replaceFirst("[?#].*", "") + "?" + answer;
					if (started)
						shadowOf(page).getWebViewClient().onPageStarted(page, redirect, null);
					else
						shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect);
					shadowOf(Looper.getMainLooper()).idle();
					assertEquals(answer + " " + p, text(R.string.authorize_fail), lastToast());
				}
		assertEquals(0, activity.accountAdapter.getCount());
		assertTrue(app().getAccounts().isEmpty());
	}

	@Test
	public void signInWithoutNetworkFails() {
		AccountActivity activity = open(AccountActivity.class);
		activity.providerSpinner.setSelection(Arrays.asList(activity.providers).indexOf(Platform.Sohu));
		network(false); // nothing answers: no request token, so no sign-in page
		activity.findViewById(R.id.btnAuthorize).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(text(R.string.authorize_fail), lastToast());
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		network(true);
		activity.findViewById(R.id.btnAuthorize).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		WebView page = signInPage();
		String redirect = server.signIn(shadowOf(page).getLastLoadedUrl(), "alice");
		network(false); // the network goes before the verifier is exchanged
		// Cleared so the assertion below sees the second failure's toast, not the one left from
		// the first.
		ShadowToast.reset();
		shadowOf(page).getWebViewClient().onPageStarted(page, redirect, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(text(R.string.authorize_fail), lastToast());
		assertTrue(app().getAccounts().isEmpty());
	}

	@Test
	public void signingInClosesTheSignInPageWithItsProgress() {
		AccountActivity activity = open(AccountActivity.class);
		// Sina is finished through onPageStarted and Tencent through shouldOverrideUrlLoading, so
		// both redirect hooks are shown to close the dialogs.
		Platform[] platforms = { Platform.Sina, Platform.Tencent };
		for (int i = 0; i < 2; i++) {
			activity.providerSpinner.setSelection(Arrays.asList(activity.providers).indexOf(platforms[i]));
			activity.findViewById(R.id.btnAuthorize).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			WebView page = signInPage();
			// Taken before the page load below, which shows the progress dialog that then becomes
			// the latest one.
			Dialog signIn = ShadowDialog.getLatestDialog();
			String url = shadowOf(page).getLastLoadedUrl();
			shadowOf(page).getWebViewClient().onPageStarted(page, url, null); // the sign-in form is sent: its page load shows the progress
			Dialog progress = ShadowDialog.getLatestDialog();
			String redirect = server.signIn(url, "alice"); // and the server answers it with the redirect
			if (i == 0)
				shadowOf(page).getWebViewClient().onPageStarted(page, redirect, null);
			else
				shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect);
			// A final copy of the expected count for the lambda: one account after the first pass,
			// two after the second.
			int saved = i + 1;
			waitFor("account saved", () -> activity.accounts.size() == saved);
			// Both the sign-in dialog and its progress dialog must be closed once the account is
			// saved.
			assertFalse(signIn.isShowing() || progress.isShowing());
		}
	}

	@Test
	public void firstRunPromptsToAddAnAccountOrLeave() {
		Intent first = new Intent(app(), AccountActivity.class).putExtra("isfirst", true);
		// A fresh first-run activity is opened for each button, negative first, then positive.
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			AccountActivity activity = open(AccountActivity.class, first);
			assertTrue(activity.switchDrawer.isOpened());
			activity.switchDrawer.close();
			activity.titleBar.backButton.performClick();
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("目前没有帐户添加,是否添加?", shadowOf(prompt).getMessage());
			prompt.getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			if (button == DialogInterface.BUTTON_NEGATIVE) {
				assertTrue(activity.isFinishing());
				continue;
			}
			assertTrue(activity.switchDrawer.isOpened());
			addAccount(activity, Platform.Sina, "alice");
			activity.titleBar.backButton.performClick(); // with an account, back leaves for the home tab
			assertTrue(activity.isFinishing());
			// The started intent asks the main screen for the home tab through its "Tab" extra.
			assertEquals(Microblog.TAB_HOME, shadowOf(activity).getNextStartedActivity().getStringExtra("Tab"));
		}
	}

	@Test
	public void deletesAnAccountInEditMode() {
		AccountActivity activity = open(AccountActivity.class);
		addAccount(activity, Platform.Sina, "alice");
		addAccount(activity, Platform.Tencent, "bob");
		// Home is opened so the test can see that deleting an account also removes that account's
		// Home page.
		HomeActivity home = open(HomeActivity.class);
		View alicePage = timeline(home, 0);
		assertTrue(alicePage.getParent() == home.viewPager);
		activity.switchDrawer.close();
		// The save button toggles edit mode, its label switching to the finish text and each row's
		// arrow to the "x" picture.
		activity.titleBar.saveButton.performClick();
		assertEquals(text(R.string.finish), activity.titleBar.saveButton.getText().toString());
		assertEquals("alice 新浪微博(默认) x", accountRow(activity, 0));
		activity.accountAdapter.getView(0, null, null).findViewById(R.id.ivArrow).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("删除成功", lastToast());
		assertEquals(1, activity.accountAdapter.getCount());
		// With alice gone, bob's Tencent account moves to row 0 and takes the default mark.
		assertEquals("bob 腾讯微博(默认) x", accountRow(activity, 0));
		assertNull(account("alice"));
		assertNull(alicePage.getParent()); // Home dropped the page
		activity.titleBar.saveButton.performClick();
		assertEquals("bob 腾讯微博(默认) >", accountRow(activity, 0));
	}

	@Test
	public void swipingHomePagesSwitchesTheCurrentAccount() {
		// Names follow platformId, so Sina's account is alice0 on page 0 and Tencent's is alice1
		// on page 1. Each posts one status for its own timeline.
		for (Platform p : new Platform[] { Platform.Sina, Platform.Tencent }) {
			addAccount(p, "alice" + p.platformId);
			world(p).post(world(p).byName("alice" + p.platformId), "hello from " + p);
		}
		HomeActivity home = inTab(open(Microblog.class), HomeActivity.class);
		waitFor("first page", () -> rows(timeline(home, 0)) == 1);
		for (int page : new int[] { 1, 0 }) {
			home.viewPager.setCurrentItem(page);
			// The title shows the page's account name after two leading spaces.
			assertEquals("  alice" + page, home.titleBar.titleText.getText().toString());
			assertEquals("alice" + page, app().getActiveAccount().screenName);
			waitFor("timeline of page " + page, () -> rows(timeline(home, page)) == 1);
			// Platform.fromId maps the page index back to its platform, as page order matches
			// platformId here.
			assertEquals("hello from " + Platform.fromId(page), row(timeline(home, page), 0));
		}
		home.titleBar.titleText.performClick();
		assertEquals("多帐户左右滑动可随意切换~~", lastToast());
	}
}
