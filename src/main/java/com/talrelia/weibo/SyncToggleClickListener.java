/*
 * Toggles one sync account in or out of the editor's selectedAccounts when its head layout is
 * tapped, swapping the selected background and state. It then refreshes the sync label with the
 * current count.
 */
package com.talrelia.weibo;

import android.view.View;
import android.widget.RelativeLayout;

import com.talrelia.weibo.model.ShareMessage;

final class SyncToggleClickListener implements View.OnClickListener {

    final EditActivity editActivity;
    private final ShareMessage account;
    private final RelativeLayout checkedLayout;

    SyncToggleClickListener(EditActivity activity, ShareMessage account,
            RelativeLayout checkedLayout) {
        this.editActivity = activity;
        this.account = account;
        this.checkedLayout = checkedLayout;
    }

    @Override
    public final void onClick(View view) {
        // The contains check keeps this path from adding the same account twice.
        if (!editActivity.selectedAccounts.contains(account)) {
            // Status is reset to 0 only when the account is selected; removal leaves it unchanged.
            account.setStatus(0);
            editActivity.selectedAccounts.add(account);
            checkedLayout.setBackgroundResource(R.drawable.sync_head_selected);
            checkedLayout.setSelected(true);
        } else {
            editActivity.selectedAccounts.remove(account);
            checkedLayout.setBackgroundDrawable(null);
            checkedLayout.setSelected(false);
        }
        // For example, two selected accounts show "同步(2)".
        editActivity.syncText.setText("同步(" + editActivity.selectedAccounts.size() + ")");
    }

}
