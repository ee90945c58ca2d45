/*
 * Full-screen dialog that shows the authorization page in a WebView and hands its navigation
 * events to WeiboWebViewClient. onCreate builds the views and starts loading the URL, and the
 * WebView stays invisible until the client reports that the page finished. parseUrl turns the
 * redirect URL into a Bundle of its query and fragment parameters, which the client passes on to
 * the DialogListener.
 */
package com.weibo.sdk.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.weibo.sdk.CommonIds;
import com.weibo.sdk.ThemeIds;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

/**
 * 微博的对话框
 *
 */
public final class WeiboDialog extends Dialog {

	/**
	 * OAuth授权跳转注册的链接
	 */
	private String url;

	/**
	 * WebView存放OAuth授权页面
	 */
	WebView webView;

	/**
	 * 进度对话框
	 */
	ProgressDialog progressDialog;

	/**
	 * webContainer的父容器
	 */
	RelativeLayout rootLayout;

	/**
	 * webView的父容器
	 */
	RelativeLayout webContainer;

	/**
	 * {@link OAuthDialogListener}
	 */
	DialogListener listener;
	
	/**
	 * 用于在WebView里判断是否授权成功
	 */
	String redirectUrl;

	static final FrameLayout.LayoutParams matchParentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);


	public WeiboDialog(Context context, String authorizeUrl, String redirectUrl, DialogListener authListener) {
		super(context, ThemeIds.themeId);
		this.url = authorizeUrl;
		this.redirectUrl = redirectUrl;
		listener = authListener;
	}

	/**
	 * 重载onCreate，创建对话框
	 * 
	 * @param savedInstanceState
	 */
	@Override
    protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created here, but shown and dismissed only by WeiboWebViewClient as pages start and
		// finish.
		progressDialog = new ProgressDialog(getContext());
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("Loading...");

		// Must come before addContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		rootLayout = new RelativeLayout(getContext()); // 对话框的父容器
		webContainer = new RelativeLayout(getContext()); // 放置WebView

		webView = new WebView(getContext()); // WebView存放OAuth的授权网页
		webView.setVerticalScrollBarEnabled(false); // 垂直滚动条不显示
		webView.setHorizontalScrollBarEnabled(false); // 水平滚动条不显示
		webView.getSettings().setJavaScriptEnabled(true); // 设置支持JS脚本
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用系统缓存
		webView.setWebViewClient(new WeiboWebViewClient(this));
		// 加载授权预请求信息
		webView.loadUrl(url);
		webView.setLayoutParams(matchParentParams);
		// Stays hidden until onPageFinished in WeiboWebViewClient makes it visible.
		webView.setVisibility(View.INVISIBLE);

		webContainer.addView(webView);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		Resources resources = getContext().getResources();

		// The margins around the page come from dimension resources, converted to whole pixels for
		// the current screen.
		params.leftMargin = resources.getDimensionPixelSize(CommonIds.marginLeft);
		params.topMargin = resources.getDimensionPixelSize(CommonIds.marginTop);
		params.rightMargin = resources.getDimensionPixelSize(CommonIds.marginRight);
		params.bottomMargin = resources.getDimensionPixelSize(CommonIds.marginBottom);

		rootLayout.addView(webContainer, params);

		addContentView(rootLayout,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	/**
	 * Scheme转换为HTTP协议并解析URL参数
	 * 
	 */
	static Bundle parseUrl(String url) {
		// java.net.URL throws MalformedURLException for an unknown protocol, so the custom scheme
		// is swapped for http first. replace changes every occurrence in the string, not just the
		// scheme.
		url = url.replace("weiboconnect", "http");
		Bundle bundle;
		try {
			URL parsedUrl = new URL(url);
			bundle = parseParams(parsedUrl.getQuery());
			bundle.putAll(parseParams(parsedUrl.getRef()));
		} catch (MalformedURLException e) {
			// A URL that still cannot be parsed yields an empty Bundle, and the client treats that
			// as having no error.
			bundle = new Bundle();
		}
		return bundle;
	}

	/**
	 * 解析形如 key1=value1&key2=value2 的参数串.
	 * @param params
	 * @return Bundle
	 */
	private static Bundle parseParams(String params) {
		Bundle pairs = new Bundle();
		
		if (null == params)
			return pairs;
		
		String[] keyValues = params.split("&");
		
		for (String kv : keyValues) {
			String[] kvs = kv.split("=");
			// Only pieces that split into exactly two parts are kept. "a=b" stays, while "flag",
			// "a=" and "a=b=c" are dropped, because split removes trailing empty strings.
			if (kvs.length == 2) {
				// The one-argument decode uses the platform default charset and turns + into a
				// space. A repeated key keeps its last value.
				pairs.putString(URLDecoder.decode(kvs[0]), URLDecoder.decode(kvs[1]));
			}
		}
		
		return pairs;
	}

}
