/*
 * Maps each of the four platforms to resource ids for its authorize page. WeiboWebViewClient sets
 * backgroundResId on the web container once a page finishes loading.
 */
package com.weibo.sdk;

import com.talrelia.weibo.R;

/**
 * Resource ids of the authorize pages: platform icons and the dialog background.
 */
public final class AuthIds {
    /**
     * For each platform, the authorize-URL field holds that platform's string id. The icon and
     * logo fields share one drawable, so changing that drawable changes both.
     */
    public static final int sinaAuthorizeUrl = R.string.platform_sina;
    public static final int sinaIcon = R.drawable.platform_sina;
    public static final int sinaLogo = R.drawable.platform_sina;
    public static final int tencentAuthorizeUrl = R.string.platform_tencent;
    public static final int tencentIcon = R.drawable.platform_tencent;
    public static final int tencentLogo = R.drawable.platform_tencent;
    public static final int neteaseAuthorizeUrl = R.string.platform_netease;
    public static final int neteaseIcon = R.drawable.platform_netease;
    public static final int neteaseLogo = R.drawable.platform_netease;
    public static final int sohuAuthorizeUrl = R.string.platform_sohu;
    public static final int sohuIcon = R.drawable.platform_sohu;
    public static final int sohuLogo = R.drawable.platform_sohu;
    public static final int backgroundResId = R.drawable.global_background;
}
