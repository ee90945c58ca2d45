/*
 * A comment row built on the msgitemview layout. bindMessage fills in the portrait, name, relative
 * time and emoticon-rendered text, plus an optional reply section that quotes the replied-to text.
 * Each view that is shown or hidden is set on both branches, so a recycled row carries no
 * visibility over from its previous comment. Child views and the default portrait loader are set
 * up once in the constructor.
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
import com.talrelia.weibo.model.Comment;
import com.talrelia.weibo.util.ImageLoader;
import com.talrelia.weibo.util.TimeFormatter;
import com.talrelia.weibo.util.WeiboUtils;

public final class MessageItemView extends LinearLayout
{
  TextView contentView;
  TextView dateView;
  private ImageLoader defaultPortrait;
  TextView nameView;
  ImageView portrait;
  TextView replyContent;
  LinearLayout replyLayout;
  ImageView vipBadge;
  ImageView vipIcon;
  
  public MessageItemView(Context context)
  {
    super(context);
    LayoutInflater.from(context).inflate(R.layout.msgitemview, this);
    this.portrait = ((ImageView)findViewById(R.id.ivItemPortrait));
    this.vipIcon = ((ImageView)findViewById(R.id.ivItemV));
    this.nameView = ((TextView)findViewById(R.id.tvItemName));
    this.vipBadge = ((ImageView)findViewById(R.id.ivItemV));
    this.dateView = ((TextView)findViewById(R.id.tvItemDate));
    this.contentView = ((TextView)findViewById(R.id.tvItemContent));
    this.replyLayout = ((LinearLayout)findViewById(R.id.subLayout));
    this.replyContent = ((TextView)findViewById(R.id.tvItemSubContent));
    // Wraps the bundled portrait bitmap, which display falls back on for the portrait.
    this.defaultPortrait = new ImageLoader(BitmapFactory.decodeResource(context.getResources(), R.drawable.portrait));
  }
  
  public final void bindMessage(Comment comment)
  {
    // scanMode 0 or 1 shows the portrait and badge. Any other value hides them.
    if ((AppSettings.scanMode == 0) || (AppSettings.scanMode == 1))
    {
      this.portrait.setVisibility(View.VISIBLE);
      this.vipIcon.setVisibility(View.VISIBLE);
      // The portrait is fetched only when it is visible, so modes that hide it do no image
      // loading.
      this.defaultPortrait.display(comment.user.profileImageUrl, this.portrait);
    }
    else
    {
      this.portrait.setVisibility(View.GONE);
      this.vipIcon.setVisibility(View.GONE);
    }
    this.nameView.setText(comment.user.screenName);
    // Fake bold is set on the paint rather than through a typeface. It is applied on every bind
    // and never turned off.
    this.nameView.getPaint().setFakeBoldText(true);
    this.dateView.setText(TimeFormatter.formatRelativeTime(comment.createdAt));
    SpannableString content = new SpannableString(comment.text);
    WeiboUtils.applyEmoticonSpans(getContext(), content);
    this.contentView.setText(content);
    if (comment.replyTo != null)
    {
      this.replyLayout.setVisibility(View.VISIBLE);
      // The line is the answer_ori_mblog string, then ": ", then the replied-to text. Emoticon
      // spans are applied to the whole line, prefix included.
      SpannableString reply = new SpannableString(getResources().getString(R.string.answer_ori_mblog) + ": " + comment.replyTo.text);
      WeiboUtils.applyEmoticonSpans(getContext(), reply);
      this.replyContent.setText(reply);
    }
    else
    {
      // a recycled view may still show the previous item's reply
      this.replyLayout.setVisibility(View.GONE);
    }
  }
}
