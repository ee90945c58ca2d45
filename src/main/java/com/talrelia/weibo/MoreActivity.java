package com.talrelia.weibo;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talrelia.weibo.adapter.MoreItemsAdapter;
import com.talrelia.weibo.model.UnreadCount;
import com.talrelia.weibo.util.ImageFetcher;

import java.util.ArrayList;

/**
 * 微博更多功能界面
 */
public class MoreActivity extends TabBaseActivity implements AdapterView.OnItemClickListener{
	private ListView itemsListView;
	
	private MoreItemsAdapter adapter;
	
	private ArrayList icons;
	private ArrayList titles;
	
	@Override
	protected final void updateUnread(UnreadCount unreadCount) {
		
	}

	@Override
	protected final void refreshCurrentAccount() {

	}

	@Override
	protected final void handleBarAction(TitleButton button) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView(R.layout.main_more);
		setTitleBar(1, null, getString(R.string.main_more), null);
		
		itemsListView = (ListView) findViewById(R.id.moreItemsListView);
		icons = new ArrayList();
		titles = new ArrayList();
		
		// Icons and titles are added in pairs. Their order, positions 0 to 4, must match the cases
		// in onItemClick.
		icons.add(R.drawable.moreitems_accountmanage_icon);
		titles.add(getString(R.string.weibo_account_manage));
		icons.add(R.drawable.moreitems_readmode_icon);
		titles.add(getString(R.string.weibo_readmode));
		icons.add(R.drawable.moreitems_officialweibo_icon);
		titles.add(getString(R.string.weibo_officialweibo));
		icons.add(R.drawable.moreitems_feedback_icon);
		titles.add(getString(R.string.weibo_feedback));
		icons.add(R.drawable.moreitems_about_icon);
		titles.add(getString(R.string.weibo_about));
		
		adapter = new MoreItemsAdapter(this, icons, titles);
		// 去掉分隔线
		itemsListView.setDivider(null);
		itemsListView.setAdapter(adapter);
		itemsListView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Reacts only to clicks from this screen's own list.
		if(parent == itemsListView) {
			Intent intent;
			
			switch (position) {
				case 0:
					intent = new Intent(this, AccountActivity.class);
					startActivity(intent);
					break;
				case 1:
					intent = new Intent(this, ScanModeActivity.class);
					startActivity(intent);
					break;
				case 2:
					intent = new Intent(getApplicationContext(), UserInfoActivity.class);
					// With isUid true, the account type's descRes string is passed as the user
					// key.
					intent.putExtra("isUid", true);
					intent.putExtra("ukey", getString(app.getActiveAccount().getPlatform().descRes));
					startActivity(intent);
					break;
				case 3:
					intent = new Intent(this, EditActivity.class);
					// Mode -1 with prefilled text of the form "@<officialAccountRes string> {model release
					// network}".
					intent.putExtra("mode", -1);
					intent.putExtra("text", "@" + getString(app.getActiveAccount().getPlatform().officialAccountRes) + " {" + Build.MODEL + " " + Build.VERSION.RELEASE + " " + ImageFetcher.getNetworkType(getApplicationContext()).getName() + "}");
					startActivity(intent);
					break;
				case 4:
					intent = new Intent(getApplicationContext(), AboutActivity.class);
					startActivity(intent);
					break;
				default:
					break;
			}
		}
	}
}
