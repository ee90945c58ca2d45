package com.talrelia.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.talrelia.weibo.model.ShareMessage;
import com.weibo.sdk.model.Platform;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowTabHost;

/** The start command: the app from its launcher against the stand-in, printing where it lands. */
public class StartApp extends StandInTest {
	@Test
	public void startsFromTheLauncher() {
		SplashActivity splash = open(SplashActivity.class);
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals("com.talrelia.weibo.service.RemoteService", service.getAction());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		SwitchUser switchUser = follow(splash, SwitchUser.class);
		assertTrue(splash.isFinishing() && switchUser.isFinishing());
		Intent next = shadowOf(switchUser).peekNextStartedActivity();
		AccountActivity landed = follow(switchUser, AccountActivity.class);
		assertTrue(next.getBooleanExtra("isfirst", false));
		System.out.println("landed on: " + landed.getClass().getSimpleName());
	}

	/** With accounts, the start lands on the five tabs with Home shown for the default (first saved) account. */
	@Test
	public void withAccountsLandsOnHome() {
		ShareMessage first = addAccount(Platform.Sina, "alice");
		addAccount(Platform.Tencent, "bob");
		app().replaceAccounts(Collections.singletonList(account("bob"))); // stale list: each resume reloads it
		Microblog tabs = follow(open(SwitchUser.class), Microblog.class);
		ShadowTabHost host = shadowOf(tabs.getTabHost());
		Class<?>[] screens = { HomeActivity.class, MsgGroupActivity.class, MyInfoActivity.class, SearchSquareActivity.class, MoreActivity.class };
		for (int i = 0; i < 5; i++)
			assertEquals(screens[i].getName(), shadowOf(host.getSpecByTag("radio_button" + i)).getContentAsIntent().getComponent().getClassName());
		assertEquals(Microblog.TAB_HOME, tabs.getTabHost().getCurrentTabTag());
		HomeActivity home = inTab(tabs, HomeActivity.class);
		assertEquals("  alice", home.titleBar.titleText.getText().toString());
		assertEquals(2, app().getAccounts().size());
		assertTrue(first.equals(app().getAccounts().get(0)) && account("alice").isReady());
	}
}
