/*
 * Part of the replacement backend in stubs/ (the real one can't be had): the recipes. A recipe
 * sits in one or more cookbooks and belongs to their owner; an account sees the recipes of the
 * cookbooks it sees (Cookbooks.visible), and changes or deletes only its own. Pictures are served
 * without a token at the address that ThumbnailUrl and AttachedImage.ImageUrl give.
 */
package stubserver;

import static stubserver.ReplacementServer.map;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import stubserver.Cookbooks.Cookbook;
import stubserver.ReplacementServer.Account;
import stubserver.ReplacementServer.HttpError;
import stubserver.ReplacementServer.Request;

public class Recipes {

	public static class Recipe {
		public final int id;
		public final String owner;
		public String name, description, yield, yieldUnit, servings, prepTime, cookTime, totalTime, author,
				source, copyright, notes, servingIdeas;
		public String lastModified = ReplacementServer.now();
		/** {"Id":int,"Name":str} or null. */
		public Map<String, Object> cuisine;
		/** The lines as GET sends them, less Id and LineNumber (see ingredient). */
		public final List<Map<String, Object>> ingredients = new ArrayList<>();
		public final List<String> instructions = new ArrayList<>();
		/** {"Id":int,"Name":str} each. */
		public final List<Map<String, Object>> categories = new ArrayList<>();
		public final List<Cookbook> cookbooks = new ArrayList<>();
		/** PNG or JPEG bytes, or null. */
		public byte[] picture;

		Recipe(int id, Cookbook cookbook, String name) {
			this.id = id;
			this.owner = cookbook.owner;
			this.name = name;
			cookbooks.add(cookbook);
		}

		/** Adds an ingredient line; code I (ingredient), R (recipe), S (subtitle) or TEXT. */
		public Recipe ingredient(String code, double amount, String fraction, String unit, String text,
				String preparation) {
			ingredients.add(map("Code", code, "DecimalAmount", amount, "FractionAmount", fraction, "Unit", unit,
					"IngredientText", text, "Preparation", preparation));
			return this;
		}
	}

	public final Map<Integer, Recipe> all = new LinkedHashMap<>();
	private final ReplacementServer server;
	private int lastId;

	Recipes(ReplacementServer server) {
		this.server = server;
		server.storedRecipes = a -> (int) all.values().stream().filter(r -> a.email.equals(r.owner)).count();
		server.route("GET", "/api/recipe", true, this::list);
		server.route("GET", "/api/recipe/(\\d+)", true, r -> detail(seen(r), r.account));
		server.route("DELETE", "/api/recipe/(\\d+)", true, r -> {
			all.remove(own(r).id);
			return null;
		});
		server.route("PUT", "/api/recipe/(\\d+)/coreinfo", true, this::coreInfo);
		server.route("PUT", "/api/recipe/(\\d+)/ingredient", true, this::ingredients);
		server.route("GET", "/images/recipe/(\\d+)", false, this::picture);
	}

	/** Puts a recipe in the cookbook; it belongs to the cookbook's owner. */
	public Recipe add(Cookbook cookbook, String name) {
		synchronized (server) {
			Recipe r = new Recipe(++lastId, cookbook, name);
			all.put(r.id, r);
			return r;
		}
	}

	private boolean visible(Recipe r, Account a) {
		for (Cookbook c : r.cookbooks)
			if (server.cookbooks.visible(c, a))
				return true;
		return false;
	}

	private Recipe seen(Request request) {
		Recipe r = all.get(request.intGroup(1));
		if (r == null || !visible(r, request.account))
			throw new HttpError(404, "No such recipe.");
		return r;
	}

	/** The caller's own recipe; any other answers 404, as the app expects of a refused delete. */
	Recipe own(Request request) {
		Recipe r = seen(request);
		if (!request.account.email.equals(r.owner))
			throw new HttpError(404, "The recipe is not yours.");
		return r;
	}

	private Object list(Request request) {
		String text = request.param("filterText");
		int cookbook = (int) number(request.param("cookbookId"));
		int category = (int) number(request.param("categoryId"));
		int type = (int) number(request.param("cookbookTypeId"));
		List<Recipe> found = new ArrayList<>();
		for (Recipe r : all.values())
			if (visible(r, request.account)
					&& (text == null || r.name.toLowerCase().contains(text.toLowerCase()))
					&& (cookbook == 0 || r.cookbooks.stream().anyMatch(c -> c.id == cookbook))
					&& (category == 0 || r.categories.stream().anyMatch(c -> ((Number) c.get("Id")).intValue() == category))
					&& (type == 0 || r.cookbooks.stream().anyMatch(c -> c.type == type)))
				found.add(r);
		Comparator<Recipe> byName = Comparator.comparing(r -> r.name.toLowerCase());
		Comparator<Recipe> byDate = Comparator.comparing(r -> r.lastModified);
		String sort = String.valueOf(request.param("itemSort"));
		if (sort.matches("[0-3]"))
			found.sort(List.of(byName, byName.reversed(), byDate.reversed(), byDate).get(sort.charAt(0) - '0'));
		int skip = (int) number(request.param("skip"));
		int take = request.param("take") == null ? found.size() : (int) number(request.param("take"));
		List<Object> page = new ArrayList<>();
		for (Recipe r : found.subList(Math.min(skip, found.size()), Math.min(skip + take, found.size())))
			page.add(summary(r));
		return page;
	}

	private static Map<String, Object> summary(Recipe r) {
		String picture = r.picture == null ? null : "/images/recipe/" + r.id;
		List<Object> images = new ArrayList<>();
		if (picture != null)
			images.add(map("AttachedImage", map("ImageUrl", picture, "ThumbnailUrl", picture)));
		return map("Id", r.id, "Name", r.name, "LastModified", r.lastModified, "ThumbnailUrl", picture,
				"RecipeImages", images);
	}

	Object detail(Recipe r, Account a) {
		List<Object> ingredients = new ArrayList<>(), instructions = new ArrayList<>(), cookbooks = new ArrayList<>();
		for (Map<String, Object> line : r.ingredients) {
			Map<String, Object> out = map("Id", ingredients.size() + 1, "LineNumber", ingredients.size() + 1);
			out.putAll(line);
			ingredients.add(out);
		}
		for (String text : r.instructions)
			instructions.add(map("Id", instructions.size() + 1, "LineNumber", instructions.size() + 1, "Text", text));
		for (Cookbook c : r.cookbooks)
			cookbooks.add(map("Id", c.id, "Name", c.name));
		Map<String, Object> out = summary(r);
		out.putAll(map("Description", r.description, "Yield", r.yield, "YieldUnit", r.yieldUnit,
				"Servings", r.servings, "PrepTime", r.prepTime, "CookTime", r.cookTime, "TotalTime", r.totalTime,
				"Author", r.author, "Source", r.source, "Copyright", r.copyright, "Notes", r.notes,
				"ServingIdeas", r.servingIdeas, "ReadOnly", !a.email.equals(r.owner), "Ingredients", ingredients,
				"Instructions", instructions, "Categories", r.categories, "Cookbooks", cookbooks,
				"Cuisine", r.cuisine));
		return out;
	}

	private Object coreInfo(Request request) {
		return coreInfo(own(request), request);
	}

	/** Also what a new recipe gets (RecipeSteps); a body with an Image (base64) replaces the picture. */
	@SuppressWarnings("unchecked")
	Object coreInfo(Recipe r, Request request) {
		Map<String, Object> in = (Map<String, Object>) request.json();
		List<Cookbook> cookbooks = new ArrayList<>();
		for (Object o : (List<Object>) in.get("Cookbooks")) {
			Cookbook c = server.cookbooks.all.get((int) number(((Map<String, Object>) o).get("Id")));
			if (c == null || !request.account.email.equals(c.owner))
				throw new HttpError(400, "Not a cookbook of yours: " + Json.write(o));
			cookbooks.add(c);
		}
		if (cookbooks.isEmpty())
			throw new HttpError(400, "A recipe must be in a cookbook.");
		r.name = (String) in.get("Name");
		r.description = Objects.toString(in.get("Description"), null);
		r.yield = Objects.toString(in.get("Yield"), null);
		r.yieldUnit = Objects.toString(in.get("YieldUnit"), null);
		r.servings = Objects.toString(in.get("Servings"), null);
		r.cuisine = (Map<String, Object>) in.get("Cuisine");
		if (in.get("Image") != null)
			r.picture = Base64.getMimeDecoder().decode((String) in.get("Image"));
		r.cookbooks.clear();
		r.cookbooks.addAll(cookbooks);
		r.lastModified = ReplacementServer.now();
		return detail(r, request.account);
	}

	/** Replaces the lines, in the order sent; the app writes text lines with the code T. */
	@SuppressWarnings("unchecked")
	private Object ingredients(Request request) {
		Recipe r = own(request);
		List<Object> lines = (List<Object>) request.json();
		r.ingredients.clear();
		for (Object o : lines) {
			Map<String, Object> in = (Map<String, Object>) o;
			Object preparation = in.containsKey("preparation") ? in.get("preparation") : in.get("Preparation");
			r.ingredient("T".equals(in.get("Code")) ? "TEXT" : (String) in.get("Code"), number(in.get("DecimalAmount")),
					(String) in.get("FractionAmount"), (String) in.get("Unit"), (String) in.get("IngredientText"),
					(String) preparation);
		}
		r.lastModified = ReplacementServer.now();
		return detail(r, request.account);
	}

	private Object picture(Request request) {
		Recipe r = all.get(request.intGroup(1));
		if (r == null || r.picture == null)
			throw new HttpError(404, "No such picture.");
		return new ReplacementServer.Bytes(r.picture[0] == (byte) 0x89 ? "image/png" : "image/jpeg", r.picture);
	}

	/** A number sent as a number or as text; absent or empty is 0. */
	static double number(Object value) {
		if (value instanceof Number)
			return ((Number) value).doubleValue();
		return value == null || value.toString().isEmpty() ? 0 : Double.parseDouble(value.toString());
	}
}
