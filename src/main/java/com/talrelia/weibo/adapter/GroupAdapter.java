package com.talrelia.weibo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrelia.weibo.model.Conversation;
import com.talrelia.weibo.model.UserEntries;
import com.talrelia.weibo.model.UserInfo;

import java.util.List;

/**
 * One row per user in a Conversation.
 */
public final class GroupAdapter extends BaseAdapter
{
  private Context context;
  private Conversation group;
  /**
   * Taken from group.getUsers() and replaced only by setGroup.
   */
  private List users;
  
  public GroupAdapter(Context paramContext, Conversation paramConversation)
  {
    this.context = paramContext;
    this.group = paramConversation;
    this.users = paramConversation.getUsers();
  }
  
  private UserInfo getUser(int paramInt)
  {
    return (UserInfo)this.users.get(paramInt);
  }
  
  public final UserEntries getEntry(int paramInt)
  {
    UserInfo localUserInfo = getUser(paramInt);
    // Builds a new UserEntries on every call, pairing the user with their messages.
    return new UserEntries(localUserInfo, this.group.getMessages(localUserInfo));
  }
  
  /**
   * group and users are replaced together, so the row count and the bound data stay in step.
   */
  public final void setGroup(Conversation paramConversation)
  {
    this.group = paramConversation;
    this.users = paramConversation.getUsers();
    notifyDataSetChanged();
  }
  
  @Override
  public final int getCount()
  {
    return this.users.size();
  }
  
  @Override
  public final Object getItem(int paramInt)
  {
    return getUser(paramInt);
  }
  
  @Override
  public final long getItemId(int paramInt)
  {
    // The position doubles as the id, so ids shift when the group changes.
    return paramInt;
  }
  
  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    UserInfo localUserInfo = getUser(paramInt);
    GroupItemView localGroupItemView;
    if (paramView == null) {
      localGroupItemView = new GroupItemView(this.context);
    } else {
      localGroupItemView = (GroupItemView)paramView;
    }
    localGroupItemView.bindGroupItem(this.group, localUserInfo);
    return localGroupItemView;
  }
}
