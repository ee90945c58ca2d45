/*
 * Holds a MoreItemsAdapter row's icon, text and arrow views, stored as the row's tag so they are
 * looked up only once per inflated row.
 */
package com.talrelia.weibo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder
{
  final MoreItemsAdapter adapter;
  TextView arrow;
  ImageView icon;
  TextView text;
  
  ViewHolder(MoreItemsAdapter adapter)
  {
    this.adapter = adapter;
  }
}
