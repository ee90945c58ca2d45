/*
 * Backs a list of users with UserFanItemView rows, handing the same ItemClickListener to each row
 * it creates. A row is inflated only when none is recycled, and it is rebound on every call.
 * setUsers replaces the whole list and notifies observers so the list re-reads the count and rows.
 * Item ids are just positions.
 */
package com.talrelia.weibo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrelia.weibo.model.UserInfo;

import java.util.List;

public final class FanItemAdapter extends BaseAdapter
{
  private Context context;
  /**
   * Passed to each new row, which forwards taps on its button here.
   */
  ItemClickListener listener;
  private List users;
  
  public FanItemAdapter(Context context, List users, ItemClickListener listener)
  {
    this.context = context;
    this.users = users;
    this.listener = listener;
  }
  
  public final UserInfo getUser(int position)
  {
    return (UserInfo)this.users.get(position);
  }
  
  public final void setUsers(List users)
  {
    this.users = users;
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
    UserFanItemView view;
    if (convertView == null) {
      view = new UserFanItemView(this.context, this.listener);
    } else {
      // Recycled views can be cast safely because this adapter only ever creates UserFanItemView
      // rows.
      view = (UserFanItemView)convertView;
    }
    // Binding on both paths makes a recycled row show the user now at this position.
    view.bindUser(getUser(position));
    return view;
  }
}
