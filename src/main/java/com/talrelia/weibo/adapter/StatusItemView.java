package com.talrelia.weibo.adapter;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrelia.weibo.AppSettings;
import com.talrelia.weibo.R;
import com.talrelia.weibo.model.Status;
import com.talrelia.weibo.util.ImageDisplayer;
import com.talrelia.weibo.util.StringUtils;
import com.talrelia.weibo.util.TimeFormatter;
import com.talrelia.weibo.util.WeiboUtils;

/**
 * Timeline row for a Status: header, text, counts, an optional thumbnail and an optional retweet
 * block.
 */
public final class StatusItemView extends LinearLayout
{
  /**
   * One listener serves both thumbnails and the portrait. It reads this row's current status.
   */
  private View.OnClickListener clickListener = new StatusClickListener(this);
  TextView contentView;
  TextView dateView;
  private int displayMode;
  private ImageView gif1;
  private ImageView gif2;
  ImageView gpsIcon;
  Context context;
  ImageView commentPic;
  TextView commentView;
  ImageView picView;
  ImageView portrait;
  TextView nameView;
  TextView redirectView;
  ImageView redirectPic;
  LinearLayout retweetLayout;
  TextView retweetContent;
  TextView sourceView;
  /**
   * Stays null until a status with a user is bound. Clicks are ignored while it is null.
   */
  Status status = null;
  private float textSize;
  ImageView uploadPic1;
  ImageView uploadPic2;
  ImageView vipIcon;
  
  public StatusItemView(Context paramContext)
  {
    super(paramContext);
    this.context = paramContext;
    // Uses the same msgitemview layout as the message rows, so every id below must exist in it.
    LayoutInflater.from(paramContext).inflate(R.layout.msgitemview, this);
    this.portrait = ((ImageView)findViewById(R.id.ivItemPortrait));
    this.vipIcon = ((ImageView)findViewById(R.id.ivItemV));
    this.gpsIcon = ((ImageView)findViewById(R.id.ivItemGps));
    this.picView = ((ImageView)findViewById(R.id.ivItemPic));
    this.nameView = ((TextView)findViewById(R.id.tvItemName));
    this.dateView = ((TextView)findViewById(R.id.tvItemDate));
    this.contentView = ((TextView)findViewById(R.id.tvItemContent));
    this.sourceView = ((TextView)findViewById(R.id.tweet_form));
    this.retweetLayout = ((LinearLayout)findViewById(R.id.subLayout));
    this.retweetContent = ((TextView)findViewById(R.id.tvItemSubContent));
    this.commentPic = ((ImageView)findViewById(R.id.tweet_comment_pic));
    this.commentView = ((TextView)findViewById(R.id.tweet_comment));
    this.redirectPic = ((ImageView)findViewById(R.id.tweet_redirect_pic));
    this.redirectView = ((TextView)findViewById(R.id.tweet_redirect));
    this.uploadPic1 = ((ImageView)findViewById(R.id.tweet_upload_pic1));
    this.uploadPic2 = ((ImageView)findViewById(R.id.tweet_upload_pic2));
    this.gif1 = ((ImageView)findViewById(R.id.ivUploadGif1));
    this.gif2 = ((ImageView)findViewById(R.id.ivUploadGif2));
    this.uploadPic1.setOnClickListener(this.clickListener);
    this.uploadPic2.setOnClickListener(this.clickListener);
    this.portrait.setOnClickListener(this.clickListener);
  }
  
  public final void bindStatus(Status paramStatus)
  {
    // A status without a user is skipped entirely, and the view keeps its previous content.
    if ((paramStatus != null) && (paramStatus.user != null))
    {
      this.status = paramStatus;
      // Settings are read on every bind, so a change takes effect when rows are rebound.
      this.textSize = AppSettings.textSize;
      this.displayMode = AppSettings.scanMode;
      this.nameView.setText(paramStatus.user.screenName);
      this.nameView.getPaint().setFakeBoldText(true);
      // Modes 0 and 1 show the portrait. Other modes hide it.
      if ((this.displayMode != 0) && (this.displayMode != 1))
      {
        this.portrait.setVisibility(8);
      }
      else
      {
        this.portrait.setVisibility(0);
        if (!StringUtils.isBlank(paramStatus.user.profileImageUrl)) {
          ImageDisplayer.showPortrait(this.context, this.portrait, paramStatus.user.profileImageUrl);
        } else {
          this.portrait.setImageResource(R.drawable.portrait);
        }
        this.portrait.getDrawingCache();
      }
      // Combinations of verified and verifiedType not listed below show no badge.
      this.vipIcon.setImageDrawable(null);
      if (paramStatus.user.verified)
      {
        if ((paramStatus.user.verifiedType == 0) || (paramStatus.user.verifiedType == 5)) {
          this.vipIcon.setImageResource(R.drawable.vip);
        } else if ((paramStatus.user.verifiedType == 3) || (paramStatus.user.verifiedType == 2)) {
          this.vipIcon.setImageResource(R.drawable.vip1);
        }
      }
      else if (paramStatus.user.verifiedType == 220)
      {
        this.vipIcon.setImageResource(R.drawable.vip0);
      }
      else if (paramStatus.user.verifiedType == -1)
      {
        this.vipIcon.setImageDrawable(null);
      }
      this.dateView.setText(TimeFormatter.formatRelativeTime(paramStatus.createdAt));
      SpannableString localSpannableString1 = new SpannableString(paramStatus.text);
      WeiboUtils.applyEmoticonSpans(this.context, localSpannableString1);
      TextView.BufferType localBufferType = TextView.BufferType.SPANNABLE;
      this.contentView.setText(localSpannableString1, localBufferType);
      this.contentView.setTextSize(this.textSize);
      // The "from" label and the source are joined and then parsed as HTML, so markup in source is
      // rendered.
      this.sourceView.setText(Html.fromHtml(this.context.getText(R.string.from) + paramStatus.source));
      this.commentPic.setVisibility(0);
      this.commentView.setVisibility(0);
      this.commentView.setText(paramStatus.commentCount);
      this.redirectPic.setVisibility(0);
      this.redirectView.setVisibility(0);
      this.redirectView.setText(paramStatus.repostCount);
      // Only mode 0 shows the status thumbnail. gif1 is hidden whenever no thumbnail is shown.
      if (this.displayMode == 0)
      {
        this.uploadPic1.setVisibility(0);
        if (!StringUtils.isBlank(paramStatus.thumbnailPic))
        {
          this.uploadPic1.setVisibility(0);
          ImageDisplayer.showLoading(this.context, this.uploadPic1, paramStatus.thumbnailPic, this.gif1);
        }
        else
        {
          this.gif1.setVisibility(8);
          this.uploadPic1.setVisibility(8);
        }
      }
      else
      {
        this.gif1.setVisibility(8);
        this.uploadPic1.setVisibility(8);
      }
      if (paramStatus.replyTo != null)
      {
        this.retweetLayout.setVisibility(0);
        // A retweet without a user yields "@" followed by an empty name.
        String str1 = paramStatus.replyTo.user != null ? paramStatus.replyTo.user.screenName : "";
        String str2 = paramStatus.replyTo.text;
        // Blank original text shows a fixed notice. Otherwise the text reads "@name：hello", with a
        // full-width colon.
        String str3 = StringUtils.isBlank(str2) ? "对不起，原文已经被作者删除。" : "@" + str1 + "：" + str2;
        SpannableString localSpannableString2 = new SpannableString(str3);
        WeiboUtils.applyEmoticonSpans(this.context, localSpannableString2);
        this.retweetContent.setText(localSpannableString2, localBufferType);
        this.retweetContent.setTextSize(this.textSize);
        // The retweet thumbnail follows the same mode 0 rule as the main thumbnail.
        if (this.displayMode == 0)
        {
          this.uploadPic2.setVisibility(0);
          if (!StringUtils.isBlank(paramStatus.replyTo.thumbnailPic))
          {
            this.uploadPic2.setVisibility(0);
            ImageDisplayer.showLoading(this.context, this.uploadPic2, paramStatus.replyTo.thumbnailPic, this.gif2);
          }
          else
          {
            this.gif2.setVisibility(8);
            this.uploadPic2.setVisibility(8);
          }
        }
        else
        {
          this.gif2.setVisibility(8);
          this.uploadPic2.setVisibility(8);
        }
      }
      else
      {
        this.retweetLayout.setVisibility(8);
      }
    }
  }
}
