// One platform's data in memory (users, statuses, comments, direct messages, tokens) and the actions on it.
package stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class World {
	static final Pattern MENTION = Pattern.compile("@([^\\s@:：,，。!！?？/()（）#]+)");
	static final Pattern TOPIC = Pattern.compile("#([^#\\s][^#]*)#");
	static final String[] UNREAD = { "status", "mention_status", "cmt", "follower", "dm" };

	public final String platform;
	public final List<User> users = new ArrayList<User>();
	/** Statuses, comments and direct messages, oldest first. */
	public final List<Post> posts = new ArrayList<Post>();
	final Map<String, User> tokens = new HashMap<String, User>();
	final Map<String, User> pending = new HashMap<String, User>();
	private final StubServer server;

	World(StubServer server, String platform) {
		this.server = server;
		this.platform = platform;
	}

	public static class User {
		public final long id;
		public String name;
		public String description = "";
		public long avatar;
		/** The platform's verification mark: verified or not, and its type (-1 none). */
		public boolean verified;
		public int verifiedType = -1;
		final long created;
		public final Set<User> following = new LinkedHashSet<User>();
		public final Set<User> blocked = new LinkedHashSet<User>();
		public final Set<Post> favorites = new LinkedHashSet<Post>();
		public final Map<String, Integer> unread = new HashMap<String, Integer>();

		User(long id, String name, long created) {
			this.id = id;
			this.name = name;
			this.created = created;
		}

		void bump(String kind) {
			unread.merge(kind, 1, Integer::sum);
		}
	}

	/** A status (commentOn and to null), a comment (commentOn set) or a direct message (to set). */
	public static class Post {
		public final long id, created;
		public final User user;
		public final String text;
		public long pic;
		public Post repostOf, commentOn, replyTo;
		public User to;
		public boolean deleted;

		Post(long id, long created, User user, String text) {
			this.id = id;
			this.created = created;
			this.user = user;
			this.text = text;
		}

		public boolean isStatus() {
			return commentOn == null && to == null;
		}
	}

	/** The user of this login name, created on first sign-in. */
	public synchronized User signIn(String login) {
		User u = byName(login);
		if (u == null) {
			u = new User(server.nextId(), login, server.now());
			users.add(u);
		}
		return u;
	}

	synchronized String newToken(User u) {
		String token = platform.toLowerCase() + "-" + u.id + "-" + UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u);
		return token;
	}

	public synchronized User byName(String name) {
		for (User u : users)
			if (u.name.equals(name))
				return u;
		return null;
	}

	/** By numeric id, else by name; null when blank or unknown. */
	public synchronized User findUser(String idOrName) {
		if (idOrName == null || idOrName.isEmpty())
			return null;
		if (idOrName.matches("\\d+"))
			for (User u : users)
				if (u.id == Long.parseLong(idOrName))
					return u;
		return byName(idOrName);
	}

	public synchronized Post findPost(String id) {
		if (id == null || !id.matches("\\d+"))
			return null;
		for (Post p : posts)
			if (p.id == Long.parseLong(id) && !p.deleted)
				return p;
		return null;
	}

	/** Posts that pass the filter, newest first, deleted ones left out. */
	public synchronized List<Post> select(Predicate<Post> filter) {
		List<Post> out = new ArrayList<Post>();
		for (int i = posts.size() - 1; i >= 0; i--)
			if (!posts.get(i).deleted && filter.test(posts.get(i)))
				out.add(posts.get(i));
		return out;
	}

	/** Statuses whose text contains the given text. */
	public List<Post> findStatuses(String text) {
		return select(p -> p.isStatus() && p.text.contains(text));
	}

	List<Post> favorites(User me) {
		List<Post> out = new ArrayList<Post>();
		for (Post p : me.favorites)
			if (!p.deleted)
				out.add(0, p);
		return out;
	}

	static Set<String> mentioned(String text) {
		Set<String> names = new LinkedHashSet<String>();
		Matcher m = MENTION.matcher(text);
		while (m.find())
			names.add(m.group(1));
		return names;
	}

	boolean mentions(Post p, User u) {
		return p.user != u && mentioned(p.text).contains(u.name);
	}

	/** Adds a post; null when the same user sent the same text to the same place within five minutes. */
	synchronized Post add(User by, String text, long pic, Post repostOf, Post commentOn, Post replyTo, User to) {
		long now = server.now();
		if (to == null)
			for (Post p : posts)
				if (p.user == by && !p.deleted && p.text.equals(text) && p.repostOf == repostOf && p.commentOn == commentOn
						&& p.to == null && now - p.created < 300)
					return null;
		Post p = new Post(server.nextId(), now, by, text);
		p.pic = pic;
		p.repostOf = repostOf;
		p.commentOn = commentOn;
		p.replyTo = replyTo;
		p.to = to;
		posts.add(p);
		if (to != null) {
			to.bump("dm");
		} else if (commentOn != null) {
			if (commentOn.user != by)
				commentOn.user.bump("cmt");
			if (replyTo != null && replyTo.user != by && replyTo.user != commentOn.user)
				replyTo.user.bump("cmt");
		} else {
			for (User u : users)
				if (u.following.contains(by))
					u.bump("status");
			for (String name : mentioned(text)) {
				User u = byName(name);
				if (u != null && u != by)
					u.bump("mention_status");
			}
		}
		return p;
	}

	/** A status by this user, as if posted through the API (null for a repeat within five minutes). */
	public Post post(User by, String text) {
		return add(by, text, 0, null, null, null, null);
	}

	/** A comment by this user on the post, as if sent through the API. */
	public Post comment(User by, Post on, String text) {
		return add(by, text, 0, null, on, null, null);
	}

	/** A direct message from one user to another, as if sent through the API. */
	public Post message(User by, User to, String text) {
		return add(by, text, 0, null, null, null, to);
	}

	public synchronized void follow(User me, User u) {
		if (me != u && me.following.add(u))
			u.bump("follower");
	}

	public synchronized void block(User me, User u) {
		me.blocked.add(u);
		me.following.remove(u);
		u.following.remove(me);
	}

	synchronized List<User> followers(User u) {
		List<User> out = new ArrayList<User>();
		for (User f : users)
			if (f.following.contains(u))
				out.add(f);
		Collections.reverse(out);
		return out;
	}

	synchronized int count(Predicate<Post> filter) {
		int n = 0;
		for (Post p : posts)
			if (!p.deleted && filter.test(p))
				n++;
		return n;
	}

	/** Topic names (#name#) of the statuses, most used first. */
	synchronized List<String> topics() {
		Map<String, Integer> seen = new LinkedHashMap<String, Integer>();
		for (Post p : select(Post::isStatus)) {
			Matcher m = TOPIC.matcher(p.text);
			while (m.find())
				seen.merge(m.group(1), 1, Integer::sum);
		}
		List<String> names = new ArrayList<String>(seen.keySet());
		names.sort((a, b) -> seen.get(b) - seen.get(a));
		return names;
	}

	// ---- answers (the wire format of contract.md) ----

	Map<String, Object> user(User u, User me, String host, boolean withStatus) {
		// Gender comes from the id's parity (an even id gives f), and location and verified_reason
		// are always empty here, whereas a real platform account carries the values its owner or
		// the platform set.
		Map<String, Object> m = Json.obj("id", "" + u.id, "idstr", "" + u.id, "screen_name", u.name, "name", u.name,
				"profile_image_url", server.picUrl(host, u.avatar), "avatar_large", server.picUrl(host, u.avatar),
				"description", u.description, "location", "", "gender", u.id % 2 == 0 ? "f" : "m",
				"followers_count", followers(u).size(), "friends_count", u.following.size(),
				"statuses_count", count(p -> p.user == u && p.isStatus()), "favourites_count", favorites(u).size(),
				"verified", u.verified, "verified_type", u.verifiedType, "verified_reason", "",
				"following", me != null && me.following.contains(u), "follow_me", me != null && u.following.contains(me),
				"block_state", me != null && me.blocked.contains(u) ? -1 : 0, "created_at", "" + u.created);
		if (withStatus) {
			List<Post> latest = select(p -> p.user == u && p.isStatus());
			if (!latest.isEmpty())
				m.put("status", post(latest.get(0), me, host, false));
		}
		return m;
	}

	Map<String, Object> post(Post p, User me, String host, boolean withUser) {
		if (p.to != null)
			return Json.obj("id", "" + p.id, "text", p.text, "created_at", "" + p.created,
					"sender", user(p.user, me, host, false), "recipient", user(p.to, me, host, false));
		// The source is always a fixed link to the request's own host, whereas a real post's
		// source names the client it was sent from.
		Map<String, Object> m = Json.obj("id", "" + p.id, "idstr", "" + p.id, "created_at", "" + p.created,
				"text", p.deleted ? "" : p.text, "source", "<a href=\"http://" + host + "/\">stub</a>",
				"favorited", me != null && me.favorites.contains(p),
				"reposts_count", "" + count(r -> r.repostOf == p && r.isStatus()),
				"comments_count", "" + count(c -> c.commentOn == p), "cursor_id", "" + p.id);
		if (p.pic != 0) {
			String url = server.picUrl(host, p.pic);
			m.put("thumbnail_pic", url);
			m.put("bmiddle_pic", url);
			m.put("original_pic", url);
		}
		if (p.repostOf != null)
			m.put("retweeted_status", post(p.repostOf, me, host, true));
		if (p.commentOn != null)
			m.put("status", post(p.commentOn, me, host, true));
		if (p.replyTo != null)
			m.put("reply_comment", post(p.replyTo, me, host, true));
		if (withUser)
			m.put("user", user(p.user, me, host, false));
		return m;
	}

	Map<String, Object> unread(User u) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String k : UNREAD)
			m.put(k, u.unread.getOrDefault(k, 0));
		return m;
	}
}
