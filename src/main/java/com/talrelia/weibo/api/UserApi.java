/*
 * Reads and changes user accounts on several microblog platforms: profile updates, user lookup,
 * blocking, following and clearing unread counts. Every public method resolves the platform's
 * ApiEndpoint, builds platform-specific WeiboParameters in a switch and sends them through
 * OAuthHelper. Lookups use execute, most changes use executeOther, and the private avatar upload
 * uses executeMulti. The boolean calls judge the JSON answer the same way: for Sina, Netease and
 * Sohu a blank "error" field means success, and for Tencent a "ret" of "0". updateProfile calls
 * uploadImage first when an avatar is given, and each failure reaches the caller as a
 * WeiboException.
 */
package com.talrelia.weibo.api;

import com.talrelia.weibo.endpoint.ApiEndpoint;
import com.talrelia.weibo.endpoint.ApiEndpoints;
import com.talrelia.weibo.exception.WeiboException;
import com.talrelia.weibo.model.UserInfo;
import com.talrelia.weibo.util.Logger;
import com.talrelia.weibo.util.StringUtils;
import com.weibo.sdk.net.WeiboParameters;
import com.weibo.sdk.model.Platform;
import com.weibo.sdk.model.RequestParams;
import com.weibo.sdk.widget.OAuthHelper;

import java.net.URLEncoder;

import org.json.JSONObject;

public class UserApi{
	static Logger logger = new Logger(UserApi.class);
	//更新用户信息
	public static UserInfo updateProfile(RequestParams params,String nickname,String profileImageUrl,String desc) throws WeiboException{
		// The switch only fills parameters, and any avatar upload happens inside it, before the
		// profile request sent at the end.
		try {
			Platform p = params.getPlatform();
			ApiEndpoint ep = ApiEndpoints.forPlatform(p);
			WeiboParameters wbParams = new WeiboParameters();
			String endpoint = null;
			switch(p){
			case Sina:
				// Each platform names the two fields differently: name/description for Sina,
				// nick/introduction for Tencent, nick_name/description for Netease and Sohu.
				wbParams.put("name", nickname);
				wbParams.put("description", desc);
				if(!StringUtils.isEmpty(profileImageUrl)){
					// The avatar is uploaded before the profile request; if the upload fails or
					// throws, the profile request is never sent.
					if(!uploadImage(params,profileImageUrl)) throw new WeiboException();
				}
				endpoint = ep.updateProfileUrl();
				break;
			case Tencent:
				wbParams.put("nick",nickname);
				wbParams.put("introduction",desc);
				if(!StringUtils.isEmpty(profileImageUrl)){
					if(!uploadImage(params,profileImageUrl)) throw new WeiboException();
				}
				endpoint = ep.updateProfileUrl();
				break;
			case Netease:
				wbParams.put("nick_name",nickname);
				wbParams.put("description",desc);
				if(!StringUtils.isEmpty(profileImageUrl)){
					if(!uploadImage(params,profileImageUrl)) throw new WeiboException();
				}
				endpoint = ep.updateProfileUrl();
				break;
			case Sohu:
				if(!StringUtils.isEmpty(profileImageUrl)){
					if(!uploadImage(params,profileImageUrl)) throw new WeiboException();
				}
				wbParams.put("nick_name", nickname);
				wbParams.put("description", desc);
				endpoint = ep.updateProfileUrl();
				break;
			default:
				break;
			}
			String json = OAuthHelper.executeOther(endpoint, wbParams, params);
			return new UserInfo(json,p.platformId);
		} catch (Exception e) {
			// This also catches the WeiboException raised for a failed upload and wraps it in a
			// new one, so that exception appears as the cause.
			throw new WeiboException(e);
		}
	}
	public static UserInfo showUser(RequestParams params,String uid,boolean isUid) throws WeiboException{
		try{
			ApiEndpoint ep = ApiEndpoints.forPlatform(params.getPlatform());
			WeiboParameters wbParams = new WeiboParameters();
			String endpoint = null;
			// isUid decides whether uid is an account id or a name, and each platform uses
			// different keys for the two cases.
			switch(params.getPlatform()){
			case Sina:
				if(isUid){
					// With isUid set and an empty uid, Sina sends the value of
					// params.getRedirectUri() as the uid; without isUid, uid is sent as the screen
					// name.
					wbParams.put("uid", StringUtils.isEmpty(uid)?params.getRedirectUri():uid);
				}else{
					wbParams.put("screen_name", uid);
				}
				endpoint = ep.showUserUrl();
				break;
			case Tencent:
				if(isUid){
					if(StringUtils.isEmpty(uid)){
						uid = params.getRedirectUri();
					}
					// When the id equals that redirect value, Tencent gets no fopenid, so the
					// request names no target user; any other id is sent as fopenid.
					if(uid.equals(params.getRedirectUri())){
						endpoint = ep.showUserUrl();
					}else{
						wbParams.put("fopenid",uid);
						endpoint = ep.showUserUrl();
					}
				}else{
					wbParams.put("name", uid);
					endpoint = ep.showUserUrl();
				}
				break;
			case Netease:
				if(isUid){
					// Netease sends no user_id when uid is empty, so the request names no target
					// user.
					if(!StringUtils.isEmpty(uid)){
						wbParams.put("user_id", uid);
					}
				}else{
					wbParams.put("name", uid);
				}
				endpoint = ep.showUserUrl();
				break;
			case Sohu:
				// Sohu puts the user in the URL: "/" plus the UTF-8 URL-encoded uid goes into the
				// showUserUrl template, and an empty uid fills the template with no segment.
				if(isUid){
					if(!StringUtils.isEmpty(uid)){
						wbParams.put("user_id", uid);
						endpoint = String.format(ep.showUserUrl(),new StringBuilder().append("/").append(URLEncoder.encode(uid, "utf-8")).toString());
					}else{
						endpoint = String.format(ep.showUserUrl(),URLEncoder.encode("", "utf-8"));
					}
				}else{
					wbParams.put("name", uid);
					// For a name lookup the encoded name fills the same path slot and is also sent
					// as the name parameter.
					endpoint = String.format(ep.showUserUrl(),new StringBuilder().append("/").append(URLEncoder.encode(uid, "utf-8")).toString());
				}
				break;
			default:
				break;
			}
			String json = OAuthHelper.execute(endpoint, wbParams, params);
			return new UserInfo(json,params.getPlatform().platformId);
		}catch(Exception e){
			throw new WeiboException(e);
		}
	}
	public static boolean blockUser(RequestParams params,String user) throws WeiboException{
		try{
			Platform p = params.getPlatform();
			ApiEndpoint ep = ApiEndpoints.forPlatform(p);
			WeiboParameters wbParams = new WeiboParameters();
			String endpoint = null;
			switch(p){
			case Sina:
				wbParams.put("uid", user);
				endpoint = ep.blockUrl();
				break;
			case Tencent:
				wbParams.put("fopenid", user);
				endpoint = ep.blockUrl();
				break;
			case Netease:
				wbParams.put("user_id", user);
				endpoint = ep.blockUrl();
				break;
			case Sohu:
				// For Sohu the method returns false without sending any request.
				return false;
			default:
				break;
			}
			String json = OAuthHelper.executeOther(endpoint, wbParams, params);
			JSONObject response = new JSONObject(json);
			boolean result = false;
			// optString returns "" for a missing key, so an answer with no "error" field counts as
			// success; the body must still parse as a JSON object, or the parse throws and the
			// catch wraps it.
			if(p==Platform.Sina||p==Platform.Netease||p==Platform.Sohu){
				if(StringUtils.isBlank(response.optString("error"))){
					result = true;
				}
			}else if(p==Platform.Tencent && "0".equals(response.optString("ret"))){
					result = true;
			}
			return result;
		}catch(Exception e){
			throw new WeiboException(e);
		}
	}
	//检查登录用户与指定用户是否关注
	public static boolean unblockUser(RequestParams params,String user) throws WeiboException{
		try{
			Platform p = params.getPlatform();
			ApiEndpoint ep = ApiEndpoints.forPlatform(p);
			WeiboParameters wbParams = new WeiboParameters();
			String endpoint = null;
			switch(p){
			case Sina:
				wbParams.put("uid", user);
				endpoint = ep.unblockUrl();
				break;
			case Tencent:
				wbParams.put("fopenid", user);
				endpoint = ep.unblockUrl();
				break;
			case Netease:
				wbParams.put("user_id", user);
				endpoint = ep.unblockUrl();
				break;
			case Sohu:
				// As in blockUser, Sohu returns false before any request is made.
				return false;
			default:
				break;
			}
			String json = OAuthHelper.executeOther(endpoint, wbParams, params);
			JSONObject response = new JSONObject(json);
			boolean result = false;
			// Same success rule as blockUser: no non-blank "error" for Sina and Netease,
			// "ret" of "0" for Tencent.
			if(p==Platform.Sina||p==Platform.Netease||p==Platform.Sohu){
				if(StringUtils.isBlank(response.optString("error"))){
					result = true;
				}
			}else if(p==Platform.Tencent && "0".equals(response.optString("ret"))){
				result = true;
			}
			return result;
		}catch(Exception e){
			throw new WeiboException(e);
		}
	}
	public static boolean setFollowing(RequestParams params,String user,boolean follow) throws WeiboException{
		try{
			Platform p = params.getPlatform();
			ApiEndpoint ep = ApiEndpoints.forPlatform(p);
			WeiboParameters wbParams = new WeiboParameters();
			String endpoint = null;
			boolean result = false;
			switch(p){
			case Sina:
				wbParams.put("uid", user);
				// follow picks followUrl and otherwise unfollowUrl, and this choice is made the
				// same way for each platform.
				endpoint = follow ? ep.followUrl() : ep.unfollowUrl();
				break;
			case Tencent:
				// Only Tencent changes the key when following, to "fopenids"; the other platforms
				// use the same key in both modes.
				wbParams.put(follow?"fopenids":"fopenid", user);
				endpoint = follow ? ep.followUrl() : ep.unfollowUrl();
				break;
			case Netease:
				wbParams.put("user_id", user);
				endpoint = follow ? ep.followUrl() : ep.unfollowUrl();
				break;
			case Sohu:
				// Sohu puts user into the URL template instead of the request parameters.
				endpoint = String.format(follow ? ep.followUrl() : ep.unfollowUrl(),user);
				break;
			default:
				break;
			}
			String json = OAuthHelper.executeOther(endpoint, wbParams, params);
			JSONObject response = new JSONObject(json);
			// Success is judged as in blockUser and unblockUser.
			if(p==Platform.Sina||p==Platform.Netease||p==Platform.Sohu){
				if(StringUtils.isBlank(response.optString("error"))){
					result = true;
				}
			}else if(p==Platform.Tencent && "0".equals(response.optString("ret"))){
					result = true;
			}
			return result;
		}catch(Exception e){
			throw new WeiboException(e);
		}
	}
	/**
	 * 设置账号类型
	 * @param type 帐户类型
	 */
	public static void clearUnread(RequestParams params,String type) throws WeiboException{
		try{
			Platform p = params.getPlatform();
			ApiEndpoint ep = ApiEndpoints.forPlatform(p);
			WeiboParameters wbParams = new WeiboParameters();
			String json = null;
			switch(p){
			case Sina:
				wbParams.put("type", type);
				// Here json holds the response body; only Sina and Tencent send a
				// request, and other platforms leave it null.
				json = OAuthHelper.executeOther(ep.clearUnreadUrl(), wbParams, params);
				break;
			// Tencent also sends op fixed at "1", and it uses execute where Sina uses
			// executeOther.
			case Tencent:
				wbParams.put("op", "1");
				wbParams.put("type", type);
				json = OAuthHelper.execute(ep.clearUnreadUrl(), wbParams, params);
				break;
			default:
				break;
			}
			// Netease and Sohu leave json null, so for them the method returns without sending
			// anything or raising an error.
			if(json!=null){
				JSONObject response = new JSONObject(json);
				// The method returns nothing, so a caller learns of failure only through a
				// WeiboException thrown by the request, the JSON parsing or an error answer.
				if(p==Platform.Sina||p==Platform.Netease||p==Platform.Sohu){
					// These WeiboExceptions are caught by the catch below and wrapped again before
					// they reach the caller.
					if(!StringUtils.isBlank(response.optString("error"))) throw new WeiboException();
				}
				if(p == Platform.Tencent){
					if(!"0".equals(response.optString("ret"))) throw new WeiboException();
				}
			}
		}catch(Exception e){
			throw new WeiboException(e);
		}
	}
	/**
	 * 上传头像
	 */
	private static boolean uploadImage(RequestParams params,String image) throws WeiboException{
		try{
			Platform p = params.getPlatform();
			ApiEndpoint ep = ApiEndpoints.forPlatform(p);
			WeiboParameters wbParams = new WeiboParameters();
			String endpoint = null;
			switch(p){
			case Sina:
				// image is the same string that updateProfile received as profileImageUrl; Tencent
				// names this parameter pic, and the other platforms name it image.
				wbParams.put("image", image);
				endpoint = ep.uploadImageUrl();
				break;
			case Tencent:
				wbParams.put("pic", image);
				endpoint = ep.uploadImageUrl();
				break;
			case Netease:
				wbParams.put("image", image);
				endpoint = ep.uploadImageUrl();
				break;
			case Sohu:
				wbParams.put("image", image);
				endpoint = ep.uploadImageUrl();
				break;
			default:
				break;
			}
			// The image parameters go in the third argument, with an empty WeiboParameters as the
			// second.
			String json = OAuthHelper.executeMulti(endpoint, new WeiboParameters(), wbParams, params);
			JSONObject response = new JSONObject(json);
			boolean result = false;
			// This is the same answer check as in the other boolean calls, and a false result
			// makes updateProfile throw before the profile request is sent.
			if(p==Platform.Sina||p==Platform.Netease||p==Platform.Sohu){
				if(StringUtils.isBlank(response.optString("error"))){
					result = true;//只要不出错，就认为是成功的
				}
			}else if(p==Platform.Tencent && "0".equals(response.optString("ret"))){
				result = true;
			}
			return result;
		}catch(Exception e){
			throw new WeiboException(e);
		}
	}
}
