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
  
  public ChatAdapter(Context paramContext, List paramList)
  {
    this.context = paramContext;
    this.messages = paramList;
  }
  
  private DirectMessage getMessage(int paramInt)
  {
    return (DirectMessage)this.messages.get(paramInt);
  }
  
  @Override
  public final int getCount()
  {
    return this.messages.size();
  }
  
  @Override
  public final Object getItem(int paramInt)
  {
    return getMessage(paramInt);
  }
  
  @Override
  public final long getItemId(int paramInt)
  {
    return paramInt;
  }
  
  @Override
  public final int getViewTypeCount()
  {
    return 2;
  }
  
  @Override
  public final int getItemViewType(int paramInt)
  {
    // ChatItemView picks its side from the direction when built, so each side is a view type.
    return getMessage(paramInt).direction == 1 ? 1 : 0;
  }
  
  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    DirectMessage localDirectMessage = getMessage(paramInt);
    ChatItemView localChatItemView;
    if (paramView == null) {
      // The constructor already binds, so the call below binds a second time.
      localChatItemView = new ChatItemView(this.context, localDirectMessage);
    } else {
      // A reused view was built for this message's direction (its view type). Only its content
      // is rebound.
      localChatItemView = (ChatItemView)paramView;
    }
    localChatItemView.bindChat(localDirectMessage);
    return localChatItemView;
  }
}
