/*
 * Fetches one page of the authorized user's favorites from the platform's favoritesUrl endpoint
 * and wraps the raw reply, with the numeric platformId, in a CommentPage. option carries the page
 * size and pagetime the position, but each platform reads them differently. Sina and Sohu use
 * count and a page number, Tencent uses reqnum and pagetime with pageflag, and Netease uses count
 * and since_id. Any failure is rethrown as WeiboApiException, not the WeiboException used by the
 * other request helpers.
 */
package com.talrelia.weibo.api;

import com.talrelia.weibo.exception.WeiboApiException;
import com.talrelia.weibo.model.CommentPage;
import com.talrelia.weibo.endpoint.ApiEndpoint;
import com.talrelia.weibo.endpoint.ApiEndpoints;
import com.talrelia.weibo.util.Logger;
import com.weibo.sdk.model.Platform;
import com.weibo.sdk.model.RequestParams;
import com.weibo.sdk.net.WeiboParameters;
import com.weibo.sdk.widget.OAuthHelper;

/**
 * 时间线请求工具类 使用该工具类可以构建获取不同平台下微博时间线的请求。
 */
public class TimelineRequest {

    static Logger         logger = new Logger(TimelineRequest.class);

    /**
     * 获取时间线。
     * 
     * @param refresh_or_loadmore
     *            下拉刷新或者加载更多。(0-->下拉刷新,其它-->加载更多)
     * @param requestParams
     *            授权信息
     * @param option
     *            每页返回的数量
     * @param pagetime
     *            页码、时间戳或since_id，含义视平台而定
     * @param sohuNickName
     *            网易接口地址中的格式化参数
     * @return 根据响应构建的结果
     * @throws WeiboApiException
     *             请求或解析失败时抛出
     */
    public static CommentPage fetchFavorites(int refresh_or_loadmore, RequestParams requestParams,
            String option, String pagetime, String sohuNickName) throws WeiboApiException {
        try {
            Platform p = requestParams.getPlatform();
            WeiboParameters params = new WeiboParameters();
            ApiEndpoint apiURL = ApiEndpoints.forPlatform(p);
            String url = null;
            switch (p) {
                // Sina ignores refresh_or_loadmore, so option "20" with pagetime "2" sends
                // count=20&page=2.
                case Sina:
                    params.put("count", option);
                    params.put("page", pagetime);
                    url = apiURL.favoritesUrl();
                    break;
                case Tencent:
                    if (refresh_or_loadmore == 0) {
                        params.put("pageflag", "0");
                        // A first Tencent refresh (pagetime "0") sends reqnum, while a later one
                        // sends pagetime without reqnum.
                        if ("0".equals(pagetime)) {
                            params.put("reqnum", option);
                        } else {
                            params.put("pagetime", pagetime);
                        }
                    } else {
                        params.put("pageflag", "1");
                        params.put("pagetime", pagetime);
                        params.put("reqnum", option);
                    }
                    url = apiURL.favoritesUrl();
                    break;
                case Netease:
                    if (refresh_or_loadmore == 0) {
                        // Netease marks the first request with pagetime "1", not "0": that request
                        // sends only count, another refresh sends only since_id, and load more
                        // sends both. String.valueOf leaves a String unchanged, except that a null
                        // option becomes the text "null".
                        if ("1".equals(pagetime)) {
                            params.put("count", String.valueOf(option));
                        } else {
                            params.put("since_id", pagetime);
                        }
                    } else {
                        params.put("since_id", pagetime);
                        params.put("count", String.valueOf(option));
                    }
                    // sohuNickName is substituted into the Netease favoritesUrl template by
                    // String.format; a template that String.format rejects throws, and the
                    // exception is wrapped below.
                    url = String.format(apiURL.favoritesUrl(), sohuNickName);
                    break;
                case Sohu:
                    // Both Sohu branches send the same count and page, so refresh and load more
                    // differ only by the page number passed in.
                    if (refresh_or_loadmore == 0) {
                        params.put("count", String.valueOf(option));
                        params.put("page", pagetime);
                    } else {
                        params.put("page", pagetime);
                        params.put("count", String.valueOf(option));
                    }
                    url = apiURL.favoritesUrl();
                    break;
                default:
                    break;
            }
            String response = OAuthHelper.execute(url, params, requestParams);
            return new CommentPage(response, p.platformId);
        } catch (Exception e) {
            throw new WeiboApiException(e);
        }
    }

}
