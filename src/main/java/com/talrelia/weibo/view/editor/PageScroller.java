/*
 * Scrolls a view horizontally in pages that are each one third of the view's width. scrollToPage
 * starts a 300 ms scroller run and posts this object. Each run call scrolls by the change since
 * the previous frame and reposts until the scroller finishes, then snaps to the exact page offset.
 * Content moves right, so page n rests at a scrollX of minus n page widths.
 */
package com.talrelia.weibo.view.editor;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Scroller;

/**
 * 用于实现分页滚动的视图动画
 */
public final class PageScroller implements Runnable {

	/** 视图对象 */
	private View view;
	
	/** 每页宽度 */
	private int pageWidth;
	
	/** 定位工具 */
	private Scroller scroller;
	
	/** 当前页索引 */
	private int page;
	
	/** 上一次滚动位置 */
	private int lastX;
	
	public PageScroller(Context context, View view) {
		this.scroller = new Scroller(context, new AccelerateDecelerateInterpolator());
		this.view = view;
		this.page = 0;
	}
	
	/** 恢复滚动状态到当前页 */
	public final void restorePage() {
		int screenWidth = view.getResources().getDisplayMetrics().widthPixels;
		// Uses the screen width rather than the view width, so the offset matches scrollToPage
		// only when the view spans the screen.
		int pageOffset = page * screenWidth / 3;
		
		if (view.getScrollX() != -pageOffset) {
			view.scrollTo(-pageOffset, 0);
			view.invalidate();
		}
	}

	/** 滚动到指定页 */
	public final void scrollToPage(int page) {
		pageWidth = view.getWidth() / 3;
		// A view that has not been laid out has width 0, so the call is dropped and page is left
		// unchanged.
		if(pageWidth > 0) {
			int offset = (page - this.page) * pageWidth;
			view.removeCallbacks(this);
			scroller.startScroll(0, 0, offset, 0, 300);
			this.lastX = 0;
			view.post(this);
			this.page = page;
		}
	}
	
	public final int getPage() {
		return this.page;
	}

	@Override
	public final void run() {
		Scroller scroller = this.scroller;
		boolean more = scroller.computeScrollOffset();
		int x = scroller.getCurrX();
		// The scroll goes in the negative direction. Going from page 0 to page 2 on a 900-pixel
		// view gives an offset of 600, and the steps total -600.
		int incr = lastX - x;
		view.scrollBy(incr, 0);
		view.invalidate();
		
		if (more) {
			lastX = x;
			view.post(this);
		} else {
			view.removeCallbacks(this);
			
			int restore = page * pageWidth;
			if (view.getScrollX() != -restore) {
				view.scrollTo(-restore, 0);
				view.invalidate();
			}
		}
	}
}
