/*
 * Base for the app's activities. It builds the title bar, routes the bar's button clicks to the
 * subclass's handleBarAction, and runs named background actions through AsyncCallTask with itself
 * as the TaskCallback. A subclass calls initView before setTitleBar or any title-bar click, and
 * overrides runInBackground to answer its own action strings, falling back to super. Tasks stay in
 * pendingTasks, keyed by action name, from executeTask until a post-execute or cancel callback, or
 * onDestroy, drops them. Every resume reloads the stored accounts into the application.
 */
package com.talrelia.weibo;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.talrelia.weibo.task.AsyncCallTask;
import com.talrelia.weibo.task.ProgressListener;
import com.talrelia.weibo.task.TaskCallback;
import com.talrelia.weibo.db.StatusDatabase;
import com.talrelia.weibo.util.Logger;
import com.talrelia.weibo.util.WeiboUtils;
import com.talrelia.weibo.view.widget.TitleBar;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity extends ScreenOrientationBaseActivity
		implements View.OnClickListener, TaskCallback {

	/**
	 * Action names are passed to executeTask and matched in runInBackground and notifyPostExecute.
	 */
	protected final String loginAction = "user.login";
	//显示用户
	protected final String showUserAction = "user.show";
	protected final String unreadRemindAction = "remind.unread";
	protected final String homelineAction = "status.homeline";
	//显示微博
	protected final String showStatusAction = "status.Show";
	//评论微博
	protected final String tweetCommentAction = "status.TweetComment";
	protected final String tweetRedirectAction = "status.TweetRedirect";
	//删除收藏
	protected final String destroyFavoriteAction = "status.favorite_Destroy";
	//新建收藏
	protected final String createFavoriteAction = "status.favorite_Create";
	protected BaseApplication app;

	protected final String saveStatusAction = "status.save";
	protected final String loadLocationAction = "status.load.location";
	protected Logger logger = new Logger(getClass());

	/**
	 * Maps each action name to its AsyncCallTask. Starting a second task with the same action
	 * replaces the entry, so only the newest one is cancelled in onDestroy.
	 */
	private Map pendingTasks = new HashMap();

	@Override
	public Object runInBackground(String action, ProgressListener caller,
			Object... params) {
		// Default for actions no subclass handles: the task's result is null.
		return null;
	}

	protected final void openMicroblog() {
		Intent intent = new Intent(this, Microblog.class);
		intent.putExtra("Tab", Microblog.TAB_HOME);
		startActivity(intent);
	}

	protected final void initView(int layoutId) {

		// The title bar wraps the layout and becomes the content view. Its five buttons share this
		// activity as their click listener.
		titleBar = new TitleBar(this, layoutId);
		setContentView(titleBar);
		titleBar.backButton.setOnClickListener(this);
		titleBar.saveButton.setOnClickListener(this);
		titleBar.atButton.setOnClickListener(this);
		titleBar.commentButton.setOnClickListener(this);
		titleBar.messageButton.setOnClickListener(this);

	}

	protected TitleBar titleBar;

	/**
	 * Does nothing when initView has not run yet.
	 */
	protected final void setTitleBar(int mode, String backtext, String title,
			String savetext) {
		if (titleBar != null) {
			titleBar.configure(mode, backtext, title, savetext);
		}
	}

	/**
	 * 子类重写这个方法处理 titlebar上的点击事件
	 * 
	 * @param button
	 */
	protected abstract void handleBarAction(TitleButton button);

	protected final void showToast(CharSequence text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void notifyPreExecute(String action) {
	}

	@Override
	public void notifyPostExecute(String action, Object result) {
		// Subclasses that override this must call super, as AccountActivity does, or the finished
		// task stays in the map.
		if (pendingTasks.containsKey(action)) {
			pendingTasks.remove(action);
		}
	}

	@Override
	public final void notifyCancelled(String action) {
		if (pendingTasks.containsKey(action)) {
			pendingTasks.remove(action);
		}
	}

	protected final void setTitleBarWithTitle(String backText, String title,
			String saveText) {
		if (titleBar != null) {
			titleBar.configure(1, backText, title,
					saveText);
		}
		titleBar.titleText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// The checks are separate ifs that compare views by identity. Each title-bar view maps to
		// one TitleButton value.
		if (v == titleBar.backButton) {
			handleBarAction(TitleButton.LEFT);
		}
		if (v == titleBar.titleText) {
			handleBarAction(TitleButton.TITLE);
		}
		if (v == titleBar.saveButton) {
			handleBarAction(TitleButton.RIGHT);
		}
		if (v == titleBar.atButton) {
			handleBarAction(TitleButton.BUTTON1);
		}
		if (v == titleBar.commentButton) {
			handleBarAction(TitleButton.BUTTON2);
		}
		if (v == titleBar.messageButton) {
			handleBarAction(TitleButton.BUTTON3);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// app is set here, so subclasses can use it only after calling super.onCreate.
		app = (BaseApplication) getApplication();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1000:
			// Id 1000 gives the shared progress dialog.
			return WeiboUtils.createProgressDialog(this);
		}
		return super.onCreateDialog(id);
	}

	protected final void executeTask(String action, Object... params) {
		AsyncCallTask task = new AsyncCallTask(action, this);
		pendingTasks.put(action, task);
		task.execute(params);
	}

	protected final void exitApp() {
		android.os.Process.killProcess(android.os.Process.myPid());
		finish();
	}

	protected final void showToastRes(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		// Keys are copied to an array first because entries are removed while looping. Only
		// RUNNING tasks are cancelled with interruption; pending or finished ones are simply
		// cleared.
		Object[] array = pendingTasks.keySet().toArray();
		for (int i = 0; i < array.length; i++) {
			String action = String.valueOf(array[i]);
			if (pendingTasks.containsKey(action)) {
				AsyncCallTask task = ((AsyncCallTask) pendingTasks.get(action));
				if (AsyncTask.Status.RUNNING == task.getStatus()) {
					task.cancel(true);
					pendingTasks.remove(action);
				}
			}
		}
		pendingTasks.clear();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A flag of true means the event is consumed.
		boolean flag = true;
		// inside a parent activity, back sends the app to the home screen
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (getParent() != null)) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs before a subclass's onResume body, so subclasses read fresh accounts from app.
		app.replaceAccounts(StatusDatabase.getInstance(getApplicationContext(),
				true).loadAccounts());

	}

	@Override
	public void notifyProgress(String action) {
	}

}
