/*
 * Part of the replacement backend in stubs/ (the real one can't be had): the calls of the recipe
 * wizard. Step 1 creates a recipe (POST /api/recipe with the body PUT coreinfo takes, its picture
 * as a base64 Image); steps 3 to 5 replace its instructions, more info and categories. Each answer
 * is the recipe as GET /api/recipe/{id} sends it.
 */
package stubserver;

import static stubserver.ReplacementServer.map;

import java.util.List;
import java.util.Map;

import stubserver.Cookbooks.Cookbook;
import stubserver.Recipes.Recipe;
import stubserver.ReplacementServer.HttpError;
import stubserver.ReplacementServer.Request;

public class RecipeSteps {
	private final ReplacementServer server;

	RecipeSteps(ReplacementServer server) {
		this.server = server;
		server.route("POST", "/api/recipe", true, this::create);
		server.route("PUT", "/api/recipe/(\\d+)/instruction", true, this::instructions);
		server.route("PUT", "/api/recipe/(\\d+)/moreinfo", true, this::moreInfo);
		server.route("PUT", "/api/recipe/(\\d+)/category", true, this::categories);
	}

	/** The new recipe belongs to the caller, whose cookbook must be the first of its Cookbooks. */
	@SuppressWarnings("unchecked")
	private Object create(Request request) {
		Map<String, Object> in = (Map<String, Object>) request.json();
		List<Object> cookbooks = (List<Object>) in.get("Cookbooks");
		Cookbook c = cookbooks == null || cookbooks.isEmpty() ? null
				: server.cookbooks.all.get((int) Recipes.number(((Map<String, Object>) cookbooks.get(0)).get("Id")));
		if (c == null || !request.account.email.equals(c.owner))
			throw new HttpError(400, "A recipe must be in a cookbook of yours.");
		if (in.get("Name") == null || in.get("Name").toString().trim().isEmpty())
			throw new HttpError(400, "A recipe must have a name.");
		Recipe r = server.recipes.add(c, in.get("Name").toString());
		try {
			return server.recipes.coreInfo(r, request);
		} catch (HttpError e) {
			server.recipes.all.remove(r.id);
			throw e;
		}
	}

	/** The lines in the order sent. */
	@SuppressWarnings("unchecked")
	private Object instructions(Request request) {
		Recipe r = server.recipes.own(request);
		r.instructions.clear();
		for (Object line : (List<Object>) request.json())
			r.instructions.add((String) ((Map<String, Object>) line).get("Text"));
		return changed(r, request);
	}

	@SuppressWarnings("unchecked")
	private Object moreInfo(Request request) {
		Recipe r = server.recipes.own(request);
		Map<String, Object> in = (Map<String, Object>) request.json();
		r.notes = text(in, "Notes");
		r.servingIdeas = text(in, "ServingIdeas");
		r.prepTime = text(in, "PrepTime");
		r.cookTime = text(in, "CookTime");
		r.totalTime = text(in, "TotalTime");
		r.source = text(in, "Source");
		r.copyright = text(in, "Copyright");
		r.author = text(in, "Author");
		return changed(r, request);
	}

	@SuppressWarnings("unchecked")
	private Object categories(Request request) {
		Recipe r = server.recipes.own(request);
		r.categories.clear();
		for (Object o : (List<Object>) request.json()) {
			Map<String, Object> category = (Map<String, Object>) o;
			r.categories.add(map("Id", (int) Recipes.number(category.get("Id")), "Name", category.get("Name")));
		}
		return changed(r, request);
	}

	private Object changed(Recipe r, Request request) {
		r.lastModified = ReplacementServer.now();
		return server.recipes.detail(r, request.account);
	}

	/** A field left empty is kept as absent, which the detail screen hides. */
	private static String text(Map<String, Object> in, String key) {
		Object value = in.get(key);
		return value == null || value.toString().isEmpty() ? null : value.toString();
	}
}
