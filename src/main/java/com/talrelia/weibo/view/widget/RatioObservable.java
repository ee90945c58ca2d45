/*
 * Holds the ratio of screen aspect to content aspect and marks the Observable changed only when
 * that ratio differs; notifying observers is left to the caller.
 */
package com.talrelia.weibo.view.widget;

import java.util.Observable;

/**
 * 记录屏幕宽高比与实际宽高比的比值，变化时标记为已改变
 * 
 */
public final class RatioObservable extends Observable {

	private float	ratio;

	public final float getRatio() {
		return ratio;
	}

	/**
	 * 更新Ratio的值
	 * 
	 * @param realWidth
	 * @param realHeight
	 * @param screenWidth
	 * @param screenHeight
	 */
	public final void updateRatio(float realWidth, float realHeight,
			float screenWidth, float screenHeight) {

		// Screen 1080x1920 (0.5625) over content 1920x1080 (1.778) gives about 0.316.
		float r = (screenWidth / screenHeight) / (realWidth / realHeight);

		if (r != ratio) {
			ratio = r;
			setChanged();
		}
	}
}
