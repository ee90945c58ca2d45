package com.talrelia.weibo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrelia.weibo.model.UserInfo;

import java.util.List;

/**
 * Shows UserInfo rows as UserFanItemView, all sharing one click listener.
 */
public final class FanItemAdapter extends BaseAdapter
{
  private Context context;
  ItemClickListener listener;
  /**
   * Every element must be a UserInfo, or getUser throws ClassCastException.
   */
  private List users;
  
  public FanItemAdapter(Context paramContext, List paramList, ItemClickListener paramItemClickListener)
  {
    this.context = paramContext;
    this.users = paramList;
    this.listener = paramItemClickListener;
  }
  
  public final UserInfo getUser(int paramInt)
  {
    return (UserInfo)this.users.get(paramInt);
  }
  
  /**
   * Keeps the caller's list reference, then redraws.
   */
  public final void setUsers(List paramList)
  {
    this.users = paramList;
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
    // The position doubles as the id, so ids shift when the list changes.
    return paramInt;
  }
  
  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    UserFanItemView localUserFanItemView;
    if (paramView == null) {
      localUserFanItemView = new UserFanItemView(this.context, this.listener);
    } else {
      // The list hands back views this adapter made, so the cast holds.
      localUserFanItemView = (UserFanItemView)paramView;
    }
    localUserFanItemView.bindUser(getUser(paramInt));
    return localUserFanItemView;
  }
}
