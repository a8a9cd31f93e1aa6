/*
 * Part of the replacement backend in stubs/ (the real one can't be had): the cookbooks. A
 * cookbook belongs to an account, or to no one: those are the read-only collections that the
 * Le Cordon Bleu levels (50 and 60) see, of type 3 ("recipe collection") or 4 ("blog cookbook").
 * An owner may share a cookbook with other accounts' e-mails, read-only (permission 1) or
 * read-write (2); its members see it, and its recipes, with that permission. Cover pictures are
 * served without a token at the address that CoverImage.ImageUrl gives.
 */
package stubserver;

import static stubserver.ReplacementServer.map;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import stubserver.ReplacementServer.HttpError;
import stubserver.ReplacementServer.Request;

public class Cookbooks {
	/** The type of the cookbooks an account makes. */
	public static final int OWN = 1;
	/** The permissions of a share, and of an owner. */
	public static final int READ_ONLY = 1, READ_WRITE = 2;

	public static class Cookbook {
		public final int id, type;
		/** The owner's e-mail; null for a collection. */
		public final String owner;
		public String name, description = "";
		/** When it last changed; only grows, so "by date" orders changes as they were made. */
		public long modified;
		/** PNG or JPEG bytes, or null. */
		public byte[] cover;
		/** The e-mails it is shared with, and the permission they have. */
		public final List<String> members = new ArrayList<>();
		public int sharePermission = READ_ONLY;

		Cookbook(int id, String owner, String name, int type) {
			this.id = id;
			this.owner = owner;
			this.name = name;
			this.type = type;
		}
	}

	public final Map<Integer, Cookbook> all = new LinkedHashMap<>();
	private final ReplacementServer server;
	private int lastId;
	private long lastStamp;

	Cookbooks(ReplacementServer server) {
		this.server = server;
		server.route("GET", "/api/cookbook", true, this::list);
		server.route("POST", "/api/cookbook", true, r -> {
			Cookbook c = new Cookbook(lastId + 1, r.account.email, null, OWN);
			update(c, r);
			all.put(++lastId, c);
			return json(c, r.account);
		});
		server.route("PUT", "/api/cookbook/(\\d+)", true, r -> {
			Cookbook c = found(r);
			if (permission(c, r.account) != READ_WRITE)
				throw new HttpError(404, "The cookbook is not yours to change.");
			update(c, r);
			return json(c, r.account);
		});
		server.route("DELETE", "/api/cookbook/(\\d+)", true, r -> {
			Cookbook c = found(r);
			if (!r.account.email.equals(c.owner))
				throw new HttpError(404, "The cookbook is not yours.");
			all.remove(c.id);
			server.recipes.all.values().removeIf(recipe -> recipe.cookbooks.contains(c));
			return null;
		});
		server.route("GET", "/images/cookbook/(\\d+)", false, r -> {
			Cookbook c = all.get(r.intGroup(1));
			if (c == null || c.cover == null)
				throw new HttpError(404, "No such picture.");
			return new ReplacementServer.Bytes(c.cover[0] == (byte) 0x89 ? "image/png" : "image/jpeg", c.cover);
		});
	}

	/** The cookbook of that name and type of the account (null: a collection), made if new. */
	public Cookbook named(String email, String name, int type) {
		synchronized (server) {
			for (Cookbook c : all.values())
				if (c.name.equals(name) && c.type == type && (email == null ? c.owner == null : email.equals(c.owner)))
					return c;
			Cookbook c = new Cookbook(++lastId, email, name, type);
			c.modified = stamp();
			all.put(c.id, c);
			return c;
		}
	}

	/** An account sees its own cookbooks, those shared with it, and the collections from level 50 on. */
	boolean visible(Cookbook c, ReplacementServer.Account a) {
		return permission(c, a) != 0;
	}

	/** READ_WRITE for the owner, the share's permission for a member, READ_ONLY for a collection; 0: not seen. */
	int permission(Cookbook c, ReplacementServer.Account a) {
		if (c.owner == null)
			return a.level == 50 || a.level == 60 ? READ_ONLY : 0;
		if (c.owner.equals(a.email))
			return READ_WRITE;
		return c.members.contains(a.email) ? c.sharePermission : 0;
	}

	private long stamp() {
		lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
		return lastStamp;
	}

	private Cookbook found(Request r) {
		Cookbook c = all.get(r.intGroup(1));
		if (c == null || !visible(c, r.account))
			throw new HttpError(404, "No such cookbook.");
		return c;
	}

	/**
	 * Takes Name, Description, a new cover (CoverImage.ImageBase64) and, from the owner only, the
	 * share (GroupShare.Permission and the GroupMembers' Email).
	 */
	private void update(Cookbook c, Request r) {
		Map<?, ?> body = (Map<?, ?>) r.json();
		Object name = body.get("Name");
		if (name == null || name.toString().trim().isEmpty())
			throw new HttpError(400, "Name is required.");
		Map<?, ?> share = (Map<?, ?>) body.get("GroupShare");
		int permission = share == null ? c.sharePermission : ((Number) share.get("Permission")).intValue();
		if (permission != READ_ONLY && permission != READ_WRITE)
			throw new HttpError(400, "Permission is 1 (read only) or 2 (read and write).");
		c.name = name.toString().trim();
		c.description = body.get("Description") == null ? "" : body.get("Description").toString();
		Map<?, ?> cover = (Map<?, ?>) body.get("CoverImage");
		if (cover != null && cover.get("ImageBase64") != null)
			c.cover = Base64.getMimeDecoder().decode(cover.get("ImageBase64").toString());
		if (share != null && r.account.email.equals(c.owner)) {
			c.sharePermission = permission;
			c.members.clear();
			for (Object member : (List<?>) share.get("GroupMembers")) {
				String email = String.valueOf(((Map<?, ?>) member).get("Email")).trim();
				if (!email.isEmpty() && !email.equals(c.owner) && !c.members.contains(email))
					c.members.add(email);
			}
		}
		c.modified = stamp();
	}

	/** itemSort: 0/1 name up/down, 3/2 date up/down, 4 type; none: the order they were made in. */
	private Object list(Request r) {
		List<Cookbook> found = new ArrayList<>();
		for (Cookbook c : all.values())
			if (visible(c, r.account))
				found.add(c);
		Comparator<Cookbook> byName = Comparator.comparing(c -> c.name.toLowerCase());
		Comparator<Cookbook> byDate = Comparator.comparingLong(c -> c.modified);
		String sort = String.valueOf(r.param("itemSort"));
		if (sort.matches("[0-4]"))
			found.sort(List.of(byName, byName.reversed(), byDate.reversed(), byDate,
					Comparator.<Cookbook>comparingInt(c -> c.type).thenComparing(byName)).get(sort.charAt(0) - '0'));
		List<Object> out = new ArrayList<>();
		for (Cookbook c : found)
			out.add(json(c, r.account));
		return out;
	}

	private Map<String, Object> json(Cookbook c, ReplacementServer.Account a) {
		int permission = permission(c, a);
		List<Object> members = new ArrayList<>();
		for (String email : c.members)
			members.add(map("Email", email));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return map("Id", c.id, "Name", c.name, "Type", c.type, "Description", c.description,
				"ReadOnly", permission != READ_WRITE, "Permission", permission,
				"LastModified", format.format(new Date(c.modified)),
				"GroupShare", members.isEmpty() ? null : map("Permission", c.sharePermission, "GroupMembers", members),
				"CoverImage", c.cover == null ? null : map("ImageUrl", "/images/cookbook/" + c.id));
	}
}
