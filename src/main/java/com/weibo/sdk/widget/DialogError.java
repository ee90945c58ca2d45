/*
 * Throwable that carries the message, the WebView error code and the failing URL of a page load,
 * which the constructor only stores.
 */
package com.weibo.sdk.widget;

/**
 * OAuth授权页面加载出错时的错误信息，由
 * 
 * WeiboWebViewClient#onReceivedError 创建
 * 
 */
public final class DialogError extends Throwable {

	private String failingUrl;

	/**
	 * WebView加载页面出错时的错误代码
	 */
	private int errorCode;

	public DialogError(String message, int errorCode, String failingUrl) {
		super(message);

		this.errorCode = errorCode;
		this.failingUrl = failingUrl;
	}
	
}
