/*
 * Shows AccountActivity.accounts as rows and reads that field on every call, so
 * notifyDataSetChanged after the list is replaced shows the new data. Each row shows the avatar,
 * screen name and platform name with a default-account marker. It also has an arrow that turns
 * into a delete icon while the save button reads the finish string, and a rounded background
 * chosen by position.
 */
package com.talrelia.weibo;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrelia.weibo.model.ShareMessage;
import com.talrelia.weibo.util.ImageLoader;

final class AccountListAdapter extends BaseAdapter {
	
	final AccountActivity activity;

	AccountListAdapter(AccountActivity activity) {
		this.activity = activity;
	}

	private ShareMessage getAccountAt(int position) {
		return (ShareMessage) activity.accounts.get(position);
	}

	@Override
	public final int getCount() {
		return activity.accounts.size();
	}

	@Override
	public final Object getItem(int position) {
		return getAccountAt(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so a row's id shifts when an earlier account is removed.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final ShareMessage account = getAccountAt(position);
		final AccountItemHolder holder;
		
		// Child views are inflated and cached only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if(view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.list_account_item, null);
			holder = new AccountItemHolder(this);
			holder.icon = (ImageView) view.findViewById(R.id.ivIcon);
			holder.text = (TextView) view.findViewById(R.id.tvText);
			holder.note = (TextView) view.findViewById(R.id.tvNote);
			holder.arrow = (ImageView) view.findViewById(R.id.ivArrow);
			view.setTag(holder);
		}else {
			holder = (AccountItemHolder) view.getTag();
		}

		final ImageLoader imageLoader = new ImageLoader(BitmapFactory.decodeResource(activity.getResources(), R.drawable.portrait));
        imageLoader.display(account.profileImageUrl, holder.icon);
        
		holder.text.setText(account.screenName);
		// The stored platformId is parsed as an Integer to find the Platform whose nameRes labels
		// the row.
		String note = activity.getString(com.weibo.sdk.model.Platform.fromId(Integer.valueOf(account.getPlatform().platformId))
				.nameRes);
		if(account.isReady()) {
			note += ("(" + activity.getString(R.string.default_account) + ")");
		}
		holder.note.setText(note);
		holder.arrow.setImageResource(activity.titleBar.saveButton.getText().equals(
				activity.app.getString(R.string.finish))
				? R.drawable.icon_account_delete_normal
				: R.drawable.icon_more_detail);
		// For example, with three accounts row 0 gets the top shape, row 1 the middle and row 2
		// the bottom; a single account gets the fully rounded shape.
		if (getCount() == 1) { // 当只有一个账号的时候
			view.setBackgroundResource(R.drawable.round);
		} else if (getCount() > 1) {
			if (position == 0) {
				view.setBackgroundResource(R.drawable.shape_round_top);
			} else if (position == getCount() - 1) {
				view.setBackgroundResource(R.drawable.shape_round_bottom);
			} else {
				view.setBackgroundResource(R.drawable.shape_round_middle);
			}
		}
		// A new delete listener is attached on every bind, so a recycled row acts on the account
		// it now shows.
		holder.arrow.setOnClickListener(new AccountDeleteClickListener(this, account));
		return view;
	}

	
}
