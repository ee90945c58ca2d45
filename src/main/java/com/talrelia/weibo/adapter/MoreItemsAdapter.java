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

/**
 * Menu list built from parallel lists of icon resource ids and texts, drawn as one rounded group.
 */
public final class MoreItemsAdapter extends BaseAdapter
{
  private Context context;
  /**
   * Holds Integer resource ids. texts must be at least as long, since it is indexed by the same
   * position.
   */
  private ArrayList icons;
  private LayoutInflater inflater;
  /**
   * Index of the final row, refreshed in getCount.
   */
  private int lastIndex;
  private ArrayList texts;
  
  public MoreItemsAdapter(Context paramContext, ArrayList paramArrayList1, ArrayList paramArrayList2)
  {
    this.context = paramContext;
    this.icons = paramArrayList1;
    this.texts = paramArrayList2;
    this.inflater = LayoutInflater.from(paramContext);
  }
  
  private Integer getIconResource(int paramInt)
  {
    return (Integer)this.icons.get(paramInt);
  }
  
  @Override
  public final int getCount()
  {
    // Updated here because the list asks for the count before it asks for rows. Four icons give 3;
    // an empty list gives -1, which matches no row.
    this.lastIndex = (-1 + this.icons.size());
    return this.icons.size();
  }
  
  @Override
  public final Object getItem(int paramInt)
  {
    return getIconResource(paramInt);
  }
  
  @Override
  public final long getItemId(int paramInt)
  {
    return paramInt;
  }
  
  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    ViewHolder localViewHolder;
    if (paramView == null)
    {
      // With a null parent, no layout params are taken from the list.
      paramView = this.inflater.inflate(R.layout.moreitemsview, null);
      localViewHolder = new ViewHolder(this);
      localViewHolder.icon = ((ImageView)paramView.findViewById(R.id.icon));
      localViewHolder.arrow = ((TextView)paramView.findViewById(R.id.arrow));
      localViewHolder.text = ((TextView)paramView.findViewById(R.id.text));
      // The holder is kept as the tag, so recycled rows skip findViewById.
      paramView.setTag(localViewHolder);
    }
    else
    {
      localViewHolder = (ViewHolder)paramView.getTag();
    }
    localViewHolder.icon.setImageResource(getIconResource(paramInt).intValue());
    localViewHolder.text.setText((CharSequence)this.texts.get(paramInt));
    localViewHolder.arrow.setBackgroundResource(R.drawable.icon_more_detail);
    // The last row is checked first, so a one-row list gets the bottom background, not the top.
    if (this.lastIndex == paramInt) {
      paramView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.circle_list_bottom));
    } else if (paramInt == 0) {
      paramView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.circle_list_top));
    } else {
      paramView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.circle_list_middle));
    }
    return paramView;
  }
}
