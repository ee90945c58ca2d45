/*
 * Builds a screen from a title bar on top of an inflated content layout and exposes the bar's
 * controls as public fields. configure decides what shows. A left or right label that matches
 * certain string resources picks that button's background. Visibility code -1 hides the bar, and
 * code 0 swaps the text controls for the embedded button group and the select bar.
 */
package com.talrelia.weibo.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrelia.weibo.R;

/**
 * 标题栏类，用于设置标题栏
 */
public final class TitleBar extends RelativeLayout {
    private View titleBarView;
    public TextView backButton;
    public TextView saveButton;
    public TextView titleText;
    public ViewGroup embeddedButtons;
    public RelativeLayout progressView;
        
    //选择at谁，评论谁的状态栏
    public View selectBar;
    public TextView atButton;
    public TextView commentButton;
    public TextView messageButton;

    public TitleBar(Context context, int layoutId) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.titleBarView = inflater.inflate(R.layout.titlebar, null);
        // The bar is pinned to the top with a fixed height taken from the titlebar_height
        // dimension.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, getResources().getDimensionPixelOffset(R.dimen.titlebar_height));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.addView(this.titleBarView, params);
        RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        View child = inflater.inflate(layoutId, null);
        // The content fills the rest of the layout, placed below the sibling view with id
        // lyTitleBar.
        childParams.addRule(RelativeLayout.BELOW, R.id.lyTitleBar);
        this.addView(child, childParams);
        // findViewById searches the bar and the content together, so any of these ids could also
        // be matched in the layout passed in.
        this.backButton = ((TextView) this.findViewById(R.id.titleBack));
        this.saveButton = ((TextView) this.findViewById(R.id.titleSave));
        this.titleText = ((TextView) this.findViewById(R.id.titleText));

        this.embeddedButtons = (ViewGroup) this.findViewById(R.id.titleembededButtons);
        this.selectBar = this.findViewById(R.id.title_select_bar);
        this.atButton = (TextView) this.findViewById(R.id.titleat);
        this.commentButton = (TextView) this.findViewById(R.id.titlecomment);
        this.messageButton = (TextView) this.findViewById(R.id.titlemessage);
        
       this.progressView = (RelativeLayout) this.findViewById(R.id.rlProgressBar);
        this.setBackgroundResource(R.drawable.global_background);
    }

    /**
     * 配置标题栏
     * @param visibility -1为隐藏标题栏，0为显示嵌入的按钮
     * @param left 左边文本
     * @param middle 中间文本
     * @param right 右边文本
     */
    public final void configure(int visibility, String left, String middle,String right) {
    	// With -1 only the bar's visibility changes; the button setup below still runs.
    	if (visibility == -1) {
            this.titleBarView.setVisibility(View.GONE);
        }

        Resources res = getResources();
        // The embedded group is hidden at the start of every call and shown again only for
        // visibility 0.
        this.embeddedButtons.setVisibility(View.GONE);       
        if (!TextUtils.isEmpty(middle) && titleText != null)
            titleText.setText(middle, TextView.BufferType.SPANNABLE);
        // An empty left label leaves the back button's visibility and background as they were,
        // while an empty right label hides the save button.
        if (!TextUtils.isEmpty(left)) {
            backButton.setVisibility(View.VISIBLE);            
                    // Labels are compared case-insensitively with string resources; a label that
                    // matches none keeps the button visible with its current background.
                    if (left.equalsIgnoreCase(res.getString(R.string.main_edit))) {
                backButton.setBackgroundResource(R.drawable.title_new);            
            } else if (left.equalsIgnoreCase(res.getString(R.string.back))) {
                backButton.setBackgroundResource(R.drawable.title_back);
            }
        }        
        if (!TextUtils.isEmpty(right)) {
            this.saveButton.setVisibility(View.VISIBLE);
            // Only the send and account-edit labels are also written as button text; the reload
            // and home buttons show only their backgrounds.
            if (right.equalsIgnoreCase(res.getString(R.string.main_reload))) {
                this.saveButton.setBackgroundResource(R.drawable.title_reload);
            } else if (right.equalsIgnoreCase(res.getString(R.string.title_button_send))) {
                this.saveButton.setBackgroundResource(R.drawable.title_button);
                saveButton.setText(right);
                
            } else if (right.equalsIgnoreCase(res.getString(R.string.main_home))) {
                this.saveButton.setBackgroundResource(R.drawable.title_home);                
            }
            else if (right.equalsIgnoreCase(res.getString(R.string.edit_account))) {
            	saveButton.setBackgroundResource(R.drawable.title_button);
            	saveButton.setText(right);
            }
        } else
            this.saveButton.setVisibility(View.GONE);
        // Visibility 0 hides the back, save and title views and shows the embedded group and the
        // select bar; this method never hides the select bar.
        if (visibility == 0) {
            this.backButton.setVisibility(View.GONE);
            this.saveButton.setVisibility(View.GONE);
            this.titleText.setVisibility(View.GONE);
            this.removeView(this.backButton);
            this.removeView(this.saveButton);
            this.removeView(this.titleText);
            this.embeddedButtons.setVisibility(View.VISIBLE);
            this.selectBar.setVisibility(View.VISIBLE);
        }
    }
}
