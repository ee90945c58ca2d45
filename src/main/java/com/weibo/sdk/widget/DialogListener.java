package com.weibo.sdk.widget;

import android.os.Bundle;

/**
 * 对话框回调的监听器.
 * 
 * 所有事件都将被触发在UI线程.
 */
public interface DialogListener {

	/**
	 * 对话框执行成功后回调该方法.
	 */
	public void onComplete(Bundle values);

	/**
	 * 回调地址带有错误信息时回调该方法.
	 */
	public void onError();

	/**
	 * 授权页面加载出错后回调该方法.
	 */
	public void onWebError();

	/**
	 * 用户拒绝授权时回调该方法.
	 */
	public void onCancel();
}
