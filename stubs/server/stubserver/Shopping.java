/*
 * Part of the replacement backend in stubs/ (the real one can't be had): each account's shopping
 * lists and their items, under /api/shopping.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import stubserver.ReplacementServer.Account;
import stubserver.ReplacementServer.HttpError;
import stubserver.ReplacementServer.Request;

public class Shopping {

	static class Item {
		int id;
		String item, amount = "", unit = "", store = "", recipe = "", coupon = "";
		boolean have;
		double cost;
	}

	static class ShoppingList {
		int id;
		String name, created;
		long updated;
		final Map<Integer, Item> items = new LinkedHashMap<>();
	}

	private final Map<Account, Map<Integer, ShoppingList>> lists = new HashMap<>();
	private int nextId = 1;
	private long lastStamp;

	public Shopping(ReplacementServer server) {
		server.route("GET", "/api/shopping", true, this::all);
		server.route("POST", "/api/shopping", true, this::create);
		server.route("PUT", "/api/shopping", true, this::rename);
		server.route("DELETE", "/api/shopping/(\\d+)", true, r -> {
			lists(r).remove(list(r).id);
			return null;
		});
		server.route("GET", "/api/shopping/(\\d+)/shoppingitem", true, this::items);
		server.route("POST", "/api/shopping/(\\d+)/shoppingitem", true, this::addItem);
		server.route("PUT", "/api/shopping/(\\d+)/shoppingitem/(\\d+)", true, r -> {
			Item item = item(r);
			apply(item, (Map<?, ?>) r.json());
			return json(item);
		});
		server.route("DELETE", "/api/shopping/(\\d+)/shoppingitem/(\\d+)", true, r -> {
			list(r).items.remove(item(r).id);
			return null;
		});
	}

	/** The lists' instants only grow, so "by date" orders changes as they were made. */
	private long stamp() {
		lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
		return lastStamp;
	}

	private Map<Integer, ShoppingList> lists(Request r) {
		return lists.computeIfAbsent(r.account, a -> new LinkedHashMap<>());
	}

	private ShoppingList list(Request r) {
		ShoppingList list = lists(r).get(r.intGroup(1));
		if (list == null)
			throw new HttpError(404, "No such shopping list.");
		return list;
	}

	private Item item(Request r) {
		Item item = list(r).items.get(r.intGroup(2));
		if (item == null)
			throw new HttpError(404, "No such shopping item.");
		return item;
	}

	private static String name(Map<?, ?> body) {
		Object name = body.get("Name");
		if (name == null || name.toString().isEmpty())
			throw new HttpError(400, "Name is required.");
		return name.toString();
	}

	/** itemSort: 0/1 name up/down, 3/2 date up/down; none: the order they were made in. */
	private Object all(Request r) {
		List<ShoppingList> all = new ArrayList<>(lists(r).values());
		String sort = r.param("itemSort");
		Comparator<ShoppingList> byName = Comparator.comparing(l -> l.name.toLowerCase());
		Comparator<ShoppingList> byDate = Comparator.comparingLong(l -> l.updated);
		if ("0".equals(sort))
			all.sort(byName);
		else if ("1".equals(sort))
			all.sort(byName.reversed());
		else if ("3".equals(sort))
			all.sort(byDate);
		else if ("2".equals(sort))
			all.sort(byDate.reversed());
		List<Object> out = new ArrayList<>();
		for (ShoppingList list : all)
			out.add(json(list));
		return out;
	}

	private Object create(Request r) {
		ShoppingList list = new ShoppingList();
		list.name = name((Map<?, ?>) r.json());
		list.id = nextId++;
		list.updated = stamp();
		list.created = date(list.updated);
		lists(r).put(list.id, list);
		return json(list);
	}

	/** The id comes in the body (as text); the client's dates are its own clock, so ignored. */
	private Object rename(Request r) {
		Map<?, ?> body = (Map<?, ?>) r.json();
		ShoppingList list = lists(r).get(Integer.valueOf(String.valueOf(body.get("Id"))));
		if (list == null)
			throw new HttpError(404, "No such shopping list.");
		list.name = name(body);
		list.updated = stamp();
		return json(list);
	}

	private Object items(Request r) {
		ShoppingList list = list(r);
		List<Object> items = new ArrayList<>();
		for (Item item : list.items.values())
			items.add(json(item));
		Map<String, Object> out = json(list);
		out.put("ShoppingItems", items);
		return out;
	}

	/** The app always sends fromText=true: the typed text, read as it sends it, "amount unit item". */
	private Object addItem(Request r) {
		ShoppingList list = list(r);
		Map<?, ?> body = (Map<?, ?>) r.json();
		Item item = new Item();
		String text = String.valueOf(body.get("Item"));
		String[] parts = text.split(" ", 3);
		if (parts.length > 1 && parts[0].matches("|\\d+(\\.\\d+)?|\\d+/\\d+")) {
			item.amount = parts[0];
			item.unit = parts.length == 3 ? parts[1] : "";
			text = parts[parts.length - 1];
		}
		item.item = text.trim();
		if (item.item.isEmpty())
			throw new HttpError(400, "Item is required.");
		item.have = Boolean.TRUE.equals(body.get("Have"));
		item.id = nextId++;
		list.items.put(item.id, item);
		return json(item);
	}

	private static void apply(Item item, Map<?, ?> body) {
		item.item = String.valueOf(body.get("Item"));
		item.amount = String.valueOf(body.get("Amount"));
		item.unit = String.valueOf(body.get("Unit"));
		item.have = Boolean.TRUE.equals(body.get("Have"));
		item.store = String.valueOf(body.get("StoreLocation"));
		item.recipe = String.valueOf(body.get("Recipe"));
		item.coupon = String.valueOf(body.get("Coupon"));
		item.cost = ((Number) body.get("Cost")).doubleValue();
	}

	private static String date(long instant) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(instant));
	}

	private static Map<String, Object> json(ShoppingList list) {
		return ReplacementServer.map("Id", list.id, "Name", list.name, "DateCreated", list.created,
				"LastUpdated", date(list.updated));
	}

	private static Map<String, Object> json(Item item) {
		return ReplacementServer.map("Id", item.id, "Item", item.item, "Amount", item.amount,
				"Unit", item.unit, "Have", item.have, "StoreLocation", item.store, "Cost", item.cost,
				"Recipe", item.recipe, "Coupon", item.coupon);
	}
}
