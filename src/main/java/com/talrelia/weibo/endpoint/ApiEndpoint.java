package com.talrelia.weibo.endpoint;

import java.util.HashMap;
import java.util.Map;

// One platform's API URLs by name; a name the platform's code never asks for answers null. %s marks a String.format slot.
public class ApiEndpoint {
	private final String base;
	private final Map<String, String> paths = new HashMap<String, String>();

	ApiEndpoint(String base, String... namesAndPaths) {
		this.base = base;
		for (int i = 0; i < namesAndPaths.length; i += 2) {
			paths.put(namesAndPaths[i], namesAndPaths[i + 1]);
		}
	}

	private String url(String name) {
		String path = paths.get(name);
		return path == null ? null : base + path;
	}

	public String repostStatusUrl() { return url("repostStatus"); }
	public String createCommentUrl() { return url("createComment"); }
	public String replyCommentUrl() { return url("replyComment"); }
	public String uploadUrl() { return url("upload"); }
	public String updateUrl() { return url("update"); }
	public String showStatusUrl() { return url("showStatus"); }
	public String statusCountsUrl() { return url("statusCounts"); }
	public String homeTimelineUrl() { return url("homeTimeline"); }
	public String userTimelineUrl() { return url("userTimeline"); }
	public String myTimelineUrl() { return url("myTimeline"); }
	public String publicTimelineUrl() { return url("publicTimeline"); }
	public String commentsUrl() { return url("comments"); }
	public String repostsUrl() { return url("reposts"); }
	public String recommendedUrl() { return url("recommended"); }
	public String searchUrl() { return url("search"); }
	public String mentionsUrl() { return url("mentions"); }
	public String createFavoriteUrl() { return url("createFavorite"); }
	public String destroyFavoriteUrl() { return url("destroyFavorite"); }
	public String destroyStatusUrl() { return url("destroyStatus"); }
	public String getCategoriesUrl() { return url("categories"); }
	public String blocksUrl() { return url("blocks"); }
	public String searchUsersUrl() { return url("searchUsers"); }
	public String friendsUrl() { return url("friends"); }
	public String getFollowersUrl() { return url("followers"); }
	public String showUserUrl() { return url("showUser"); }
	public String updateProfileUrl() { return url("updateProfile"); }
	public String uploadImageUrl() { return url("uploadImage"); }
	public String followUrl() { return url("follow"); }
	public String unfollowUrl() { return url("unfollow"); }
	public String blockUrl() { return url("block"); }
	public String unblockUrl() { return url("unblock"); }
	public String clearUnreadUrl() { return url("clearUnread"); }
	public String commentsToMeUrl() { return url("commentsToMe"); }
	public String mentionsToMeUrl() { return url("mentionsToMe"); }
	public String unreadUrl() { return url("unread"); }
	public String sendMessageUrl() { return url("sendMessage"); }
	public String receivedMessagesUrl() { return url("receivedMessages"); }
	public String sentMessagesUrl() { return url("sentMessages"); }
	public String topicsUrl() { return url("topics"); }
	public String favoritesUrl() { return url("favorites"); }
}
