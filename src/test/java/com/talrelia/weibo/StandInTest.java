package com.talrelia.weibo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talrelia.weibo.model.ShareMessage;
import com.talrelia.weibo.service.RemoteService;
import com.weibo.sdk.model.Platform;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;
import stub.World;

/** Shared helper: starts the stand-in server, points the app at it and signs accounts in. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		network(true);
		// granted at install on a device, as the manifest asks
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET");
		// the app keeps its database helper in a static: start each test on this test's own (empty) database
		java.lang.reflect.Field db = com.talrelia.weibo.db.StatusDatabase.class.getDeclaredField("instance");
		db.setAccessible(true);
		db.set(null, null);
		// and on an empty picture cache (the stand-in's picture URLs repeat from test to test)
		java.lang.reflect.Field pics = com.talrelia.weibo.util.ImageLoader.class.getDeclaredField("cache");
		pics.setAccessible(true);
		((java.util.Map<?, ?>) pics.get(null)).clear();
		// the app's tasks run on AsyncTask's own serial executor, counted so that waitFor can tell when they have ended
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(task -> {
			running.incrementAndGet();
			android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> {
				try {
					task.run();
				} finally {
					running.decrementAndGet();
				}
			});
		});
	}

	/** The app's AsyncTasks that have been started and have not yet ended. */
	private final java.util.concurrent.atomic.AtomicInteger running = new java.util.concurrent.atomic.AtomicInteger();

	/**
	 * Whether every task that the app started has ended and its result has reached the screen: a task
	 * posts its result to the main looper before it ends, so idling the looper then hands it on.
	 */
	private boolean tasksEnded() {
		if (running.get() > 0)
			return false;
		shadowOf(Looper.getMainLooper()).idle();
		return running.get() == 0;
	}

	/** Points the app at the stand-in, or, with false, at a port where nothing answers: no network. */
	protected void network(boolean up) {
		System.setProperty("weibo.server", up ? server.baseUrl() : "http://127.0.0.1:1");
	}

	@After
	public void stopServer() {
		System.clearProperty("weibo.server");
		server.stop();
	}

	protected BaseApplication app() {
		return (BaseApplication) RuntimeEnvironment.getApplication();
	}

	protected World world(Platform platform) {
		return server.world(platform.name());
	}

	/**
	 * Runs the main looper, as the UI thread would, until the app's tasks have ended and the condition
	 * holds, or ten seconds pass. A task may fill a list in the background before its result reaches
	 * the screen, so the condition is read only once the tasks have ended.
	 */
	protected void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (tasksEnded() && Boolean.TRUE.equals(condition.call()))
					return;
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
		fail("timed out waiting for " + what);
	}

	protected <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	/** The screen that inTab opened last: pause and resume it to leave its tab and come back. */
	protected ActivityController<?> shownTab;

	/** Opens the screen as the tab host's current tab (Robolectric's TabHost starts no tab activities itself). */
	protected <T extends Activity> T inTab(Microblog host, Class<T> type) {
		ActivityController<T> controller = Robolectric.buildActivity(type, new Intent(host, type));
		shownTab = controller;
		shadowOf(controller.get()).setParent(host);
		((org.robolectric.shadows.ShadowActivityGroup) org.robolectric.shadow.api.Shadow.extract(host)).setCurrentActivity(controller.get());
		return controller.setup().get();
	}

	/** Does the host's part for the service that the app asked for at its start: creates and starts it. */
	protected void runService() {
		Intent intent = shadowOf(app()).getNextStartedService();
		if (intent == null)
			fail("the app started no service");
		Robolectric.buildService(RemoteService.class, intent).create().startCommand(0, 1);
	}

	/** Lets the service's interval pass on the host's clock, so that its next round runs. */
	protected void nextRound() {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(RemoteService.INTERVAL));
	}

	protected <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** The activity that the given one started last, created and resumed. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T follow(Activity from, Class<T> type) {
		return open(type, started(from, type));
	}

	protected String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected String text(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}

	/** Adds an account through the account screen: provider, Authorize, the sign-in page answered. */
	protected ShareMessage addAccount(Platform platform, String login) {
		AccountActivity activity = open(AccountActivity.class);
		return addAccount(activity, platform, login);
	}

	protected ShareMessage addAccount(AccountActivity activity, Platform platform, String login) {
		int before = app().getAccounts().size();
		authorize(activity, platform, login);
		waitFor("account " + login + " saved", () -> activity.accounts.size() > before);
		return account(login);
	}

	/** Chooses the provider, taps Authorize and answers the sign-in page as the browser would. */
	protected void authorize(AccountActivity activity, Platform platform, String login) {
		activity.providerSpinner.setSelection(Arrays.asList(activity.providers).indexOf(platform));
		activity.findViewById(R.id.btnAuthorize).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		WebView webView = signInPage();
		String redirect = server.signIn(shadowOf(webView).getLastLoadedUrl(), login);
		shadowOf(webView).getWebViewClient().onPageStarted(webView, redirect, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The WebView of the sign-in dialog that is showing. */
	protected WebView signInPage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView webView = findWebView(dialog.getWindow().getDecorView());
		if (webView == null)
			fail("no sign-in page");
		return webView;
	}

	private static WebView findWebView(View view) {
		if (view instanceof WebView)
			return (WebView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	protected ShareMessage account(String screenName) {
		for (Object o : app().getAccounts())
			if (screenName.equals(((ShareMessage) o).screenName))
				return (ShareMessage) o;
		return null;
	}

	/** Home's timeline list of the page'th account. */
	protected com.talrelia.weibo.view.widget.MyListView timeline(HomeActivity home, int page) {
		return ((AbstractListController) home.accountViews.values().toArray()[page]).getListView();
	}

	/** The rows of a list, without its header and footer. */
	protected int rows(android.widget.ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The text of a list's row (a Status or Comment row). */
	protected String row(android.widget.ListView list, int i) {
		return ((com.talrelia.weibo.model.Status) list.getItemAtPosition(i + list.getHeaderViewsCount())).text;
	}

	/** Taps the list's footer ("more"). */
	protected void more(com.talrelia.weibo.view.widget.MyListView list) {
		((View) list.getFooterText().getParent()).performClick();
	}

	/** The intent of the activity that the given one started last, which must be of the given type. */
	protected Intent started(Activity from, Class<? extends Activity> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !type.getName().equals(next.getComponent().getClassName()))
			fail("expected " + type.getSimpleName() + " to be started, got " + next);
		return next;
	}

	/** A 1x1 PNG. */
	protected static final byte[] PNG = java.util.Base64.getDecoder()
			.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

	/** Gives the post a picture on the stand-in, as an upload would. */
	protected World.Post withPicture(World.Post post) {
		post.pic = server.addPic(PNG);
		return post;
	}

	/** Adds the account through the account screen, makes it the current one, and returns its user on the stand-in. */
	protected World.User signedIn(Platform platform, String login) {
		addAccount(platform, login);
		for (Object o : app().getAccounts())
			if (login.equals(((ShareMessage) o).screenName) && ((ShareMessage) o).getPlatform() == platform)
				app().setCurrentAccount((ShareMessage) o);
		return world(platform).byName(login);
	}
}
