/*
 * Lists the four supported platforms, each bundling a numeric id with resource identifiers for its
 * title, URLs, name, icons and notices. The constructor copies its arguments into public fields
 * and derives two more from them, and fromId maps a numeric id back to its constant.
 */
package com.weibo.sdk.model;

import com.weibo.sdk.AuthIds;
import com.weibo.sdk.PlatformIds;

public enum Platform {
    /**
     * Ids run from 0 to 3 in declaration order, matching the cases in fromId, so a new constant
     * also needs a new case there.
     */
    Sina(0, PlatformIds.sinaTitle, PlatformIds.sinaLoginUrl,
            PlatformIds.sinaName, AuthIds.sinaAuthorizeUrl, AuthIds.sinaIcon,
            AuthIds.sinaLogo, PlatformIds.sinaOfficialAccount,
            PlatformIds.sinaLoginNotice), Tencent(1, PlatformIds.tencentTitle,
            PlatformIds.tencentLoginUrl, PlatformIds.tencentName,
            AuthIds.tencentAuthorizeUrl, AuthIds.tencentIcon, AuthIds.tencentLogo,
            PlatformIds.tencentOfficialAccount, PlatformIds.tencentLoginNotice), Netease(2,
            PlatformIds.neteaseTitle, PlatformIds.neteaseLoginUrl,
            PlatformIds.neteaseName, AuthIds.neteaseAuthorizeUrl,
            AuthIds.neteaseIcon, AuthIds.neteaseLogo,
            PlatformIds.neteaseOfficialAccount, PlatformIds.neteaseLoginNotice), Sohu(3, PlatformIds.sohuTitle,
                    PlatformIds.sohuLoginUrl, PlatformIds.sohuName, AuthIds.sohuAuthorizeUrl, AuthIds.sohuIcon, AuthIds.sohuLogo, PlatformIds.sohuOfficialAccount, PlatformIds.sohuLoginNotice);
    /**
     * The fields are public and non-final, so a write to one changes it for every user of that
     * shared constant.
     */
    public Integer platformId;
    public int titleRes;
    public int loginUrlRes;
    public int nameRes;
    public int officialAccountRes;
    public int loginNoticeRes;
    public int authorizeUrlRes;
    public int iconRes;
    public int logoRes;
    public int descRes;
    public int providerIcon;

    /**
     * Argument order differs from field order: authorizeUrl, icon and logo come before officialAccount
     * and loginNotice. The constants above pass values in this order, so reordering parameters
     * silently swaps resources.
     */
    private Platform(Integer platformId, int titleRes, int loginUrlRes,
            int nameRes, int authorizeUrlRes, int iconRes,
            int logoRes, int officialAccountRes, int loginNoticeRes) {
        this.platformId = platformId;
        this.titleRes = titleRes;
        this.loginUrlRes = loginUrlRes;
        this.nameRes = nameRes;
        this.officialAccountRes = officialAccountRes;
        this.loginNoticeRes = loginNoticeRes;
        this.authorizeUrlRes = authorizeUrlRes;
        this.iconRes = iconRes;
        this.logoRes = logoRes;
        // descRes and providerIcon get no arguments of their own: they copy officialAccountRes and
        // iconRes, so each pair always holds equal values.
        this.descRes = officialAccountRes;
        this.providerIcon = iconRes;
    }

    /**
     * Returns the constant with the matching platformId, so 2 gives Netease. Any other number
     * returns null, and a null id throws NullPointerException when the switch unboxes it.
     */
    public static Platform fromId(Integer id) {
        Platform platform = null;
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
