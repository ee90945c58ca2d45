/*
 * Shows the signed-in user's profile on a tab and lets the user edit the nickname, the description
 * and the portrait. onResume takes the cached user from app and any unread counts from a Microblog
 * parent. Three background actions go through executeTask: "user_info", "update_userinfo" and
 * "clear_fans". runInBackground makes the API call and stores any returned profile in userInfo.
 * notifyPostExecute then refreshes the views, caches the user in StatusDatabase and may leave edit
 * mode. The editing flag is shared by onClick, onPause and notifyPostExecute, and tmpPicFile is
 * shared by the picture chooser, onActivityResult, refreshView and the save request.
 */
package com.talrelia.weibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrelia.weibo.api.UserApi;
import com.talrelia.weibo.db.StatusDatabase;
import com.talrelia.weibo.exception.WeiboException;
import com.talrelia.weibo.model.UnreadCount;
import com.talrelia.weibo.model.UserInfo;
import com.talrelia.weibo.task.ProgressListener;
import com.talrelia.weibo.util.ImageLoader;
import com.talrelia.weibo.util.StringUtils;
import com.talrelia.weibo.util.WeiboUtils;
import com.weibo.sdk.model.Platform;
import com.weibo.sdk.model.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class MyInfoActivity extends TabBaseActivity{
	
	private Handler handler=new Handler();
	/**
	 * The profile on screen. onResume replaces it with app.getCurrentUser(), and a user_info or
	 * update_userinfo reply that returns a profile replaces it again.
	 */
	private UserInfo userInfo;
	private TextView nickText,
					 addressText,
					 attentionCountText,
					 weiboCountText,
					 fansCountText,
					 favCountText;
	private ImageView genderView,portraitView;
	private FrameLayout portraitFrame;
	private View attentionLayout,weiboLayout,fansLayout,favLayout,blacklistLayout;
	private Button editButton;
	private RelativeLayout editPortraitLayout;
	private EditText descriptionEdit;
	private AlertDialog picChooseDialog;
	private ImageLoader portraitLoader;
	/**
	 * Set when the picture chooser opens, so that onPause keeps edit mode while the camera or
	 * gallery activity is in front.
	 */
	private boolean picDialogShown=false;
	int picSize=180;
	/**
	 * True means the fields are locked (view mode) and false means the user is editing. The first
	 * press of editButton flips it to false, and a successful save or onPause sets it back to
	 * true.
	 */
	boolean editing=true;//当前状态，，用于编辑状态显示和点击事件的判断
	public final String updateInfoName="update.info";
	File tmpPicFile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.layout.main_userinfo);
		// The left title button opens EditActivity and the right one reloads the profile; see
		// handleBarAction.
		setTitleBar(1,getString(R.string.main_edit),getString(R.string.main_account),getString(R.string.main_reload));
		portraitFrame=(FrameLayout)findViewById(R.id.lyPortrait);
		portraitView=(ImageView)findViewById(R.id.ivPortrait);
		editPortraitLayout=(RelativeLayout)findViewById(R.id.rlEditProtrait);
		genderView=(ImageView)findViewById(R.id.ivGental);
		editButton=(Button)findViewById(R.id.bnEdit);
		nickText=(TextView)findViewById(R.id.etNick);
		descriptionEdit=(EditText)findViewById(R.id.etDescription);
		addressText=(TextView)findViewById(R.id.tvAddress_content);
		attentionCountText=(TextView)findViewById(R.id.tvAttention_count);
		weiboCountText=(TextView)findViewById(R.id.tvWeibo_count);
		fansCountText=(TextView)findViewById(R.id.tvFans_count);
		favCountText=(TextView)findViewById(R.id.tvFav_Count);
		blacklistLayout=(View) findViewById(R.id.rlBlacklist);
		attentionLayout=(View) findViewById(R.id.llAttention);
		weiboLayout=(View) findViewById(R.id.rlWeibo);
		fansLayout=(View) findViewById(R.id.llFans);
		favLayout=(View) findViewById(R.id.rlFav);
		
		// Every clickable view reports to this activity's onClick, which tells them apart by
		// comparing view references.
		portraitFrame.setOnClickListener(this);
		attentionLayout.setOnClickListener(this);
		weiboLayout.setOnClickListener(this);
		fansLayout.setOnClickListener(this);
		favLayout.setOnClickListener(this);
		editButton.setOnClickListener(this);
		blacklistLayout.setOnClickListener(this);
		
		portraitLoader=new ImageLoader(BitmapFactory.decodeResource(getResources(), R.drawable.portrait));
		// A picked portrait is written here. While the file holds a picture (a cancelled camera
		// leaves it empty), refreshView shows it and a save uploads its path; otherwise null is sent.
		tmpPicFile=new File(WeiboUtils.getSdCardPath(),"tmp_pic_"+SystemClock.currentThreadTimeMillis()+".jpg");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The profile is reloaded from the app's cache on every visit, so changes fetched
		// elsewhere show up when the tab returns.
		userInfo=app.getCurrentUser();
		refreshView();
		
		// When the activity is hosted inside Microblog, counts that the parent already knows are
		// applied at once instead of waiting for the next update.
		Activity activity=getParent();
		if(activity instanceof Microblog){
			UnreadCount unreadCount=((Microblog)activity).currentUnread();
			if(unreadCount!=null)
				updateUnread(unreadCount);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(!editing && !picDialogShown){// 离开页面时退出编辑状态（选择头像时除外）
			editing=true;
			nickText.clearFocus();
			descriptionEdit.clearFocus();
			editButton.setText(R.string.edit_account);
			nickText.setBackgroundResource(0);
			descriptionEdit.setBackgroundResource(0);
			nickText.setEnabled(false);
			descriptionEdit.setEnabled(false);
			genderView.setVisibility(View.VISIBLE);
			editPortraitLayout.setVisibility(View.GONE);
			
			// Unsaved edits are thrown away by putting back the last known nickname and
			// description.
			nickText.setText(userInfo.screenName);
			descriptionEdit.setText(userInfo.description);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera writes tmpPicFile itself; a gallery pick is copied into it.
		if (resultCode == RESULT_OK && requestCode == 100 && data != null && data.getData() != null) {
			// If the Uri cannot be opened, the exception is printed and tmpPicFile keeps its
			// earlier contents.
			try {
				WeiboUtils.copyStream(getContentResolver().openInputStream(data.getData()), new FileOutputStream(tmpPicFile));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected final void refreshCurrentAccount() {
		// Reloads the profile from the server with the current account's request parameters.
		executeTask("user_info", app.getCurrentUser().getRequestParams());
	}

	@Override
	public final Object runInBackground(String actionName, ProgressListener listener, Object... params) {
		if ("user_info".equals(actionName)) {// 更新用户信息
			try {
				// A null reply or an exception leaves userInfo unchanged. This action then falls
				// through to super.runInBackground, whose result is returned.
				UserInfo info=UserApi.showUser((RequestParams) params[0], null, true);
				if(info!=null)
					userInfo=info;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		if ("update_userinfo".equals(actionName)) {// 更新用户信息
			try {
				// The parameters are the request parameters, the nickname, the portrait path or
				// null, and the description, in the order onClick passes them.
				UserInfo info=UserApi.updateProfile((RequestParams) params[0],(String) params[1],(String) params[2],(String) params[3]);
				if(info!=null){
					userInfo=info;
					// The result is true only when the server returned a profile.
					// notifyPostExecute casts it to Boolean to decide whether to leave edit mode.
					return true;
				}
			} catch (WeiboException e) {
				e.printStackTrace();
			}
			return false;
		}else if("clear_fans".equals(actionName)){
		    // Each platform takes its own account-type value; other platforms send nothing. The
		    // action then falls through to super.runInBackground.
		    RequestParams requestParams=(RequestParams) params[0];
		    try {
		        if (requestParams.getPlatform()==Platform.Sina) {
		            UserApi.clearUnread((RequestParams) params[0], "follower");
		        } else if (requestParams.getPlatform()==Platform.Tencent) {
		            UserApi.clearUnread((RequestParams) params[0], "8");
                }
		    } catch (WeiboException e) {
		        e.printStackTrace();
		    }
		}
		return super.runInBackground(actionName, listener, params);
	}
	
	@Override
	public void onClick(View v) {

		// The portrait opens the chooser only in edit mode. In view mode the click goes straight
		// to the base onClick.
		if (v == portraitFrame && !editing) {
			if (picChooseDialog==null) {
				// The dialog is built once and reused, and its listener is handed the same
				// tmpPicFile that refreshView and the save read.
				picChooseDialog=new AlertDialog.Builder(this).setItems(R.array.choose_pic, new PickPictureListener(this, tmpPicFile)).create();
			}
			if(!picChooseDialog.isShowing()){
			    picChooseDialog.show();
			    picDialogShown=true;
			}
	    }else if (v == attentionLayout) {
	        // Each counter opens UserWeiboAttentionFansList with a "key" that picks the list: 0
	        // attention, 1 weibo, 2 fans, 4 favourites, 5 blacklist. The "uid" extra is left out
	        // if no profile has loaded yet.
	        Intent in = new Intent(this, UserWeiboAttentionFansList.class);
	        if (userInfo != null)
	            in.putExtra("uid", userInfo.uid);
	        in.putExtra("key",0);
	        startActivity(in);
	    }else if (v == fansLayout) {
	        // Clears the unread fans count on the server. When the task finishes,
	        // notifyPostExecute updates the parent's tab tip and skips the database save.
	        executeTask("clear_fans", app.getCurrentUser().getRequestParams());
	        Intent in = new Intent(this, UserWeiboAttentionFansList.class);
	        if (userInfo != null)
	            in.putExtra("uid", userInfo.uid);
	        in.putExtra("key", 2);
	        startActivity(in);
	    }else if (v == favLayout) {
	        Intent in = new Intent(this, UserWeiboAttentionFansList.class);
	        if (userInfo != null)
	            in.putExtra("uid", userInfo.uid);
	        in.putExtra("key", 4);
	        startActivity(in);
	    }else if(v == blacklistLayout){
	        // The blacklist is refused for Sina and Sohu accounts. The return also skips the base
	        // onClick.
	        if (Platform.Sina==app.getCurrentUser().getPlatform() || Platform.Sohu==app.getCurrentUser().getPlatform()) {
                showToastRes(R.string.not_support);
                return;
            }
            Intent in = new Intent(this, UserWeiboAttentionFansList.class);
            if (userInfo != null)
                in.putExtra("uid", userInfo.uid);
            in.putExtra("key", 5);
            startActivity(in);
	    }else if (v == weiboLayout) {
	    	Intent in = new Intent(this, UserWeiboAttentionFansList.class);
	    	if (userInfo != null)
	    		in.putExtra("uid", userInfo.uid);
	    	in.putExtra("key", 1);
	    	startActivity(in);
	    	}else if(v==editButton){
	    		// First press: unlock both fields, show the portrait editor, hide the gender icon
	    		// and relabel the button Save.
	    		if(editing){
	    			nickText.setEnabled(editing);
	    			descriptionEdit.setEnabled(editing);
	    			editButton.setText(R.string.save);
	    			nickText.setBackgroundResource(R.drawable.wb_bg_userinfobox_selector);
	    			descriptionEdit.setBackgroundResource(R.drawable.wb_bg_userinfobox_selector);
	    			editPortraitLayout.setVisibility(View.VISIBLE);
	    			genderView.setVisibility(View.GONE);
	    			editing=false;
	    		}
	    		else{
	    			String nick =nickText.getText().toString();
	    			String description=descriptionEdit.getText().toString();
	    			// Both texts must be non-blank, otherwise nothing is sent and edit mode stays
	    			// on. The return skips the base onClick.
	    			if(StringUtils.isBlank(nick)||StringUtils.isBlank(description)){
	    				showToastRes(R.string.userinfo_null);
	    				return;
	    			}else{
	    				// Edit mode stays on until the reply arrives. notifyPostExecute leaves it
	    				// only when the update succeeds.
	    				executeTask("update_userinfo", app.getCurrentUser().getRequestParams(),nick,tmpPicFile.length()>0?tmpPicFile.getAbsolutePath():null,description);
						
					}
	    		}
	    }
	    // Reached for every click except the early returns above, so the base class sees the rest
	    // too.
	    super.onClick(v);
	}
	
	private void refreshView(){
		if (userInfo != null) {
			if (tmpPicFile.length() > 0) {
				portraitView.setImageBitmap(WeiboUtils.decodeBitmap(tmpPicFile.getAbsolutePath()));
			}else {
				// avatarLarge is used if it is non-blank, otherwise profileImageUrl.
				portraitLoader.display(StringUtils.isBlank(userInfo.avatarLarge) ? userInfo.profileImageUrl : userInfo.avatarLarge,portraitView);
			}
			nickText.setText(userInfo.screenName);
			nickText.getPaint().setFakeBoldText(true);
			// A gender other than "m" or "f" leaves the icon's previous background as it was.
			if ("m".equals(userInfo.gender)) {
				genderView.setBackgroundResource(R.drawable.icon_male);
			}
			else if("f".equals(userInfo.gender)){
				genderView.setBackgroundResource(R.drawable.icon_female);
			}
			
			descriptionEdit.setText(userInfo.description);
			addressText.setText(userInfo.location);
			// The empty-string prefix turns each count into text; an int passed to
			// TextView.setText would be read as a resource id.
			weiboCountText.setText(""+userInfo.statusesCount);
			attentionCountText.setText(""+userInfo.friendsCount);
			fansCountText.setText("" + userInfo.followersCount);
			favCountText.setText("" + userInfo.favouritesCount);
		}
	}
	
	
	
	@Override
	public final void notifyPreExecute(String actionName) {
		// Dialog 1000 is shown for every action, clear_fans included, and notifyPostExecute
		// dismisses it.
		showDialog(1000);
		super.notifyPreExecute(actionName);
	}

	@Override
	public final void notifyPostExecute(String actionName, Object result) {
		dismissDialog(1000);
		// clear_fans only updates the parent's tab tip. Every other action ends by caching
		// userInfo in the database under its uid.
		if (!"clear_fans".equals(actionName)) {
			if ("user_info".equals(actionName)) {
				if (userInfo!=null) {
					refreshView();
				}
			}
			
			if ("update_userinfo".equals(actionName)) {
				if (userInfo!=null) {
					// The picked picture is deleted after every update reply, successful or not.
					// Its length is then 0, so refreshView falls back to the server avatar.
					tmpPicFile.delete();
					refreshView();
					// On success edit mode is left as in onPause, but the old text is not
					// restored, since refreshView has just shown the new values.
					if((Boolean)result==true){
						showToast("更新成功");
						
						editing=true;
						nickText.clearFocus();
						descriptionEdit.clearFocus();
						editButton.setText(R.string.edit_account);
						nickText.setBackgroundResource(0);
						descriptionEdit.setBackgroundResource(0);
						nickText.setEnabled(false);
						descriptionEdit.setEnabled(false);
						genderView.setVisibility(View.VISIBLE);
						editPortraitLayout.setVisibility(View.GONE);	
					}
				}	
			}
			
			StatusDatabase db = StatusDatabase.getInstance(getApplicationContext(), true);
			db.saveUser(userInfo, userInfo.uid);
		} else {
            Activity activity = getParent();
            if (activity instanceof Microblog)
                ((Microblog) activity).updateTabTip(2);
        }
		super.notifyPostExecute(actionName, result);
	}
	
	@Override
	protected final void updateUnread(UnreadCount unread) {
        if (unread.profileCount > 0) {// 更新粉丝数
            // Any earlier "+N" suffix is cut off first so repeated updates don't pile up. For
            // example, "120+3" with profileCount 5 becomes "120+5", with "+5" in red.
            String fansText = fansCountText.getText().toString();
            if (fansText.indexOf("+") != -1)
                fansText = fansText.substring(0, fansText.indexOf("+"));
            fansText += "+" + unread.profileCount;
            SpannableString ss = new SpannableString(fansText);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), fansText.indexOf("+"), fansText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            fansCountText.setText(ss);
        } else {// 更新粉丝数
            // With no new fans only the suffix is removed, e.g. "120+3" becomes "120".
            String fansText = fansCountText.getText().toString();
            if (fansText.indexOf("+") != -1)
                fansText = fansText.substring(0, fansText.indexOf("+"));
            fansCountText.setText(fansText);
        }
    }

 @Override
	protected final void handleBarAction(TitleButton action) {
	    // LEFT opens EditActivity. RIGHT reloads the profile, the same request
	    // refreshCurrentAccount sends.
	    if (action == TitleButton.LEFT){
	        startActivity(new Intent(getApplicationContext(), EditActivity.class));
	    }else if (action == TitleButton.RIGHT){
			UserInfo user = app.getCurrentUser();
			executeTask("user_info", user.getRequestParams());
	    }
	}
	
	
}
