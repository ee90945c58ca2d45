/*
 * Backs a list of Comment objects with MessageItemView rows, creating a row only when none is
 * recycled and rebinding it on every call. setMessages replaces the list and notifies observers.
 * Item ids are positions.
 */
package com.talrelia.weibo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrelia.weibo.model.Comment;

import java.util.List;

public final class MessageAdapter extends BaseAdapter
{
  private Context context;
  private List messages;
  
  public MessageAdapter(Context context, List messages)
  {
    this.context = context;
    this.messages = messages;
  }
  
  public final Comment getMessage(int position)
  {
    return (Comment)this.messages.get(position);
  }
  
  public final void setMessages(List messages)
  {
    this.messages = messages;
    notifyDataSetChanged();
  }
  
  @Override
  public final int getCount()
  {
    return this.messages.size();
  }
  
  @Override
  public final Object getItem(int position)
  {
    return getMessage(position);
  }
  
  @Override
  public final long getItemId(int position)
  {
    return position;
  }
  
  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    Comment comment = getMessage(position);
    MessageItemView view;
    if (convertView == null) {
      view = new MessageItemView(this.context);
    } else {
      view = (MessageItemView)convertView;
    }
    // Binding on both paths overwrites whatever comment a recycled row last showed.
    view.bindMessage(comment);
    return view;
  }
}
