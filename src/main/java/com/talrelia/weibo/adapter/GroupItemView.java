/*
 * A conversation summary row for one user in a group. It shows the portrait when the scan mode
 * allows it, the name with that user's message count, and the time and emoticon-rendered text of
 * the user's latest message. Child views are found once in the constructor, and bindGroupItem sets
 * each shown value again so a recycled row takes on the new user.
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

import com.talrelia.weibo.AppSettings;
import com.talrelia.weibo.R;
import com.talrelia.weibo.model.Conversation;
import com.talrelia.weibo.model.DirectMessage;
import com.talrelia.weibo.model.UserInfo;
import com.talrelia.weibo.util.ImageLoader;
import com.talrelia.weibo.util.TimeFormatter;
import com.talrelia.weibo.util.WeiboUtils;

import java.util.List;

public final class GroupItemView extends LinearLayout
{
  TextView contentView;
  TextView dateView;
  private ImageLoader defaultPortrait;
  TextView nameView;
  ImageView portrait;
  ImageView vipIcon;
  
  public GroupItemView(Context context)
  {
    super(context);
    LayoutInflater.from(context).inflate(R.layout.msgitemview, this);
    this.portrait = ((ImageView)findViewById(R.id.ivItemPortrait));
    this.nameView = ((TextView)findViewById(R.id.tvItemName));
    this.vipIcon = ((ImageView)findViewById(R.id.ivItemV));
    this.dateView = ((TextView)findViewById(R.id.tvItemDate));
    this.contentView = ((TextView)findViewById(R.id.tvItemContent));
    // The default portrait bitmap is decoded once per row and reused for every bind.
    this.defaultPortrait = new ImageLoader(BitmapFactory.decodeResource(context.getResources(), R.drawable.portrait));
  }
  
  public final void bindGroupItem(Conversation group, UserInfo user)
  {
    // A scanMode of 0 or 1 shows the portrait and loads it. Any other value hides it without
    // loading.
    if ((AppSettings.scanMode == 0) || (AppSettings.scanMode == 1))
    {
      this.portrait.setVisibility(View.VISIBLE);
      this.defaultPortrait.display(user.profileImageUrl, this.portrait);
    }
    else
    {
      this.portrait.setVisibility(View.GONE);
    }
    // group.byUser maps each user to that user's message list. For example, user "alice" with 3
    // messages gives the label "alice (3)".
    String label = user.screenName + " (" + ((List)group.byUser.get(user)).size() + ")";
    this.nameView.setText(label);
    this.nameView.getPaint().setFakeBoldText(true);
    // The fields of the latest message are read directly, so latestMessage must return a message
    // for every user that has a row.
    DirectMessage latest = group.latestMessage(user);
    this.dateView.setText(TimeFormatter.formatRelativeTime("" + latest.createdAt));
    SpannableString content = new SpannableString(latest.text);
    WeiboUtils.applyEmoticonSpans(getContext(), content);
    this.contentView.setText(content);
  }
}
