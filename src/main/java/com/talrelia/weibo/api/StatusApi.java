/*
 * Wraps the status calls of the four platform enums (posting, reposting, commenting, deleting,
 * favouriting, and reading timelines, comments, reposts, mentions, search and single statuses) in
 * static methods that keep no state between calls. Each method picks an ApiEndpoint for the
 * platform in RequestParams, fills a WeiboParameters with that platform's own parameter names,
 * sends it through OAuthHelper, and maps the reply to a result code, a boolean, a Status or a
 * StatusPageWithMore. Writes go through executeOther, image posts through executeMulti, and reads
 * through execute. For Tencent, redirectStatus and commentStatus call each other once, and for
 * Sohu, redirectStatus also calls commentStatus. Any exception, JSON parse errors included,
 * reaches the caller as WeiboApiException.
 */
package com.talrelia.weibo.api;

import android.content.Context;

import com.talrelia.weibo.R;
import com.talrelia.weibo.endpoint.ApiEndpoint;
import com.talrelia.weibo.endpoint.ApiEndpoints;
import com.talrelia.weibo.exception.WeiboApiException;
import com.talrelia.weibo.model.Status;
import com.talrelia.weibo.model.StatusPageWithMore;
import com.talrelia.weibo.util.Logger;
import com.talrelia.weibo.util.StringUtils;
import com.weibo.sdk.model.Platform;
import com.weibo.sdk.model.RequestParams;
import com.weibo.sdk.net.WeiboParameters;
import com.weibo.sdk.widget.OAuthHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Used as an interface to all the Status APIs, like getTimeline
 * 
 * The send methods return 2 on success, 4 for a duplicate status and 3 on
 * failure.
 */
public class StatusApi {

	static Logger LOG = new Logger(StatusApi.class);

	// 转发微博，可同时作为评论
	public static int redirectStatus(Context context, RequestParams requestParams, String content, String statusId,
			boolean isRepost, String clientip, float wei, float jing) throws WeiboApiException {
		// Reposts statusId with content as the new text; isRepost asks that the text also be
		// posted as a comment. Sina and Netease do this with one request carrying an is_comment
		// flag, while Tencent and Sohu make a separate commentStatus call. Returns 2, 4 or 3 as in the
		// class comment.
		try {
			// The same platform value picks both the parameter names in the switch and the rule
			// that reads the reply further down, so a new platform case needs both.
			Platform platform = requestParams.getPlatform();
			WeiboParameters para = new WeiboParameters();
			ApiEndpoint api = ApiEndpoints.forPlatform(platform);
			String url = null;

			switch (platform) {
			case Sina:
				para.put("id", statusId);
				para.put("status", content);
				// Sends the flag as the string "1" or "0", not as "true" or "false".
				para.put("is_comment", String.valueOf(isRepost ? 1 : 0));
				url = api.repostStatusUrl();
				break;
			case Tencent:
				para.put("reid", statusId);
				para.put("content", content);
				para.put("clientip", clientip);
				// Tencent wants the coordinates as strings; String.valueOf on a float gives text
				// such as "0.0", never an empty value.
				para.put("wei", String.valueOf(wei));
				para.put("jing", String.valueOf(jing));
				if (isRepost) {
					// Sends the same text as a separate comment. The nested call passes isRepost
					// false and no reply_info, so commentStatus does not call back here, and the two
					// methods recurse at most one level. The comment's return code is ignored;
					// only the repost below decides the result.
					commentStatus(context, requestParams, content, statusId, false, clientip, wei, jing, null);
				}
				url = api.repostStatusUrl();
				break;
			case Sohu:
				para.put("id", statusId);
				para.put("status", content);
				// As in the Tencent case, the comment request goes out before the repost, so a
				// repost that fails can leave the comment posted.
				if (isRepost) {
					commentStatus(context, requestParams, content, statusId, false, clientip, wei, jing, null);
				}
				// Here the boolean itself is sent, so the value is the text "true" or "false".
				para.put("is_comment_enabled", String.valueOf(isRepost));
				// The Sohu and Netease endpoint strings are format templates, and statusId is put
				// into the URL as well as into the parameters.
				url = String.format(api.repostStatusUrl(), statusId);
				break;
			case Netease:
				para.put("id", statusId);
				para.put("status", content);
				para.put("is_comment", String.valueOf(isRepost ? 1 : 0));
				url = String.format(api.repostStatusUrl(), statusId);
				break;
			}

			// Posts the parameters. A reply that is not a JSON object makes the next line throw,
			// which becomes a WeiboApiException.
			String json = OAuthHelper.executeOther(url, para, requestParams);

			JSONObject jsonObject = new JSONObject(json);
			// For Sina and Netease, a blank error_code counts as success. error_code 20019 or
			// message_code 0040324 is reported as a duplicate (4). Any other error code goes
			// through the later checks, none of which match these platforms, so it ends as 3.
			if (platform == Platform.Sina || platform == Platform.Netease) {
				String errorCode = jsonObject.optString("error_code");
				String message_code = jsonObject.optString("message_code");

				if (StringUtils.isBlank(errorCode)) {
					return 2;
				} else if ("20019".equals(errorCode) || "0040324".equals(message_code)) {
					return 4;
				}
			}

			if (platform == Platform.Tencent) {
				String ret = jsonObject.optString("ret");
				// Tencent reports status in ret. Only ret "4" together with errcode "13" counts as
				// a duplicate.
				if ("0".equals(ret)) {
					return 2;
				} else if ("4".equals(ret) && "13".equals(jsonObject.optString("errcode"))) {
					return 4;
				}
			}

			if (platform == Platform.Sohu) {
				String errorDesc = jsonObject.optString("error");
				// Sohu gives a duplicate only as this exact error text, so any change in the
				// wording makes it come back as 3. optString returns "" when error is absent, and
				// that takes the success branch.
				if ("Same status is not acceptable within 5 minutes.".equals(errorDesc)) {
					return 4;
				} else if (errorDesc == null || "".equals(errorDesc)) {
					return 2;
				}
			}
			// Reached when no platform rule matched, which covers every error reply that isn't a
			// known duplicate.
			return 3;

		} catch (Exception e) {
			throw new WeiboApiException(e);
		}
	}

	// 评论回复
	public static int commentStatus(Context context, RequestParams requestParams, String content, String statusId,
			boolean isRepost, String clientip, float wei, float jing, String[] reply_info) throws WeiboApiException {
		// Comments on statusId. If reply_info is given, it replies to a comment instead, using
		// reply_info[0] as the comment id, reply_info[1] as the name after "@", and reply_info[2]
		// as the quoted original text. isRepost also reposts. Returns 2, 4 or 3 with the same
		// reply mapping as redirectStatus.
		try {
			Platform platform = requestParams.getPlatform();
			WeiboParameters para = new WeiboParameters();
			ApiEndpoint api = ApiEndpoints.forPlatform(platform);
			String url = null;

			switch (platform) {
			case Sina:
				para.put("id", statusId);

				if (isRepost) {
					// Without reply_info, a single repost with is_comment "1" does both jobs, so
					// no comment endpoint is called.
					if (reply_info == null) {
						para.put("is_comment", "1");
						para.put("status", content);
						url = api.repostStatusUrl();
					} else {
						WeiboParameters repostParams = new WeiboParameters();
						repostParams.put("id", statusId);
						repostParams.put("is_comment", "1");
						// Builds the repost text as the reply string, then "@name:content
						// //@name:original". For example, with name "amy", content "ok" and
						// original "hi", it gives the reply string followed by "@amy:ok
						// //@amy:hi".
						repostParams.put("status",
								context.getString(R.string.reply) + "@" + reply_info[1] + ":" + content + " //@"
										+ reply_info[1] + ":" + reply_info[2]);
						// The repost reply is not checked. Only an exception from this call stops
						// the method; otherwise the comment reply below alone decides the result.
						OAuthHelper.executeOther(api.repostStatusUrl(), repostParams, requestParams);
						// The reply itself carries the plain content, without the prefix or the
						// quote used in the repost text.
						para.put("cid", reply_info[0]);
						para.put("comment", content);
						url = api.replyCommentUrl();
					}

				} else {
					// Sina names the text field "comment", while the repost path above uses
					// "status".
					para.put("comment", content);
					if (reply_info == null) {
						url = api.createCommentUrl();
					} else {
						para.put("cid", reply_info[0]);
						url = api.replyCommentUrl();
					}
				}
				break;
			case Tencent:
				para.put("reid", statusId);
				para.put("clientip", clientip);
				para.put("wei", String.valueOf(wei));
				para.put("jing", String.valueOf(jing));
				// Tencent has no reply-to-comment id parameter here, so a reply shows only in the
				// text, and the request always goes to createCommentUrl.
				if (reply_info == null) {
					para.put("content", content);
				} else {
					if (isRepost) {
						// When the reply is also reposted, the quoted original
						// ("//@name:original") is appended. A plain reply gets only the
						// "@name:content" prefix.
						para.put("content", context.getString(R.string.reply) + "@" + reply_info[1] + ":" + content
								+ " //@" + reply_info[1] + ":" + reply_info[2]);
					} else {
						para.put("content", context.getString(R.string.reply) + "@" + reply_info[1] + ":" + content);
					}
				}
				if (isRepost) {
					// This mirrors the Tencent branch of redirectStatus. The nested call passes
					// isRepost false, so redirectStatus never calls back into commentStatus. The result
					// of that repost is discarded.
					redirectStatus(context, requestParams, content, statusId, false, clientip, wei, jing);
				}
				url = api.createCommentUrl();
				break;
			// Sohu makes no separate repost call. isRepost travels only as the is_transmit_enabled
			// text "true" or "false".
			case Sohu:
				para.put("id", statusId);
				if (reply_info == null) {
					para.put("comment", content);
				} else {
					if (isRepost) {
						para.put("comment", context.getString(R.string.reply) + "@" + reply_info[1] + ":" + content
								+ " //@" + reply_info[1] + ":" + reply_info[2]);
					} else {
						para.put("comment", context.getString(R.string.reply) + "@" + reply_info[1] + ":" + content);
					}
				}
				para.put("is_transmit_enabled", String.valueOf(isRepost));
				url = api.createCommentUrl();
				break;
			// Netease puts the text in "status" rather than "comment". Its reply text never
			// includes the quoted original; for a repost, is_retweet_append_context "1" is set
			// instead.
			case Netease:
				para.put("id", statusId);

				if (reply_info == null) {
					para.put("status", content);
				} else {
					if (isRepost) {
						// reply_info[0] c_id
						// reply_info[1] reply_name
						// reply_info[2] reply_content
						para.put("status", context.getString(R.string.reply) + "@" + reply_info[1] + ":" + content);
						para.put("is_retweet_append_context", "1");
					} else {
						para.put("status", context.getString(R.string.reply) + "@" + reply_info[1] + ":" + content);
					}
				}
				// Sent for every Netease comment as "1" or "0", whether or not reply_info is
				// present.
				para.put("is_retweet", String.valueOf(isRepost ? 1 : 0));
				url = api.createCommentUrl();
				break;
			}

			String json = OAuthHelper.executeOther(url, para, requestParams);

			// The reply is read exactly as in redirectStatus: blank error_code, ret "0" or an
			// empty Sohu error gives 2; the known duplicate codes give 4; anything else gives 3.
			JSONObject jsonObject = new JSONObject(json);
			if (platform == Platform.Sina || platform == Platform.Netease) {
				String errorCode = jsonObject.optString("error_code");
				String message_code = jsonObject.optString("message_code");

				if (StringUtils.isBlank(errorCode)) {
					return 2;
				} else if ("20019".equals(errorCode) || "0040324".equals(message_code)) {
					return 4;
				}
			}

			if (platform == Platform.Tencent) {
				String ret = jsonObject.optString("ret");
				if ("0".equals(ret)) {
					return 2;
				} else if ("4".equals(ret) && "13".equals(jsonObject.optString("errcode"))) {
					return 4;
				}
			}

			if (platform == Platform.Sohu) {
				String errorDesc = jsonObject.optString("error");
				if ("Same status is not acceptable within 5 minutes.".equals(errorDesc)) {
					return 4;
				} else if (errorDesc == null || "".equals(errorDesc)) {
					return 2;
				}
			}
			return 3;
		} catch (Exception e) {
			throw new WeiboApiException(e);
		}
	}

	// 发布带地图微博
	public static int sendStatus(RequestParams requestParams, String content, String pic, String clientip,
			double lat, double lng) throws WeiboApiException {
		// Posts content with coordinates, attaching the image at path pic when pic isn't blank.
		// For Tencent, clientip is sent as is, lat as wei and lng as jing. Returns 2, 4 or 3
		// like the send methods.
		try {
			// The success code is kept in a variable so that every platform branch below returns
			// the same value.
			int success = 2;
			Platform platform = requestParams.getPlatform();
			String response;
			WeiboParameters para = new WeiboParameters();
			ApiEndpoint api = ApiEndpoints.forPlatform(platform);
			switch (platform) {
			case Sina:
				para.put("status", content);
				para.put("lat", String.valueOf(lat));
				para.put("long", String.valueOf(lng));
				// Sends the literal text "[]" as the annotations value.
				para.put("annotations", "[]");
				break;
			// No status text is set for Netease here, because the branches below add it. With a
			// picture the text is joined with the uploaded image URL, and without one it is added
			// on its own.
			case Netease:
				para.put("lat", String.valueOf(lat));// 纬度坐标。
				para.put("long", String.valueOf(lng));// 经度坐标。
				break;
			case Tencent:
				para.put("content", content);
				para.put("clientip", clientip);
				para.put("wei", String.valueOf(lat));
				para.put("jing", String.valueOf(lng));
				break;
			case Sohu:
				para.put("lat", String.valueOf(lat));
				para.put("long", String.valueOf(lng));
				para.put("status", content);
				break;
			}

			// picParams holds only the image path under "pic" and is passed as the file part of
			// the multipart request.
			WeiboParameters picParams = new WeiboParameters();
			if (!StringUtils.isBlank(pic)) {
				picParams.put("pic", pic);
				String uploadUrl = api.uploadUrl();
				if (platform != Platform.Netease) {
					// Every platform but Netease sends the text, the coordinates and the picture
					// in one multipart request to uploadUrl.
					response = OAuthHelper.executeMulti(uploadUrl, para, picParams, requestParams);
				} else {
					String updateUrl = api.updateUrl();
					// 先上传图片文件，得到图片链接URL
					String uploadResponse = OAuthHelper.executeMulti(uploadUrl, new WeiboParameters(), picParams, requestParams);
					JSONObject uploadResult = new JSONObject(uploadResponse);
					String imageUrl = uploadResult.optString("upload_image_url");
					// 把上一步得到的图片链接URL连接分配至status参數內
					String msg = (imageUrl == null) ? content : content + uploadResult.optString("upload_image_url");
					para.put("status", msg);
					// 再发表微博
					response = OAuthHelper.executeOther(updateUrl, para, requestParams);
				}
			} else {
				// Without a picture, Netease still needs its status text, which its switch case
				// skipped.
				if (platform == Platform.Netease) {
					para.put("status", content);
				}
				response = OAuthHelper.executeOther(api.updateUrl(), para, requestParams);
			}

			// The final reply is mapped to 2, 4 or 3 with the same rules as the other send
			// methods.
			JSONObject jsonObject = new JSONObject(response);
			if (platform == Platform.Sina || platform == Platform.Netease) {
				String errorCode = jsonObject.optString("error_code");
				String message_code = jsonObject.optString("message_code");

				if (StringUtils.isBlank(errorCode)) {
					return success;
				} else if ("20019".equals(errorCode) || "0040324".equals(message_code)) {
					return 4;
				}
			}

			if (platform == Platform.Tencent) {
				String ret = jsonObject.optString("ret");
				if ("0".equals(ret)) {
					return success;
				} else if ("4".equals(ret) && "13".equals(jsonObject.optString("errcode"))) {
					return 4;
				}
			}

			if (platform == Platform.Sohu) {
				String errorDesc = jsonObject.optString("error");
				if ("Same status is not acceptable within 5 minutes.".equals(errorDesc)) {
					return 4;
				} else if (errorDesc == null || "".equals(errorDesc)) {
					return success;
				}
			}
			return 3;
		} catch (Exception e) {
			throw new WeiboApiException(e);
		}
	}

	/**
	 * Fetches one status by id. For Tencent, a non-zero ret returns null instead of throwing. For
	 * Sohu, a second request fills in the comment and repost counts.
	 */
	public static Status showStatus(RequestParams requestParams, String statusId) throws WeiboApiException {
		try {
			Platform platform = requestParams.getPlatform();

			WeiboParameters para = new WeiboParameters();
			ApiEndpoint api = ApiEndpoints.forPlatform(platform);
			String path = null;
			switch (platform) {
			case Sina:
				para.put("id", statusId);
				path = api.showStatusUrl();
				break;
			case Tencent:
				para.put("id", statusId);
				path = api.showStatusUrl();
				break;
			case Netease:
				para.put("id", statusId);
				// Netease and Sohu put the id into a URL template as well as into the parameters.
				path = String.format(api.showStatusUrl(), statusId);
				break;
			case Sohu:
				para.put("id", statusId);
				path = String.format(api.showStatusUrl(), statusId);
				break;
			}

			String response = OAuthHelper.execute(path, para, requestParams);

			if (platform == Platform.Tencent) {
				JSONObject json = new JSONObject(response);
				int ret = json.optInt("ret");
				if (ret != 0)
					return null;

				// Tencent wraps the status in a data field, so only that field's text reaches the
				// Status parser.
				response = json.optString("data");
			}

			// Status parses the JSON text, reading it by platform id.
			final Status status = new Status(response, platform.platformId);

			// For Sohu, comment count and repost count are fetched separately
			if (platform == Platform.Sohu) {
				try {
					Platform countsPlatform = requestParams.getPlatform();

					ApiEndpoint endpoint = ApiEndpoints.forPlatform(countsPlatform);
					WeiboParameters param = new WeiboParameters();

					if (countsPlatform == Platform.Sohu) {
						// Sends the one status id to the counts endpoint, which replies with a
						// JSON array.
						param.put("ids", status.id);
						String json = OAuthHelper.execute(endpoint.statusCountsUrl(), param, requestParams);
						JSONArray jsonArray = new JSONArray(json);

						// Only the first entry is compared. An empty array gives null here, and
						// the next call then throws, which fails the whole showStatus rather than
						// just the counts.
						JSONObject jsonObject = jsonArray.optJSONObject(0);

						// If the returned id differs from the status id, the counts are set to "0"
						// instead of being left unset.
						if (status.id.equals(jsonObject.optString("id"))) {
							status.commentCount = jsonObject.optString("comments_count");
							status.repostCount = jsonObject.optString("transmit_count");
						} else {
							status.commentCount = "0";
							status.repostCount = "0";
						}
					}
				} catch (Exception e) {
					// This exception is caught again by the outer catch, so callers get it wrapped
					// inside a second WeiboApiException.
					throw new WeiboApiException(e);
				}
			}

			return status;
		} catch (Exception e) {
			throw new WeiboApiException(e);
		}
	}

	/**
	 * Downloads the specified page of the logged in user's Friends
	 * (followings') timeline.
	 * 
	 * @param type
	 *            0 new statuses,1 history statuses
	 * @param requestParams
	 *            used to indicate whose api should we use
	 * @param cursor
	 *            since_id, max_id or pageTime
	 * 
	 * @return A list of timeliner of the top level statuses are returned.
	 * @throws WeiboApiException
	 */
	public static StatusPageWithMore getHomeTimeline(int type, RequestParams requestParams, String cursor, int count)
			throws WeiboApiException {
		// Reads the logged-in user's home timeline. Because forAnotherUser is false, no user id is
		// sent.
		return getTimeline(type, requestParams, cursor, count, null, false);
	}

	/**
	 * Reads one user's own statuses. With a blank userID, Tencent and Sohu switch to the caller's
	 * own timeline, while Sina and Netease call userTimelineUrl with no user parameter.
	 */
	public static StatusPageWithMore getUserStatuses(int type, RequestParams requestParams, String cursor, int count,
			String userID) throws WeiboApiException {
		return getTimeline(type, requestParams, cursor, count, userID, true);
	}

	/**
	 * type 0 fetches statuses newer than cursor and any other value fetches older ones; cursor "0"
	 * marks the first fetch. Each platform spells the paging parameters differently, and the reply
	 * is parsed into a StatusPageWithMore tagged with the platform id.
	 */
	private static StatusPageWithMore getTimeline(int type, RequestParams requestParams, String cursor, int count,
			String userID, boolean forAnotherUser) throws WeiboApiException {
		try {
			String json;
			Platform platform = requestParams.getPlatform();

			WeiboParameters para = new WeiboParameters();
			ApiEndpoint api = ApiEndpoints.forPlatform(platform);
			String url = null;

			switch (platform) {
			case Sina:
				// Sina always sends count and adds since_id only after the first fetch. For
				// example, cursor "0" sends just count, and cursor "88" sends count plus since_id
				// "88".
				if (type == 0) {
					if ("0".equals(cursor)) {
						para.put("count", String.valueOf(count));
					} else {
						para.put("count", String.valueOf(count));
						para.put("since_id", cursor);// 返回比指定微博ID（since_id）更新的微博
					}
				} else {
					para.put("max_id", cursor);// 返回比指定微博ID（max_id）更早的微博，即返回的微博ID比指定ID更小；
					para.put("count", String.valueOf(count));
				}
				para.put("feature", String.valueOf(0));
				if (forAnotherUser) {
					if (!StringUtils.isBlank(userID)) {
						para.put("uid", userID);
					}
					url = api.userTimelineUrl();
				} else {
					url = api.homeTimelineUrl();
				}
				break;
			case Tencent:
				if (type == 0) {// new
					para.put("pageflag", "0");// 分页标识
					if ("0".equals(cursor)) {// 第一次拉取使用
						para.put("reqnum", String.valueOf(count));// 每次请求记录的条数
					} else {// 第二页开始使用分页标识
						para.put("pagetime", cursor);
					}
				} else {// history
					para.put("pageflag", "1");// 分页标识
					para.put("pagetime", cursor);
					para.put("reqnum", String.valueOf(count));// 每次请求记录的条数
				}
				if (forAnotherUser) {
					if (!StringUtils.isBlank(userID)) {
						para.put("fopenid", userID);
						url = api.userTimelineUrl();
					} else {
						url = api.myTimelineUrl();
					}
				} else {
					url = api.homeTimelineUrl();
				}
				break;
			case Sohu:
				if (type == 0) {
					// Sohu sends since_id even when it is "0", and sends count only on that first
					// fetch.
					if ("0".equals(cursor)) {
						para.put("count", String.valueOf(count));
					}
					para.put("since_id", cursor);// 返回比指定微博ID（since_id）更新的微博
				} else {
					para.put("max_id", cursor);// 返回比指定微博ID（max_id）更早的微博，即返回的微博ID比指定ID更小；
					para.put("count", String.valueOf(count));
				}
				if (forAnotherUser) {
					if (!StringUtils.isEmpty(userID)) {
						para.put("id", userID);
						// The Sohu user timeline puts userID into the URL template as well as into
						// the "id" parameter.
						url = String.format(api.userTimelineUrl(), userID);
					} else {
						url = api.myTimelineUrl();
					}
				} else {
					url = api.homeTimelineUrl();
				}
				break;
			case Netease:
				// For Netease with type 0 and a cursor other than "0", only filter_type is sent.
				// For type 1, the cursor goes out as since_id.
				if (type == 0) {
					if ("0".equals(cursor)) {
						para.put("count", String.valueOf(count));
					}
				} else {
					para.put("since_id", cursor);// 返回比指定微博ID（since_id）更新的微博
					para.put("count", String.valueOf(count));
				}
				para.put("filter_type", String.valueOf(0));// 过滤类型 ID
				if (forAnotherUser) {
					if (!StringUtils.isBlank(userID)) {
						para.put("user_id", userID);
					}
					url = api.userTimelineUrl();
				} else {
					url = api.homeTimelineUrl();
				}
				break;
			}

			json = OAuthHelper.execute(url, para, requestParams);

			// The page object parses the raw JSON; a malformed reply throws and is wrapped below.
			return new StatusPageWithMore(json, platform.platformId);
		} catch (Exception e) {
			throw new WeiboApiException(e);
		}
	}

	/**
	 * 评论
	 * 
	 * @param requestParams
	 *            used to indicate whose api should we use
	 * @param statusId
	 *            id of the status
	 * @param cursor
	 *            since_id, max_id or pageTime
	 * @param count
	 *            page size
	 * @throws WeiboApiException
	 */
	public static StatusPageWithMore getComments(RequestParams requestParams, int type, String statusId, String cursor,
			int count) throws WeiboApiException {

		// Uses the same type and cursor rules as getTimeline but returns the comments on statusId.
		try {
			Platform platform = requestParams.getPlatform();

			WeiboParameters para = new WeiboParameters();
			ApiEndpoint api = ApiEndpoints.forPlatform(platform);
			String url = null;

			switch (platform) {
			case Sina:
				if (type == 0) {
					if ("0".equals(cursor)) {
						para.put("count", String.valueOf(count));// 返回最新N条评论
					} else {
						para.put("count", String.valueOf(count));// 返回最新N条评论
						para.put("since_id", cursor);// 返回比指定评论ID（since_id）更新的评论
					}
				} else {
					para.put("max_id", cursor);// 返回比指定评论ID（max_id）更早的评论，即返回的评论ID比指定ID更小；
					para.put("count", String.valueOf(count));
				}
				para.put("id", statusId);
				url = api.commentsUrl();
				break;
			case Tencent:
				if (type == 0) {// new
					para.put("pageflag", "0");// 分页标识
					if ("0".equals(cursor)) {// 第一次拉取使用
						para.put("reqnum", String.valueOf(count));// 每次请求记录的条数
					} else {// 第二页开始使用分页标识
						para.put("pagetime", cursor);
					}
				} else {// history
					para.put("pageflag", "1");// 分页标识
					para.put("pagetime", cursor);
					para.put("reqnum", String.valueOf(count));// 每次请求记录的条数
				}
				// flag "0" picks the comment list, while getRedirects sends "1" on the same kind
				// of request.
				para.put("flag", "0");// 拉取的内容方向（0：拉取评论列表，1：拉取转播列表）
				para.put("rootid", statusId);// 需要拉取评论／转播列表的微博ID
				url = api.commentsUrl();
				break;
			case Sohu:
				if (type == 0) {
					if ("0".equals(cursor)) {
						para.put("count", String.valueOf(count));
					}
					para.put("since_id", cursor);// 返回比指定評論ID（since_id）更新的評論
				} else {
					para.put("max_id", cursor);// 返回比指定評論ID（max_id）更早的評論，即返回的評論ID比指定ID更小；
					para.put("count", String.valueOf(count));
				}
				para.put("id", statusId);// 微博ID
				url = String.format(api.commentsUrl(), statusId);
				break;
			case Netease:
				// Netease cursors can carry a suffix after a colon, and only the part before it is
				// sent. For example, "123:456" becomes "123". The cursor must not be null here,
				// because contains would throw.
				if (cursor.contains(":")) {
					cursor = cursor.substring(0, cursor.indexOf(":"));
				}
				if (type == 0) {
					if ("0".equals(cursor)) {
						para.put("count", String.valueOf(count));// 返回最新的 N 条评论
					} else {
						// Unlike Sina, Netease pages with type 0 and a set cursor through max_id.
						para.put("max_id", cursor);
					}
				} else {
					para.put("since_id", cursor);// 返回比指定微博ID（since_id）更新的微博
					para.put("count", String.valueOf(count));
				}
				para.put("id", statusId);
				url = String.format(api.commentsUrl(), statusId);
				break;
			}

			String json = OAuthHelper.execute(url, para, requestParams);

			return new StatusPageWithMore(json, platform.platformId);
		} catch (Exception e) {
			throw new WeiboApiException(e);
		}
	}

	// 推荐
	public static StatusPageWithMore getHotStatuses(RequestParams requestParams, String cursor, int size)
			throws WeiboApiException {

		// Sina and Netease take only a size and ignore cursor; Tencent passes the cursor as pos.
		try {
			Platform platform = requestParams.getPlatform();

			WeiboParameters para = new WeiboParameters();
			ApiEndpoint api = ApiEndpoints.forPlatform(platform);
			String url = null;

			switch (platform) {
			case Sina:
				para.put("count", String.valueOf(size));
				url = api.recommendedUrl();
				break;
			case Tencent:
				para.put("reqnum", "" + size);
				// String concatenation turns a null cursor into the text "null".
				para.put("pos", "" + cursor);
				url = api.recommendedUrl();
				break;
			case Netease:
				para.put("size", String.valueOf(size));
				url = api.recommendedUrl();
				break;
			}

			String json = OAuthHelper.execute(url, para, requestParams);

			return new StatusPageWithMore(json, platform.platformId);
		} catch (Exception e) {
			throw new WeiboApiException(e);
		}
	}

	// 搜索
	public static StatusPageWithMore searchStatuses(RequestParams requestParams, String query, String pageCursor,
			int rpp) throws WeiboApiException {

		// pageCursor is sent as the page value as it is, and rpp is the page size under each
		// platform's own name.
		try {
			Platform platform = requestParams.getPlatform();

			WeiboParameters para = new WeiboParameters();
			ApiEndpoint api = ApiEndpoints.forPlatform(platform);
			String url = null;

			switch (platform) {
			case Tencent:
				para.put("keyword", query);
				para.put("pagesize", String.valueOf(rpp));
				para.put("page", pageCursor);
				url = api.searchUrl();
				break;
			case Netease:
				para.put("q", query);
				para.put("page", "" + pageCursor);
				para.put("per_page", "" + rpp);
				url = api.searchUrl();
				break;
			case Sohu:
				para.put("q", query);
				para.put("page", "" + pageCursor);
				para.put("rpp", "" + rpp);
				url = api.searchUrl();
				break;
			}

			String json = OAuthHelper.execute(url, para, requestParams);

			return new StatusPageWithMore(json, platform.platformId);
		} catch (Exception e) {
			throw new WeiboApiException(e);
		}
	}

	// 补丁-添加评论数转发数
	public static void updateStatuses(RequestParams requestParams, StatusPageWithMore dbStatuses)
			throws WeiboApiException {
		// Fills in comment and repost counts for an already loaded page. Only Sohu makes a
		// request; for any other platform the method returns without changes.
		try {
			Platform platform = requestParams.getPlatform();

			// A null or empty page returns at once, so no request goes out with an empty ids list.
			if (dbStatuses == null || dbStatuses.statuses.size() <= 0)
				return;

			ApiEndpoint endpoint = ApiEndpoints.forPlatform(platform);
			WeiboParameters param = new WeiboParameters();

			if (platform == Platform.Sohu) {
				// 对比接口返回的微博列表和已有微博列表中相同位置的微博id，同步评论数和转发数
				param.put("ids", dbStatuses.ids.toString());
				String json = OAuthHelper.execute(endpoint.statusCountsUrl(), param, requestParams);
				JSONArray jsonArray = new JSONArray(json);

				// Reply entries are paired with loaded statuses by position, not looked up by id.
				// For example, a reply [{"id":"5"},{"id":"7"}] against loaded ids 5 and 8 fills
				// the first status and sets the second to "0" and "0". A reply longer than the
				// list makes get throw.
				for (int c = 0; c < jsonArray.length(); c++) {
					JSONObject jsonObject = jsonArray.optJSONObject(c);
					Status status = dbStatuses.statuses.get(c);
					if (status.id.equals(jsonObject.optString("id"))) {
						status.commentCount = jsonObject.optString("comments_count");
						status.repostCount = jsonObject.optString("transmit_count");
					} else {
						status.commentCount = "0";
						status.repostCount = "0";
					}
				}
			}

		} catch (Exception e) {
			throw new WeiboApiException(e);
		}
	}

	// Retweets
	public static StatusPageWithMore getRedirects(RequestParams requestParams, int type, String statusId, String cursor,
			int count) throws WeiboApiException {

		// Mirrors getComments but lists reposts of statusId, with the same cursor rules for each
		// platform.
		try {
			Platform platform = requestParams.getPlatform();

			WeiboParameters para = new WeiboParameters();
			ApiEndpoint api = ApiEndpoints.forPlatform(platform);
			String url = null;

			switch (platform) {
			case Sina:
				if (type == 0) {
					if ("0".equals(cursor)) {
						para.put("count", String.valueOf(count));
					} else {
						para.put("count", String.valueOf(count));
						para.put("since_id", cursor);// 返回比指定转播ID（since_id）更新的转播
					}
				} else {
					para.put("max_id", cursor);// 返回比指定转播ID（max_id）更早的转播，即返回的转播ID比指定ID更小；
					para.put("count", String.valueOf(count));
				}
				para.put("id", statusId);
				url = api.repostsUrl();
				break;
			case Tencent:
				if (type == 0) {// new
					para.put("pageflag", "0");// 分页标识
					if ("0".equals(cursor)) {// 第一次拉取使用
						para.put("reqnum", String.valueOf(count));// 每次请求记录的条数
					} else {// 第二页开始使用分页标识
						para.put("pagetime", cursor);
					}
				} else {// history
					para.put("pageflag", "1");// 分页标识
					para.put("pagetime", cursor);
					para.put("reqnum", String.valueOf(count));// 每次请求记录的条数
				}
				// flag "1" makes the Tencent endpoint return reposts instead of comments.
				para.put("flag", "1");// 拉取的内容方向（0：拉取评论列表，1：拉取转播列表）
				para.put("rootid", statusId);// 需要拉取评论／转播列表的微博ID
				url = api.repostsUrl();
				break;
			case Sohu:
				if (type == 0) {
					if ("0".equals(cursor)) {
						para.put("count", String.valueOf(count));
					}
					para.put("since_id", cursor);// 返回比指定微博ID（since_id）更新的微博
				} else {
					para.put("max_id", cursor);// 返回比指定微博ID（max_id）更早的微博，即返回的微博ID比指定ID更小；
					para.put("count", String.valueOf(count));
				}
				para.put("id", statusId);
				url = String.format(api.repostsUrl(), statusId);// 需要查询的微博ID。
				break;
			case Netease:
				// Drops any colon suffix from the Netease cursor, as getComments does.
				if (cursor.contains(":")) {
					cursor = cursor.substring(0, cursor.indexOf(":"));
				}
				if (type == 0) {
					if ("0".equals(cursor)) {
						para.put("count", String.valueOf(count));
					} else {
						para.put("max_id", cursor);
					}
				} else {
					para.put("since_id", cursor);// 返回比指定微博ID（since_id）更新的微博
					para.put("count", String.valueOf(count));
				}
				para.put("id", statusId);
				url = String.format(api.repostsUrl(), statusId);
				break;
			}

			String json = OAuthHelper.execute(url, para, requestParams);

			return new StatusPageWithMore(json, platform.platformId);
		} catch (Exception e) {
			throw new WeiboApiException(e);
		}
	}

	public static StatusPageWithMore getMentions(RequestParams requestParams, String pageCursor, int count)
			throws WeiboApiException {

		// Sohu sends no parameters, so pageCursor and count have no effect there. Netease sends
		// only a size, and Sina pages by page number.
		try {
			Platform platform = requestParams.getPlatform();

			WeiboParameters para = new WeiboParameters();
			ApiEndpoint api = ApiEndpoints.forPlatform(platform);
			String url = null;

			switch (platform) {
			case Sohu:
				url = api.mentionsUrl();
				break;
			case Tencent:
				para.put("reqnum", "" + count);
				para.put("pos", "" + pageCursor);
				url = api.mentionsUrl();
				break;
			case Sina:
				para.put("count", "" + count);
				para.put("page", pageCursor);
				url = api.mentionsUrl();
				break;
			case Netease:
				para.put("size", String.valueOf(count));
				url = api.mentionsUrl();
				break;
			}

			String json = OAuthHelper.execute(url, para, requestParams);

			return new StatusPageWithMore(json, platform.platformId);
		} catch (Exception e) {
			throw new WeiboApiException(e);
		}
	}

	public static StatusPageWithMore getPublicTimeline(RequestParams requestParams, String pageCursor, int count)
			throws WeiboApiException {

		// The default branch covers every platform but Tencent and Netease, sending count and
		// page.
		try {
			Platform platform = requestParams.getPlatform();

			WeiboParameters para = new WeiboParameters();
			switch (platform) {
			case Tencent:
				para.put("reqnum", "" + count);
				para.put("pos", "" + pageCursor);
				break;
			case Netease:
				para.put("size", String.valueOf(count));
				para.put("page", pageCursor);
				break;
			default:
				para.put("count", "" + count);
				para.put("page", pageCursor);
				break;
			}

			String json = OAuthHelper.execute(ApiEndpoints.forPlatform(platform).publicTimelineUrl(), para, requestParams);

			return new StatusPageWithMore(json, platform.platformId);
		} catch (Exception e) {
			throw new WeiboApiException(e);
		}
	}

	public static boolean createFavorite(RequestParams requestParams, String statusId) throws WeiboApiException {
		// Each platform check below either returns true or sets result to false. A platform
		// matched by none of the three checks returns true.
		boolean result = true;
		try {
			Platform platform = requestParams.getPlatform();

			WeiboParameters para = new WeiboParameters();
			ApiEndpoint api = ApiEndpoints.forPlatform(platform);
			String url = null;

			switch (platform) {
			case Sina:
				para.put("id", statusId);
				url = api.createFavoriteUrl();
				break;
			case Tencent:
				para.put("id", statusId);
				url = api.createFavoriteUrl();
				break;
			case Netease:
				para.put("id", statusId);
				url = String.format(api.createFavoriteUrl(), statusId);
				break;
			case Sohu:
				para.put("id", statusId);
				url = String.format(api.createFavoriteUrl(), statusId);
				break;
			}

			String response = OAuthHelper.executeOther(url, para, requestParams);

			JSONObject json = new JSONObject(response);
			if (platform == Platform.Sina || platform == Platform.Netease) {
				// Sina and Netease count a blank error_code as success. No duplicate code is
				// singled out here, unlike the send methods.
				if (StringUtils.isBlank(json.optString("error_code")))
					return true;
				else {
					result = false;
				}
			}

			if (platform == Platform.Tencent) {
				if ("0".equals(json.optString("ret")))
					return true;
				else {
					result = false;
				}
			}

			if (platform == Platform.Sohu) {
				String errorDesc = json.optString("error");
				// optString gives "" when Sohu sends no error field, so that case counts as
				// success.
				if (errorDesc == null || "".equals(errorDesc)) {
					return true;
				} else {
					result = false;
				}
			}
		} catch (Exception e) {
			throw new WeiboApiException(e);
		}
		return result;
	}

	public static boolean destroyFavorite(RequestParams requestParams, String statusId) throws WeiboApiException {
		// Posts to destroyFavoriteUrl; true means the request reported no error, read as in
		// createFavorite.
		try {
			Platform platform = requestParams.getPlatform();

			WeiboParameters para = new WeiboParameters();
			para.put("id", statusId);
			String url = ApiEndpoints.forPlatform(platform).destroyFavoriteUrl();
			// Only Netease and Sohu use a URL template that needs the status id filled in.
			if (platform == Platform.Netease || platform == Platform.Sohu) {
				url = String.format(url, statusId);
			}

			JSONObject json = new JSONObject(OAuthHelper.executeOther(url, para, requestParams));
			if (platform == Platform.Tencent) {
				return "0".equals(json.optString("ret"));
			}
			// Sohu reports failure in "error"; every platform but Tencent and Sohu reports it in
			// "error_code".
			return StringUtils.isBlank(json.optString(platform == Platform.Sohu ? "error" : "error_code"));
		} catch (Exception e) {
			throw new WeiboApiException(e);
		}
	}

	public static boolean destroyStatus(RequestParams requestParams, String statusId) throws WeiboApiException {
		// Follows the same pattern as createFavorite: an early true on success, otherwise false,
		// and true if no platform check matches.
		boolean result = true;
		try {
			Platform platform = requestParams.getPlatform();

			WeiboParameters para = new WeiboParameters();
			ApiEndpoint api = ApiEndpoints.forPlatform(platform);
			String url = null;

			switch (platform) {
			case Sina:
				para.put("id", statusId);
				url = api.destroyStatusUrl();
				break;
			case Tencent:
				para.put("id", statusId);
				url = api.destroyStatusUrl();
				break;
			case Netease:
				para.put("id", statusId);
				// The Netease and Sohu delete endpoints take the id inside the URL as well as in
				// the parameters.
				url = String.format(api.destroyStatusUrl(), statusId);
				break;
			case Sohu:
				para.put("id", statusId);
				url = String.format(api.destroyStatusUrl(), statusId);
				break;
			}

			// Sent as a write request through executeOther, like the other changing calls.
			String response = OAuthHelper.executeOther(url, para, requestParams);

			JSONObject json = new JSONObject(response);
			if (platform == Platform.Sina || platform == Platform.Netease) {
				if (StringUtils.isBlank(json.optString("error_code")))
					return true;
				else {
					result = false;
				}
			}

			if (platform == Platform.Tencent) {
				if ("0".equals(json.optString("ret")))
					return true;
				else {
					result = false;
				}
			}

			if (platform == Platform.Sohu) {
				String errorDesc = json.optString("error");
				if (errorDesc == null || "".equals(errorDesc)) {
					return true;
				} else {
					result = false;
				}
			}
		} catch (Exception e) {
			throw new WeiboApiException(e);
		}
		return result;
	}
}
