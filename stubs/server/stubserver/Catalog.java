/*
 * Part of the replacement backend in stubs/ (the real one can't be had): recipe categories and
 * cuisines. The system entries are the server's reference data, read from stubs/server/catalog.txt;
 * each account adds, renames and deletes its own cuisines, and can't change a system one. Each entry
 * is answered with the number of the account's recipes that have it.
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Catalog {
	private final List<Map<String, Object>> categories = new ArrayList<>();
	private final List<Map<String, Object>> systemCuisines = new ArrayList<>();
	private final Map<ReplacementServer.Account, List<Map<String, Object>>> ownCuisines = new HashMap<>();
	private int nextId;

	Catalog(ReplacementServer server) throws IOException {
		String loaded = ReplacementServer.now();
		for (String line : Files.readAllLines(Paths.get("stubs/server/catalog.txt"), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.trim().split(" ", 3);
			int id = Integer.parseInt(f[1]);
			(f[0].equals("cuisine") ? systemCuisines : categories).add(entry(id, f[2], true, loaded));
			nextId = Math.max(nextId, id + 1);
		}
		server.route("GET", "/api/category", true, r -> counted(categories, r.account, server, false));
		server.route("GET", "/api/cuisine/?", true, r -> {
			List<Map<String, Object>> all = new ArrayList<>(systemCuisines);
			all.addAll(own(r.account));
			return counted(all, r.account, server, true);
		});
		server.route("POST", "/api/cuisine/?", true, r -> {
			String name = name(r);
			Map<String, Object> cuisine = entry(nextId++, name, false, ReplacementServer.now());
			own(r.account).add(cuisine);
			return counted(List.of(cuisine), r.account, server, true).get(0);
		});
		server.route("PUT", "/api/cuisine/(\\d+)", true, r -> {
			Map<String, Object> cuisine = ownCuisine(r);
			cuisine.put("Name", name(r));
			cuisine.put("LastModified", ReplacementServer.now());
			return counted(List.of(cuisine), r.account, server, true).get(0);
		});
		server.route("DELETE", "/api/cuisine/(\\d+)", true, r -> {
			own(r.account).remove(ownCuisine(r));
			return null;
		});
	}

	private static Map<String, Object> entry(int id, String name, boolean system, String lastModified) {
		return ReplacementServer.map("Id", id, "Name", name, "System", system, "LastModified", lastModified);
	}

	/** Copies of the entries, each with the number of the account's recipes that have it. */
	private static List<Map<String, Object>> counted(List<Map<String, Object>> entries,
			ReplacementServer.Account account, ReplacementServer server, boolean cuisines) {
		List<Map<String, Object>> counted = new ArrayList<>();
		for (Map<String, Object> entry : entries) {
			Map<String, Object> copy = new LinkedHashMap<>(entry);
			copy.put("Recipes", server.recipes.all.values().stream().filter(r -> account.email.equals(r.owner)
					&& (cuisines ? r.cuisine != null && sameId(entry, r.cuisine)
							: r.categories.stream().anyMatch(c -> sameId(entry, c)))).count());
			counted.add(copy);
		}
		return counted;
	}

	private static boolean sameId(Map<String, Object> a, Map<String, Object> b) {
		return b.get("Id") instanceof Number && ((Number) a.get("Id")).intValue() == ((Number) b.get("Id")).intValue();
	}

	private List<Map<String, Object>> own(ReplacementServer.Account account) {
		return ownCuisines.computeIfAbsent(account, a -> new ArrayList<>());
	}

	/** The account's own cuisine the path names; a system cuisine can't be changed or deleted. */
	private Map<String, Object> ownCuisine(ReplacementServer.Request r) {
		int id = r.intGroup(1);
		for (Map<String, Object> cuisine : own(r.account))
			if (cuisine.get("Id").equals(id))
				return cuisine;
		for (Map<String, Object> cuisine : systemCuisines)
			if (cuisine.get("Id").equals(id))
				throw new ReplacementServer.HttpError(403, "A system cuisine can't be changed.");
		throw new ReplacementServer.HttpError(404, "No such cuisine.");
	}

	private static String name(ReplacementServer.Request r) {
		Object name = ((Map<?, ?>) r.json()).get("Name");
		if (!(name instanceof String) || ((String) name).trim().isEmpty())
			throw new ReplacementServer.HttpError(400, "A cuisine needs a name.");
		return (String) name;
	}
}
