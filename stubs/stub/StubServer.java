// The stand-in for the four platforms' servers (Sina, Tencent, Netease, Sohu): HTTP on loopback, data in memory, platform told by the Host header.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.World.User;

public class StubServer {
	static final Map<String, String> REDIRECTS = Map.of("Sina", "http://weibo.example/appaccount",
			"Tencent", "http://t.qq.example/appaccount", "Netease", "http://t.163.example/appaccount",
			"Sohu", "http://www.baidu.com");
	static final byte[] DEFAULT_AVATAR = Base64.getDecoder()
			.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
	static final Pattern PIC = Pattern.compile("/pic/(\\d+)");
	static final Pattern OAUTH_HEADER = Pattern.compile("([\\w.\\-]+)=\"([^\"]*)\"");

	private final HttpServer http;
	private final ExecutorService pool;
	private final Map<String, World> worlds = new LinkedHashMap<String, World>();
	private final List<byte[]> pics = new ArrayList<byte[]>();
	private final Api api = new Api(this);
	private final Object clock = new Object();
	private long lastId = 1000, lastTime;

	private StubServer(int port) throws IOException {
		for (String p : new String[] { "Sina", "Tencent", "Netease", "Sohu" })
			worlds.put(p, new World(this, p));
		pics.add(DEFAULT_AVATAR);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts on a free loopback port. */
	public static StubServer start() throws IOException {
		return new StubServer(0);
	}

	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The value for the weibo.server setting, e.g. http://127.0.0.1:8123. */
	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** What one platform's server holds: "Sina", "Tencent", "Netease" or "Sohu". */
	public World world(String platform) {
		return worlds.get(platform);
	}

	/**
	 * Does what the sign-in page does when the given user signs in: answers the redirect URL for the
	 * authorize URL that the app's WebView was told to load (OAuth 2, or Sohu's OAuth 1.0 authorize step).
	 */
	public synchronized String signIn(String authorizeUrl, String login) {
		URI uri = URI.create(authorizeUrl);
		Map<String, String> params = new LinkedHashMap<String, String>();
		decodeForm(uri.getRawQuery(), params);
		return redirect(worlds.get(Api.HOSTS.get(uri.getHost())), params, login);
	}

	/** A token for the user of this login name (created if new), as a sign-in would give it. */
	public String token(String platform, String login) {
		World w = worlds.get(platform);
		return w.newToken(w.signIn(login));
	}

	long nextId() {
		synchronized (clock) {
			return ++lastId;
		}
	}

	/** Unix seconds, strictly increasing across the server. */
	long now() {
		synchronized (clock) {
			lastTime = Math.max(System.currentTimeMillis() / 1000, lastTime + 1);
			return lastTime;
		}
	}

	public long addPic(byte[] data) {
		synchronized (clock) {
			pics.add(data);
			return pics.size() - 1;
		}
	}

	String picUrl(String host, long pic) {
		return "http://" + host + "/pic/" + pic;
	}

	private String redirect(World w, Map<String, String> params, String login) {
		User u = w.signIn(login);
		if (w.platform.equals("Sohu")) {
			String verifier = "v" + nextId(), token = params.getOrDefault("oauth_token", "");
			w.pending.put(verifier, u);
			w.pending.put(token, u);
			String cb = params.getOrDefault("oauth_callback", REDIRECTS.get("Sohu"));
			return cb + (cb.contains("?") ? "&" : "?") + "oauth_token=" + token + "&oauth_verifier=" + verifier;
		}
		String who = w.platform.equals("Tencent") ? "openid=" + u.id + "&openkey=k" + u.id : "uid=" + u.id;
		// The token is handed out without checking client_id, and any redirect_uri is taken as
		// given, whereas an OAuth 2 provider checks both against the registered app before it
		// redirects.
		return params.getOrDefault("redirect_uri", REDIRECTS.get(w.platform)) + "#access_token=" + w.newToken(u)
				+ "&expires_in=2592000&" + who;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "127.0.0.1:" + port() : host;
			String path = ex.getRequestURI().getRawPath();
			Matcher pic = PIC.matcher(path);
			if (pic.matches()) {
				byte[] data;
				synchronized (clock) {
					int n = Integer.parseInt(pic.group(1));
					data = n < pics.size() ? pics.get(n) : null;
				}
				if (data == null)
					send(ex, 404, "text/plain", "no such picture".getBytes());
				else
					send(ex, 200, data[0] == 'G' && data[1] == 'I' ? "image/gif" : (data[0] & 0xff) == 0xff ? "image/jpeg" : "image/png", data);
				return;
			}
			World w = worlds.get(Api.HOSTS.get(host.replaceFirst(":\\d+$", "").toLowerCase()));
			if (w == null) {
				send(ex, 404, "text/plain", ("unknown host " + host).getBytes());
				return;
			}
			Api.Req r = new Api.Req();
			readParams(ex, r.params, r.files);
			if (path.startsWith("/oauth") || path.startsWith("/cgi-bin/oauth2")) {
				oauth(ex, w, path, r.params);
				return;
			}
			String[] route = Api.route(w.platform, path);
			if (route == null) {
				send(ex, 404, "application/json; charset=utf-8", ("{\"error\":\"no such path " + path + "\",\"error_code\":\"404\"}").getBytes());
				return;
			}
			r.w = w;
			r.platform = w.platform;
			r.action = route[0];
			r.arg = route[1];
			r.host = host;
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			String token = auth != null && auth.startsWith("OAuth2 ") ? auth.substring(7).trim() : r.get("access_token", "oauth_token");
			Object answer;
			synchronized (this) {
				r.me = token == null ? null : w.tokens.get(token);
				answer = api.answer(r);
			}
			send(ex, 200, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The sign-in pages: OAuth 2 authorize, and Sohu's OAuth 1.0 request-token, authorize and access-token steps. */
	private void oauth(HttpExchange ex, World w, String path, Map<String, String> params) throws IOException {
		// No oauth_signature, consumer key or timestamp is checked in any of these steps, unlike
		// an OAuth 1.0 provider, which rejects a request whose signature does not verify.
		if (path.endsWith("/request_token")) {
			String token = "r" + nextId();
			send(ex, 200, "text/plain", ("oauth_token=" + token + "&oauth_token_secret=s" + token + "&oauth_callback_confirmed=true").getBytes());
		} else if (path.endsWith("/access_token")) {
			User u;
			synchronized (this) {
				u = w.pending.get(params.getOrDefault("oauth_verifier", ""));
				u = u != null ? u : w.pending.get(params.getOrDefault("oauth_token", ""));
			}
			if (u == null)
				send(ex, 401, "text/plain", "oauth_problem=token_rejected".getBytes());
			else
				send(ex, 200, "text/plain", ("oauth_token=" + w.newToken(u) + "&oauth_token_secret=s" + u.id + "&user_id=" + u.id
						+ "&screen_name=" + URLEncoder.encode(u.name, StandardCharsets.UTF_8)).getBytes());
		} else if (path.endsWith("/authorize")) {
			// The form asks only for a login name, with no password, so any name signs in, unlike
			// a real sign-in page, which checks credentials.
			String login = params.get("login");
			if (login == null || login.trim().isEmpty()) {
				String action = path + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery());
				send(ex, 200, "text/html; charset=utf-8", ("<html><body><form method=\"post\" action=\"" + action.replace("\"", "&quot;")
						+ "\">Login: <input name=\"login\"/> <input type=\"submit\" value=\"Sign in\"/></form></body></html>")
						.getBytes(StandardCharsets.UTF_8));
			} else {
				String location;
				synchronized (this) {
					location = redirect(w, params, login.trim());
				}
				ex.getResponseHeaders().set("Location", location);
				send(ex, 302, "text/plain", location.getBytes(StandardCharsets.UTF_8));
			}
		} else {
			send(ex, 404, "text/plain", "no such page".getBytes());
		}
	}

	/** Params from the query, an urlencoded or multipart body, and an "Authorization: OAuth k=\"v\",..." header. */
	private static void readParams(HttpExchange ex, Map<String, String> params, Map<String, byte[]> files) throws IOException {
		decodeForm(ex.getRequestURI().getRawQuery(), params);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.contains("multipart/form-data")) {
			String boundary = type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
			String all = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : all.split(Pattern.quote("--" + boundary))) {
				int split = part.indexOf("\r\n\r\n");
				Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
				if (!name.find())
					continue;
				String data = part.substring(split + 4).replaceFirst("\r\n$", "");
				byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
				if (part.substring(0, split).contains("filename="))
					files.put(name.group(1), bytes);
				else
					params.putIfAbsent(name.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		} else if (body.length > 0) {
			decodeForm(new String(body, StandardCharsets.UTF_8), params);
		}
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth != null && auth.startsWith("OAuth ")) {
			Matcher m = OAUTH_HEADER.matcher(auth);
			while (m.find())
				params.putIfAbsent(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
		}
	}

	private static void decodeForm(String form, Map<String, String> params) {
		if (form == null)
			return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Runs the stand-in alone: java stub.StubServer [port] */
	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
		System.out.println("stand-in server at " + s.baseUrl());
	}
}
