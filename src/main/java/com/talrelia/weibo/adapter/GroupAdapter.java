/*
 * Lists the users of a Conversation, one row each, and renders each row through GroupItemView
 * together with the conversation, so the row can show that user's message count and latest
 * message. users holds the list from group.getUsers(). setGroup replaces group and users together
 * before notifying, which keeps the count and the rows in step.
 */
package com.talrelia.weibo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrelia.weibo.model.Conversation;
import com.talrelia.weibo.model.UserEntries;
import com.talrelia.weibo.model.UserInfo;

import java.util.List;

public final class GroupAdapter extends BaseAdapter
{
  private Context context;
  private Conversation group;
  private List users;
  
  public GroupAdapter(Context context, Conversation group)
  {
    this.context = context;
    this.group = group;
    // Stored so getCount and getUser do not call getUsers on every access.
    this.users = group.getUsers();
  }
  
  private UserInfo getUser(int position)
  {
    return (UserInfo)this.users.get(position);
  }
  
  /**
   * Builds a fresh UserEntries on each call, pairing the user at this position with that user's
   * messages from the current group.
   */
  public final UserEntries getEntry(int position)
  {
    UserInfo user = getUser(position);
    return new UserEntries(user, this.group.getMessages(user));
  }
  
  public final void setGroup(Conversation group)
  {
    this.group = group;
    this.users = group.getUsers();
    notifyDataSetChanged();
  }
  
  @Override
  public final int getCount()
  {
    return this.users.size();
  }
  
  @Override
  public final Object getItem(int position)
  {
    return getUser(position);
  }
  
  @Override
  public final long getItemId(int position)
  {
    return position;
  }
  
  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    UserInfo user = getUser(position);
    GroupItemView view;
    if (convertView == null) {
      view = new GroupItemView(this.context);
    } else {
      view = (GroupItemView)convertView;
    }
    // The whole group is passed in because the row reads both the message count and the latest
    // message for this user from it.
    view.bindGroupItem(this.group, user);
    return view;
  }
}
