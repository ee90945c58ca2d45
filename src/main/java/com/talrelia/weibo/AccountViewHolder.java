/*
 * Caches a row's icon and text views so the adapter can rebind recycled rows without looking them
 * up again.
 */
package com.talrelia.weibo;

import android.widget.ImageView;
import android.widget.TextView;

final class AccountViewHolder {

    ImageView icon;
    TextView text;
    
    final AccountListAdapter2 adapter;

    AccountViewHolder(AccountListAdapter2 accountListAdapter2) {
        adapter = accountListAdapter2;
    }

}
