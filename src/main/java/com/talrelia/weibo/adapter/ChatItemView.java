package com.talrelia.weibo.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrelia.weibo.R;
import com.talrelia.weibo.model.DirectMessage;
import com.talrelia.weibo.model.UserInfo;
import com.talrelia.weibo.util.ImageLoader;
import com.talrelia.weibo.util.TimeFormatter;
import com.talrelia.weibo.util.WeiboUtils;

/**
 * Chat bubble for one DirectMessage. The side of the layout is chosen from direction at
 * construction.
 */
public final class ChatItemView extends LinearLayout
{
  private TextView contentView;
  private ImageLoader defaultPortrait;
  private ImageView portrait;
  public int selectedIndex = -1;
  private ImageView statusIcon;
  private TextView timeView;
  private ImageView vipIcon;
  
  public ChatItemView(Context paramContext, DirectMessage paramDirectMessage)
  {
    super(paramContext);
    // Direction 1 uses the "from" layout and anything else the "to" layout. The choice is fixed
    // for the view's life.
    if (paramDirectMessage.direction == 1) {
      LayoutInflater.from(paramContext).inflate(R.layout.message_item_txt_from, this);
    } else {
      LayoutInflater.from(paramContext).inflate(R.layout.message_item_txt_to, this);
    }
    this.portrait = ((ImageView)findViewById(R.id.portrait_iv));
    this.vipIcon = ((ImageView)findViewById(R.id.portrait_v_iv));
    this.contentView = ((TextView)findViewById(R.id.message_content));
    this.statusIcon = ((ImageView)findViewById(R.id.message_status_to));
    this.timeView = ((TextView)findViewById(R.id.chat_time_tv));
    this.defaultPortrait = new ImageLoader(BitmapFactory.decodeResource(paramContext.getResources(), R.drawable.portrait));
    // Binds immediately, so a newly built view already shows its message.
    bindChat(paramDirectMessage);
  }
  
  public final void bindChat(DirectMessage paramDirectMessage)
  {
    // The sender must not be null.
    UserInfo localUserInfo = paramDirectMessage.sender;
    this.defaultPortrait.display(localUserInfo.profileImageUrl, this.portrait);
    // The status icon shows only for direction 0.
    this.statusIcon.setVisibility(paramDirectMessage.direction == 0 ? 0 : 8);
    // Concatenating with "" turns createdAt into the string form that formatRelativeTime takes.
    this.timeView.setText(TimeFormatter.formatRelativeTime("" + paramDirectMessage.createdAt));
    SpannableString localSpannableString = new SpannableString(paramDirectMessage.text);
    WeiboUtils.applyEmoticonSpans(getContext(), localSpannableString);
    this.contentView.setText(localSpannableString);
  }
}
