/*
 * Shows an about screen with the installed version name, read from the package manager, and a
 * button that opens UserInfoActivity for the account named by the active platform's descRes
 * string. Title-bar clicks reach handleBarAction through BaseActivity.onClick, where the left
 * button closes the screen.
 */
package com.talrelia.weibo;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private TextView versionText;
	private Button officialBlogButton, checkUpdateButton;

	@Override
	public void onClick(View v) {
		// The extras are isUid true and ukey set to the platform's descRes string. super.onClick
		// still runs afterwards so the title-bar views keep working.
		if (v == officialBlogButton) {
			Intent intent = new Intent(getApplicationContext(),
					UserInfoActivity.class);
			intent.putExtra("isUid", true);
			intent.putExtra("ukey", getString(app.getActiveAccount()
					.getPlatform().descRes));
			startActivity(intent);
		}
		super.onClick(v);
	}

	@Override
	protected final void handleBarAction(TitleButton btn) {
		if (btn == TitleButton.LEFT)
			finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.layout.about);
		setTitleBar(1, getString(R.string.back),
				getString(R.string.weibo_about), null);
		officialBlogButton = (Button) findViewById(R.id.offical_blog);
		checkUpdateButton = (Button) findViewById(R.id.check_update);
		versionText = (TextView) findViewById(R.id.version_text);
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo;
		try {
			// Flag 0 asks for no extra package data. On NameNotFoundException the text keeps the
			// value it has in the layout.
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionText
					.setText("当前版本: "
							+ packInfo.versionName
							+ " \n打开微信搜索\"demoaccount\"或扫一扫上方二维码添加关注\n倾心微博『QQ群』: 10000001");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		officialBlogButton.setOnClickListener(this);
		checkUpdateButton.setOnClickListener(this);
	}
}
