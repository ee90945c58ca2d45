/*
 * Holds the authorization, token and share endpoints for each platform plus an app download link,
 * as public static non-final strings that any code can reassign at runtime. The weibo access-token
 * and token fields hold the same value. Only the sohu group has a request-token endpoint, and its
 * token and authorize endpoints use plain http while the other platforms' use https.
 */
package com.talrelia.weibo;

public final class OAuthUrls {
	
	public static String weiboAccessTokenUrl = "https://api.weibo.com/oauth2/access_token";
	
	public static String weiboAuthorizeUrl = "https://api.weibo.com/oauth2/authorize";
	
	public static String weiboShareUrl = "http://weibo.example/appaccount";
	
	/* 换取授权Token的URI */
	public static String weiboTokenUrl = "https://api.weibo.com/oauth2/access_token";
	
	/* 腾讯微博授权URL  */
	public static String qqAuthorizeUrl = "https://open.t.qq.com/cgi-bin/oauth2/authorize";
	
	public static String qqShareUrl = "http://t.qq.example/appaccount";
	
	/* 应用下载地址 */
	public static String appDownloadUrl = "http://apk.store.example/Product/App000000.html";
	
	/* 网易微博授权Token URL */
	public static String neteaseAccessTokenUrl = "https://api.t.163.com/oauth2/access_token";
	
	/* 网易微博授权URL  */
	public static String neteaseAuthorizeUrl = "https://api.t.163.com/oauth2/authorize";
	
	public static String neteaseShareUrl = "http://t.163.example/appaccount";
	
	/* 搜狐请求Token URL */
	public static String sohuRequestTokenUrl = "http://api.t.sohu.com/oauth/request_token";

	/* 搜狐授权Token URL */
	public static String sohuAccessTokenUrl = "http://api.t.sohu.com/oauth/access_token";
	
	/* 搜狐授权URL  */
	public static String sohuAuthorizeUrl = "http://api.t.sohu.com/oauth/authorize";
	
	/* 百度URL */
	public static String baiduUrl = "http://www.baidu.com";

}
