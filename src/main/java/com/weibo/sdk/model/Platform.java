package com.weibo.sdk.model;

import com.weibo.sdk.AuthIds;
import com.weibo.sdk.PlatformIds;

public enum Platform {
    Sina(0, PlatformIds.sinaTitle, PlatformIds.sinaLoginUrl,
            PlatformIds.sinaTokenUrl, AuthIds.sinaAuthorizeUrl, AuthIds.sinaIcon,
            AuthIds.sinaCallback, PlatformIds.sinaLogo,
            PlatformIds.sinaLoginNotice), Tencent(1, PlatformIds.tencentTitle,
            PlatformIds.tencentLoginUrl, PlatformIds.tencentTokenUrl,
            AuthIds.tencentAuthorizeUrl, AuthIds.tencentIcon, AuthIds.tencentCallback,
            PlatformIds.tencentLogo, PlatformIds.tencentLoginNotice), Netease(2,
            PlatformIds.neteaseTitle, PlatformIds.neteaseLoginUrl,
            PlatformIds.neteaseTokenUrl, AuthIds.neteaseAuthorizeUrl,
            AuthIds.neteaseIcon, AuthIds.neteaseCallback,
            PlatformIds.neteaseLogo, PlatformIds.neteaseLoginNotice), Sohu(3, PlatformIds.sohuTitle,
                    PlatformIds.sohuLoginUrl, PlatformIds.sohuTokenUrl, AuthIds.sohuAuthorizeUrl, AuthIds.sohuIcon, AuthIds.sohuCallback, PlatformIds.sohuLogo, PlatformIds.sohuLoginNotice);
    public Integer platformId;
    public int titleRes;
    public int loginUrlRes;
    public int tokenUrlRes;
    public int logoRes;
    public int loginNoticeRes;
    public int authorizeUrlRes;
    public int iconRes;
    public int callbackRes;
    public int descRes;
    public int providerIcon;

    /**
     * Argument order differs from field order: authorizeUrl, icon and callback come before logo
     * and loginNotice. The constants above pass values in this order, so reordering parameters
     * silently swaps resources.
     */
    private Platform(Integer platformId, int titleRes, int loginUrlRes,
            int tokenUrlRes, int authorizeUrlRes, int iconRes,
            int callbackRes, int logoRes, int loginNoticeRes) {
        this.platformId = platformId;
        this.titleRes = titleRes;
        this.loginUrlRes = loginUrlRes;
        this.tokenUrlRes = tokenUrlRes;
        this.logoRes = logoRes;
        this.loginNoticeRes = loginNoticeRes;
        this.authorizeUrlRes = authorizeUrlRes;
        this.iconRes = iconRes;
        this.callbackRes = callbackRes;
        this.descRes = logoRes;
        this.providerIcon = iconRes;
    }

    /**
     * Maps ids 0 to 3 back to their constants, matching the ids passed in the constructors above.
     * Any other id returns null. A null id throws NullPointerException when unboxed by the switch.
     */
    public static Platform fromId(Integer id) {
        Platform platform = null;
        // A new constant needs both its own id and a case here, or lookup returns null.
        switch (id) {
            case 0:
                platform = Sina;
                break;
            case 1:
                platform = Tencent;
                break;
            case 2:
                platform = Netease;
                break;
            case 3:
                platform = Sohu;
                break;
            default:
                break;
        }
        return platform;
    }
}
