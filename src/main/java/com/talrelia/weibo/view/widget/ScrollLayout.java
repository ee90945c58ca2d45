/*
 * A horizontal pager that places its children side by side, each measured to the layout's exact
 * size, and shows one page at a time by scrolling to currentScreen * width. onInterceptTouchEvent
 * takes over a gesture once it moves mostly sideways past the touch slop, or at once when a snap
 * animation is still running. onTouchEvent then drags the content and, on release, snaps by fling
 * velocity or to the nearest page. snapToScreen starts a Scroller that computeScroll steps each
 * frame, and it reports the new page to the PageListener.
 */
package com.talrelia.weibo.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * View的布局控制
 * 
 */
public class ScrollLayout extends ViewGroup {
	/**
	 * Index of the shown page; onMeasure scrolls back to it after each measure.
	 */
	private int				currentScreen	= 0;
	/**
	 * 0 when idle, 1 while a horizontal drag or snap owns the gesture; any non-zero value makes
	 * onInterceptTouchEvent steal events.
	 */
	private int				touchState		= 0;
	/**
	 * Minimum sideways travel, in pixels, before a move counts as a page drag.
	 */
	private int				touchSlop;
	private int				childCount;
	private float			lastX;
	private float			lastY;

	private PageListener	pageListener;
	private Scroller				scroller;
	private VelocityTracker			velocityTracker;

	public ScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public final void snapToScreen(int whichScreen) {
		// Clamps to a valid page: with 3 children, 5 becomes 2 and -1 becomes 0; with no children
		// the result is 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));

		// Already at the target offset: no animation and no listener call.
		if (getScrollX() != (whichScreen * getWidth())) {
			int delta = whichScreen * getWidth() - getScrollX();
			// The duration is 2ms per pixel, so a 540px move takes 1080ms.
			scroller.startScroll(getScrollX(), 0, delta, 0,
					Math.abs(delta) * 2);
			// currentScreen changes when the animation starts, not when it ends.
			currentScreen = whichScreen;
			invalidate();

			if (pageListener != null) {
				pageListener.onPageSelected(currentScreen);
			}
		}
	}

	public final void setOnPageChangeListener(PageListener pageListener) {
		this.pageListener = pageListener;
	}

	public void computeScroll() {
		// Runs each frame while the Scroller is active; postInvalidate asks for the next frame
		// until it finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {

		final int action = ev.getAction();

		// Once a drag is under way, later moves are intercepted without testing the slope again.
		if ((action == MotionEvent.ACTION_MOVE) && (touchState != 0)) {
			return true;
		}

		final float x = ev.getX();
		final float y = ev.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			lastY = y;
			// Touching during a running snap intercepts at once, so the touch can stop the
			// animation.
			touchState = scroller.isFinished() ? 0 : 1;
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touchState = 0;
			break;

		case MotionEvent.ACTION_MOVE:

			// slope is dy/dx, and absSlope equals |slope|. The gesture is intercepted when horizontal
			// travel exceeds the slop and the slope is under 0.5, about 26.6 degrees. A zero dx
			// gives Infinity or NaN, which never intercepts.
			final float slope = (y - lastY) / (x - lastX);
			final float absSlope = Math.abs(0f - slope) / (0 * slope + 1);
			final int xDiff = (int) Math.abs(lastX - x);

			if ((xDiff > touchSlop) && (absSlope < 0.5)) {
				touchState = 1;
			}
			break;

		default:
			break;
		}
		return touchState != 0;
	}

	/**
	 * 对ScrollLayout的元素重新布局
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children marked GONE take no space; each visible child starts where the previous one
		// ended.
		childCount = getChildCount();

		int left = 0;

		for (int i = 0; i < childCount; ++i) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(left, 0, left + childWidth,
						child.getMeasuredHeight());
				left += childWidth;
			}
		}
	}

	/**
	 * 设置ScrollLayout中元素的大小
	 */
	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// Both dimensions must be EXACTLY; for example, wrap_content on either one throws here.
		if (widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"ScrollLayout only canmCurScreen run at EXACTLY mode!");
		}

		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"ScrollLayout only can run at EXACTLY mode!");
		}

		final int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			// Every child gets the layout's own specs, so each page is exactly the size of the
			// layout.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}

		// Keeps the current page aligned when the width changes, for example after a rotation.
		scrollTo(currentScreen * width, 0);
	}

	/**
	 * 监听用户的操作
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Created once per gesture and released on UP or CANCEL below.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}

		velocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();

		switch (action) {

		case MotionEvent.ACTION_DOWN:
			// A touch stops a running snap where it is.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = x;
			System.out.println("onDOWN");
			break;

		case MotionEvent.ACTION_MOVE:

			int deltaX = (int) (lastX - x);
			lastX = x;

			// Dragging toward the outside of the first or last page is ignored; the check uses the
			// page index, not the scroll offset.
			if ((currentScreen == 0 && deltaX < 0)
					|| (currentScreen == getChildCount() - 1 && deltaX > 0)) {
				break;
			}
			// deltaX is positive when the finger moves left, which scrolls the content toward
			// later pages.
			scrollBy(deltaX, 0);
			break;

		case MotionEvent.ACTION_CANCEL:

			touchState = 0;
			// A cancelled drag settles on the nearest page, as a slow release does.
			snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			System.out.println("onCANCL");
			break;

		case MotionEvent.ACTION_UP:
			final VelocityTracker velocityTracker = this.velocityTracker;

			// Velocity in pixels per second.
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();

			// Faster than 600 px/s to the right goes back one page, faster than 600 px/s to the
			// left goes forward one page, and anything else rounds to the nearest page; for
			// example, width 480 and scrollX 700 give (700+240)/480 = 1.
			if ((velocityX > 600) && (currentScreen > 0)) {
				snapToScreen(currentScreen - 1);
			} else if ((velocityX < -600)
					&& (currentScreen < getChildCount() - 1)) {
				snapToScreen(currentScreen + 1);
			} else {
				int pageWidth = getWidth();
				snapToScreen((getScrollX() + pageWidth / 2) / pageWidth);
			}
			System.out.println("onUP");
			break;
		}
		// The gesture's tracker is released when it ends.
		if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL)) {
			this.velocityTracker.recycle();
			this.velocityTracker = null;
		}
		// Consumes every event so the gesture keeps coming here.
		return true;
	}
}
