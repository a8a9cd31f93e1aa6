/*
 * Part of the replacement backend in stubs/ (the real one can't be had): POST
 * /api/recipe/import?cookbookId&url reads the web page at that address and stores the recipe on
 * it in that cookbook: its name from the page's first heading (else its title), its ingredients
 * from the page's list items. A page that can't be read, or holds no name, answers 500.
 */
package stubserver;

import static stubserver.ReplacementServer.map;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Cookbooks.Cookbook;
import stubserver.ReplacementServer.HttpError;
import stubserver.ReplacementServer.Request;

public class RecipeImport {
	private static final Pattern HEADING = Pattern.compile("(?is)<h1(?:\\s[^>]*)?>(.*?)</h1>");
	private static final Pattern TITLE = Pattern.compile("(?is)<title(?:\\s[^>]*)?>(.*?)</title>");
	private static final Pattern ITEM = Pattern.compile("(?is)<li(?:\\s[^>]*)?>(.*?)(?=</li>|<li[\\s>]|</ul>|</ol>)");

	private final ReplacementServer server;

	RecipeImport(ReplacementServer server) {
		this.server = server;
		server.route("POST", "/api/recipe/import", true, this::importPage);
	}

	private Object importPage(Request r) {
		Cookbook c = server.cookbooks.all.get(Integer.parseInt(r.param("cookbookId")));
		if (c == null || server.cookbooks.permission(c, r.account) != Cookbooks.READ_WRITE)
			throw new HttpError(404, "No cookbook of yours with that id.");
		String page = read(r.param("url"));
		String title = first(HEADING, page);
		if (title.isEmpty())
			title = first(TITLE, page);
		if (title.isEmpty())
			throw new HttpError(500, "No recipe found on the page.");
		Recipes.Recipe recipe = server.recipes.add(c, title);
		recipe.source = r.param("url");
		for (Matcher item = ITEM.matcher(page); item.find();)
			if (!text(item.group(1)).isEmpty())
				recipe.ingredient("I", 0, null, null, text(item.group(1)), null);
		return map("Id", recipe.id, "Name", recipe.name);
	}

	private static String read(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != 200)
				throw new HttpError(500, "The page answered " + connection.getResponseCode() + ".");
			try (InputStream in = connection.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (HttpError e) {
			throw e;
		} catch (Exception e) {
			throw new HttpError(500, "The page can't be read: " + e);
		}
	}

	private static String first(Pattern pattern, String page) {
		Matcher m = pattern.matcher(page);
		return m.find() ? text(m.group(1)) : "";
	}

	/** The text of a piece of HTML: tags dropped, the common entities read, spaces joined. */
	private static String text(String html) {
		return html.replaceAll("<[^>]*>", " ").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&").replaceAll("\\s+", " ").trim();
	}
}
