/*
 * One comment row: it inflates its layout once, wires the portrait and action taps to
 * DetailMicroblogActivity, and fills its fields from a Status in bind. The two click listeners
 * read the row's item field at tap time, so after a rebind a tap acts on the newly bound comment.
 * The action button's visibility is fixed by the mode given at construction, while portrait
 * visibility follows the global AppSettings.scanMode on every bind.
 */
package com.talrelia.weibo.adapter;

import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrelia.weibo.AppSettings;
import com.talrelia.weibo.DetailMicroblogActivity;
import com.talrelia.weibo.R;
import com.talrelia.weibo.model.Status;
import com.talrelia.weibo.util.ImageLoader;
import com.talrelia.weibo.util.TimeFormatter;
import com.talrelia.weibo.util.WeiboUtils;

public final class CommentItemView extends LinearLayout {

    private ImageView portrait;
    private TextView nicknameText;
    private TextView contentText;
    private TextView dateText;
    private ImageView vipIcon;
    private ImageView actionButton;

    /**
     * Package-visible so the click listeners can read the current comment; null until the first
     * bind.
     */
    Status item;

    private ImageLoader imageLoader;


    public CommentItemView(DetailMicroblogActivity context, int mode) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.cmtitemview, this);

        portrait = (ImageView) findViewById(R.id.cmtitem_portrait);
        vipIcon = (ImageView) findViewById(R.id.tweet_profile_vip);
        dateText = (TextView) findViewById(R.id.tvItemCmtDate);
        nicknameText = (TextView) findViewById(R.id.tvItemCmtNickname);
        contentText = (TextView) findViewById(R.id.tvItemCmtContent);
        actionButton = (ImageView) findViewById(R.id.cmtitem_imgbtn);

        portrait.setOnClickListener(new CommentPortraitClickListener(this, context));
        // Fixed for the row's lifetime; bind never changes it.
        actionButton.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        actionButton.setOnClickListener(new CommentActionClickListener(this, context));

        // Each row owns its own loader, which uses the decoded portrait drawable as its default
        // image.
        imageLoader = new ImageLoader(
 				BitmapFactory.decodeResource(context.getResources(), R.drawable.portrait));
    }

    /**
     * Expects item.user to be non-null, since every branch below reads it.
     */
    public final void bind(Status item) {

        this.item = item;

        // portraits are only shown in scan modes 0 and 1
        if (AppSettings.scanMode == 0
            || AppSettings.scanMode == 1) {
        	portrait.setVisibility(View.VISIBLE);
            // In the other scan modes no image load is started, so hidden portraits cost no
            // download.
            imageLoader.display(item.user.profileImageUrl, portrait);
        }else{
        	portrait.setVisibility(View.GONE);
        }
        // Only the listed verifiedType values set vipIcon. Any other value shows none, not the icon
        // of the row's previous item.
        vipIcon.setImageDrawable(null);
        if(item.user.verified){
        	if(item.user.verifiedType == 3 
        			|| item.user.verifiedType == 2){
        		vipIcon.setImageResource(R.drawable.vip1);
        	}else if(item.user.verifiedType == 0
        			|| item.user.verifiedType == 5){
        		vipIcon.setImageResource(R.drawable.vip);
        	}
        }else if(item.user.verifiedType == 220){
        	vipIcon.setImageResource(R.drawable.vip0);
        }else if(item.user.verifiedType == -1){
        	vipIcon.setImageDrawable(null);
        }
        nicknameText.setText(item.user.screenName);
        dateText.setText(TimeFormatter.formatRelativeTime(item.createdAt));

        // A fresh SpannableString per bind, so emoticon spans from an earlier comment never carry
        // over into a reused row.
        SpannableString text = new SpannableString(item.text);
        WeiboUtils.applyEmoticonSpans(getContext(), text);
        contentText.setText(text);
    }
}
