// The four platforms' API paths (as the app's endpoint classes name them) mapped onto one set of actions, with each platform's answer shapes.
package stub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.World.Post;
import stub.World.User;

final class Api {
	static final Map<String, String> HOSTS = Map.of("api.weibo.com", "Sina", "open.t.qq.com", "Tencent",
			"api.t.163.com", "Netease", "api.t.sohu.com", "Sohu");
	static final Map<String, String> PREFIX = Map.of("Sina", "/2/", "Tencent", "/api/", "Netease", "/", "Sohu", "/");
	// "action path" pairs; the same names and paths as com.talrelia.weibo.endpoint.ApiEndpoints (%s: one path argument).
	static final Map<String, String> ROUTES = Map.of(
			"Sina", "repostStatus statuses/repost.json createComment comments/create.json replyComment comments/reply.json"
					+ " upload statuses/upload.json update statuses/update.json showStatus statuses/show.json"
					+ " homeTimeline statuses/home_timeline.json userTimeline statuses/user_timeline.json"
					+ " publicTimeline statuses/public_timeline.json comments comments/show.json"
					+ " reposts statuses/repost_timeline.json recommended suggestions/statuses/hot.json"
					+ " mentions statuses/mentions.json createFavorite favorites/create.json"
					+ " destroyFavorite favorites/destroy.json destroyStatus statuses/destroy.json"
					+ " categories suggestions/users/hot.json blocks blocks/blocking.json friends friendships/friends.json"
					+ " followers friendships/followers.json showUser users/show.json updateProfile account/update_profile.json"
					+ " uploadImage account/avatar/upload.json follow friendships/create.json unfollow friendships/destroy.json"
					+ " block blocks/create.json unblock blocks/destroy.json unread remind/set_count.json"
					+ " commentsToMe comments/to_me.json unread remind/unread_count.json"
					+ " sendMessage direct_messages/new.json topics trends/hourly.json favorites favorites.json",
			"Tencent", "repostStatus t/re_add createComment t/comment upload t/add_pic update t/add showStatus t/show"
					+ " homeTimeline statuses/home_timeline userTimeline statuses/user_timeline"
					+ " myTimeline statuses/broadcast_timeline publicTimeline statuses/public_timeline comments t/re_list"
					+ " recommended trends/t search search/t mentions statuses/mentions_timeline createFavorite fav/addt"
					+ " destroyFavorite fav/delt destroyStatus t/del categories trends/famouslist blocks friends/blacklist"
					+ " searchUsers search/user friends friends/user_idollist followers friends/user_fanslist"
					+ " showUser user/info updateProfile user/update uploadImage user/update_head follow friends/add"
					+ " unfollow friends/del block friends/addblacklist unblock friends/delblacklist unread info/update"
					+ " sendMessage private/add receivedMessages private/recv sentMessages private/send"
					+ " topics trends/ht favorites fav/list_t",
			"Netease", "repostStatus statuses/retweet/%s.json createComment statuses/reply.json upload statuses/upload.json"
					+ " update statuses/update.json showStatus statuses/show/%s.json homeTimeline statuses/home_timeline.json"
					+ " userTimeline statuses/user_timeline.json publicTimeline statuses/public_timeline.json"
					+ " comments statuses/comments/%s.json reposts statuses/retweets/%s.json"
					+ " recommended statuses/topRetweets.json search search.json mentions statuses/mentions.json"
					+ " createFavorite favorites/create/%s.json destroyFavorite favorites/destroy/%s.json"
					+ " destroyStatus statuses/destroy/%s.json categories users/suggestions.json blocks blocks/blocking.json"
					+ " searchUsers users/search.json friends statuses/friends.json followers statuses/followers.json"
					+ " showUser users/show.json updateProfile account/update_profile.json"
					+ " uploadImage account/update_profile_image.json follow friendships/create.json"
					+ " unfollow friendships/destroy.json block blocks/create.json unblock blocks/destroy.json"
					+ " commentsToMe statuses/comments_to_me.json unread reminds/message/latest.json"
					+ " sendMessage direct_messages/new.json receivedMessages direct_messages.json"
					+ " sentMessages direct_messages/sent.json topics trends/recommended.json favorites favorites/%s.json",
			"Sohu", "repostStatus statuses/transmit/%s.json createComment statuses/comment.json upload statuses/upload.json"
					+ " update statuses/update.json showStatus statuses/show/%s.json statusCounts statuses/counts.json"
					+ " homeTimeline statuses/friends_timeline.json userTimeline statuses/user_timeline/%s.json"
					+ " myTimeline statuses/user_timeline.json publicTimeline statuses/public_timeline.json"
					+ " comments statuses/comments/%s.json reposts statuses/transmit_timeline/%s.json search statuses/search.json"
					+ " mentions statuses/mentions_timeline.json createFavorite favourites/create/%s.json"
					+ " destroyFavorite favourites/destroy/%s.json destroyStatus statuses/destroy/%s.json"
					+ " searchUsers users/search.json friends statuses/friends%s.json followers statuses/followers%s.json"
					+ " showUser users/show%s.json updateProfile account/update_profile.json"
					+ " uploadImage account/update_profile_image.json follow friendships/create/%s.json"
					+ " unfollow friendships/destroy/%s.json commentsToMe statuses/comments_timeline.json"
					+ " sendMessage direct_messages/new.json receivedMessages direct_messages.json"
					+ " sentMessages direct_messages/sent.json favorites favourites.json");
	static final Pattern PIC_URL = Pattern.compile("\\s*https?://\\S+/pic/(\\d+)");
	static final Map<String, String> TENCENT_UNREAD = Map.of("5", "status", "6", "mention_status", "7", "dm", "8", "follower");

	/** One API call: the platform's world, the action and path argument, the merged params and file parts, the token's user. */
	static final class Req {
		World w;
		String platform, action, arg, host;
		Map<String, String> params = new HashMap<String, String>();
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		User me;

		/** The first of these params that is set ("null", as the app may send it, counts as unset). */
		String get(String... names) {
			for (String n : names) {
				String v = params.get(n);
				if (v != null && !v.isEmpty() && !v.equals("null"))
					return v;
			}
			return null;
		}

		long num(long dflt, String... names) {
			try {
				String v = get(names);
				return v == null ? dflt : Long.parseLong(v.trim());
			} catch (NumberFormatException e) {
				return dflt;
			}
		}

		boolean flag(String name) {
			return "1".equals(get(name)) || "true".equals(get(name));
		}

		String text() {
			String t = get("comment", "status", "content", "text");
			return t == null ? "" : t;
		}

		String argOr(String... names) {
			return arg != null && !arg.isEmpty() ? arg : get(names);
		}

		Post target() {
			return w.findPost(argOr("id", "reid", "rootid"));
		}

		/** The user named by the call, else the caller. */
		User who() {
			User u = w.findUser(argOr("uid", "fopenid", "user_id", "id", "name"));
			return u == null ? me : u;
		}

		int count() {
			return (int) num(20, "count", "reqnum", "size", "rpp", "per_page", "pagesize");
		}

		int offset(int count) {
			long page = num(0, "page", "pos");
			return (int) Math.max(0, page > 1 ? (page - 1) * count : num(0, "startindex", "cursor"));
		}
	}

	private final StubServer server;

	Api(StubServer server) {
		this.server = server;
	}

	/** Finds the action for a request path: {action, path argument} or null. */
	static String[] route(String platform, String path) {
		String prefix = PREFIX.get(platform);
		if (!path.startsWith(prefix))
			return null;
		path = path.substring(prefix.length());
		String[] t = ROUTES.get(platform).split(" ");
		for (int i = 0; i < t.length; i += 2)
			if (t[i + 1].equals(path))
				return new String[] { t[i], null };
		for (int i = 0; i < t.length; i += 2) {
			if (!t[i + 1].contains("%s"))
				continue;
			String[] parts = t[i + 1].split("%s", -1);
			Matcher m = Pattern.compile(Pattern.quote(parts[0]) + "(/?[^/]*)" + Pattern.quote(parts[1])).matcher(path);
			if (m.matches())
				return new String[] { t[i], URLDecoder.decode(m.group(1).replaceFirst("^/", ""), StandardCharsets.UTF_8) };
		}
		return null;
	}

	Object answer(Req r) {
		World w = r.w;
		User me = r.me;
		if (me == null)
			return error(r, 21332, "invalid access token");
		Post t = r.target();
		switch (r.action) {
		case "update":
		case "upload": {
			long pic = r.files.isEmpty() ? 0 : server.addPic(r.files.values().iterator().next());
			if (r.platform.equals("Netease") && r.action.equals("upload"))
				return Json.obj("upload_image_url", server.picUrl(r.host, pic));
			String text = r.text();
			Matcher m = PIC_URL.matcher(text);
			if (r.platform.equals("Netease") && m.find()) {
				pic = Long.parseLong(m.group(1));
				text = (text.substring(0, m.start()) + text.substring(m.end())).trim();
			}
			return written(r, w.add(me, text, pic, null, null, null, null));
		}
		case "repostStatus": {
			if (t == null)
				return notFound(r);
			Post p = w.add(me, r.text(), 0, t, null, null, null);
			if (p != null && (r.flag("is_comment") || r.flag("is_comment_enabled")))
				w.add(me, r.text(), 0, null, t, null, null);
			return written(r, p);
		}
		case "createComment":
		case "replyComment": {
			if (t == null)
				return notFound(r);
			Post c = w.add(me, r.text(), 0, null, t, w.findPost(r.get("cid")), null);
			if (c != null && (r.flag("is_retweet") || r.flag("is_transmit_enabled")))
				w.add(me, r.text(), 0, t, null, null, null);
			return written(r, c);
		}
		case "showStatus":
			if (t == null)
				return notFound(r);
			return r.platform.equals("Tencent") ? Json.obj("ret", 0, "data", w.post(t, me, r.host, true)) : w.post(t, me, r.host, true);
		case "statusCounts": {
			List<Object> counts = new ArrayList<Object>();
			for (String id : String.valueOf(r.get("ids")).split(",")) {
				Post p = w.findPost(id);
				counts.add(Json.obj("id", id, "comments_count", "" + (p == null ? 0 : w.count(c -> c.commentOn == p)),
						"transmit_count", "" + (p == null ? 0 : w.count(s -> s.repostOf == p && s.isStatus()))));
			}
			return counts;
		}
		case "homeTimeline":
			return page(r, w.select(p -> p.isStatus() && (p.user == me || me.following.contains(p.user))));
		case "userTimeline":
		case "myTimeline": {
			User u = r.who();
			return page(r, w.select(p -> p.isStatus() && p.user == u));
		}
		case "publicTimeline":
			return page(r, w.select(Post::isStatus));
		case "mentions":
			return page(r, w.select(p -> p.isStatus() && w.mentions(p, me)));
		case "comments":
			if (t == null)
				return notFound(r);
			if ("1".equals(r.get("flag")))
				return page(r, w.select(p -> p.isStatus() && p.repostOf == t));
			return page(r, w.select(p -> p.commentOn == t));
		case "reposts":
			if (t == null)
				return notFound(r);
			return page(r, w.select(p -> p.isStatus() && p.repostOf == t));
		case "recommended": {
			List<Post> hot = w.select(Post::isStatus);
			hot.sort((a, b) -> w.count(p -> p.repostOf == b || p.commentOn == b) - w.count(p -> p.repostOf == a || p.commentOn == a));
			return page(r, hot);
		}
		case "search": {
			String q = String.valueOf(r.get("q", "keyword")).toLowerCase();
			return page(r, w.select(p -> p.isStatus() && p.text.toLowerCase().contains(q)));
		}
		case "commentsToMe":
			return page(r, w.select(p -> p.commentOn != null && p.user != me
					&& (p.commentOn.user == me || p.replyTo != null && p.replyTo.user == me)));
		case "favorites":
			return page(r, w.favorites(r.who()));
		case "createFavorite":
		case "destroyFavorite":
			if (t == null)
				return notFound(r);
			if (r.action.equals("createFavorite"))
				me.favorites.add(t);
			else
				me.favorites.remove(t);
			return written(r, t);
		case "destroyStatus":
			if (t == null)
				return notFound(r);
			if (t.user != me)
				return error(r, 20112, "not your status");
			t.deleted = true;
			return written(r, t);
		case "categories": {
			List<User> famous = new ArrayList<User>(w.users);
			famous.sort((a, b) -> w.followers(b).size() - w.followers(a).size());
			return users(r, famous);
		}
		case "blocks":
			return users(r, new ArrayList<User>(me.blocked));
		case "searchUsers": {
			String q = String.valueOf(r.get("q", "keyword")).toLowerCase();
			List<User> found = new ArrayList<User>();
			for (User u : w.users)
				if (u.name.toLowerCase().contains(q))
					found.add(u);
			return users(r, found);
		}
		case "friends": {
			List<User> list = new ArrayList<User>(r.who().following);
			Collections.reverse(list);
			return users(r, list);
		}
		case "followers":
			return users(r, w.followers(r.who()));
		case "showUser": {
			String key = r.argOr("uid", "fopenid", "user_id", "screen_name", "name");
			User u = key == null ? me : w.findUser(key);
			return u == null ? notFound(r) : tencent(r, w.user(u, me, r.host, true));
		}
		case "updateProfile":
			if (r.get("name", "nick", "nick_name") != null)
				me.name = r.get("name", "nick", "nick_name");
			if (r.get("description", "introduction") != null)
				me.description = r.get("description", "introduction");
			return tencent(r, w.user(me, me, r.host, false));
		case "uploadImage": {
			if (r.files.isEmpty())
				return error(r, 20006, "no image");
			byte[] image = r.files.values().iterator().next();
			// a portrait is a JPEG, GIF or PNG
			if (image.length < 2 || !((image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8 || image[0] == 'G' && image[1] == 'I'
					|| (image[0] & 0xff) == 0x89 && image[1] == 'P'))
				return error(r, 20005, "unsupported image type");
			me.avatar = server.addPic(image);
			return written(r, me);
		}
		case "follow":
		case "unfollow":
		case "block":
		case "unblock": {
			User last = null;
			for (String key : String.valueOf(r.argOr("uid", "fopenids", "fopenid", "user_id", "name")).split(",")) {
				User u = w.findUser(key.trim());
				if (u == null)
					return notFound(r);
				if (r.action.equals("follow"))
					w.follow(me, u);
				else if (r.action.equals("unfollow"))
					me.following.remove(u);
				else if (r.action.equals("block"))
					w.block(me, u);
				else
					me.blocked.remove(u);
				last = u;
			}
			return written(r, last);
		}
		case "unread": {
			String type = r.get("type");
			if (type != null && !"0".equals(r.get("op")))
				me.unread.remove(TENCENT_UNREAD.getOrDefault(type, type));
			return tencent(r, w.unread(me));
		}
		case "sendMessage": {
			User to = w.findUser(r.get("uid", "name", "user"));
			if (to == null)
				return notFound(r);
			return written(r, w.add(me, r.text(), 0, null, null, null, to));
		}
		case "receivedMessages":
			return page(r, w.select(p -> p.to == me));
		case "sentMessages":
			return page(r, w.select(p -> p.to != null && p.user == me));
		case "topics": {
			List<Object> topics = new ArrayList<Object>();
			for (String name : w.topics())
				if (topics.size() < r.count())
					topics.add(Json.obj("name", name));
			return tencent(r, Json.obj("topics", topics));
		}
		default:
			return error(r, 10014, "no such call");
		}
	}

	/** One page of posts, newest first, bounded by the platform's paging params (server-api.md §4.3). */
	private Object page(Req r, List<Post> items) {
		long since = r.num(0, "since_id"), max = r.num(0, "max_id"), time = r.num(0, "pagetime");
		boolean older = "1".equals(r.get("pageflag"));
		Predicate<Post> in;
		if (r.platform.equals("Tencent"))
			in = p -> time <= 0 || (older ? p.created < time : p.created > time);
		else if (r.platform.equals("Netease"))
			in = p -> (since <= 0 || p.id < since) && (max <= 0 || p.id > max);
		else
			in = p -> (since <= 0 || p.id > since) && (max <= 0 || p.id <= max);
		List<Post> kept = new ArrayList<Post>();
		for (Post p : items)
			if (in.test(p))
				kept.add(p);
		int count = r.count(), from = r.offset(count);
		List<Object> out = new ArrayList<Object>();
		for (int i = from; i < Math.min(from + count, kept.size()); i++)
			out.add(r.w.post(kept.get(i), r.me, r.host, true));
		return tencent(r, Json.obj(r.action.endsWith("Messages") ? "direct_messages" : "statuses", out, "has_more", kept.size() > from + count,
				"total_number", kept.size()));
	}

	/** One page of users; cursors are offsets into the list. */
	private Object users(Req r, List<User> list) {
		int count = r.count(), from = r.offset(count);
		List<Object> out = new ArrayList<Object>();
		for (int i = from; i < Math.min(from + count, list.size()); i++)
			out.add(r.w.user(list.get(i), r.me, r.host, true));
		boolean more = list.size() > from + count;
		return tencent(r, Json.obj("users", out, "next_cursor", "" + (more ? from + count : 0), "previous_cursor", "" + from,
				"has_more", more, "total_number", list.size()));
	}

	/** The answer to a write: the object, or Tencent's {ret, data:{id}}; null (a repeat) gives the duplicate answer. */
	private Object written(Req r, Object o) {
		if (o == null) {
			switch (r.platform) {
			case "Sina":
				return Json.obj("error", "repeated weibo text", "error_code", "20019");
			case "Netease":
				return Json.obj("error", "repeated", "error_code", "400", "message_code", "0040324");
			case "Tencent":
				return Json.obj("ret", 4, "errcode", 13, "msg", "repeated");
			default:
				return Json.obj("error", "Same status is not acceptable within 5 minutes.");
			}
		}
		boolean post = o instanceof Post;
		long id = post ? ((Post) o).id : ((User) o).id;
		if (r.platform.equals("Tencent"))
			return Json.obj("ret", 0, "data", Json.obj("id", "" + id, "time", "" + (post ? ((Post) o).created : server.now())));
		return post ? r.w.post((Post) o, r.me, r.host, true) : r.w.user((User) o, r.me, r.host, false);
	}

	private Object tencent(Req r, Map<String, Object> m) {
		if (r.platform.equals("Tencent"))
			m.put("ret", 0);
		return m;
	}

	private Object notFound(Req r) {
		return error(r, 20101, "target does not exist");
	}

	static Object error(Req r, int code, String msg) {
		switch (r.platform) {
		case "Tencent":
			return Json.obj("ret", 1, "errcode", code, "msg", msg);
		case "Sohu":
			return Json.obj("error", msg);
		default:
			return Json.obj("error", msg, "error_code", "" + code);
		}
	}
}
