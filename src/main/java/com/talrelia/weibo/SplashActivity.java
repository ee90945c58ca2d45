/*
 * A splash screen that loads the splash animation, starts it on the root layout and passes its
 * events to SplashAnimationListener, which is given this activity.
 */
package com.talrelia.weibo;

import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

public class SplashActivity extends BaseActivity {
    private RelativeLayout splashLayout;

    @Override
    protected final void handleBarAction(TitleButton action) {
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.layout.splash);
        splashLayout = (RelativeLayout)findViewById(R.id.flSplash);
        setTitleBar(-1, null, null, null);
        
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.splash);
        splashLayout.startAnimation(animation);
        animation.setAnimationListener(new SplashAnimationListener(this));
    }

}
