/*
 * An Activity subclass with no members of its own.
 */
package com.talrelia.weibo;

import android.app.Activity;

public class ScreenOrientationBaseActivity extends Activity {

}
