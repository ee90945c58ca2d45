/*
 * Gives each of the four platforms string resource ids for its title, login URL, name, official
 * account and login notice.
 */
package com.weibo.sdk;

import com.talrelia.weibo.R;

/**
 * String resource ids per platform: its name and its official account.
 */
public final class PlatformIds {
    /**
     * A platform's title, login URL, name and login notice all point at that platform's one
     * string, so they read the same text.
     */
    public static final int sinaTitle = R.string.platform_sina;
    public static final int sinaLoginUrl = R.string.platform_sina;
    public static final int sinaName = R.string.platform_sina;
    /**
     * All four platforms share R.string.official_account, so editing that one string changes the
     * official account of every platform.
     */
    public static final int sinaOfficialAccount = R.string.official_account;
    public static final int sinaLoginNotice = R.string.platform_sina;
    public static final int tencentTitle = R.string.platform_tencent;
    public static final int tencentLoginUrl = R.string.platform_tencent;
    public static final int tencentName = R.string.platform_tencent;
    public static final int tencentOfficialAccount = R.string.official_account;
    public static final int tencentLoginNotice = R.string.platform_tencent;
    public static final int neteaseTitle = R.string.platform_netease;
    public static final int neteaseLoginUrl = R.string.platform_netease;
    public static final int neteaseName = R.string.platform_netease;
    public static final int neteaseOfficialAccount = R.string.official_account;
    public static final int neteaseLoginNotice = R.string.platform_netease;
    public static final int sohuTitle = R.string.platform_sohu;
    public static final int sohuLoginUrl = R.string.platform_sohu;
    public static final int sohuName = R.string.platform_sohu;
    public static final int sohuOfficialAccount = R.string.official_account;
    public static final int sohuLoginNotice = R.string.platform_sohu;
}
