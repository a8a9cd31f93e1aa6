/*
 * Part of the replacement backend in stubs/ (the real one can't be had): the cookbooks. A
 * cookbook belongs to an account, or to no one: those are the read-only collections that the
 * Le Cordon Bleu levels (50 and 60) see, of type 3 ("recipe collection") or 4 ("blog cookbook").
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Cookbooks {
	/** The type of the cookbooks an account makes. */
	public static final int OWN = 1;

	public static class Cookbook {
		public final int id, type;
		/** The owner's e-mail; null for a collection. */
		public final String owner;
		public String name;

		Cookbook(int id, String owner, String name, int type) {
			this.id = id;
			this.owner = owner;
			this.name = name;
			this.type = type;
		}
	}

	final Map<Integer, Cookbook> all = new LinkedHashMap<>();
	private final ReplacementServer server;
	private int lastId;

	Cookbooks(ReplacementServer server) {
		this.server = server;
		server.route("GET", "/api/cookbook", true, r -> list(r.account));
	}

	/** The cookbook of that name and type of the account (null: a collection), made if new. */
	public Cookbook named(String email, String name, int type) {
		synchronized (server) {
			for (Cookbook c : all.values())
				if (c.name.equals(name) && c.type == type && (email == null ? c.owner == null : email.equals(c.owner)))
					return c;
			Cookbook c = new Cookbook(++lastId, email, name, type);
			all.put(c.id, c);
			return c;
		}
	}

	/** An account sees its own cookbooks, and the collections from level 50 on. */
	boolean visible(Cookbook c, ReplacementServer.Account a) {
		return c.owner == null ? a.level == 50 || a.level == 60 : c.owner.equals(a.email);
	}

	private Object list(ReplacementServer.Account a) {
		List<Object> list = new ArrayList<>();
		for (Cookbook c : all.values())
			if (visible(c, a))
				list.add(ReplacementServer.map("Id", c.id, "Name", c.name, "Type", c.type, "ReadOnly", c.owner == null));
		return list;
	}
}
