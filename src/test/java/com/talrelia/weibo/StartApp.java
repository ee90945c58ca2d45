package com.talrelia.weibo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;

/** The start command: the app from its launcher against the stand-in, printing where it lands. */
public class StartApp extends StandInTest {
	@Test
	public void startsFromTheLauncher() {
		SplashActivity splash = open(SplashActivity.class);
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals("com.talrelia.weibo.service.RemoteService", service.getAction());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		SwitchUser switchUser = follow(splash, SwitchUser.class);
		AccountActivity landed = follow(switchUser, AccountActivity.class);
		System.out.println("landed on: " + landed.getClass().getSimpleName());
	}
}
