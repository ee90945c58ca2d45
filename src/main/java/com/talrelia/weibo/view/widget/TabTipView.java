/*
 * A bottom-tab button that draws its own icon, title and an optional badge bubble, and shows a
 * checked state through its drawable state. Appearance comes from styled attributes. layoutMode
 * picks placement: 1 puts the icon at the top and the title at the bottom, 3 places the title
 * around the middle, and other values leave the title at the origin. A positive count or non-empty
 * tipText makes onDraw call drawTip, which sizes a background bubble from the text bounds.
 * Clicking an unchecked tab checks it and notifies TabListener.onTabChanged; clicking a checked
 * tab calls onTabReset instead.
 */
package com.talrelia.weibo.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.talrelia.weibo.R;
import com.talrelia.weibo.StyleableAttrs;
import com.talrelia.weibo.util.WeiboUtils;

/**
 * 底部Tab按钮的控制
 * 
 */
public class TabTipView extends View implements View.OnClickListener {

	/**
	 * Shared by the title and the badge; drawTip changes its size, colour and alignment, so onDraw
	 * sets all three again on each pass.
	 */
	private Paint			textPaint		= new Paint(Paint.ANTI_ALIAS_FLAG);
	private ColorStateList	textColor;
	private Drawable		icon;
	private float			textSize;
	private String			title			= "";
	private boolean			checked;
	private int				alignMode;
	private int				layoutMode;
	private float			verticalPadding;

	private TabListener		stateListener;
	private int				count;
	private String			tipText;
	private float			tipTextSize;

	/**
	 * Merged into the drawable state while checked, so state-list colours and icons can show the
	 * checked look.
	 */
	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	public TabTipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textPaint.setStyle(Paint.Style.FILL);

		TypedArray a = context.obtainStyledAttributes(attrs,
				StyleableAttrs.tabTipView);
		if (a != null) {
			// The attribute indexes follow StyleableAttrs.tabTipView. The title is never null
			// afterwards.
			title = a.getString(0);
			if (title == null) {
				title = "";
			}
			// Indexes 1 to 7: colour list, text size, icon, vertical padding, tip text size, align
			// and layout modes.
			textSize = a.getDimension(2, 0.0F);
			textColor = a.getColorStateList(1);
			verticalPadding = a.getDimension(4, 0.0F);
			tipTextSize = a.getDimension(5, 0.0F);
			alignMode = a.getInteger(6, 0);
			layoutMode = a.getInteger(7, 0);
			icon = a.getDrawable(3);
			textPaint.setTextSize(textSize);
			invalidate();
			a.recycle();
		}
		// Clicks go through performClick, where the checked state is toggled; onClick itself does
		// nothing.
		setOnClickListener(this);
	}

	public TabTipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TabTipView(Context context) {
		this(context, null, 0);
	}

	/**
	 * Badge radius for a count: the distance from the text's origin to the centre of its bounds,
	 * plus 4px. For example, bounds 20 wide and from -14 to 0 give a centre of (10,-7), so 12.2 +
	 * 4 = 16.2.
	 */
	private static float measureTipRadius(Paint paint, int count) {
		Rect rect = new Rect();
		String text = WeiboUtils.formatCount(count);
		paint.getTextBounds(text, 0, text.length(), rect);
		return (float) Math.hypot(rect.centerX(), rect.centerY()) + 4;
	}

	/**
	 * 底部TAB button的标志栏
	 * 
	 * @param canvas
	 */
	private void drawTip(Canvas canvas) {
		int h = 0;
		int w = 0;
		float cx = 0;
		float cy = 0;
		float radius = 0;

		Drawable background = getResources().getDrawable(R.drawable.msg_toast_bg);
		if (icon != null) {
			h = icon.getIntrinsicHeight();
			w = icon.getIntrinsicWidth();
		}

		// Badge left edge: mode 1 with width 120 and a 40px icon gives 40 + 80/4 = 60; mode 3
		// places it past the title; mode 2 places it at mid-width.
		if (layoutMode == 1) {
			cx += w + (getWidth() - w) / 4;
		} else if (layoutMode == 3) {
			float tw = textPaint.measureText(title, 0, title.length());
			cx += tw + (getWidth() - tw) / 2;
		} else if (layoutMode == 2) {
			cx += getWidth() / 2;
		}
		cy += getPaddingTop();

		textPaint.setTextSize(tipTextSize);
		if (count > 0) {
			radius = measureTipRadius(textPaint, count);
		} else {
			Paint tipPaint = textPaint;
			String tip = tipText;
			Rect bounds = new Rect();
			tipPaint.getTextBounds(tip, 0, tip.length(), bounds);
			radius = (float) Math.hypot(bounds.centerX(),
					bounds.centerY());
			radius += getResources().getDimensionPixelSize(
					R.dimen.bottom_tab_padding_offset);
		}

		// The bubble is never smaller than the one sized for a count of 50.
		float minRadius = measureTipRadius(textPaint, 50);
		if (radius < minRadius) {
			radius = minRadius;
		}
		float bottom;
		// The bubble bottom is capped at two-thirds of the height; the integer division means a
		// height of 90 gives 60.
		if (cy + radius * 2 > getHeight() * 2 / 3) {
			bottom = getHeight() * 2 / 3;
		} else {
			bottom = cy + radius * 2;
		}
		// Shifts the bubble left so it stays inside the right edge.
		if (cx + radius * 2 > getWidth()) {
			cx = getWidth() - radius * 2;
		}

		background.setBounds((int) cx, (int) cy, (int) (cx + radius * 2),
				(int) bottom);
		background.draw(canvas);

		textPaint.setTextAlign(Paint.Align.CENTER);

		String label = "";
		if (count <= 0) {
			if (!TextUtils.isEmpty(tipText)) {
				label = tipText;
			}
		} else {
			// On the tab whose title matches main_home, counts above 50 show as "N"; other tabs
			// use WeiboUtils.formatCount.
			if (getResources().getString(R.string.main_home).equals(title)) {
				if (count > 50) {
					label = "N";
				} else {
					label = String.valueOf(count);
				}
			} else {
				label = WeiboUtils.formatCount(count);
			}
		}

		textPaint.setColor(Color.WHITE);
		// The text is centred at the bubble's middle x, cx + radius, and its baseline is set by
		// the bubble's vertical middle plus the font descent.
		canvas.drawText(label, cx + radius, (bottom + cy) / 2 + textPaint.getFontMetrics().descent,
				textPaint);
	}

	public final void setCount(int count) {
		// invalidate so the badge is redrawn or dropped; a count of 0 or less shows no count
		// badge.
		this.count = count;
		invalidate();
	}

	/**
	 * 设置TAB键变化的监听事件
	 * 
	 * @param stateListener
	 */
	public final void setStateListener(TabListener stateListener) {
		this.stateListener = stateListener;
	}

	public final void setChecked(boolean checked) {
		// Setting the same value does nothing, so the listener only hears real changes.
		if (this.checked != checked) {
			this.checked = checked;
			refreshDrawableState();

			if (stateListener != null) {
				stateListener.onTabChanged(this, this.checked);
			}

			if (icon != null) {
				scheduleDrawable(icon, null, 0);
			}
		}
	}

	public final boolean isChecked() {
		return checked;
	}

	/**
	 * The top padding comes from a dimension resource rather than the view's own padding; layout,
	 * the badge and measuring all use it.
	 */
	public int getPaddingTop() {
		return getResources().getDimensionPixelSize(
				R.dimen.bottom_tab_padding_up);
	}

	public void onClick(View v) {

	}

	/**
	 * 获取TAB按钮的状态
	 */
	@Override
	protected int[] onCreateDrawableState(int amount) {
		// Reserves one extra slot for the checked state.
		int[] states = super.onCreateDrawableState(1 + amount);
		if (checked) {
			mergeDrawableStates(states, CHECKED_STATE_SET);
		}
		return states;
	}

	/**
	 * 绘制底部TAB按钮的显示的内容
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		float cx = 0;
		float cy = 0;
		Drawable drawable = this.icon;

		if (drawable != null) {

			int h = drawable.getIntrinsicHeight();
			int w = drawable.getIntrinsicWidth();
			int left = (getWidth() - w) / 2;
			int top;
			if (layoutMode == 1) {
				top = 0;
				top += getPaddingTop();
			} else {
				top = (getHeight() - h) / 2;
			}

			drawable.setState(getDrawableState());
			drawable.setBounds(left, top,
					left + drawable.getIntrinsicWidth(),
					top + h);
			drawable.draw(canvas);
		}

		// Falls back to black when no colour attribute was given.
		textColor = textColor != null ? textColor : ColorStateList
				.valueOf(Color.BLACK);

		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(textSize);

		// The colour is picked by the current drawable state, so the checked title can differ.
		int color = textColor.getColorForState(getDrawableState(), 0);
		textPaint.setColor(color);

		float tw = textPaint.measureText(title, 0, title.length());

		if (layoutMode == 1) {
			cx = (getWidth() - tw) / 2;
			cy = getHeight();
			cy -= getPaddingTop();
		} else if (layoutMode == 3) {
			cx = (getWidth() - tw) / 2;
			cy = getHeight() / 2;
			cy += getPaddingTop();
		}

		canvas.drawText(title, cx, cy, textPaint);

		if (count > 0) {
			drawTip(canvas);
		}

		if (!TextUtils.isEmpty(tipText)) {
			drawTip(canvas);
		}
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int w = View.MeasureSpec.getSize(widthSpec);
		int h = 0;

		if (icon != null) {
			h += icon.getIntrinsicHeight();
		}

		if (layoutMode != 1) {
			if (layoutMode == 3) {
				h = View.MeasureSpec.getSize(heightSpec);
			}
		} else {
			textPaint.setTextSize(textSize);
			// Mode 1 height: icon plus one line of text, plus the top padding and twice the
			// vertical padding.
			h += (textPaint.getFontMetrics().descent - textPaint
					.getFontMetrics().ascent)
					+ getPaddingTop() + 2 * verticalPadding;
		}

		// A background with a positive intrinsic height sets the measured height over the computed
		// one.
		int backgroundHeight = getBackground().getIntrinsicHeight();
		setMeasuredDimension(w, backgroundHeight > 0 ? backgroundHeight : h);
	}

	@Override
	public boolean performClick() {
		// A first click checks the tab; clicking an already checked tab asks the listener to reset
		// instead of unchecking.
		if (!checked) {
			setChecked(!isChecked());
		} else if (stateListener != null) {
			stateListener.onTabReset();
		}

		return super.performClick();
	}
}
