/*
 * Callback that receives the authorization request object once the sign-in flow ends.
 */
package com.weibo.sdk.widget;

import com.weibo.sdk.model.RequestParams;

/**
 * 授权结果的回调函数.
 */
public interface AuthCallback {
	public void onResult(RequestParams requestParams);
}
