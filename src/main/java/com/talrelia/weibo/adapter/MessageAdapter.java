package com.talrelia.weibo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrelia.weibo.model.Comment;

import java.util.List;

/**
 * Shows Comment items as MessageItemView rows.
 */
public final class MessageAdapter extends BaseAdapter
{
  private Context context;
  /**
   * Must not be null, since getCount calls size(). Elements must be Comment.
   */
  private List messages;
  
  public MessageAdapter(Context paramContext, List paramList)
  {
    this.context = paramContext;
    this.messages = paramList;
  }
  
  public final Comment getMessage(int paramInt)
  {
    return (Comment)this.messages.get(paramInt);
  }
  
  public final void setMessages(List paramList)
  {
    this.messages = paramList;
    // Keeps the caller's list reference, then redraws.
    notifyDataSetChanged();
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
    // The position doubles as the id, so ids are not stable across setMessages.
    return paramInt;
  }
  
  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    Comment localComment = getMessage(paramInt);
    MessageItemView localMessageItemView;
    if (paramView == null) {
      localMessageItemView = new MessageItemView(this.context);
    } else {
      // With a single view type, recycled views are always MessageItemView.
      localMessageItemView = (MessageItemView)paramView;
    }
    localMessageItemView.bindMessage(localComment);
    return localMessageItemView;
  }
}
