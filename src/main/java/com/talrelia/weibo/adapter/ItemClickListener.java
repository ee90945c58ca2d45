/*
 * Callback that receives the tag of the tapped view, such as the user that UserFanItemView stores
 * on its button.
 */
package com.talrelia.weibo.adapter;

public abstract interface ItemClickListener
{
  public abstract void onItemClick(Object tag);
}
