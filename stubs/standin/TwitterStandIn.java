/*
 * handle routes each request by path alone, merging query and form parameters and taking
 * oauth_token from the Authorization header.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the Twitter API, which can't be reached here: a small HTTP server on 127.0.0.1 that
 * speaks the OAuth 1.0a sign-in (request token, sign-in page, access token), verify_credentials and
 * statuses/update the way twitter4j calls them, and keeps every status it is sent. Its sign-in page
 * approves at once for the user "fenvolin". It checks tokens and verifiers, not signatures.
 * Runs point twitter4j at it with twitter4j.* system properties (see pom.xml).
 */
public class TwitterStandIn {

	public static final String SCREEN_NAME = "fenvolin";
	private static final long USER_ID = 1L;
	private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();
	/** request token -> its callback, then the verifier once the user has signed in */
	private final Map<String, String> callbacks = new ConcurrentHashMap<String, String>();
	private final Map<String, String> verifiers = new ConcurrentHashMap<String, String>();
	private final Map<String, String> accessTokens = new ConcurrentHashMap<String, String>();
	private final List<String> statuses = Collections.synchronizedList(new ArrayList<String>());

	public TwitterStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("twitter.stub.port", 18089);
		new TwitterStandIn(port).start();
		System.out.println("Twitter stand-in on 127.0.0.1:" + port);
	}

	public TwitterStandIn start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** Every status posted so far, oldest first. */
	public List<String> statuses() {
		return new ArrayList<String>(statuses);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
		params.putAll(parseForm(readBody(exchange.getRequestBody())));
		Map<String, String> oauth = parseAuthorization(exchange.getRequestHeaders().getFirst("Authorization"));
		String token = oauth.get("oauth_token");

		if (path.equals("/oauth/request_token")) {
			String requestToken = newToken("rt");
			callbacks.put(requestToken, params.getOrDefault("oauth_callback", "oob"));
			send(exchange, 200, "text/plain", "oauth_token=" + requestToken + "&oauth_token_secret=" + newToken("rs")
					+ "&oauth_callback_confirmed=true");
		} else if (path.equals("/oauth/authorize")) {
			String requestToken = params.get("oauth_token");
			String callback = requestToken == null ? null : callbacks.get(requestToken);
			if (callback == null) {
				send(exchange, 401, "text/plain", "Unknown request token");
				return;
			}
			String verifier = newToken("v");
			verifiers.put(requestToken, verifier);
			exchange.getResponseHeaders().add("Location", callback + "?oauth_token=" + requestToken + "&oauth_verifier=" + verifier);
			send(exchange, 302, "text/html", "<a href=\"" + callback + "\">Signed in as " + SCREEN_NAME + "</a>");
		} else if (path.equals("/oauth/access_token")) {
			String verifier = token == null ? null : verifiers.remove(token);
			if (verifier == null || !verifier.equals(params.get("oauth_verifier"))) {
				send(exchange, 401, "text/plain", "Invalid request token or verifier");
				return;
			}
			callbacks.remove(token);
			String accessToken = USER_ID + "-" + newToken("at");
			accessTokens.put(accessToken, SCREEN_NAME);
			send(exchange, 200, "text/plain", "oauth_token=" + accessToken + "&oauth_token_secret=" + newToken("as")
					+ "&user_id=" + USER_ID + "&screen_name=" + SCREEN_NAME);
		} else if (token == null || !accessTokens.containsKey(token)) {
			send(exchange, 401, "application/json", "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
		} else if (path.equals("/1.1/account/verify_credentials.json")) {
			// The user object carries only id, name, screen name and creation date, far fewer
			// fields than Twitter's own user object.
			send(exchange, 200, "application/json", userJson());
		} else if (path.equals("/1.1/statuses/update.json") && params.containsKey("status")) {
			statuses.add(params.get("status"));
			String text = params.get("status").replace("\\", "\\\\").replace("\"", "\\\"");
			// The status id is simply the count of statuses so far (1, 2, …), unlike Twitter's
			// large unique ids.
			send(exchange, 200, "application/json", "{\"id\":" + statuses.size() + ",\"text\":\"" + text
					+ "\",\"created_at\":\"" + twitterDate() + "\",\"user\":" + userJson() + "}");
		} else {
			send(exchange, 404, "application/json", "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist.\"}]}");
		}
	}

	private String userJson() {
		return "{\"id\":" + USER_ID + ",\"id_str\":\"" + USER_ID + "\",\"name\":\"Fenvolin User\",\"screen_name\":\""
				+ SCREEN_NAME + "\",\"created_at\":\"" + twitterDate() + "\"}";
	}

	private static String twitterDate() {
		return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date());
	}

	private String newToken(String prefix) {
		return prefix + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}

	private static Map<String, String> parseAuthorization(String header) {
		Map<String, String> params = new HashMap<String, String>();
		if (header != null) {
			Matcher m = OAUTH_PARAM.matcher(header);
			while (m.find()) {
				params.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static Map<String, String> parseForm(String form) {
		Map<String, String> params = new HashMap<String, String>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}

	private static String readBody(InputStream in) throws IOException {
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
