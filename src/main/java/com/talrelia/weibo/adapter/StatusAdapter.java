/*
 * Backs a timeline of Status objects with StatusItemView rows, creating a row only when none is
 * recycled and rebinding it on every call. setStatuses replaces the list and calls the base
 * notifyDataSetChanged directly. The override of notifyDataSetChanged only delegates to the base
 * class. Item ids are positions.
 */
package com.talrelia.weibo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrelia.weibo.model.Status;

import java.util.List;

public final class StatusAdapter extends BaseAdapter
{
  private Context context;
  private List statuses;
  
  public StatusAdapter(Context context, List statuses)
  {
    this.context = context;
    this.statuses = statuses;
  }
  
  public final Status getStatus(int position)
  {
    return (Status)this.statuses.get(position);
  }
  
  public final void setStatuses(List statuses)
  {
    this.statuses = statuses;
    super.notifyDataSetChanged();
  }
  
  @Override
  public final int getCount()
  {
    return this.statuses.size();
  }

  @Override
  public final Object getItem(int position)
  {
    return getStatus(position);
  }
  
  @Override
  public final long getItemId(int position)
  {
    return position;
  }
  
  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    StatusItemView view;
    if (convertView == null) {
      view = new StatusItemView(this.context);
    } else {
      view = (StatusItemView)convertView;
    }
    // bindStatus skips a null status or one without a user, and in that case a recycled row keeps
    // its previous content.
    view.bindStatus(getStatus(position));
    return view;
  }
  
  @Override
  public final void notifyDataSetChanged()
  {
    super.notifyDataSetChanged();
  }
}
