package com.talrelia.weibo;

import android.app.Activity;

/** Target of SwitchUser's register button; registration is not offered. */
public class Register extends Activity {
}
