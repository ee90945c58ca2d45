/*
 * A user row showing the portrait, a verification badge, the name, a summary taken from the user's
 * status, and a button whose label and background follow the user's blockState. The row is its own
 * click handler for that button. bindUser stores the user as the button's tag, and onClick passes
 * the tag to the ItemClickListener, so the listener gets whichever user is bound, even after
 * recycling. Text colors and the default portrait loader are set once in the constructor.
 */
package com.talrelia.weibo.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrelia.weibo.R;
import com.talrelia.weibo.model.UserInfo;
import com.talrelia.weibo.util.ImageLoader;
import com.talrelia.weibo.util.StringUtils;

public final class UserFanItemView extends LinearLayout implements View.OnClickListener
{
  private ItemClickListener listener;
  private TextView contentView;
  private TextView fansView;
  private TextView followButton;
  /**
   * Wraps the bundled portrait bitmap, which display falls back on for the portrait.
   */
  private ImageLoader defaultPortrait;
  private TextView nameView;
  private ImageView portrait;
  private TextView remarkView;
  private TextView summaryView;
  private ImageView vipIcon;
  
  public UserFanItemView(Context context, ItemClickListener listener)
  {
    super(context);
    this.listener = listener;
    LayoutInflater.from(context).inflate(R.layout.userfanitemview, this);
    this.portrait = ((ImageView)findViewById(R.id.ivItemPortrait));
    this.vipIcon = ((ImageView)findViewById(R.id.tweet_profile_vip));
    this.followButton = ((TextView)findViewById(R.id.ivAttendBtn));
    this.nameView = ((TextView)findViewById(R.id.tvItemName));
    this.fansView = ((TextView)findViewById(R.id.tvItemNum));
    this.remarkView = ((TextView)findViewById(R.id.tvItemRemark));
    this.contentView = ((TextView)findViewById(R.id.tvItemContent));
    this.summaryView = ((TextView)findViewById(R.id.tvItemSummary));
    // The colors are set once here because bindUser never changes them.
    this.followButton.setTextColor(getResources().getColor(R.color.fan_item_btn_text));
    this.nameView.setTextColor(getResources().getColor(R.color.fan_item_name_text));
    this.fansView.setTextColor(getResources().getColor(R.color.fan_item_num_text));
    this.summaryView.setTextColor(getResources().getColor(R.color.fan_item_summary_text));
    this.defaultPortrait = new ImageLoader(BitmapFactory.decodeResource(context.getResources(), R.drawable.portrait));
    // Only the button gets this row as its click listener, so onClick only ever sees the button.
    this.followButton.setOnClickListener(this);
  }
  
  public final void bindUser(UserInfo user)
  {
    // Setting the tag first ties each later button tap to the user bound now.
    this.followButton.setTag(user);
    // A blank URL shows the bundled portrait directly instead of going through the loader.
    if (!StringUtils.isBlank(user.profileImageUrl)) {
      this.defaultPortrait.display(user.profileImageUrl, this.portrait);
    } else {
      this.portrait.setImageResource(R.drawable.portrait);
    }
    // The badge follows verified and verifiedType. Combinations not listed here show none.
    this.vipIcon.setImageDrawable(null);
    if (user.verified)
    {
      if ((user.verifiedType == 0) || (user.verifiedType == 5)) {
        this.vipIcon.setImageResource(R.drawable.vip);
      } else if ((user.verifiedType == 3) || (user.verifiedType == 2)) {
        this.vipIcon.setImageResource(R.drawable.vip1);
      }
    }
    else if (user.verifiedType == 220)
    {
      this.vipIcon.setImageResource(R.drawable.vip0);
    }
    else if (user.verifiedType == -1)
    {
      this.vipIcon.setImageDrawable(null);
    }
    this.nameView.setText(user.screenName);
    this.nameView.getPaint().setFakeBoldText(true);
    // blockState -1 shows remove_to_blacklist on the attend_cancel background. Any other value,
    // for example 0, shows add_to_blacklist on attend_do.
    if (user.blockState != -1)
    {
      this.followButton.setText(R.string.add_to_blacklist);
      this.followButton.setBackgroundResource(R.drawable.attend_do);
    }
    else
    {
      this.followButton.setText(R.string.remove_to_blacklist);
      this.followButton.setBackgroundResource(R.drawable.attend_cancel);
    }
    // The summary shows the user's status, and is emptied when the user has none.
    if (user.status != null) {
      this.summaryView.setText(user.status.text);
    } else {
      this.summaryView.setText("");
    }
  }
  
  @Override
  public final void onClick(View view)
  {
    // The tag is the UserInfo stored by the most recent bindUser.
    this.listener.onItemClick(view.getTag());
  }
}
