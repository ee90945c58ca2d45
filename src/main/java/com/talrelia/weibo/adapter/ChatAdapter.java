package com.talrelia.weibo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrelia.weibo.model.DirectMessage;

import java.util.List;

/**
 * One ChatItemView per DirectMessage.
 */
public final class ChatAdapter extends BaseAdapter
{
  private Context context;
  private List messages;
  
  public ChatAdapter(Context context, List messages)
  {
    this.context = context;
    this.messages = messages;
  }
  
  private DirectMessage getMessage(int position)
  {
    return (DirectMessage)this.messages.get(position);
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
  public final int getViewTypeCount()
  {
    return 2;
  }
  
  @Override
  public final int getItemViewType(int position)
  {
    // ChatItemView picks its side from the direction when built, so each side is a view type.
    return getMessage(position).direction == 1 ? 1 : 0;
  }
  
  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    DirectMessage message = getMessage(position);
    ChatItemView view;
    if (convertView == null) {
      // The constructor already binds, so the call below binds a second time.
      view = new ChatItemView(this.context, message);
    } else {
      // A reused view was built for this message's direction (its view type). Only its content
      // is rebound.
      view = (ChatItemView)convertView;
    }
    view.bindChat(message);
    return view;
  }
}
