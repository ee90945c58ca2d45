/*
 * Static helpers that fetch comments, unread counts, direct messages and mentions, and send a
 * direct message, for whichever platform the RequestParams names. Each method takes its URL set
 * from ApiEndpoints.forPlatform, fills WeiboParameters in a switch on the Platform enum, and runs
 * the request through OAuthHelper. Most methods then wrap the raw reply string in a model object
 * built with the platform's numeric id, while sendMessage reads the reply itself as JSON. Paging
 * follows one convention throughout: refresh_or_loadmore 0 means pull-to-refresh, any other value
 * means load more, and a cursor of "0" marks the first request. fetchMessages makes two requests,
 * for received and then sent messages, and merges them; every failure is rethrown as
 * WeiboException.
 */
package com.talrelia.weibo.api;

import com.talrelia.weibo.exception.WeiboException;
import com.talrelia.weibo.model.Conversation;
import com.talrelia.weibo.model.StatusPage;
import com.talrelia.weibo.model.StatusPageWithMore;
import com.talrelia.weibo.model.UnreadCount;
import com.talrelia.weibo.model.UserInfo;
import com.talrelia.weibo.endpoint.ApiEndpoint;
import com.talrelia.weibo.endpoint.ApiEndpoints;
import com.talrelia.weibo.util.Logger;
import com.talrelia.weibo.util.StringUtils;
import com.weibo.sdk.model.Platform;
import com.weibo.sdk.model.RequestParams;
import com.weibo.sdk.net.WeiboParameters;
import com.weibo.sdk.widget.OAuthHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * 微博相关请求工具类。
 */
public class SocialRequests {

    static Logger             logger = new Logger(SocialRequests.class);

    /**
     * 获取评论列表。
     * 
     * @param refresh_or_loadmore
     *            下拉刷新或者加载更多。(0-->下拉刷新,其它-->加载更多)
     * @param requestParams
     *            授权信息
     * @param sinceId
     *            新浪下拉刷新时使用的since_id
     * @param cursor
     *            时间戳或消息ID，含义视平台而定，"0"表示首次请求
     * @param onePageWeiboNum
     *            每页返回的数量
     * @return 根据响应构建的结果
     * @throws WeiboException
     *             请求或解析失败时抛出
     */
    public static StatusPage fetchComments(int refresh_or_loadmore, RequestParams requestParams,String sinceId,
            String cursor, int onePageWeiboNum) throws WeiboException {
        try {
            Platform p = requestParams.getPlatform();
            WeiboParameters params = new WeiboParameters();
            // Each branch below either picks commentsToMeUrl from this endpoint set or leaves url
            // null.
            ApiEndpoint apiURL = ApiEndpoints.forPlatform(p);
            String url = null;
            // Every branch reads refresh_or_loadmore and cursor, but only the Sina branch reads
            // sinceId; the other platforms page with cursor alone.
            switch (p) {
                case Sina:
                    // On refresh, cursor "0" marks the first request and sends only
                    // count. Later refreshes add sinceId as since_id, and load more sends
                    // cursor as max_id. For example, load more with "123" and 20 sends
                    // max_id=123&count=20.
                    if(refresh_or_loadmore==0){
                        if("0".equals(cursor)){
                            params.put("count", String.valueOf(onePageWeiboNum));
                        }else{
                            params.put("count", String.valueOf(onePageWeiboNum));
                            params.put("since_id", sinceId);
                        }
                    }else{
                        params.put("max_id", cursor);
                        params.put("count", String.valueOf(onePageWeiboNum));
                    }
                    url = apiURL.commentsToMeUrl();
                    break;
                case Tencent: 
                    // 腾讯分支不设置请求地址
                    if(refresh_or_loadmore==0){
                        // pageflag is 0 on refresh and 1 on load more, and cursor travels as
                        // pagetime. A first refresh with cursor "0" and 20 sends
                        // pageflag=0&reqnum=20, while a later refresh with "456" sends
                        // pageflag=0&pagetime=456 and no reqnum.
                        params.put("pageflag", "0");    
                        if("0".equals(cursor)){
                            params.put("reqnum", String.valueOf(onePageWeiboNum));
                        }else{
                            params.put("pagetime", cursor);
                        }
                    }else{
                        params.put("pageflag", "1");    
                        params.put("pagetime", cursor);
                        params.put("reqnum", String.valueOf(onePageWeiboNum));
                    }
                    break;
                case Netease:
                    // Netease swaps the roles used by Sina: a later refresh sends cursor
                    // as max_id, and load more sends it as since_id together with count.
                    if(refresh_or_loadmore==0){
                        if("0".equals(cursor)){
                            params.put("count", String.valueOf(onePageWeiboNum));
                        }else{
                            // A later Netease refresh sends max_id alone, with no count.
                            params.put("max_id", cursor);
                        }
                    }else{
                        params.put("since_id", cursor);
                        params.put("count", String.valueOf(onePageWeiboNum));
                    }
                    url = apiURL.commentsToMeUrl();
                    break;
                case Sohu:
                    // Sohu sends since_id=cursor on every refresh, the first one included, so
                    // cursor "0" with 20 sends count=20&since_id=0, while cursor "789" sends only
                    // since_id=789.
                    if(refresh_or_loadmore==0){
                        if("0".equals(cursor)){
                            params.put("count", String.valueOf(onePageWeiboNum));
                        }
                        params.put("since_id", cursor);
                        
                    }else{
                        params.put("max_id", cursor);
                        params.put("count", String.valueOf(onePageWeiboNum));
                    }
                    url = apiURL.commentsToMeUrl();
                    break;
                default:
                    break;
            }
            // execute receives whatever url the branch left, and its reply string goes unparsed to
            // StatusPage together with the numeric platformId.
            String response = OAuthHelper.execute(url, params, requestParams);
            return new StatusPage(response, p.platformId);
        } catch (Exception e) {
            // Every failure inside the try, including one thrown while StatusPage reads the
            // response, leaves as WeiboException with the original exception as cause.
            throw new WeiboException(e);
        }
    }

    /**
     * 请求当前授权用户的用户接口。
     * 
     * @param requestParams
     *            授权信息
     * @return 根据响应构建的结果
     * @throws WeiboException
     *             请求或解析失败时抛出
     */
    public static UnreadCount fetchUnreadCount(RequestParams requestParams)
            throws WeiboException {
        try {
            Platform p = requestParams.getPlatform();
            WeiboParameters params = new WeiboParameters();
            ApiEndpoint apiURL = ApiEndpoints.forPlatform(p);
            String url = null;
            // Sina sends the redirect URI from requestParams as uid, Tencent sends the same uid
            // plus op=0 and type=0, Netease sends no parameters, and Sohu sets neither parameters
            // nor url.
            switch (p) {
                case Sina:
                    params.put("uid", requestParams.getRedirectUri());
                    url = apiURL.unreadUrl();
                    break;
                case Tencent: 
                    params.put("uid", requestParams.getRedirectUri());
                    params.put("op", "0");
                    params.put("type", "0");
                    url = apiURL.unreadUrl();
                    break;
                case Netease: 
                    url = apiURL.unreadUrl();
                    break;
                case Sohu:
                    break;
                default:
                    break;
            }
            String response = OAuthHelper.execute(url, params, requestParams);
            // The reply string and numeric platformId are handed to UnreadCount without being read
            // here.
            return new UnreadCount(response, p.platformId);
        } catch (Exception e) {
            throw new WeiboException(e);
        }
    }

    /**
     * 向指定用户发送内容。
     * 
     * @param requestParams
     *            授权信息
     * @param text
     *            发送的内容
     * @param name
     *            接收的用户
     * @return 发送成功返回true
     * @throws WeiboException
     *             请求或解析失败时抛出
     */
    public static boolean sendMessage(RequestParams requestParams, String text, String name) throws WeiboException {
        try {
            Platform p = requestParams.getPlatform();
            WeiboParameters params = new WeiboParameters();
            ApiEndpoint apiURL = ApiEndpoints.forPlatform(p);
            String url = null;
            // Each platform names the two fields differently. Sina sends text and passes name as
            // uid, and Tencent sends content, name, a null clientip and a contentflag. Netease and
            // Sohu send user and text.
            switch (p) {
                case Sina:
                    params.put("text", text);
                    params.put("uid", name);
                    url = apiURL.sendMessageUrl();
                    break;
                case Tencent:
                    params.put("content", text);
                    params.put("name", name);
                    params.put("clientip", null);
                    params.put("contentflag", StringUtils.isEmpty(null) ? "1" : "2");
                    url = apiURL.sendMessageUrl();
                    break;
                case Netease:
                    params.put("user", name);
                    params.put("text", text);
                    url = apiURL.sendMessageUrl();
                    break;
                case Sohu:
                    params.put("user", name);
                    params.put("text", text);
                    url = apiURL.sendMessageUrl();
                    break;
                default:
                    break;
            }
            // Unlike the other requests in this class, the send goes through
            // OAuthHelper.executeOther. Its reply must parse as a JSON object, or the
            // JSONException is wrapped in WeiboException.
            String response = OAuthHelper.executeOther(url, params, requestParams);
            // optString returns a numeric field as text, so a Tencent reply of {"ret":0} counts as
            // success. A platform outside the four named always returns false, even though the
            // request has been sent.
            JSONObject json = new JSONObject(response);
            // 新浪、网易、搜狐以error为空表示成功
            return ((p == Platform.Sina || p == Platform.Netease || p == Platform.Sohu)
                    && StringUtils.isBlank(json.optString("error")))
                    || p == Platform.Tencent && "0".equals(json.optString("ret")); // ret为0代表成功
        } catch (Exception e) {
            throw new WeiboException(e);
        }
    }

    /**
     * 获取消息列表，合并两次请求的结果。
     * 
     * @param refresh_or_loadmore
     *            下拉刷新或者加载更多。(0-->下拉刷新,其它-->加载更多)
     * @param requestParams
     *            授权信息
     * @param sinceId
     *            新浪下拉刷新时使用的since_id
     * @param cursor
     *            时间戳或消息ID，含义视平台而定，"0"表示首次请求
     * @param count
     *            每页返回的数量
     * @return 合并后的结果
     * @throws WeiboException
     *             请求或解析失败时抛出
     */
    public static Conversation fetchMessages(int refresh_or_loadmore,
            RequestParams requestParams, String sinceId, String cursor,
            int count) throws WeiboException {
        // received is fetched first; if that call throws, the sent-message request is never made.
        // Both calls get the same cursor, sinceId and count, so the two halves of the merged page
        // start from one position.
        Conversation received = buildPrimaryRequest(refresh_or_loadmore,requestParams,sinceId,cursor,count);
        Conversation sent = buildSecondaryRequest(refresh_or_loadmore,requestParams,sinceId,cursor,count);
        
        // Received messages are added per user into the sent-message conversation, and sent is
        // returned holding both. This loop sits outside any try, so a ClassCastException from the
        // cast is not wrapped in WeiboException.
        for (UserInfo user : (List<UserInfo>) received.getUsers()) {
            sent.addMessages(user, received.getMessages(user));
        }
        // The returned object is sent, after the loop has added the received messages to it.
        return sent;
    }
    
    /**
     * Requests the messages the user received. The paging parameters for each platform match
     * fetchComments, the endpoint is receivedMessagesUrl, and the Conversation is built with false
     * as its third argument, where buildSecondaryRequest passes true.
     */
    private static Conversation buildPrimaryRequest(int refresh_or_loadmore,
            RequestParams requestParams, String sinceId, String cursor,
            int count) throws WeiboException {
        try {
            Platform p = requestParams.getPlatform();
            WeiboParameters params = new WeiboParameters();
            ApiEndpoint apiURL = ApiEndpoints.forPlatform(p);
            String url = null;
            switch (p) {
                case Sina:
                    // 新浪分支不设置请求地址
                    if(refresh_or_loadmore==0){
                        if("0".equals(cursor)){
                            params.put("count", String.valueOf(count));
                        }else{
                            params.put("count", String.valueOf(count));
                            params.put("since_id", sinceId);
                        }
                    }else{
                        // Sina load more sends cursor as max_id, while a later refresh reads
                        // sinceId rather than cursor.
                        params.put("max_id", cursor);
                        params.put("count", String.valueOf(count));
                    }
                    break;
                case Tencent:
                    // As in fetchComments, a Tencent refresh after the first sends pagetime
                    // without reqnum.
                    if(refresh_or_loadmore==0){
                        params.put("pageflag", "0");    
                        if("0".equals(cursor)){
                            params.put("reqnum", String.valueOf(count));
                        }else{
                            params.put("pagetime", cursor);
                        }
                    }else{
                        params.put("pageflag", "1");    
                        params.put("pagetime", cursor);
                        params.put("reqnum", String.valueOf(count));
                    }
                    url = apiURL.receivedMessagesUrl();
                    break;

                case Netease:
                    // On Netease the first refresh sends count, a later refresh sends only
                    // max_id=cursor, and load more sends since_id=cursor with count; sinceId is
                    // not read.
                    if(refresh_or_loadmore==0){
                        if("0".equals(cursor)){
                            params.put("count", String.valueOf(count));
                        }else{
                            params.put("max_id", cursor);
                        }
                    }else{
                        params.put("since_id", cursor);
                        params.put("count", String.valueOf(count));
                    }
                    url = apiURL.receivedMessagesUrl();
                    break;
                case Sohu:
                    if(refresh_or_loadmore==0){
                        if("0".equals(cursor)){
                            params.put("count", String.valueOf(count));
                        }
                        // Sohu keeps since_id=cursor on every refresh here too, so a first call
                        // sends since_id=0 alongside count.
                        params.put("since_id", cursor);
                    }else{
                        params.put("max_id", cursor);
                        params.put("count", String.valueOf(count));
                    }
                    url = apiURL.receivedMessagesUrl();
                    break;
                default:
                    break;
            }
            // Any exception here, including a parse failure inside the Conversation constructor,
            // surfaces as WeiboException before fetchMessages reaches the sent-message request.
            String response = OAuthHelper.execute(url, params, requestParams);
            return new Conversation(response, p.platformId, false);
        } catch (Exception e) {
            throw new WeiboException(e);
        }

    }
    
    /**
     * Requests the messages the user sent. Its parameter building matches buildPrimaryRequest step
     * for step, and only the endpoint (sentMessagesUrl) and the true third argument to
     * Conversation differ. A paging change made in one method belongs in the other, so that the
     * merged pages line up.
     */
    private static Conversation buildSecondaryRequest(int refresh_or_loadmore,
            RequestParams requestParams, String sinceId, String cursor,
            int count) throws WeiboException {
        try {
            Platform p = requestParams.getPlatform();
            WeiboParameters params = new WeiboParameters();
            ApiEndpoint apiURL = ApiEndpoints.forPlatform(p);
            String url = null;
            switch (p) {
                case Sina:
                    // 新浪分支不设置请求地址
                    if(refresh_or_loadmore==0){
                        if("0".equals(cursor)){
                            params.put("count", String.valueOf(count));
                        }else{
                            params.put("count", String.valueOf(count));
                            params.put("since_id", sinceId);
                        }
                    }else{
                        params.put("max_id", cursor);
                        params.put("count", String.valueOf(count));
                    }
                    break;
                case Tencent:
                    if(refresh_or_loadmore==0){
                        params.put("pageflag", "0");    
                        if("0".equals(cursor)){
                            params.put("reqnum", String.valueOf(count));
                        }else{
                            params.put("pagetime", cursor);
                        }
                    }else{
                        params.put("pageflag", "1");    
                        params.put("pagetime", cursor);
                        params.put("reqnum", String.valueOf(count));
                    }
                    url = apiURL.sentMessagesUrl();
                    break;

                case Netease:
                    if(refresh_or_loadmore==0){
                        if("0".equals(cursor)){
                            params.put("count", String.valueOf(count));
                        }else{
                            params.put("max_id", cursor);
                        }
                    }else{
                        params.put("since_id", cursor);
                        params.put("count", String.valueOf(count));
                    }
                    url = apiURL.sentMessagesUrl();
                    break;
                case Sohu:
                    if(refresh_or_loadmore==0){
                        if("0".equals(cursor)){
                            params.put("count", String.valueOf(count));
                        }
                        params.put("since_id", cursor);
                        
                    }else{
                        params.put("max_id", cursor);
                        params.put("count", String.valueOf(count));
                    }
                    url = apiURL.sentMessagesUrl();
                    break;
                default:
                    break;
            }
            String response = OAuthHelper.execute(url, params, requestParams);
            // The true flag is the only difference between how this reply is wrapped and how the
            // received-message reply is wrapped.
            return new Conversation(response, p.platformId, true);
        } catch (Exception e) {
            throw new WeiboException(e);
        }

    }
    
    
    /**
     * 获取微博Feed。
     * 
     * @param refresh_or_loadmore
     *            下拉刷新或者加载更多。(0-->下拉刷新,其它-->加载更多)
     * @param requestParams
     *            授权信息
     * @param sinceId
     *            新浪下拉刷新时使用的since_id
     * @param cursor
     *            时间戳或消息ID，含义视平台而定，"0"表示首次请求
     * @param onePageWeiboNum
     *            每页返回的微博数量
     * @return 根据响应构建的结果
     * @throws WeiboException
     *             请求或解析失败时抛出
     */
    public static StatusPageWithMore fetchMentions(int refresh_or_loadmore, RequestParams requestParams,String sinceId,
            String cursor, int onePageWeiboNum) throws WeiboException {
        try {
            Platform p = requestParams.getPlatform();
            WeiboParameters params = new WeiboParameters();
            ApiEndpoint apiURL = ApiEndpoints.forPlatform(p);
            String url = null;
            switch (p) {
                case Sina:
                    // Uses the same since_id/max_id scheme as fetchComments. sinceId feeds
                    // since_id on refresh, and cursor feeds max_id on load more.
                    if(refresh_or_loadmore==0){
                        if("0".equals(cursor)){
                            params.put("count", String.valueOf(onePageWeiboNum));
                        }else{
                            params.put("count", String.valueOf(onePageWeiboNum));
                            params.put("since_id", sinceId);
                        }
                    }else{
                        // Each Sina load more prints the cursor to standard output through
                        // System.out rather than through logger.
                        System.out.println("max_id="+cursor);
                        params.put("max_id", cursor);
                        params.put("count", String.valueOf(onePageWeiboNum));
                    }
                    url = apiURL.mentionsToMeUrl();
                    break;
                case Tencent:
                    // Unlike the other Tencent branches in this class, a mentions refresh always
                    // adds lastid=0 and pagetime=cursor, the first one included. Cursor "0" with
                    // 20 sends pageflag=0&reqnum=20&lastid=0&pagetime=0, and cursor "456" sends
                    // pageflag=0&lastid=0&pagetime=456.
                    if(refresh_or_loadmore==0){
                        params.put("pageflag", "0");    
                        if("0".equals(cursor)){
                            params.put("reqnum", String.valueOf(onePageWeiboNum));
                        }
                        params.put("lastid", "0");
                        params.put("pagetime", cursor);
                    }else{
                        params.put("pageflag", "1");
                        params.put("pagetime", cursor);
                        params.put("reqnum", String.valueOf(onePageWeiboNum));
                    }
                    url = apiURL.mentionsToMeUrl();
                    break;
                case Netease:
                    // Netease uses the same swapped roles as in fetchComments: max_id on a later
                    // refresh, and since_id with count on load more.
                    if(refresh_or_loadmore==0){
                        if("0".equals(cursor)){
                            params.put("count", String.valueOf(onePageWeiboNum));
                        }else{
                            params.put("max_id", cursor);
                        }
                    }else{
                        params.put("since_id", cursor);
                        params.put("count", String.valueOf(onePageWeiboNum));
                    }
                    url = apiURL.mentionsToMeUrl();
                    break;
                case Sohu:
                    if(refresh_or_loadmore==0){
                        if("0".equals(cursor)){
                            params.put("count", String.valueOf(onePageWeiboNum));
                        }
                        // As in fetchComments, since_id is set on each Sohu refresh, even when
                        // cursor is "0".
                        params.put("since_id", cursor);
                        
                    }else{
                        params.put("max_id", cursor);
                        params.put("count", String.valueOf(onePageWeiboNum));
                    }
                    url = apiURL.mentionsToMeUrl();
                    break;
                default:
                    break;
            }
            String response = OAuthHelper.execute(url, params, requestParams);
            // The raw reply and numeric platformId go to StatusPageWithMore, whereas fetchComments
            // builds a StatusPage from the same kind of parameters.
            return new StatusPageWithMore(response, p.platformId);
        } catch (Exception e) {
            throw new WeiboException(e);
        }
    }
}
