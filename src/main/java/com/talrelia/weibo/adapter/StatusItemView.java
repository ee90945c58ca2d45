/*
 * A timeline row for one Status. The constructor inflates msgitemview, finds the child views and
 * attaches one shared StatusClickListener to both picture views and the portrait. bindStatus reads
 * AppSettings text size and scan mode on each bind, so setting changes take effect as rows are
 * rebound. It fills in the author, badge, time, text, source and counts, plus an optional retweet
 * block with its own picture. Modes 0 and 1 show the portrait, and only mode 0 shows uploaded
 * thumbnails. The status it stores is what the click listener acts on.
 */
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

public final class StatusItemView extends LinearLayout
{
  /**
   * A single listener instance serves all three clickable views and tells them apart by identity.
   */
  private View.OnClickListener clickListener = new StatusClickListener(this);
  TextView contentView;
  TextView dateView;
  private int displayMode;
  private ImageView gif1;
  private ImageView gif2;
  ImageView gpsIcon;
  /**
   * Kept package-visible so StatusClickListener can build dialogs and intents from it.
   */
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
   * Stays null until a bind is accepted, and the click listener ignores taps while it is null.
   */
  Status status = null;
  private float textSize;
  ImageView uploadPic1;
  ImageView uploadPic2;
  ImageView vipIcon;
  
  public StatusItemView(Context context)
  {
    super(context);
    this.context = context;
    LayoutInflater.from(context).inflate(R.layout.msgitemview, this);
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
  
  public final void bindStatus(Status status)
  {
    // With a null status or a status without a user, the whole bind is skipped, leaving the views
    // and the stored status as they were.
    if ((status != null) && (status.user != null))
    {
      this.status = status;
      // Both settings are copied at bind time, and the rest of the method uses the copies.
      this.textSize = AppSettings.textSize;
      this.displayMode = AppSettings.scanMode;
      this.nameView.setText(status.user.screenName);
      this.nameView.getPaint().setFakeBoldText(true);
      // Modes other than 0 and 1 hide the portrait without loading it.
      if ((this.displayMode != 0) && (this.displayMode != 1))
      {
        this.portrait.setVisibility(View.GONE);
      }
      else
      {
        this.portrait.setVisibility(View.VISIBLE);
        // A blank portrait URL falls back to the bundled portrait drawable instead of a network
        // load.
        if (!StringUtils.isBlank(status.user.profileImageUrl)) {
          ImageDisplayer.showPortrait(this.context, this.portrait, status.user.profileImageUrl);
        } else {
          this.portrait.setImageResource(R.drawable.portrait);
        }
        this.portrait.getDrawingCache();
      }
      // Combinations of verified and verifiedType not listed below show no badge.
      this.vipIcon.setImageDrawable(null);
      if (status.user.verified)
      {
        if ((status.user.verifiedType == 0) || (status.user.verifiedType == 5)) {
          this.vipIcon.setImageResource(R.drawable.vip);
        } else if ((status.user.verifiedType == 3) || (status.user.verifiedType == 2)) {
          this.vipIcon.setImageResource(R.drawable.vip1);
        }
      }
      else if (status.user.verifiedType == 220)
      {
        this.vipIcon.setImageResource(R.drawable.vip0);
      }
      else if (status.user.verifiedType == -1)
      {
        this.vipIcon.setImageDrawable(null);
      }
      this.dateView.setText(TimeFormatter.formatRelativeTime(status.createdAt));
      SpannableString content = new SpannableString(status.text);
      WeiboUtils.applyEmoticonSpans(this.context, content);
      // The SPANNABLE buffer type keeps the emoticon spans in the TextView.
      TextView.BufferType bufferType = TextView.BufferType.SPANNABLE;
      this.contentView.setText(content, bufferType);
      this.contentView.setTextSize(this.textSize);
      // The "from" string and the status source are joined and then parsed as HTML, so markup in
      // the source is rendered instead of shown as raw text.
      this.sourceView.setText(Html.fromHtml(this.context.getText(R.string.from) + status.source));
      this.commentPic.setVisibility(View.VISIBLE);
      this.commentView.setVisibility(View.VISIBLE);
      this.commentView.setText(status.commentCount);
      this.redirectPic.setVisibility(View.VISIBLE);
      this.redirectView.setVisibility(View.VISIBLE);
      this.redirectView.setText(status.repostCount);
      // Only mode 0 shows the uploaded thumbnail. In mode 1 the portrait is shown but the picture
      // and its gif indicator are hidden.
      if (this.displayMode == 0)
      {
        // Made visible first, then hidden again below if there is no thumbnail URL.
        this.uploadPic1.setVisibility(View.VISIBLE);
        if (!StringUtils.isBlank(status.thumbnailPic))
        {
          this.uploadPic1.setVisibility(View.VISIBLE);
          // gif1 is handed to ImageDisplayer with the picture. This branch does not set gif1's
          // visibility itself.
          ImageDisplayer.showLoading(this.context, this.uploadPic1, status.thumbnailPic, this.gif1);
        }
        else
        {
          this.gif1.setVisibility(View.GONE);
          this.uploadPic1.setVisibility(View.GONE);
        }
      }
      else
      {
        this.gif1.setVisibility(View.GONE);
        this.uploadPic1.setVisibility(View.GONE);
      }
      if (status.replyTo != null)
      {
        this.retweetLayout.setVisibility(View.VISIBLE);
        // A retweet with no user gives an empty author, so the line reads "@" and the full-width
        // colon followed directly by the text.
        String retweetAuthor = status.replyTo.user != null ? status.replyTo.user.screenName : "";
        String retweetText = status.replyTo.text;
        // When the original text is blank, a fixed notice replaces the whole line and no author is
        // shown.
        String retweetLine = StringUtils.isBlank(retweetText) ? "对不起，原文已经被作者删除。" : "@" + retweetAuthor + "：" + retweetText;
        SpannableString retweet = new SpannableString(retweetLine);
        WeiboUtils.applyEmoticonSpans(this.context, retweet);
        this.retweetContent.setText(retweet, bufferType);
        this.retweetContent.setTextSize(this.textSize);
        // The retweeted picture follows the same mode 0 rule as the main picture, using the
        // retweet's thumbnail and gif2.
        if (this.displayMode == 0)
        {
          this.uploadPic2.setVisibility(View.VISIBLE);
          if (!StringUtils.isBlank(status.replyTo.thumbnailPic))
          {
            this.uploadPic2.setVisibility(View.VISIBLE);
            ImageDisplayer.showLoading(this.context, this.uploadPic2, status.replyTo.thumbnailPic, this.gif2);
          }
          else
          {
            this.gif2.setVisibility(View.GONE);
            this.uploadPic2.setVisibility(View.GONE);
          }
        }
        else
        {
          this.gif2.setVisibility(View.GONE);
          this.uploadPic2.setVisibility(View.GONE);
        }
      }
      else
      {
        this.retweetLayout.setVisibility(View.GONE);
      }
    }
  }
}
