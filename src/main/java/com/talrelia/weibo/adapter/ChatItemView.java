/*
 * Builds one chat row whose layout side is fixed when the row is made: the constructor inflates
 * the "from" layout or the "to" layout according to the message direction, finds its child views
 * and binds that first message. bindChat can then be called again on a recycled row to load
 * another message's portrait, status icon, relative time and emoticon-rendered text. Since the
 * layout never changes after construction, a row should only be rebound to messages with the same
 * direction.
 */
package com.talrelia.weibo.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrelia.weibo.R;
import com.talrelia.weibo.model.DirectMessage;
import com.talrelia.weibo.model.UserInfo;
import com.talrelia.weibo.util.ImageLoader;
import com.talrelia.weibo.util.TimeFormatter;
import com.talrelia.weibo.util.WeiboUtils;

public final class ChatItemView extends LinearLayout
{
  private TextView contentView;
  private ImageLoader defaultPortrait;
  private ImageView portrait;
  public int selectedIndex = -1;
  private ImageView statusIcon;
  private TextView timeView;
  private ImageView vipIcon;
  
  public ChatItemView(Context context, DirectMessage message)
  {
    super(context);
    // Direction 1 picks the "from" layout. Any other value, including 0, picks the "to" layout.
    if (message.direction == 1) {
      LayoutInflater.from(context).inflate(R.layout.message_item_txt_from, this);
    } else {
      LayoutInflater.from(context).inflate(R.layout.message_item_txt_to, this);
    }
    this.portrait = ((ImageView)findViewById(R.id.portrait_iv));
    this.vipIcon = ((ImageView)findViewById(R.id.portrait_v_iv));
    this.contentView = ((TextView)findViewById(R.id.message_content));
    this.statusIcon = ((ImageView)findViewById(R.id.message_status_to));
    this.timeView = ((TextView)findViewById(R.id.chat_time_tv));
    // Each row decodes the default portrait bitmap once and wraps it in its own ImageLoader, which
    // bindChat uses for every portrait it shows.
    this.defaultPortrait = new ImageLoader(BitmapFactory.decodeResource(context.getResources(), R.drawable.portrait));
    bindChat(message);
  }
  
  public final void bindChat(DirectMessage message)
  {
    UserInfo sender = message.sender;
    this.defaultPortrait.display(sender.profileImageUrl, this.portrait);
    // Only direction 0 shows the status icon. Every other direction hides it, so a recycled row
    // never keeps a stale icon.
    this.statusIcon.setVisibility(message.direction == 0 ? View.VISIBLE : View.GONE);
    // Concatenating with "" turns createdAt into the String that formatRelativeTime takes.
    this.timeView.setText(TimeFormatter.formatRelativeTime("" + message.createdAt));
    // Wrapping the text in a SpannableString lets applyEmoticonSpans add its spans in place before
    // the text is set.
    SpannableString content = new SpannableString(message.text);
    WeiboUtils.applyEmoticonSpans(getContext(), content);
    this.contentView.setText(content);
  }
}
