/*
 * When the splash animation ends, starts SwitchUser and finishes the splash activity so that back
 * does not return to it; repeat and start events are ignored.
 */
package com.talrelia.weibo;

import android.content.Intent;
import android.view.animation.Animation;

public final class SplashAnimationListener implements Animation.AnimationListener {
	
	final SplashActivity activity;

	public SplashAnimationListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		Intent intent = new Intent(activity, SwitchUser.class);
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {}

	@Override
	public final void onAnimationStart(Animation animation) {}

}
