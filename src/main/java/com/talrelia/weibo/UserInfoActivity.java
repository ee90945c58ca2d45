/*
 * Shows one user's profile and lets the viewer follow, unfollow, block, unblock, mention the user
 * or open their lists. Work runs through BaseActivity's task mechanism with three task IDs.
 * "user_info" fetches the profile, "cancel_attention" sets the follow state and "Black_User"
 * toggles blocking. runInBackground does the network call and notifyPostExecute updates the views.
 * notifyPreExecute shows dialog 1000, and notifyPostExecute dismisses it before handling any
 * result. The fields user, userKey, isUid, isAttending and attendText carry state between
 * onCreate, the background calls, the result handler and the click handler.
 */
package com.talrelia.weibo;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrelia.weibo.api.UserApi;
import com.talrelia.weibo.exception.WeiboException;
import com.talrelia.weibo.model.UserInfo;
import com.talrelia.weibo.task.ProgressListener;
import com.talrelia.weibo.util.ImageLoader;
import com.talrelia.weibo.util.StringUtils;
import com.weibo.sdk.model.Platform;

/**
 * 显示用户信息界面
 * 
 */
public class UserInfoActivity extends BaseActivity {

	private ImageView portraitView;
	private TextView nickView;
	private TextView remarkView;
	private ImageView genderIcon;
	// 关注此人
	private Button attentionButton;
	// 简介显示(此人没有认证的时候)
	private View digest1Layout;
	private TextView address1View;
	private TextView introduceView;
	// 简介显示(此人通过认证)
	private View digest2Layout;
	private TextView sinaVipView;
	private TextView address2View;
	private TextView selfIntroView;
	// 关注，微薄，粉丝
	private TextView attentionCountView;
	private TextView weiboCountView;
	private TextView fansCountView;
	// 关注，粉丝,微博
	private View attentionLayout;
	private View weiboLayout;
	private View fansLayout;
	// 刷新用户信息
	private Button reloadButton;
	// @该用户
	private Button atButton;
	// 当前用户放入黑名单
	private Button blacklistButton;
	// 发送私信
	private Button messageButton;
	private UserInfo user;
	private ImageLoader portraitLoader;
	/**
	 * Label for the follow button when not following; bindUser picks the him, her or neutral
	 * variant from the gender, and the follow and block results reuse it.
	 */
	private int attendText = R.string.attend_to_ta;
	/**
	 * Mirrors whether the viewer follows this user; set from the fetched profile and flipped only
	 * after a successful follow change.
	 */
	private boolean isAttending = true;
	// 用户标识
	private String userKey;
	// 判断是否是用户id
	private boolean isUid;
	/**
	 * Id of the shown user, used to target the attention, weibo and fans lists; stays null on the
	 * "ukey" path until the profile fetch returns.
	 */
	private String userId;

	/**
	 * Fills every profile view from userInfo and also resets isAttending and attendText, so
	 * calling it again after a fetch overwrites any earlier follow state.
	 */
	private void bindUser(UserInfo userInfo) {
		// Prefers the large avatar and falls back to profileImageUrl when avatarLarge is blank.
		String img = StringUtils.isBlank(userInfo.avatarLarge) ? userInfo.profileImageUrl
				: userInfo.avatarLarge;
		portraitLoader.display(img, portraitView);
		nickView.setText(userInfo.screenName);
		// With no verification reason the plain digest layout shows; otherwise the verified layout
		// shows, with the reason as its first line.
		if (StringUtils.isEmpty(userInfo.verifiedReason)) {
			digest1Layout.setVisibility(View.VISIBLE);
			digest2Layout.setVisibility(View.GONE);
			address1View.setText(userInfo.location);
			introduceView.setText(userInfo.description);
		} else {
			digest1Layout.setVisibility(View.GONE);
			digest2Layout.setVisibility(View.VISIBLE);
			sinaVipView.setText(userInfo.verifiedReason);
			address2View.setText(userInfo.location);
			selfIntroView.setText(userInfo.description);
		}
		attentionCountView.setText("" + userInfo.friendsCount);
		weiboCountView.setText("" + userInfo.statusesCount);
		fansCountView.setText("" + userInfo.followersCount);

		// 性别的处理
		if ("f".equals(userInfo.gender)) {
			attendText = R.string.attend_to_her;
			genderIcon.setImageResource(R.drawable.icon_female);
			atButton.setText(R.string.at_her);
		} else if ("m".equals(userInfo.gender)) {
			attendText = R.string.attend_to_him;
			genderIcon.setImageResource(R.drawable.icon_male);
			atButton.setText(R.string.at_him);
		} else {
			attendText = R.string.attend_to_ta;
			atButton.setText(R.string.at_ta);
		}
		// 用户标签处理
		if (userInfo.verified) {
			// Verified types 0 and 5 get the vip badge, and types 2 and 3 get vip1; any other
			// verified type leaves the nick drawable as it was.
			if (userInfo.verifiedType == 0 || userInfo.verifiedType == 5) {
				nickView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.vip), null);
			}
			if (userInfo.verifiedType == 3 || userInfo.verifiedType == 2) {
				nickView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.vip1), null);
			}
		} else {
			// Unverified users get vip0 for type 220 and v_def for type -1; other types set no
			// badge.
			if (userInfo.verifiedType == 220) {
				nickView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.vip0), null);
			}
			if (userInfo.verifiedType == -1) {
				nickView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.v_def), null);
			}
		}

		isAttending = userInfo.following;
		if (isAttending) {
			attentionButton.setText(R.string.user_delattention);
			attentionButton
					.setBackgroundResource(R.drawable.userinfo_cancel_attention);
		} else {
			attentionButton.setText(attendText);
			attentionButton
					.setBackgroundResource(R.drawable.userinfo_add_attention);
		}
		// A blockState of -1 means the user is blocked, so the follow button is hidden and the
		// blacklist button offers removal.
		if (userInfo.blockState == -1) {
			attentionButton.setVisibility(View.GONE);
			blacklistButton.setText(R.string.remove_to_blacklist);
		} else {
			attentionButton.setVisibility(View.VISIBLE);
			blacklistButton.setText(R.string.add_to_blacklist);
		}
	}

	/**
	 * Returns the fetched UserInfo for "user_info" and the API's success flag for the other two
	 * tasks. A WeiboException, or an unknown task ID, falls through to the superclass.
	 */
	@Override
	public final Object runInBackground(String taskID, ProgressListener listener,
			Object... params) {
		try {
			if ("user_info".equals(taskID)) {
				return UserApi.showUser(AccountManager.getAccessToken(), userKey,
						isUid);
			} else if ("cancel_attention".equals(taskID)) {
				// params[0] is the follow state to set; onClick passes !isAttending, so the
				// request always asks for the opposite of the current state.
				boolean attending = (Boolean) params[0];
				return UserApi.setFollowing(AccountManager.getAccessToken(),
						userKey, attending);
			} else if ("Black_User".equals(taskID)) {
				// Decides between unblocking and blocking from the current blockState. On success
				// it updates user in place, so notifyPostExecute can tell which action happened.
				if (user.blockState == -1) {
					// 解除拉黑
					if (UserApi.unblockUser(AccountManager.getAccessToken(),
							userKey)) {
						user.blockState = 1;
						return true;
					}
					return false;
				} else {
					// 放入黑名单
					if (UserApi.blockUser(AccountManager
							.getAccessToken(), userKey)) {
						// Blocking also ends following, so the cached profile is marked as not
						// followed.
						user.following = false;
						user.blockState = -1;
						return true;
					}
					return false;
				}
			}
		} catch (WeiboException e) {
			e.printStackTrace();
		}
		return super.runInBackground(taskID, listener, params);
	}

	@Override
	protected final void handleBarAction(TitleButton button) {
		if (button == TitleButton.LEFT) {
			finish();
		} else if (button == TitleButton.RIGHT) {
			startActivity(new Intent(this, Microblog.class));
		}
	}

	@Override
	public final void notifyPreExecute(String taskID) {
		// The dialog is shown before the superclass hook runs.
		showDialog(1000);
		super.notifyPreExecute(taskID);
	}

	@Override
	public final void notifyPostExecute(String taskID, Object data) {
		// Dismissed first, so the dialog closes for every task, including failed ones.
		dismissDialog(1000);

		// Only a real UserInfo result replaces user; a failed fetch keeps the profile already
		// shown.
		if ("user_info".equals(taskID) && data != null
				&& data instanceof UserInfo) {
			user = (UserInfo) data;
			userId = user.id;
			bindUser(user);
		}
		if ("cancel_attention".equals(taskID) && data != null) {
			Boolean success = (Boolean) data;
			if (success) {
				// The button switches to the opposite action. For example, with isAttending true,
				// a click sends false; on success the label becomes attendText, and isAttending
				// turns false.
				if (isAttending) {
					attentionButton.setText(attendText);
					attentionButton
							.setBackgroundResource(R.drawable.userinfo_add_attention);
				} else {
					attentionButton.setText(R.string.user_delattention);
					attentionButton
							.setBackgroundResource(R.drawable.userinfo_cancel_attention);
				}
				isAttending = !isAttending;
			} else {
				showToastRes(R.string.cancel_attend_fail);
			}
		}
		if ("Black_User".equals(taskID)) {
			// data is null when the request failed
			boolean result = data != null && (Boolean) data;
			if (result) {
				// blockState was set by runInBackground: 1 means the user was just unblocked, and
				// anything else means they were just blocked.
				if (user.blockState == 1) {
					showToast("解除拉黑成功");
					attentionButton.setVisibility(View.VISIBLE);
					blacklistButton.setText(R.string.add_to_blacklist);
				} else {
					showToast("拉黑成功");
					// After a block the follow state is reset to not following, so the follow
					// label is ready if the user is later unblocked.
					isAttending = false;
					attentionButton.setText(attendText);
					attentionButton
							.setBackgroundResource(R.drawable.userinfo_add_attention);
					blacklistButton
							.setText(R.string.remove_to_blacklist);
					attentionButton.setVisibility(View.GONE);
				}
			}
		}
		super.notifyPostExecute(taskID, data);
	}

	@Override
	public void onClick(View v) {
		if (v == reloadButton) {
			this.executeTask("user_info");
		} else if (v == attentionButton) {
			this.executeTask("cancel_attention",!isAttending);
		} else if (v == attentionLayout) {
			Intent intent = new Intent(UserInfoActivity.this,
					UserWeiboAttentionFansList.class);
			if (null != userId) {
				intent.putExtra("uid", userId);
			}
			// The "key" extra selects the list: 0 for attention, 2 for fans and 1 for the user's
			// weibo, matching the branches below.
			intent.putExtra("key", 0);
			startActivity(intent);
		} else if (v == fansLayout) {
			Intent intent = new Intent(UserInfoActivity.this,
					UserWeiboAttentionFansList.class);
			if (null != userId) {
				intent.putExtra("uid", userId);
			}
			intent.putExtra("key", 2);
			startActivity(intent);
		} else if (v == weiboLayout) {
			Intent intent = new Intent(UserInfoActivity.this,
					UserWeiboAttentionFansList.class);
			if (null != userId) {
				intent.putExtra("uid", userId);
			}
			intent.putExtra("key", 1);
			startActivity(intent);
		} else if (v == blacklistButton) {
			// Blocking is refused with a not-supported toast when the current account is on the
			// Sohu or Sina platform, and the return skips super.onClick.
			if (Platform.Sohu == AccountManager.getCurrentAccount().getPlatform() ||
					Platform.Sina == AccountManager.getCurrentAccount().getPlatform()) {
				showToastRes(R.string.not_support);
				return;
			}
			this.executeTask("Black_User");
		} else if (v == atButton) {
			Intent intent = new Intent(this, EditActivity.class);
			intent.putExtra("mode", 0);
			// Builds an "@" mention from the user's name, falling back to screenName when name is
			// empty; this needs user to be set already.
			intent.putExtra(
					"text",
					"@"
							+ (StringUtils.isEmpty(user.name) ? user.screenName
									: user.name));
			startActivity(intent);
		}
		// The superclass sees every click after this method has handled it, apart from the refused
		// blacklist case.
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.layout.user_info);
		setTitleBar(1, getString(R.string.back),
				getString(R.string.title_userinfo), getString(R.string.main_home));

		portraitView = (ImageView) findViewById(R.id.ivPortrait);
		nickView = (TextView) findViewById(R.id.tvNick);
		remarkView = (TextView) findViewById(R.id.tvRemark);
		genderIcon = (ImageView) findViewById(R.id.ivGental);
		attentionButton = (Button) findViewById(R.id.bnEdit);

		digest1Layout = (View) findViewById(R.id.rlDigest1);
		address1View = (TextView) findViewById(R.id.tvAddress1_content);
		introduceView = (TextView) findViewById(R.id.tvAccount_introduce_content);

		digest2Layout = (View) findViewById(R.id.rlDigest2);
		sinaVipView = (TextView) findViewById(R.id.tvSinaVip_content);
		address2View = (TextView) findViewById(R.id.tvAddress2_content);
		selfIntroView = (TextView) findViewById(R.id.tvSelf_Introduce_content);

		attentionCountView = (TextView) findViewById(R.id.tvAttention_count);
		weiboCountView = (TextView) findViewById(R.id.tvWeibo_count);
		fansCountView = (TextView) findViewById(R.id.tvFans_count);

		attentionLayout = (View) findViewById(R.id.llAttention);
		weiboLayout = (View) findViewById(R.id.rlWeibo);
		fansLayout = (View) findViewById(R.id.llFans);

		attentionLayout.setOnClickListener(this);
		weiboLayout.setOnClickListener(this);
		fansLayout.setOnClickListener(this);

		reloadButton = (Button) findViewById(R.id.btnReload);
		atButton = (Button) findViewById(R.id.btnAt);
		messageButton = (Button) findViewById(R.id.btnMessage);
		blacklistButton = (Button) findViewById(R.id.btnBlackUser);

		reloadButton.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.toolbar_refresh_icon),
				null, null);
		atButton.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.ui_icon_at), null, null);
		messageButton.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.ui_icon_letter), null,
				null);
		blacklistButton
				.setCompoundDrawablesWithIntrinsicBounds(
						null,
						getResources().getDrawable(R.drawable.ui_icon_blacklist),
						null, null);

		reloadButton.setOnClickListener(this);
		atButton.setOnClickListener(this);
		messageButton.setOnClickListener(this);
		blacklistButton.setOnClickListener(this);
		attentionButton.setOnClickListener(this);
		// 隐藏私信按钮
		messageButton.setVisibility(View.GONE);

		Intent intent = getIntent();
		user = (UserInfo) intent.getSerializableExtra("user");
		// Created before the user check because bindUser below uses it to display the portrait.
		portraitLoader = new ImageLoader(BitmapFactory.decodeResource(
				getResources(), R.drawable.portrait));
		// A passed UserInfo is shown immediately and refreshed by id in the background. Without
		// one, the key comes from the "ukey" extra, and "isUid" defaults to true.
		if (null != user) {
			userId = user.id;
			isUid = true;
			userKey = user.id;
			executeTask("user_info");
			bindUser(user);
		} else {
			isUid = intent.getBooleanExtra("isUid", true);
			userKey = intent.getStringExtra("ukey");
			executeTask("user_info");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
