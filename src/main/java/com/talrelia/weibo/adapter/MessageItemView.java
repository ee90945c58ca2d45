package com.talrelia.weibo.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrelia.weibo.AppSettings;
import com.talrelia.weibo.R;
import com.talrelia.weibo.model.Comment;
import com.talrelia.weibo.util.ImageLoader;
import com.talrelia.weibo.util.TimeFormatter;
import com.talrelia.weibo.util.WeiboUtils;

/**
 * Row for a Comment: author, relative date, emoticon text and an optional quoted original.
 */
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
  
  public MessageItemView(Context paramContext)
  {
    super(paramContext);
    LayoutInflater.from(paramContext).inflate(R.layout.msgitemview, this);
    this.portrait = ((ImageView)findViewById(R.id.ivItemPortrait));
    // vipIcon and vipBadge both refer to the same ivItemV view.
    this.vipIcon = ((ImageView)findViewById(R.id.ivItemV));
    this.nameView = ((TextView)findViewById(R.id.tvItemName));
    this.vipBadge = ((ImageView)findViewById(R.id.ivItemV));
    this.dateView = ((TextView)findViewById(R.id.tvItemDate));
    this.contentView = ((TextView)findViewById(R.id.tvItemContent));
    this.replyLayout = ((LinearLayout)findViewById(R.id.subLayout));
    this.replyContent = ((TextView)findViewById(R.id.tvItemSubContent));
    this.defaultPortrait = new ImageLoader(BitmapFactory.decodeResource(paramContext.getResources(), R.drawable.portrait));
  }
  
  public final void bindMessage(Comment paramComment)
  {
    // scanMode 0 or 1 shows the portrait and badge. Any other value hides them (0 is VISIBLE, 8 is
    // GONE).
    if ((AppSettings.scanMode == 0) || (AppSettings.scanMode == 1))
    {
      this.portrait.setVisibility(0);
      this.vipIcon.setVisibility(0);
      // comment.user must not be null here or below.
      this.defaultPortrait.display(paramComment.user.profileImageUrl, this.portrait);
    }
    else
    {
      this.portrait.setVisibility(8);
      this.vipIcon.setVisibility(8);
    }
    this.nameView.setText(paramComment.user.screenName);
    this.nameView.getPaint().setFakeBoldText(true);
    this.dateView.setText(TimeFormatter.formatRelativeTime(paramComment.createdAt));
    // Wrapping the text in a spannable lets emoticon spans be attached before it is shown.
    SpannableString localSpannableString1 = new SpannableString(paramComment.text);
    WeiboUtils.applyEmoticonSpans(getContext(), localSpannableString1);
    this.contentView.setText(localSpannableString1);
    if (paramComment.replyTo != null)
    {
      this.replyLayout.setVisibility(0);
      // Prefixes the quoted text with a localized label and ": ", e.g. "Label: original text".
      SpannableString localSpannableString2 = new SpannableString(getResources().getString(R.string.answer_ori_mblog) + ": " + paramComment.replyTo.text);
      WeiboUtils.applyEmoticonSpans(getContext(), localSpannableString2);
      this.replyContent.setText(localSpannableString2);
    }
    else
    {
      // a recycled view may still show the previous item's reply
      this.replyLayout.setVisibility(8);
    }
  }
}
