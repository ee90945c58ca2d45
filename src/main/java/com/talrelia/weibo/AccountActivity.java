/*
 * Manages the signed-in accounts with three parts: a list of them backed by an empty view, a
 * provider spinner, and a sliding drawer that holds the authorize button. Two background actions
 * run through BaseActivity's task mechanism. "attentofficial" follows an account, and "user.show"
 * fetches the user for new request params and stores the account and user. After "user.show",
 * notifyPostExecute reloads the accounts into the application and refreshes the list. Leaving by
 * the back key or the left title button goes through checkAccountsAndExit, which keeps the user
 * here with a dialog while no account exists.
 */
package com.talrelia.weibo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.TextView;

import com.talrelia.weibo.api.UserApi;
import com.talrelia.weibo.db.StatusDatabase;
import com.talrelia.weibo.exception.WeiboException;
import com.talrelia.weibo.model.UserInfo;
import com.talrelia.weibo.task.ProgressListener;
import com.weibo.sdk.model.Platform;
import com.weibo.sdk.model.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class AccountActivity extends BaseActivity {

	private ListView accountList;
	String appKey = "YOUR_APP_KEY";
	String appSecret = "YOUR_APP_SECRET";
	private View authorizeButton;
	String redirectUrl;
	String authorizeUrl;
	SlidingDrawer switchDrawer;
	ImageView accountIcon;
	CheckBox attentCheckBox;
	TextView accountNoteView;
	Spinner providerSpinner;
	/**
	 * Set from the "isfirst" extra in onCreate. When true, a successful exit also opens the home
	 * tab.
	 */
	private boolean isFirstLaunch = false;
	List accounts = new ArrayList();
	private View.OnClickListener authorizeClickListener = new AuthClickListener(
			this);
	BaseAdapter accountAdapter = new AccountListAdapter(this);
	Platform[] providers = new Platform[] { Platform.Sina, Platform.Tencent,
			Platform.Netease, Platform.Sohu };
	private BaseAdapter providerAdapter = new AccountListAdapter2(this);

	private void checkAccountsAndExit() {
		// Dialog 10020 offers to add an account, and its positive button is wired to
		// OpenDrawerClickListener. Otherwise the screen finishes, opening Microblog first only on
		// a first launch.
		if (app.getAccounts().isEmpty())
			showDialog(10020);
		else {
			if (isFirstLaunch)
				openMicroblog();
			finish();
		}
	}

	@Override
	public final Object runInBackground(String action, ProgressListener caller,
			Object... params) {
		if ("attentofficial".equals(action)) {
			boolean result = false;
			// params[0] must be a RequestParams. The account to follow is named by the platform's
			// descRes string, and a WeiboException leaves the result false.
			RequestParams requestParams = (RequestParams) params[0];
			try {
				result = UserApi.setFollowing(requestParams,
						getString(requestParams.getPlatform().descRes), true);
			} catch (WeiboException e) {
				e.printStackTrace();
			}
			return Boolean.valueOf(result);
		}
		if ("user.show" == action) {
			boolean result = false;

			RequestParams param = (RequestParams) params[0];
			try {

				UserInfo info = UserApi.showUser(param, null, true);
				// The fetched user's id is stored on the params before saveAccount, so the saved
				// account carries it and saveUser keys the user by the same value. Any exception,
				// including a failed save, returns false.
				param.setRedirectUri(info.id);
				info.serviceProvider = param.getPlatform().platformId;
				StatusDatabase database = StatusDatabase.getInstance(
						getApplicationContext(), false);
				StatusDatabase.saveAccount(param);
				database.saveUser(info, param.getRedirectUri());
				StatusDatabase.close();
				result = true;

			} catch (Exception e) {
				result = false;
				e.printStackTrace();
			}
			return Boolean.valueOf(result);
		}
		// Unknown actions fall through to BaseActivity, which returns null.
		return super.runInBackground(action, caller, params);
	}

	@Override
	protected final void handleBarAction(TitleButton button) {
		// RIGHT toggles the label. If it reads the edit text it becomes finish, and otherwise it
		// goes back to edit. The adapter is then told to redraw its rows.
		int labelRes = R.string.edit_account;
		if (button == TitleButton.LEFT) {
			checkAccountsAndExit();
		} else if (button == TitleButton.RIGHT) {
			// toggle between edit and finish mode
			if ((titleBar.saveButton.getText()).equals(getString(labelRes))) {
				labelRes = R.string.finish;
			}
			titleBar.saveButton.setText(labelRes);
			accountAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void notifyPostExecute(String action, Object result) {
		// Only a true result from user.show triggers a reload. The list is reread from the
		// database, copied into the application's list and redrawn. super must run so the action
		// leaves BaseActivity's pending tasks.
		if ("user.show".equals(action) && ((Boolean) result)) {
			StatusDatabase.getInstance(getApplicationContext(), true);
			accounts = StatusDatabase.loadAccounts();
			app.replaceAccounts(accounts);
			accountAdapter.notifyDataSetChanged();
		}
		super.notifyPostExecute(action, result);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.layout.new_account);
		isFirstLaunch = getIntent().getBooleanExtra("isfirst", false);
		setTitleBar(1, getString(R.string.back),
				getString(R.string.account_manage),
				getString(R.string.edit_account));
		accountList = (ListView) findViewById(R.id.lvList);
		accountList.setAdapter(accountAdapter);
		// setEmptyView only toggles visibility, so the empty view is added to the list's parent
		// first, and it fills that parent in both directions.
		View emptyView = (getLayoutInflater().inflate(R.layout.emptyview, null));
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ImageView icon = (ImageView) emptyView.findViewById(R.id.ivIcon);
		TextView text = (TextView) emptyView.findViewById(R.id.tvText);
		TextView desc = (TextView) emptyView.findViewById(R.id.tvDes);
		icon.setImageResource(R.drawable.icon_account_empty);
		text.setText("你还没有添加帐户!");
		desc.setText("添加的帐户信息将会显示在这里");
		((ViewGroup) accountList.getParent()).addView(emptyView);
		accountList.setEmptyView(emptyView);
		providerSpinner = (Spinner) findViewById(R.id.spSelectProvider);
		providerSpinner.setAdapter(providerAdapter);
		attentCheckBox = (CheckBox) findViewById(R.id.cbAttent);
		accountIcon = (ImageView) findViewById(R.id.icon_account);
		switchDrawer = (SlidingDrawer) findViewById(R.id.sdSwitch);
		accountNoteView = (TextView) findViewById(R.id.account_note);
		switchDrawer.setOnDrawerCloseListener(new DrawerCloseListener(this));
		switchDrawer.setOnDrawerOpenListener(new DrawerOpenListener(this));
		authorizeButton = findViewById(R.id.btnAuthorize);
		authorizeButton.setOnClickListener(authorizeClickListener);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Id 10020 is built here. Other ids, such as BaseActivity's progress dialog 1000, go to
		// super.
		switch (id) {
		case 10020:
			dialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("目前没有帐户添加,是否添加?")
					.setPositiveButton("添加", new OpenDrawerClickListener(this))
					.setNegativeButton("取消", new ActionClickListener2(this))
					.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// BACK goes through checkAccountsAndExit instead of BaseActivity's
		// send-to-home behaviour, and the event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			checkAccountsAndExit();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// BaseActivity.onResume has just reloaded the application's accounts. With none, the
		// drawer opens so an account can be added at once.
		accounts = app.getAccounts();
		if (accounts.size() == 0)
			switchDrawer.open();
		accountAdapter.notifyDataSetChanged();
	}
}
