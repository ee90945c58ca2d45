/*
 * Deletes an account when its row arrow is tapped while the title bar's save button shows the
 * finish string; at any other time the click does nothing. After a successful delete it reloads
 * the accounts into BaseApplication and the activity, refreshes the adapter and broadcasts a "del"
 * intent.
 */
package com.talrelia.weibo;

import android.content.Intent;
import android.view.View;

import com.talrelia.weibo.db.StatusDatabase;
import com.talrelia.weibo.model.ShareMessage;

final class AccountDeleteClickListener implements View.OnClickListener {
	
	final AccountListAdapter adapter;
	private final ShareMessage account;
	
	AccountDeleteClickListener(AccountListAdapter adapter, ShareMessage account) {
		this.adapter = adapter;
		this.account = account;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		if(adapter.activity.titleBar.saveButton.getText().equals(
				adapter.activity.app.getString(R.string.finish))) {
			// getInstance is called before each static StatusDatabase call here: once before
			// deleteAccount and again before loadAccounts.
			StatusDatabase.getInstance(adapter.activity.getApplicationContext(), true);
			if(StatusDatabase.deleteAccount(account.uid, account.isReady())) {
				adapter.activity.showToast("删除成功");
				final BaseApplication app = adapter.activity.app;
				StatusDatabase.getInstance(adapter.activity.getApplicationContext(), true);
				app.replaceAccounts(StatusDatabase.loadAccounts());
				adapter.activity.accounts = adapter.activity.app.getAccounts();
				adapter.activity.accountAdapter.notifyDataSetChanged();
				
				// Receivers of the "del" action get the removed ShareMessage under the "account"
				// extra.
				final Intent intent = new Intent("del");
				intent.putExtra("account", account);
				adapter.activity.sendBroadcast(intent);
			}
		}
	}

}
