package com.talrelia.weibo.view.editor;

/**
 * 文本选取范围
 */
public final class ScrollRange {
	/** 上边界 */
	private int upper = 0;
	/** 下边界 */
	private int lower = 0;

	public final int getUpper() {
		return upper;
	}

	public final void setUpper(final int upper) {
		this.upper = upper;
	}
	
	/**
	 * Both bounds are inclusive: true when start is at or above lower and end at or below upper.
	 */
	public final boolean isInside(final int start, final int end) {
		return (start >= lower && end <= upper);
	}
	
	public final int getLower() {
		return lower;
	}

	public final void setLower(final int lower) {
		this.lower = lower;
	}
}
