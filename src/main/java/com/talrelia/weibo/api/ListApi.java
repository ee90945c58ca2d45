/*
 * Fetches user lists from several microblog platforms through one set of static calls. Each method
 * reads the platform from RequestParams, gets that platform's ApiEndpoint from ApiEndpoints, and
 * in a switch fills a WeiboParameters with the keys and paging style the platform expects before
 * picking the URL. The request goes through OAuthHelper.execute, and the JSON text is handed, with
 * the platform id, to UserList for parsing. Any exception on that path, from building parameters,
 * the request or the parsing, is rethrown as a WeiboException wrapping it, so callers deal with
 * one exception type.
 */
package com.talrelia.weibo.api;

import com.talrelia.weibo.endpoint.ApiEndpoint;
import com.talrelia.weibo.endpoint.ApiEndpoints;
import com.talrelia.weibo.exception.WeiboException;
import com.talrelia.weibo.model.UserList;
import com.talrelia.weibo.util.Logger;
import com.talrelia.weibo.util.StringUtils;
import com.weibo.sdk.net.WeiboParameters;
import com.weibo.sdk.model.Platform;
import com.weibo.sdk.model.RequestParams;
import com.weibo.sdk.widget.OAuthHelper;

import java.net.URLEncoder;

public class ListApi {
	static Logger logger = new Logger(ListApi.class);
	/**
	 * 获取分组类型
	 */
	public static UserList getCategories(RequestParams params) throws WeiboException{
		try {
			Platform p = params.getPlatform();
			ApiEndpoint ep = ApiEndpoints.forPlatform(p);
			WeiboParameters wbParams = new WeiboParameters();
			String endpoint = null;
			switch(p){
			case Sina:
				// Each platform gets a fixed filter value for the category request, and none of
				// these values comes from the caller.
				wbParams.put("category", "default");
				endpoint = ep.getCategoriesUrl();
				break;
			case Tencent:
				wbParams.put("classid", "101");
				endpoint = ep.getCategoriesUrl();
				break;
			case Netease:
				wbParams.put("cursor", "0");
				endpoint = ep.getCategoriesUrl();
				break;
			case Sohu:
				break;
			default:
				break;
			}
			String json = OAuthHelper.execute(endpoint, wbParams, params);
			return new UserList(json,p.platformId);
		} catch (Exception e) {
			throw new WeiboException(e);
		}
	}
	/**
	 * 通过分页获取分组名称
	 * @param page页码
	 * @param count个数
	 */
	public static UserList getBlockedUsers(RequestParams params,int page,int count) throws WeiboException{
		try {
			Platform p = params.getPlatform();
			ApiEndpoint ep = ApiEndpoints.forPlatform(p);
			WeiboParameters wbParams = new WeiboParameters();
			String endpoint = null;
			switch(p){
			case Sina:
				wbParams.put("page", String.valueOf(page));
				wbParams.put("count", String.valueOf(count));
				endpoint = ep.blocksUrl();
				break;
			case Tencent:
				// Tencent pages by start index instead of page number, computed as page-1, so page
				// is taken as one-based here: page 1 gives startindex "0" and page 3 gives "2".
				wbParams.put("startindex", String.valueOf(page-1));
				wbParams.put("reqnum", String.valueOf(count));
				endpoint = ep.blocksUrl();
				break;
			case Netease:
				// Netease gets no paging keys, so page and count have no effect for it.
				endpoint = ep.blocksUrl();
				break;
			case Sohu:
				break;
			default:
				break;
			}
			String json = OAuthHelper.execute(endpoint, wbParams, params);
			return new UserList(json,p.platformId);
		} catch (Exception e) {
			throw new WeiboException(e);
		}
	}
	/**
	 * 搜索微博
	 * @param q查询文字，
	 * @param page开始页码
	 * @param rpp每页记录数
	 */
	public static UserList searchUsers(RequestParams params,String q, int page, int rpp) throws WeiboException{
		try{
			Platform p = params.getPlatform();
			ApiEndpoint ep = ApiEndpoints.forPlatform(p);
			WeiboParameters wbParams = new WeiboParameters();
			String endpoint = null;
			switch(p){
			case Sina:
				break;
			case Tencent:
				// The platforms name the same inputs differently: Tencent uses keyword, page and
				// pagesize, Netease q, page and per_page, Sohu q, page and rpp. Writing ""+page
				// gives the same text as String.valueOf(page).
				wbParams.put("pagesize", String.valueOf(rpp));
				wbParams.put("keyword", q);
				wbParams.put("page", ""+page);
				endpoint = ep.searchUsersUrl();
				break;
			case Netease:
				wbParams.put("q", q);
				wbParams.put("page", ""+page);
				wbParams.put("per_page", ""+rpp);
				endpoint = ep.searchUsersUrl();
				break;
			case Sohu:
				wbParams.put("q", q);
				wbParams.put("page", ""+page);
				wbParams.put("rpp", ""+rpp);
				endpoint = ep.searchUsersUrl();
				break;
			default:
				break;
			}
			String json = OAuthHelper.execute(endpoint, wbParams, params);
			return new UserList(json,p.platformId);
		}catch(Exception e){
			throw new WeiboException(e);
		}
	}
	/**
	 * 获取指定用户最新发表的微博列表
	 */
	public static UserList getFriends(RequestParams params, String userid, String page, int count) throws WeiboException {
		try {
			Platform p = params.getPlatform();
			ApiEndpoint ep = ApiEndpoints.forPlatform(p);
			WeiboParameters wbParams = new WeiboParameters();
			String endpoint = null;
			switch(p){
			case Sina:
				wbParams.put("uid", userid);
				wbParams.put("count", String.valueOf(count));
				// For Sina the page argument is sent unchanged as the cursor, and trim_status is
				// always "0".
				wbParams.put("cursor", page);
				wbParams.put("trim_status", "0");
				endpoint = ep.friendsUrl();
				break;
			case Tencent:
				wbParams.put("fopenid",userid);
				wbParams.put("reqnum",String.valueOf(count));
				// page is already a String, so String.valueOf returns it unchanged, or the text
				// "null" when page is null.
				wbParams.put("startindex", String.valueOf(page));
				endpoint = ep.friendsUrl();
				break;
			case Netease:
				wbParams.put("user_id", userid);
				// A null page is replaced with "0" for Netease and with "-1" for Sohu, while Sina
				// and Tencent send page as given.
				wbParams.put("cursor", page==null ? "0" : page);
				endpoint = ep.friendsUrl();
				break;
			case Sohu:
				// Sohu carries the user in the URL path: an empty userid yields no segment,
				// otherwise "/" plus the UTF-8 URL-encoded id, so "a b" becomes "/a+b".
				// String.format then puts that text into the friendsUrl template.
				String path = StringUtils.isEmpty(userid)?"":"/"+URLEncoder.encode(userid, "utf-8");
				wbParams.put("cursor", page==null?"-1":page);
				wbParams.put("count",String.valueOf(count));
				endpoint = String.format(ep.friendsUrl(),path);
				break;
			default:
				break;
			}
			String json = OAuthHelper.execute(endpoint, wbParams, params);
			return new UserList(json,p.platformId);
		}catch(Exception e){
			throw new WeiboException(e);
		}
	}
	/**
	 * 获取当前用户关注的列表
	 * @param page 分页时：表示页码，未分页时：表示游标
	 * @param count 数量
	 */
	public static UserList getFollowers(RequestParams params, String uid, String page, int count)
			throws WeiboException {
		try{
			Platform p = params.getPlatform();
			ApiEndpoint ep = ApiEndpoints.forPlatform(p);
			WeiboParameters wbParams = new WeiboParameters();
			String endpoint = null;
			switch(p){
			case Sina:
				wbParams.put("uid", uid);
				wbParams.put("count", String.valueOf(count));
				wbParams.put("cursor", page);
				wbParams.put("trim_status","0");
				endpoint = ep.getFollowersUrl();
				break;
			case Tencent:
				wbParams.put("reqnum", String.valueOf(count));
				wbParams.put("startindex", String.valueOf(page));
				wbParams.put("fopenid", uid);
				endpoint = ep.getFollowersUrl();
				break;
			case Netease:
				wbParams.put("user_id", uid);
				// Unlike getFriends, Netease gets page here with no default for null.
				wbParams.put("cursor", page);
				endpoint = ep.getFollowersUrl();
				break;
			case Sohu:
				String path=StringUtils.isBlank(uid)?"":"/"+URLEncoder.encode(uid, "utf-8");
				// As in getFriends, a null page becomes cursor "-1" for Sohu.
				wbParams.put("cursor",page==null?"-1":page);
				wbParams.put("count",String.valueOf(count));
				// The followers template receives the same kind of path segment that getFriends
				// builds.
				endpoint = String.format(ep.getFollowersUrl(),path);
				break;
			default:
				break;
			}
			String json = OAuthHelper.execute(endpoint, wbParams, params);
			return new UserList(json,p.platformId);
		}catch(Exception e){
			throw new WeiboException(e);
		}
	}
}
