/*
 * Shows a fixed menu of icon and text rows from two parallel lists: icons holds Integer drawable
 * ids and texts holds CharSequences at matching positions. The count comes from icons, so texts
 * must have at least as many entries. Rows use the ViewHolder tag pattern. Each row's background
 * depends on where it sits, giving a rounded top, square middles and a rounded bottom.
 */
package com.talrelia.weibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrelia.weibo.R;

import java.util.ArrayList;

public final class MoreItemsAdapter extends BaseAdapter
{
  private Context context;
  private ArrayList icons;
  private LayoutInflater inflater;
  private int lastIndex;
  private ArrayList texts;
  
  public MoreItemsAdapter(Context context, ArrayList icons, ArrayList texts)
  {
    this.context = context;
    this.icons = icons;
    this.texts = texts;
    this.inflater = LayoutInflater.from(context);
  }
  
  private Integer getIconResource(int position)
  {
    return (Integer)this.icons.get(position);
  }
  
  @Override
  public final int getCount()
  {
    // lastIndex is recorded here because the list asks for the count before requesting views, and
    // getView uses it to spot the bottom row. For example, 4 icons give lastIndex 3.
    this.lastIndex = (-1 + this.icons.size());
    return this.icons.size();
  }
  
  @Override
  public final Object getItem(int position)
  {
    return getIconResource(position);
  }
  
  @Override
  public final long getItemId(int position)
  {
    return position;
  }
  
  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder holder;
    if (convertView == null)
    {
      // Inflated with no parent, so the list attaches the row itself when getView returns it.
      convertView = this.inflater.inflate(R.layout.moreitemsview, null);
      holder = new ViewHolder(this);
      holder.icon = ((ImageView)convertView.findViewById(R.id.icon));
      holder.arrow = ((TextView)convertView.findViewById(R.id.arrow));
      holder.text = ((TextView)convertView.findViewById(R.id.text));
      // Keeping the holder in the tag lets recycled rows skip the findViewById lookups.
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder)convertView.getTag();
    }
    holder.icon.setImageResource(getIconResource(position).intValue());
    holder.text.setText((CharSequence)this.texts.get(position));
    holder.arrow.setBackgroundResource(R.drawable.icon_more_detail);
    // The bottom row is checked first, so a one-item list (lastIndex 0) gets the bottom
    // background, not the top one. With 3 items, position 0 is top, 1 is middle and 2 is bottom.
    if (this.lastIndex == position) {
      convertView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.circle_list_bottom));
    } else if (position == 0) {
      convertView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.circle_list_top));
    } else {
      convertView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.circle_list_middle));
    }
    return convertView;
  }
}
