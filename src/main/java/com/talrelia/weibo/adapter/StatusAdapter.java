package com.talrelia.weibo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrelia.weibo.model.Status;

import java.util.List;

/**
 * Shows Status items as StatusItemView rows.
 */
public final class StatusAdapter extends BaseAdapter
{
  private Context context;
  /**
   * Must not be null. Elements must be Status.
   */
  private List statuses;
  
  public StatusAdapter(Context paramContext, List paramList)
  {
    this.context = paramContext;
    this.statuses = paramList;
  }
  
  public final Status getStatus(int paramInt)
  {
    return (Status)this.statuses.get(paramInt);
  }
  
  /**
   * Keeps the caller's list reference, then redraws.
   */
  public final void setStatuses(List paramList)
  {
    this.statuses = paramList;
    super.notifyDataSetChanged();
  }
  
  @Override
  public final int getCount()
  {
    return this.statuses.size();
  }

  @Override
  public final Object getItem(int paramInt)
  {
    return getStatus(paramInt);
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
    StatusItemView localStatusItemView;
    if (paramView == null) {
      localStatusItemView = new StatusItemView(this.context);
    } else {
      // With a single view type, recycled views are always StatusItemView.
      localStatusItemView = (StatusItemView)paramView;
    }
    localStatusItemView.bindStatus(getStatus(paramInt));
    return localStatusItemView;
  }
  
  /**
   * Only delegates to the base class.
   */
  @Override
  public final void notifyDataSetChanged()
  {
    super.notifyDataSetChanged();
  }
}
