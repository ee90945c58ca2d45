/*
 * One follower or fan row: portrait, verification badge, bold name, a follow or unfollow button
 * and the user's latest status text. bind fills every field from a UserInfo and stores that
 * UserInfo as the button's tag. A button tap passes the tag to the supplied ItemClickListener, so
 * the caller gets the user bound at tap time and decides what follow action to take.
 */
package com.talrelia.weibo.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrelia.weibo.R;
import com.talrelia.weibo.model.UserInfo;
import com.talrelia.weibo.util.ImageLoader;
import com.talrelia.weibo.util.StringUtils;

public final class UserFanItemView2 extends LinearLayout implements View.OnClickListener {

    private ImageView portrait;
    private TextView nameText;
    private TextView numText;
    private TextView remarkText;
    private ImageView vipIcon;
    private TextView contentText;
    private TextView summaryText;
    private TextView attendButton;
    private Context context;
    
    /**
     * Called with the tapped button's tag, which is the bound UserInfo.
     */
    ItemClickListener listener;
	private ImageLoader imageLoader;

    public UserFanItemView2(Context context, ItemClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        LayoutInflater.from(context).inflate(R.layout.userfanitemview, this);

        portrait = (ImageView) findViewById(R.id.ivItemPortrait);
        vipIcon = (ImageView) findViewById(R.id.tweet_profile_vip);
        attendButton = (TextView) findViewById(R.id.ivAttendBtn);

        nameText = (TextView) findViewById(R.id.tvItemName);
        numText = (TextView) findViewById(R.id.tvItemNum);
        remarkText = (TextView) findViewById(R.id.tvItemRemark);
        contentText = (TextView) findViewById(R.id.tvItemContent);
        summaryText = (TextView) findViewById(R.id.tvItemSummary);

        // Text colours are set once here, because bind never changes them.
        attendButton.setTextColor(getResources().getColor(R.color.fan_item_btn_text));
        nameText.setTextColor(getResources().getColor(R.color.fan_item_name_text));
        numText.setTextColor(getResources().getColor(R.color.fan_item_num_text));
        summaryText.setTextColor(getResources().getColor(R.color.fan_item_summary_text));
        
        imageLoader = new ImageLoader(
                BitmapFactory.decodeResource(context.getResources(), R.drawable.portrait));
        
        // Only the follow button is wired to clicks; the rest of the row has no listener in this
        // class.
        attendButton.setOnClickListener(this);
    }

    public final void bind(UserInfo item) {
    	
    	// Stored first, so any tap after bind hands the listener this row's current user.
    	attendButton.setTag(item);
    	
    	// Blank URLs show the portrait drawable directly, without going through the loader.
    	if(StringUtils.isBlank(item.profileImageUrl)){
    		portrait.setImageResource(R.drawable.portrait);
    	}else{
    		imageLoader.display(item.profileImageUrl, portrait);
    	}
    	
    	// Only the listed verifiedType values set vipIcon. Any other value shows none, not the
    	// previous row's icon.
    	vipIcon.setImageDrawable(null);
    	if(item.verified){
        	if(item.verifiedType == 3 
        			|| item.verifiedType == 2){
        		vipIcon.setImageResource(R.drawable.vip1);
        	}else if(item.verifiedType == 0
        			|| item.verifiedType == 5){
        		vipIcon.setImageResource(R.drawable.vip);
        	}
        }else if(item.verifiedType == 220){
        	vipIcon.setImageResource(R.drawable.vip0);
        }else if(item.verifiedType == -1){
        	vipIcon.setImageDrawable(null);
        }
    	
    	nameText.setText(item.screenName);
    	// Fake bold draws thicker strokes on the paint of this TextView; setting it on every bind
    	// repeats the same value.
    	TextPaint tp = nameText.getPaint();  
    	tp.setFakeBoldText(true);//设置加粗
        // The button's label and background follow item.following, showing the unfollow state for
        // users already followed and the follow state otherwise.
        if (item.following) {
            attendButton.setText(R.string.user_delattention);
            attendButton.setBackgroundResource(R.drawable.attend_cancel);
        } else {
            attendButton.setText(R.string.attend);
            attendButton.setBackgroundResource(R.drawable.attend_do);
        }
        
        // With no status, the summary is emptied, so it shows no previous item's text.
        if(item.status != null){
        	summaryText.setText(item.status.text);
        }else{
        	summaryText.setText("");
        }
        
    }

	@Override
	public final void onClick(View v) {
		// Forwards the view's tag, which bind sets only on the follow button.
		listener.onItemClick(v.getTag());
	}
}
