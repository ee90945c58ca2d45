package com.talrelia.weibo;

/** The title bar parts that BaseActivity.onClick passes to handleBarAction. */
public enum TitleButton {
	LEFT, RIGHT, TITLE, BUTTON1, BUTTON2, BUTTON3
}
