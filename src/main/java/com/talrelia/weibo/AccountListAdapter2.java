/*
 * Feeds a list view with one row per entry of the activity's providers array, each row showing
 * that platform's logo and name resources. Rows are inflated once and then recycled: the holder
 * stored in a row's tag keeps its icon and text views, so later binds skip the lookups.
 */
package com.talrelia.weibo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.sdk.model.Platform;

final class AccountListAdapter2 extends BaseAdapter {

    final AccountActivity accountActivity;

    AccountListAdapter2(AccountActivity activity) {
        super();
        accountActivity = activity;
    }

    /**
     * Indexes the array directly, so a position outside its bounds throws.
     */
    private Platform getAccount(int position) {
        return accountActivity.providers[position];
    }

    @Override
    public final int getCount() {
        return accountActivity.providers.length;
    }

    @Override
    public final Object getItem(int position) {
        return getAccount(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item if the array's order
        // changes.
        return (long) position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        AccountViewHolder holder;
        // A null view means no recycled row is offered, so one is inflated and its child views are
        // cached in a new holder.
        if (view == null) {
            view = LayoutInflater.from(accountActivity).inflate(
                    R.layout.list_ivtv_item, null);
            holder = new AccountViewHolder(this);
            holder.icon = (ImageView) view.findViewById(R.id.ivIcon);
            holder.text = (TextView) view.findViewById(R.id.tvText);
            view.setTag(holder);
        } else {
            holder = (AccountViewHolder) view.getTag();
        }
        Platform account = getAccount(position);
        holder.icon.setImageResource(account.logoRes);
        holder.text.setText(account.nameRes);
        return view;
    }

}
