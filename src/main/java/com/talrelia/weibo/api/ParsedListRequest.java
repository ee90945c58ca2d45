/*
 * Requests one page of 20 list items for the platform in the given RequestParams and returns them
 * as a raw ArrayList. The query parameter is picked by a switch on the Platform enum, while the
 * parser is picked by a second switch on the numeric platformId, so the two switches are keyed
 * differently and changing one does not update the other. Any exception from building, sending or
 * parsing is rethrown as a WeiboException that carries it as the cause.
 */
package com.talrelia.weibo.api;

import com.talrelia.weibo.exception.WeiboException;
import com.talrelia.weibo.endpoint.ApiEndpoint;
import com.talrelia.weibo.endpoint.ApiEndpoints;
import com.talrelia.weibo.platform.friend.FriendListParser;
import com.talrelia.weibo.platform.idol.IdolListParser;
import com.talrelia.weibo.platform.profile.ProfileParser;
import com.weibo.sdk.model.Platform;
import com.weibo.sdk.model.RequestParams;
import com.weibo.sdk.net.WeiboParameters;
import com.weibo.sdk.widget.OAuthHelper;

import java.util.ArrayList;

/**
 * 列表请求工具类 请求列表接口并按平台解析结果。
 */
public final class ParsedListRequest {

    
    /**
     * 请求列表接口，每页20条，并按平台解析响应。
     * 
     * @param requestParams
     *            授权信息
     * @return 解析得到的列表，不支持的平台返回空列表
     * @throws WeiboException
     *             请求或解析失败时抛出
     */
    public static ArrayList fetchTopics(RequestParams requestParams) throws WeiboException 
    {
        try {
            Platform p = requestParams.getPlatform();
            WeiboParameters params = new WeiboParameters();
            ApiEndpoint apiURL = ApiEndpoints.forPlatform(p);
            String url = null;
            // Sina and Netease name the page size count and Tencent names it reqnum; Sohu and any
            // other platform add no parameter and leave url unset.
            switch (p) {
                case Sina:
                    params.put("count", "20");
                    url = apiURL.topicsUrl();
                    break;
                case Tencent: 
                    params.put("reqnum", "20");
                    url = apiURL.topicsUrl();
                    break;
                case Netease:
                    params.put("count", "20");
                    url = apiURL.topicsUrl();
                    break;
                case Sohu:
                    break;
                default:
                    break;
            }
            String response = OAuthHelper.execute(url, params, requestParams);
            ArrayList list = null;
            // Id 0 parses with ProfileParser, 1 with FriendListParser and 2 with IdolListParser.
            // Id 3 and any other id ignore the response and return a new empty list, but the
            // request above has still been sent.
            switch (p.platformId) {
                case 0:
                    list = ProfileParser.parse(response);
                    break;
                case 1:
                    list = FriendListParser.parse(response);
                    break;
                case 2:
                    list = IdolListParser.parse(response);
                    break;
                case 3:
                    list = new ArrayList();
                    break;
                default:
                    list = new ArrayList();
                    break;
            }
            return list;
        } catch (Exception e) {
            
            throw new WeiboException(e);
        }
    }
}
