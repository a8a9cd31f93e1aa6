/*
 * The replacement backend in stubs/ (the real one can't be had): a small HTTP server on the JDK's
 * com.sun.net.httpserver that answers the app's /api calls from data kept in memory. Every answer
 * is {"ApiResultStatus":0,"Result":...}; a call whose Authorization token is unknown gets 401.
 * Start it with stubs/run-server [port]; tests start it in their own JVM (start(0)).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReplacementServer {

	/** An account: its sign-up fields, its token once logged in, and its subscription level. */
	public static class Account {
		public final String email;
		String password, firstName, lastName, companyName, gender;
		int level = FREE_LEVEL;
		String token;

		Account(String email) {
			this.email = email;
		}
	}

	/** What a handler gets: the call, its path groups, and the account its token names. */
	public static class Request {
		public final String method, path, body;
		public final Map<String, String> query;
		Matcher match;
		public Account account;

		Request(String method, String path, Map<String, String> query, String body) {
			this.method = method;
			this.path = path;
			this.query = query;
			this.body = body;
		}

		public String group(int i) {
			return match.group(i);
		}

		public int intGroup(int i) {
			return Integer.parseInt(match.group(i));
		}

		/** A query parameter, whatever the case of its name. */
		public String param(String name) {
			for (Map.Entry<String, String> e : query.entrySet())
				if (e.getKey().equalsIgnoreCase(name))
					return e.getValue();
			return null;
		}

		public Object json() {
			return Json.parse(body);
		}

		public Map<String, String> form() {
			return decodeQuery(body);
		}
	}

	/** Ends a call with a status other than 200. */
	public static class HttpError extends RuntimeException {
		final int status;

		public HttpError(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	public interface Handler {
		Object handle(Request request) throws Exception;
	}

	/** A non-JSON answer, such as a picture. */
	public static class Bytes {
		final String type;
		final byte[] data;

		public Bytes(String type, byte[] data) {
			this.type = type;
			this.data = data;
		}
	}

	static final int FREE_LEVEL = 10;
	/** Level id -> name as My Account shows it, and the recipes it allows. */
	static final Map<Integer, Object[]> LEVELS = new HashMap<>();
	static {
		LEVELS.put(10, new Object[] { "RaltaRia Free", 10 });
		LEVELS.put(20, new Object[] { "RaltaRia Full", 1000 });
		LEVELS.put(30, new Object[] { "RaltaRia PC + RaltaRia.com Storage", 1000 });
		LEVELS.put(40, new Object[] { "RaltaRia Full Plus", 5000 });
		LEVELS.put(50, new Object[] { "lcb", 5000 });
		LEVELS.put(60, new Object[] { "lcb", 5000 });
	}

	private static final class Route {
		final String method;
		final Pattern pattern;
		final boolean authorized;
		final Handler handler;

		Route(String method, Pattern pattern, boolean authorized, Handler handler) {
			this.method = method;
			this.pattern = pattern;
			this.authorized = authorized;
			this.handler = handler;
		}
	}

	private final HttpServer http;
	private final List<Route> routes = new ArrayList<>();
	final Map<String, Account> accounts = new LinkedHashMap<>();
	private final Map<String, Account> tokens = new HashMap<>();
	public final Cookbooks cookbooks;
	public final Recipes recipes;
	/** While set, each call is dropped unanswered: the app meets a network failure. */
	public volatile boolean unreachable;

	public ReplacementServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", this::exchange);
		route("PUT", "/api/auth", false, this::login);
		route("POST", "/api/auth", false, this::register);
		route("GET", "/api/account", true, r -> account(r.account));
		new Catalog(this);
		new Shopping(this);
		cookbooks = new Cookbooks(this);
		recipes = new Recipes(this);
		new RecipeImport(this);
		new RecipeSteps(this);
	}

	public static ReplacementServer start(int port) throws IOException {
		ReplacementServer server = new ReplacementServer(port);
		server.http.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		ReplacementServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Replacement server on " + server.url());
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Adds an endpoint; a path pattern's groups reach the handler through Request.group. */
	public void route(String method, String path, boolean authorized, Handler handler) {
		routes.add(new Route(method, Pattern.compile(path), authorized, handler));
	}

	/** Billing is not rebuilt: only a test's own call sets a paid level. */
	public synchronized void setSubscriptionLevel(String email, int level) {
		accounts.get(email).level = level;
	}

	public static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return map;
	}

	public static String now() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	private Object login(Request r) {
		Map<String, String> form = r.form();
		Account account = accounts.get(form.get("Email"));
		if (account == null || !account.password.equals(form.get("Password")))
			throw new HttpError(400, "The username or password is incorrect.");
		if (account.token == null) {
			account.token = UUID.randomUUID().toString();
			tokens.put(account.token, account);
		}
		return account.token;
	}

	private Object register(Request r) {
		Map<String, String> form = r.form();
		String email = form.get("Email");
		if (email == null || email.isEmpty() || form.get("Password") == null)
			throw new HttpError(400, "Email and Password are required.");
		if (accounts.containsKey(email))
			throw new HttpError(409, "The user already exists.");
		Account account = new Account(email);
		account.password = form.get("Password");
		account.firstName = form.get("FirstName");
		account.lastName = form.get("lastname");
		account.companyName = form.get("CompanyName");
		account.gender = form.get("Gender");
		accounts.put(email, account);
		return map("Email", email);
	}

	/** Counts an account's stored recipes; the recipe endpoints set it. */
	java.util.function.ToIntFunction<Account> storedRecipes = a -> 0;

	private Object account(Account a) {
		Object[] level = LEVELS.get(a.level);
		boolean free = a.level == FREE_LEVEL;
		return map("Email", a.email, "FirstName", a.firstName, "LastName", a.lastName,
				"SubscriptionLevelId", a.level, "SubscriptionLevel", level[0],
				"SubscriptionEndDate", free ? null : "2099-12-31T00:00:00",
				"AllowedRecipes", level[1], "StoredRecipes", storedRecipes.applyAsInt(a),
				"UpsellMessage", free ? "Upgrade to store more recipes." : null,
				"UpsellUrl", null, "MoreInfoUrl", null);
	}

	private void exchange(HttpExchange exchange) throws IOException {
		if (unreachable) {
			exchange.close();
			return;
		}
		int status = 200;
		byte[] out;
		String type = "application/json; charset=utf-8";
		try {
			String rawQuery = exchange.getRequestURI().getRawQuery();
			Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
					decodeQuery(rawQuery), body(exchange.getRequestBody()));
			Object result;
			synchronized (this) {
				result = dispatch(request, exchange.getRequestHeaders().getFirst("Authorization"));
			}
			if (result instanceof Bytes) {
				type = ((Bytes) result).type;
				out = ((Bytes) result).data;
			} else {
				out = Json.write(map("ApiResultStatus", 0, "Result", result)).getBytes(StandardCharsets.UTF_8);
			}
		} catch (HttpError e) {
			status = e.status;
			out = error(e.status, e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = error(500, String.valueOf(e));
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, out.length);
		OutputStream body = exchange.getResponseBody();
		body.write(out);
		body.close();
	}

	private Object dispatch(Request request, String token) throws Exception {
		boolean pathKnown = false;
		for (Route route : routes) {
			Matcher m = route.pattern.matcher(request.path);
			if (!m.matches())
				continue;
			pathKnown = true;
			if (!route.method.equals(request.method))
				continue;
			if (route.authorized) {
				request.account = token == null ? null : tokens.get(token);
				if (request.account == null)
					throw new HttpError(401, "Authorization has been denied for this request.");
			}
			request.match = m;
			return route.handler.handle(request);
		}
		throw new HttpError(pathKnown ? 405 : 404, "No such call: " + request.method + " " + request.path);
	}

	private static byte[] error(int status, String message) {
		return Json.write(map("ApiResultStatus", 1, "Result", map("ErrorCode", status, "Message", message)))
				.getBytes(StandardCharsets.UTF_8);
	}

	/** The app's bodies are Latin-1 (StringEntity's default) or UTF-8. */
	private static String body(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			bytes.write(buffer, 0, n);
		try {
			return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(bytes.toByteArray())).toString();
		} catch (CharacterCodingException e) {
			return new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
		}
	}

	static Map<String, String> decodeQuery(String text) {
		Map<String, String> map = new LinkedHashMap<>();
		if (text == null || text.isEmpty())
			return map;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			try {
				map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (Exception e) {
				throw new HttpError(400, "Bad query: " + pair);
			}
		}
		return map;
	}
}
