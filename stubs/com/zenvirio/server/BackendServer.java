// Stands in for the app's unavailable backend: the 14 Cloud Endpoints APIs, Cloud Storage for pictures, the OAuth
// token URL of the storage credential and the poll-close servlet, all served by path from one in-memory store.
// Pushes go to an outbox (read with pushes()) instead of GCM; mails (verification links, password reminders) go
// to mails(). GET /verify?email=... marks an account verified; GET /outbox shows both outboxes. GET /photo?sz=N
// stands in for the Google photo host.
package com.zenvirio.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;

public class BackendServer implements HttpHandler {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static HttpServer server;
	private static BackendServer current;

	/** Starts a fresh server (seed data only) on 127.0.0.1:port (0 = ephemeral) and returns the bound port. */
	public static int start(int port) throws IOException {
		stop();
		// The socket is bound to the loopback address, so only clients on the same machine can
		// reach it, unlike a hosted Endpoints backend, which is reached over the network.
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		BackendServer b = new BackendServer();
		s.createContext("/", b);
		s.start();
		synchronized (BackendServer.class) {
			current = b;
			server = s;
		}
		return s.getAddress().getPort();
	}

	/** Stops the server started by start(); its store and outboxes are dropped. */
	public static void stop() {
		HttpServer s;
		synchronized (BackendServer.class) {
			s = server;
			server = null;
			current = null;
		}
		// outside the lock: stop(0) joins the dispatcher, which may be waiting for the lock in handle()
		if (s != null) s.stop(0);
	}

	/** Pushes sent so far: registrationId, message, notificationType, messageLoad, time. */
	public static synchronized List<Map<String, String>> pushes() {
		return current == null ? new ArrayList<>() : current.copy(current.pushes);
	}

	/** Mails sent so far: to, subject, body. */
	public static synchronized List<Map<String, String>> mails() {
		return current == null ? new ArrayList<>() : current.copy(current.mails);
	}

	/** Reports stored so far (reportentry inserts), in insert order. */
	public static synchronized List<JsonObject> reports() {
		return current == null ? new ArrayList<>() : current.t("report").values().stream().map(JsonObject::deepCopy).collect(Collectors.toList());
	}

	/** Port from args[0], else from the zenvirio.server setting, else 8080. */
	public static void main(String[] args) throws IOException {
		String setting = System.getProperty("zenvirio.server");
		int port = args.length > 0 ? Integer.parseInt(args[0])
				: setting != null && URI.create(setting).getPort() > 0 ? URI.create(setting).getPort() : 8080;
		System.out.println("Backend replacement listening on http://127.0.0.1:" + start(port));
	}

	/* ---------------- store ---------------- */

	private static final List<String> LONGS = Arrays.asList("key", "userId", "timestamp", "lastVoteTimestamp",
			"districtKey", "districtKey2", "districtKey3", "districtKey4", "districtKey5", "pollKey", "parentKey",
			"joinedTimestamp", "lastOnline", "createdTimestamp", "reportedPollKey", "joined", "published");
	private static final List<String> TALLIES = Arrays.asList("optionOneTally", "optionTwoTally", "optionThreeTally",
			"optionFourTally", "optionFiveTally", "binaryOptionOneTally", "binaryOptionTwoTally", "zeroStarTally",
			"oneStarTally", "twoStarTally", "threeStarTally", "fourStarTally", "fiveStarTally");
	private static final List<String> CODES = Arrays.asList("111", "222", "333", "444", "555", "2111", "2222",
			"1000", "1111", "1222", "1333", "1444", "1555");
	private static final String[] STICKY = {"General", "Entertainment", "Music", "Celebrity", "Humor", "Tech",
			"Places", "Food and Drink", "Film and TV", "Fashion", "Sports", "Animals and Pets", "Romance", "Auto",
			"News and Politics", "Health", "Religion"};

	private final Map<String, Map<Object, JsonObject>> tables = new HashMap<>();
	private final Map<String, byte[]> blobs = new HashMap<>();
	private final List<Map<String, String>> pushes = new ArrayList<>(), mails = new ArrayList<>();
	private long nextKey = 1000;

	private BackendServer() {
		long now = System.currentTimeMillis();
		for (int i = 0; i < STICKY.length; i++) {
			JsonObject g = new JsonObject();
			put(g, "key", i + 1);
			g.addProperty("name", STICKY[i] + " District");
			g.addProperty("description", STICKY[i]);
			g.addProperty("tags", STICKY[i]);
			g.addProperty("creatorEmail", "app@company.example");
			put(g, "createdTimestamp", now);
			g.addProperty("memberCount", 0);
			g.addProperty("pollCount", 0);
			g.addProperty("active", true);
			g.addProperty("deleted", false);
			g.addProperty("private", false);
			t("district").put(i + 1L, g);
		}
		JsonObject v = new JsonObject();
		put(v, "key", ++nextKey);
		v.addProperty("versionCode", 140);
		v.addProperty("versionName", "1.4.0");
		v.addProperty("isPublished", true);
		v.addProperty("isBeta", false);
		v.addProperty("notifyUsers", false);
		put(v, "published", now);
		t("appversion").put(nextKey, v);
		JsonObject a = new JsonObject();
		put(a, "key", ++nextKey);
		a.addProperty("email", "ambassador@app.example");
		a.addProperty("firstName", "App");
		a.addProperty("lastName", "Ambassador");
		a.addProperty("fullName", "App Ambassador");
		put(a, "joined", now);
		a.addProperty("recruits", 0);
		t("ambassador").put(nextKey, a);
	}

	private Map<Object, JsonObject> t(String name) {
		return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
	}

	private List<JsonObject> all(String table, Predicate<JsonObject> p) {
		return t(table).values().stream().filter(p).collect(Collectors.toList());
	}

	private JsonObject insert(String table, JsonObject o) {
		put(o, "key", ++nextKey);
		t(table).put(nextKey, o);
		return o;
	}

	private JsonObject found(String table, Long key) {
		JsonObject o = key == null ? null : t(table).get(key);
		if (o == null) throw new Fail(404, table + " " + key + " not found");
		return o;
	}

	private JsonObject profile(String email) {
		return all("profile", p -> same(str(p, "email"), email)).stream().findFirst().orElse(null);
	}

	private List<Map<String, String>> copy(List<Map<String, String>> list) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> m : list) out.add(new LinkedHashMap<>(m));
		return out;
	}

	/* ---------------- JSON helpers (Longs travel as strings, no nulls) ---------------- */

	private static Long lng(JsonObject o, String f) {
		JsonElement e = o == null ? null : o.get(f);
		if (e == null || e.isJsonNull() || e.getAsString().trim().isEmpty()) return null;
		return Long.valueOf(e.getAsString().trim());
	}

	private static long lng0(JsonObject o, String f) {
		Long v = lng(o, f);
		return v == null ? 0 : v;
	}

	private static String str(JsonObject o, String f) {
		JsonElement e = o.get(f);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static boolean bool(JsonObject o, String f) {
		JsonElement e = o.get(f);
		return e != null && !e.isJsonNull() && e.getAsBoolean();
	}

	private static int num(JsonObject o, String f) {
		JsonElement e = o.get(f);
		return e == null || e.isJsonNull() ? 0 : e.getAsInt();
	}

	private static void put(JsonObject o, String f, long v) {
		o.addProperty(f, String.valueOf(v));
	}

	private static void def(JsonObject o, String f, Object v) {
		if (o.has(f)) return;
		if (v instanceof Long) put(o, f, (Long) v);
		else if (v instanceof Boolean) o.addProperty(f, (Boolean) v);
		else if (v instanceof Number) o.addProperty(f, (Number) v);
		else o.addProperty(f, (String) v);
	}

	/** Sets a flag that the models carry under two names (isActive/active etc.); the first given name wins. */
	private static void flag(JsonObject o, String a, String b, boolean dflt) {
		boolean v = o.has(a) ? bool(o, a) : o.has(b) ? bool(o, b) : dflt;
		o.addProperty(a, v);
		o.addProperty(b, v);
	}

	private static boolean same(String a, String b) {
		return a != null && b != null && a.trim().equalsIgnoreCase(b.trim());
	}

	private static boolean has(JsonObject o, String term, String... fields) {
		for (String f : fields) {
			String v = str(o, f);
			if (v != null && v.toLowerCase().contains(term.toLowerCase())) return true;
		}
		return false;
	}

	private static JsonObject noPassword(JsonObject p) {
		JsonObject c = p.deepCopy();
		c.remove("password");
		return c;
	}

	private static void merge(JsonObject into, JsonObject from) {
		for (Map.Entry<String, JsonElement> e : from.entrySet())
			if (!e.getKey().equals("key")) into.add(e.getKey(), e.getValue());
	}

	private static JsonObject items(Collection<? extends JsonElement> list) {
		JsonArray a = new JsonArray();
		list.forEach(a::add);
		JsonObject o = new JsonObject();
		o.add("items", a);
		return o;
	}

	private static Comparator<JsonObject> by(String f) {
		return Comparator.comparingLong(o -> lng0(o, f));
	}

	private static final Comparator<JsonObject> NEWEST = by("timestamp").thenComparing(by("key")).reversed();

	/* ---------------- HTTP ---------------- */

	private static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** One request: method, decoded path segments, repeated query parameters, body. */
	private static class Req {
		String method;
		List<String> path = new ArrayList<>();
		Map<String, List<String>> query = new HashMap<>();
		byte[] body;
		String type;

		String p(String name) {
			List<String> v = query.get(name);
			return v == null ? null : v.get(0);
		}

		String req(String name) {
			String v = p(name);
			if (v == null) throw new Fail(400, "parameter " + name + " is required");
			return v;
		}

		Long key(String name) {
			return Long.valueOf(req(name));
		}

		List<String> ps(String name) {
			List<String> v = query.get(name);
			return v == null ? Collections.emptyList() : v;
		}

		JsonObject json() {
			if (body.length == 0 || type == null || !type.contains("json")) return null;
			JsonObject o = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
			o.entrySet().removeIf(e -> e.getValue().isJsonNull());
			for (String f : LONGS)
				if (o.has(f) && o.get(f).isJsonPrimitive() && o.get(f).getAsJsonPrimitive().isNumber())
					put(o, f, o.get(f).getAsLong());
			return o;
		}

		JsonObject body() {
			JsonObject o = json();
			if (o == null) throw new Fail(400, "a JSON body is required");
			return o;
		}
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		int code = 200;
		byte[] out = new byte[0];
		String type = "application/json; charset=UTF-8";
		try {
			Req r = new Req();
			r.method = ex.getRequestMethod();
			for (String s : ex.getRequestURI().getRawPath().split("/", -1)) r.path.add(decode(s.replace("+", "%2B")));
			r.path.remove(0);
			String q = ex.getRequestURI().getRawQuery();
			if (q != null) for (String kv : q.split("&")) {
				if (kv.isEmpty()) continue;
				String[] p = kv.split("=", 2);
				r.query.computeIfAbsent(decode(p[0]), k -> new ArrayList<>()).add(p.length > 1 ? decode(p[1]) : "");
			}
			InputStream in = ex.getRequestBody();
			if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
			r.body = in.readAllBytes();
			r.type = ex.getRequestHeaders().getFirst("Content-Type");
			String host = ex.getRequestHeaders().getFirst("Host");
			Object result;
			synchronized (BackendServer.class) {
				result = route(r, "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()));
			}
			// Cloud Endpoints leaves an empty list out: the client's getItems() is then null
			if (result instanceof JsonObject && new JsonArray().equals(((JsonObject) result).get("items")))
				((JsonObject) result).remove("items");
			if (result == null) code = 204;
			else if (result instanceof JsonElement) out = GSON.toJson((JsonElement) result).getBytes(StandardCharsets.UTF_8);
			else if (result instanceof byte[]) {
				out = (byte[]) result;
				// The type is guessed from the stored bytes: bytes 1 to 3 reading PNG give
				// image/png, anything else image/jpeg. The type the upload declared is ignored,
				// unlike Cloud Storage, which answers with the Content-Type stored with the
				// object.
				type = out.length > 3 && out[1] == 'P' && out[2] == 'N' && out[3] == 'G' ? "image/png" : "image/jpeg";
			} else {
				out = result.toString().getBytes(StandardCharsets.UTF_8);
				type = "text/plain; charset=UTF-8";
			}
		} catch (RuntimeException e) {
			code = e instanceof Fail ? ((Fail) e).code : 400;
			String reason = code == 404 ? "notFound" : code == 403 ? "forbidden" : code == 409 ? "conflict" : "badRequest";
			JsonObject err = new JsonObject(), body = new JsonObject(), detail = new JsonObject();
			detail.addProperty("domain", "global");
			detail.addProperty("reason", reason);
			detail.addProperty("message", String.valueOf(e.getMessage()));
			JsonArray errors = new JsonArray();
			errors.add(detail);
			err.addProperty("code", code);
			err.addProperty("message", String.valueOf(e.getMessage()));
			err.add("errors", errors);
			body.add("error", err);
			out = body.toString().getBytes(StandardCharsets.UTF_8);
		}
		if (code != 204) ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, code == 204 || out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private Object route(Req r, String self) {
		List<String> s = r.path;
		String first = s.get(0);
		// The API version segment (the fourth segment of /_ah/api/{api}/{version}/{method}) is
		// never read, so any version string reaches the same operation, unlike Endpoints, which
		// serves only the versions that are deployed.
		if (first.equals("_ah") && s.size() >= 5 && s.get(1).equals("api")) {
			List<String> ids = s.subList(5, s.size());
			String op = s.get(2) + " " + r.method + " " + s.get(4) + (ids.isEmpty() ? "" : "/*");
			return endpoint(op, ids, r, self);
		}
		if ((first.equals("picoptions") || first.equals("pinterest_snapshots")) && s.size() == 2) {
			String name = String.join("/", s);
			if (r.method.equals("GET")) {
				if (!blobs.containsKey(name)) throw new Fail(404, name + " not found");
				return blobs.get(name);
			}
			// Every method other than GET, including DELETE, overwrites the object with the
			// request body. No credentials are checked. Cloud Storage, by contrast, removes an
			// object on DELETE and rejects requests that are not authorised.
			blobs.put(name, r.body);
			return "";
		}
		String path = String.join("/", s);
		if (r.method.equals("POST") && (path.equals("token") || path.equals("o/oauth2/token"))) {
			JsonObject tok = new JsonObject();
			// Any POST gets a fresh token, whatever grant or assertion it carries, unlike Google's
			// token endpoint, which rejects invalid credentials. No request here reads the
			// Authorization header, so the token never expires and is never refused.
			tok.addProperty("access_token", "token-" + (++nextKey));
			tok.addProperty("token_type", "Bearer");
			tok.addProperty("expires_in", 3600);
			return tok;
		}
		if (r.method.equals("POST") && path.equals("PollCloseNotificationServlet")) {
			Map<String, List<String>> form = new HashMap<>();
			for (String kv : new String(r.body, StandardCharsets.UTF_8).split("&")) {
				String[] p = kv.split("=", 2);
				if (p.length == 2) form.computeIfAbsent(decode(p[0]), k -> new ArrayList<>()).add(decode(p[1]));
			}
			if (!form.containsKey("poll_key")) throw new Fail(400, "poll_key is required");
			JsonObject poll = found("poll", Long.valueOf(form.get("poll_key").get(0)));
			poll.addProperty("isActive", false);
			poll.addProperty("active", false);
			List<String> targets = new ArrayList<>(devices(str(poll, "userEmail")));
			for (JsonObject v : all("submission", x -> lng0(x, "pollKey") == lng0(poll, "key")))
				targets.addAll(devices(str(v, "userEmail")));
			push(targets.stream().distinct().collect(Collectors.toList()), "Voting closed: " + str(poll, "question"),
					"PollClosed", str(poll, "key"));
			return "OK";
		}
		if (r.method.equals("GET") && path.equals("verify")) {
			JsonObject p = profile(r.req("email"));
			if (p == null) throw new Fail(404, "no account " + r.p("email"));
			p.addProperty("verified", true);
			return "Account verified: " + str(p, "email");
		}
		if (r.method.equals("GET") && path.equals("photo")) {
			// stands in for the Google photo host: a plain one-colour square PNG, sz pixels a side
			int sz = r.p("sz") != null ? Integer.parseInt(r.p("sz")) : 50;
			BufferedImage photo = new BufferedImage(sz, sz, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < sz; x++) for (int y = 0; y < sz; y++) photo.setRGB(x, y, 0x3366CC);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			try {
				ImageIO.write(photo, "png", png);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return png.toByteArray();
		}
		if (r.method.equals("GET") && path.equals("outbox")) {
			JsonObject o = new JsonObject();
			o.add("pushes", GSON.toJsonTree(pushes));
			o.add("mails", GSON.toJsonTree(mails));
			return o;
		}
		throw new Fail(404, "unknown path /" + path);
	}

	/* ---------------- paging ---------------- */

	/** Cursor paging: the token is the offset of the next page; without a limit (and no default) all items. */
	private static JsonObject page(List<JsonObject> list, Req r, Integer dflt) {
		String c = r.p("cursor") != null ? r.p("cursor") : r.p("pageToken");
		int from = c == null || c.isEmpty() ? 0 : Integer.parseInt(c);
		int limit = r.p("limit") != null ? Integer.parseInt(r.p("limit")) : dflt != null ? dflt : Integer.MAX_VALUE;
		int to = (int) Math.min(list.size(), (long) from + limit);
		JsonObject o = items(list.subList(Math.min(from, to), to));
		if (to < list.size()) o.addProperty("nextPageToken", String.valueOf(to));
		return o;
	}

	/** Page-index paging (currentPage is 0-based); without limit all items. */
	private static JsonObject pageIndex(List<JsonObject> list, Req r) {
		if (r.p("limit") == null) return items(list);
		int limit = Integer.parseInt(r.p("limit")), from = limit * Integer.parseInt(r.p("currentPage") == null ? "0" : r.p("currentPage"));
		return items(list.subList(Math.min(from, list.size()), Math.min(list.size(), from + limit)));
	}

	/* ---------------- pushes ---------------- */

	private List<String> devices(String email) {
		return all("device", d -> same(str(d, "deviceOwner"), email)).stream().map(d -> str(d, "deviceRegistrationID"))
				.filter(id -> id != null && !id.isEmpty() && !id.equals("NotSet")).collect(Collectors.toList());
	}

	private List<String> devices(Collection<String> emails) {
		return emails.stream().distinct().flatMap(e -> devices(e).stream()).distinct().collect(Collectors.toList());
	}

	/**
	 * Every id except an empty one or NotSet is recorded as delivered, unlike GCM, which answers
	 * an error such as InvalidRegistration or NotRegistered for an id it does not know. The stub
	 * GoogleCloudMessaging hands out random ids, and GCM would not know any of them.
	 */
	private void push(List<String> registrationIds, String message, String type, String load) {
		for (String id : registrationIds) {
			if (id == null || id.isEmpty() || id.equals("NotSet")) continue;
			Map<String, String> m = new LinkedHashMap<>();
			m.put("registrationId", id);
			m.put("message", message);
			m.put("notificationType", type);
			m.put("messageLoad", load);
			m.put("time", String.valueOf(System.currentTimeMillis()));
			pushes.add(m);
		}
	}

	private void mail(String to, String subject, String body) {
		Map<String, String> m = new LinkedHashMap<>();
		m.put("to", to);
		m.put("subject", subject);
		m.put("body", body);
		mails.add(m);
	}

	/* ---------------- districts and memberships ---------------- */

	private static boolean listed(JsonObject g) {
		return !bool(g, "deleted") && (!g.has("active") || bool(g, "active"));
	}

	private JsonObject district(Long key) {
		JsonObject g = found("district", key);
		if (bool(g, "deleted")) throw new Fail(404, "district " + key + " was deleted");
		return g;
	}

	private JsonObject membership(long districtKey, String email) {
		return all("membership", m -> lng0(m, "districtKey") == districtKey && same(str(m, "memberEmail"), email))
				.stream().findFirst().orElse(null);
	}

	private List<String> memberEmails(JsonObject g) {
		return all("membership", m -> lng0(m, "districtKey") == lng0(g, "key") && bool(m, "active")).stream()
				.map(m -> str(m, "memberEmail")).collect(Collectors.toList());
	}

	private static String displayName(JsonObject p) {
		if (p == null) return null;
		if (str(p, "userName") != null) return str(p, "userName");
		return ((str(p, "firstName") == null ? "" : str(p, "firstName")) + " "
				+ (str(p, "lastName") == null ? "" : str(p, "lastName"))).trim();
	}

	/** Creates or re-activates email's membership of g (memberCount follows) and fills the district's names. */
	private JsonObject join(JsonObject g, String email, JsonObject body) {
		if (email == null) throw new Fail(400, "memberEmail is required");
		long dk = lng0(g, "key");
		JsonObject m = membership(dk, email);
		boolean wasActive = m != null && bool(m, "active");
		if (m == null) {
			m = insert("membership", body != null ? body : new JsonObject());
			put(m, "districtKey", dk);
			m.addProperty("memberEmail", email);
			put(m, "joinedTimestamp", System.currentTimeMillis());
		} else if (body != null && body.has("memberName")) m.add("memberName", body.get("memberName"));
		def(m, "joinedTimestamp", System.currentTimeMillis());
		if (!m.has("memberName") && displayName(profile(email)) != null) m.addProperty("memberName", displayName(profile(email)));
		m.addProperty("active", true);
		m.addProperty("status", 1);
		m.addProperty("districtName", str(g, "name"));
		m.addProperty("ownerEmail", str(g, "creatorEmail"));
		String owner = displayName(profile(str(g, "creatorEmail")));
		if (owner != null) m.addProperty("ownerName", owner);
		if (!wasActive) g.addProperty("memberCount", num(g, "memberCount") + 1);
		return m;
	}

	private static JsonObject pair(JsonObject m, JsonObject g) {
		return items(Arrays.asList(m, g));
	}

	/* ---------------- the Endpoints operations ---------------- */

	private Object endpoint(String op, List<String> ids, Req r, String self) {
		long now = System.currentTimeMillis();
		Long id = ids.isEmpty() || ids.get(0).isEmpty() || !ids.get(0).matches("-?\\d+") ? null : Long.valueOf(ids.get(0));
		switch (op) {
		/* ---- polldataendpoint ---- */
		case "polldataendpoint GET polldata":
			return page(feed(r, true).stream().sorted(NEWEST).collect(Collectors.toList()), r, 10);
		case "polldataendpoint GET list_oldest_poll_data":
			return page(feed(r, true).stream().sorted(by("timestamp").thenComparing(by("key"))).collect(Collectors.toList()), r, 10);
		case "polldataendpoint GET list_most_popular_poll_data":
			return page(feed(r, true).stream().sorted(Comparator.comparingInt((JsonObject p) -> -num(p, "totalVotes")).thenComparing(NEWEST)).collect(Collectors.toList()), r, 10);
		case "polldataendpoint GET list_least_popular_poll_data":
			return page(feed(r, true).stream().sorted(Comparator.comparingInt((JsonObject p) -> num(p, "totalVotes")).thenComparing(NEWEST)).collect(Collectors.toList()), r, 10);
		case "polldataendpoint GET list_latest_voted_poll_data":
			return page(feed(r, true).stream().sorted(by("lastVoteTimestamp").thenComparing(by("key")).reversed()).collect(Collectors.toList()), r, 10);
		case "polldataendpoint GET list_poll_data_by_district_key": {
			Long dk = r.p("districtKey") == null ? null : r.key("districtKey");
			return page(feed(r, false).stream().filter(p -> dk == null || Arrays.asList("districtKey", "districtKey2",
					"districtKey3", "districtKey4", "districtKey5").stream().anyMatch(f -> dk.equals(lng(p, f))))
					.sorted(NEWEST).collect(Collectors.toList()), r, 10);
		}
		case "polldataendpoint GET list_my_poll_data": {
			String email = r.req("userEmail");
			return page(feed(r, false).stream().filter(p -> same(str(p, "userEmail"), email)).sorted(NEWEST).collect(Collectors.toList()), r, 10);
		}
		case "polldataendpoint GET polldata/*":
			return found("poll", id);
		case "polldataendpoint POST polldata": {
			JsonObject p = r.body();
			def(p, "timestamp", now);
			def(p, "lastVoteTimestamp", lng(p, "timestamp"));
			for (String f : TALLIES) def(p, f, 0);
			def(p, "totalVotes", 0);
			def(p, "pollVoteLimit", 5000);
			def(p, "anonymous", false);
			flag(p, "isActive", "active", true);
			flag(p, "isDeleted", "deleted", false);
			flag(p, "privatePublish", "isPrivatePublish", false);
			JsonObject author = profile(str(p, "userEmail"));
			if (!bool(p, "anonymous") && !p.has("profileImage") && author != null && author.has("profileImage"))
				p.add("profileImage", author.get("profileImage"));
			return insert("poll", p);
		}
		case "polldataendpoint POST vote_on_poll": {
			JsonObject p = found("poll", r.key("pollKey"));
			int code = CODES.indexOf(r.req("selectedOption"));
			if (code < 0) throw new Fail(400, "unknown selectedOption " + r.p("selectedOption"));
			if (bool(p, "isDeleted") || !bool(p, "isActive")) throw new Fail(409, "poll is closed");
			p.addProperty(TALLIES.get(code), num(p, TALLIES.get(code)) + 1);
			p.addProperty("totalVotes", num(p, "totalVotes") + 1);
			put(p, "lastVoteTimestamp", now);
			if (num(p, "pollVoteLimit") > 0 && num(p, "totalVotes") >= num(p, "pollVoteLimit")) {
				p.addProperty("isActive", false);
				p.addProperty("active", false);
			}
			return p;
		}
		case "polldataendpoint POST deactivate_poll_from_district": {
			JsonObject p = found("poll", lng(r.body(), "key"));
			for (String f : new String[] {"isDeleted", "deleted"}) p.addProperty(f, true);
			for (String f : new String[] {"isActive", "active"}) p.addProperty(f, false);
			return p;
		}
		/* ---- votrsubmissionendpoint ---- */
		case "votrsubmissionendpoint POST votrsubmission": {
			JsonObject v = r.body();
			long pk = lng0(found("poll", lng(v, "pollKey")), "key");
			String email = str(v, "userEmail");
			if (email != null && !all("submission", x -> lng0(x, "pollKey") == pk && same(str(x, "userEmail"), email)).isEmpty())
				throw new Fail(409, email + " already voted on poll " + pk);
			def(v, "timestamp", now);
			def(v, "isAnon", false);
			def(v, "voteSelected", 0);
			JsonObject voter = profile(email);
			if (!bool(v, "isAnon") && !v.has("profileImage") && voter != null && voter.has("profileImage"))
				v.add("profileImage", voter.get("profileImage"));
			return insert("submission", v);
		}
		case "votrsubmissionendpoint DELETE votrsubmission/*":
			t("submission").remove(lng(found("submission", id), "key"));
			return null;
		case "votrsubmissionendpoint GET votrsubmission/*":
			return found("submission", id);
		case "votrsubmissionendpoint GET list_my_votr_submission_for_single_poll": {
			long pk = r.key("pollKey");
			String email = r.req("userEmail");
			return page(all("submission", v -> lng0(v, "pollKey") == pk && same(str(v, "userEmail"), email)), r, null);
		}
		case "votrsubmissionendpoint GET list_my_votr_submissions_for_polls": {
			List<Long> keys = r.ps("pollKeys").stream().map(Long::valueOf).collect(Collectors.toList());
			String email = r.req("userEmail");
			return page(all("submission", v -> keys.contains(lng(v, "pollKey")) && same(str(v, "userEmail"), email)), r, null);
		}
		case "votrsubmissionendpoint GET list_poll_votes": {
			long pk = r.key("pollKey");
			return page(all("submission", v -> lng0(v, "pollKey") == pk).stream().sorted(NEWEST).collect(Collectors.toList()), r, null);
		}
		/* ---- commentendpoint ---- */
		case "commentendpoint POST comment": {
			JsonObject c = r.body();
			def(c, "deleted", false);
			def(c, "timestamp", now);
			JsonObject poster = profile(str(c, "posterEmail"));
			if (!c.has("profileImage") && poster != null && poster.has("profileImage")) c.add("profileImage", poster.get("profileImage"));
			return insert("comment", c);
		}
		case "commentendpoint GET list_poll_comments": {
			long pk = r.key("pollKey");
			return page(all("comment", c -> lng0(c, "pollKey") == pk).stream().sorted(by("timestamp").thenComparing(by("key")))
					.collect(Collectors.toList()), r, null);
		}
		case "commentendpoint PUT comment": {
			JsonObject body = r.body(), c = found("comment", lng(body, "key"));
			merge(c, body);
			return c;
		}
		case "commentendpoint POST delete_comment": {
			found("comment", lng(r.body(), "key")).addProperty("deleted", true);
			JsonObject res = new JsonObject();
			res.addProperty("result", true);
			return res;
		}
		/* ---- relationshipendpoint ---- */
		case "relationshipendpoint POST relationship": {
			JsonObject rel = r.body();
			String follower = str(rel, "followerEmail"), followed = str(rel, "followedEmail");
			if (follower == null || followed == null) throw new Fail(400, "followerEmail and followedEmail are required");
			List<JsonObject> old = all("relationship", x -> same(str(x, "followerEmail"), follower) && same(str(x, "followedEmail"), followed));
			if (!old.isEmpty()) return old.get(0);
			def(rel, "timestamp", now);
			for (String who : new String[] {"follower", "followed"}) {
				JsonObject p = profile(str(rel, who + "Email"));
				if (p != null && p.has("profileImage")) def(rel, who + "ProfileImage", str(p, "profileImage"));
			}
			return insert("relationship", rel);
		}
		case "relationshipendpoint DELETE relationship/*":
			t("relationship").remove(lng(found("relationship", id), "key"));
			return null;
		case "relationshipendpoint GET list_my_followers": {
			String email = r.req("userEmail");
			return page(all("relationship", x -> same(str(x, "followedEmail"), email)), r, null);
		}
		case "relationshipendpoint GET list_my_follows": {
			String email = r.req("userEmail");
			return page(all("relationship", x -> same(str(x, "followerEmail"), email)), r, null);
		}
		case "relationshipendpoint GET list_my_follows_by_email": {
			String email = r.req("userEmail");
			JsonArray a = new JsonArray();
			all("relationship", x -> same(str(x, "followerEmail"), email)).forEach(x -> a.add(str(x, "followedEmail")));
			JsonObject o = new JsonObject();
			o.add("items", a);
			return o;
		}
		case "relationshipendpoint GET get_follow_relationship": {
			String followed = r.req("followedEmail"), follower = r.req("followerEmail");
			return items(all("relationship", x -> same(str(x, "followerEmail"), follower) && same(str(x, "followedEmail"), followed)));
		}
		/* ---- memberendpoint ---- */
		case "memberendpoint GET get_membership_status":
			return membership(r.key("districtKey"), r.req("memberEmail"));
		case "memberendpoint POST subscribe_member": {
			JsonObject m = r.body(), g = district(lng(m, "districtKey"));
			if (bool(g, "private") && !same(str(g, "creatorEmail"), str(m, "memberEmail")))
				throw new Fail(403, "district " + str(g, "key") + " is private");
			return pair(join(g, str(m, "memberEmail"), m), g);
		}
		case "memberendpoint POST unsubscribe_member": {
			JsonObject body = r.body();
			JsonObject m = lng(body, "key") != null ? t("membership").get(lng(body, "key")) : null;
			if (m == null) m = membership(lng0(body, "districtKey"), str(body, "memberEmail"));
			if (m == null) throw new Fail(404, "no such membership");
			JsonObject g = found("district", lng(m, "districtKey"));
			if (bool(m, "active")) g.addProperty("memberCount", Math.max(0, num(g, "memberCount") - 1));
			m.addProperty("active", false);
			return pair(m, g);
		}
		case "memberendpoint GET list_user_memberships": {
			String email = r.req("email");
			return page(all("membership", m -> same(str(m, "memberEmail"), email) && bool(m, "active")), r, null);
		}
		case "memberendpoint POST accept_district_invite": {
			JsonObject m = r.body();
			return join(district(r.key("dKey")), str(m, "memberEmail"), m);
		}
		case "memberendpoint POST approve_join_request": {
			JsonObject g = district(r.key("districtKey"));
			if (!same(str(g, "creatorEmail"), r.req("ownerEmail"))) throw new Fail(403, r.p("ownerEmail") + " does not own the district");
			return join(g, r.req("requesterEmail"), null);
		}
		/* ---- districtendpoint ---- */
		case "districtendpoint GET district/*":
			return found("district", id);
		case "districtendpoint POST district": {
			JsonObject g = r.body();
			def(g, "createdTimestamp", now);
			g.addProperty("memberCount", 0);
			g.addProperty("pollCount", 0);
			g.addProperty("active", true);
			g.addProperty("deleted", false);
			def(g, "private", false);
			return insert("district", g);
		}
		case "districtendpoint DELETE district/*": {
			JsonObject g = found("district", id);
			g.addProperty("deleted", true);
			g.addProperty("active", false);
			all("membership", m -> lng0(m, "districtKey") == id).forEach(m -> m.addProperty("active", false));
			return null;
		}
		case "districtendpoint POST increment_district_poll_count": {
			JsonArray a = new JsonArray();
			for (String k : r.ps("districtKeys")) {
				JsonObject g = t("district").get(Long.valueOf(k));
				if (g == null) continue;
				g.addProperty("pollCount", num(g, "pollCount") + 1);
				a.add(str(g, "key"));
			}
			JsonObject o = new JsonObject();
			o.add("items", a);
			return o;
		}
		case "districtendpoint GET list_user_districts":
			return pageIndex(all("district", g -> listed(g) && lng0(g, "key") > 25).stream()
					.sorted(by("createdTimestamp").thenComparing(by("key")).reversed()).collect(Collectors.toList()), r);
		case "districtendpoint GET list_districts_for_posting": {
			String email = r.req("creatorEmail");
			Map<Long, JsonObject> out = new LinkedHashMap<>();
			all("district", g -> listed(g) && lng0(g, "key") <= 25).stream().sorted(by("key")).forEach(g -> out.put(lng(g, "key"), g));
			all("district", g -> listed(g) && same(str(g, "creatorEmail"), email)).stream()
					.sorted(by("createdTimestamp").reversed()).forEach(g -> out.put(lng(g, "key"), g));
			all("membership", m -> same(str(m, "memberEmail"), email) && bool(m, "active")).forEach(m -> {
				JsonObject g = t("district").get(lng(m, "districtKey"));
				if (g != null && listed(g)) out.putIfAbsent(lng(g, "key"), g);
			});
			return pageIndex(new ArrayList<>(out.values()), r);
		}
		case "districtendpoint GET list_districts_by_email": {
			String email = r.req("email");
			return pageIndex(all("district", g -> listed(g) && same(str(g, "creatorEmail"), email)).stream()
					.sorted(by("createdTimestamp").thenComparing(by("key")).reversed()).collect(Collectors.toList()), r);
		}
		case "districtendpoint GET list_sticky_districts":
			return pageIndex(all("district", g -> listed(g) && lng0(g, "key") <= 25).stream().sorted(by("key")).collect(Collectors.toList()), r);
		case "districtendpoint POST search_districts": {
			String term = r.p("searchTerm") == null ? "" : r.p("searchTerm");
			return pageIndex(all("district", g -> listed(g) && has(g, term, "name", "description", "tags")), r);
		}
		/* ---- userprofilesqlendpoint ---- */
		case "userprofilesqlendpoint GET get_user_profile_sql_by_email": {
			JsonObject p = r.p("userEmail") == null ? null : profile(r.p("userEmail"));
			return p == null ? new JsonObject() : items(Collections.singletonList(p));
		}
		case "userprofilesqlendpoint POST userprofilesql": {
			JsonObject p = r.body();
			String email = str(p, "email");
			if (email == null || email.trim().isEmpty()) throw new Fail(400, "email is required");
			if (profile(email) != null) throw new Fail(409, "an account for " + email + " exists");
			for (String f : new String[] {"totalFollowers", "totalFollowing", "totalSubmissions", "totalVotes"}) def(p, f, 0);
			def(p, "active", true);
			def(p, "verified", false);
			def(p, "joinedTimestamp", now);
			def(p, "lastOnline", now);
			insert("profile", p);
			if (!bool(p, "verified"))
				mail(email, "Verify your account", "Open " + self + "/verify?email="
						+ URLEncoder.encode(email, StandardCharsets.UTF_8) + " to verify your account.");
			return p;
		}
		case "userprofilesqlendpoint PUT userprofilesql": {
			JsonObject body = r.body();
			JsonObject p = lng(body, "key") != null ? t("profile").get(lng(body, "key")) : null;
			if (p == null) p = profile(str(body, "email"));
			if (p == null) throw new Fail(404, "no such profile");
			merge(p, body);
			return p;
		}
		case "userprofilesqlendpoint PUT update_user_profile_picture_sql": {
			JsonObject p = found("profile", r.key("toRemoveId"));
			merge(p, r.body());
			return p;
		}
		case "userprofilesqlendpoint PUT update_password": {
			JsonObject p = profile(r.req("email"));
			if (p == null) throw new Fail(404, "no account " + r.p("email"));
			p.addProperty("password", r.req("newPassword"));
			return p;
		}
		case "userprofilesqlendpoint POST deactivateAccount": {
			JsonObject p = profile(r.req("email"));
			if (p == null) throw new Fail(404, "no account " + r.p("email"));
			p.addProperty("active", false);
			return p;
		}
		case "userprofilesqlendpoint POST search_users": {
			String term = r.p("searchTerm") == null ? "" : r.p("searchTerm");
			return page(users(p -> has(p, term, "userName", "firstName", "lastName", "email"), by("key")), r, null);
		}
		case "userprofilesqlendpoint GET list_most_active_users_sql_paged":
			return pageIndex(users(p -> true, Comparator.comparingInt((JsonObject p) -> -num(p, "totalSubmissions") - num(p, "totalVotes"))), r);
		case "userprofilesqlendpoint GET list_most_recent_users_sql_paged":
			return pageIndex(users(p -> true, by("joinedTimestamp").thenComparing(by("key")).reversed()), r);
		case "userprofilesqlendpoint GET get_district_member_profiles": {
			List<String> members = memberEmails(found("district", r.key("districtKey")));
			return page(users(p -> members.stream().anyMatch(e -> same(e, str(p, "email"))), by("key")), r, null);
		}
		/* ---- myMessageEndpoint ---- */
		case "myMessageEndpoint POST sendDirectedMessage/*":
			if (ids.size() != 4) throw new Fail(400, "sendDirectedMessage/{message}/{registrationId}/{notificationType}/{messageLoad}");
			push(Collections.singletonList(ids.get(1)), ids.get(0), ids.get(2), ids.get(3));
			return null;
		case "myMessageEndpoint POST send_district_invite_notifications":
			push(devices(r.ps("recipients")), r.req("message"), r.req("notificationType"), r.req("districtKey"));
			return null;
		case "myMessageEndpoint POST send_district_join_notification": {
			JsonObject g = district(r.key("districtKey"));
			List<String> to = new ArrayList<>(memberEmails(g));
			to.add(str(g, "creatorEmail"));
			String newcomer = r.req("newMemberEmail");
			to.removeIf(e -> same(e, newcomer));
			push(devices(to), r.req("message"), r.req("notificationType"), str(g, "key"));
			return null;
		}
		case "myMessageEndpoint POST send_district_join_request": {
			JsonObject g = district(r.key("districtKey"));
			push(devices(str(g, "creatorEmail")), r.req("message"), r.req("notificationType"), str(g, "key"));
			return null;
		}
		case "myMessageEndpoint POST send_district_join_response":
			push(devices(r.req("memberEmail")), r.req("message"), r.req("notificationType"), String.valueOf(r.key("districtKey")));
			return null;
		case "myMessageEndpoint POST send_new_comment_notification_to_all":
			push(devices(r.ps("recipients")), r.req("message"), r.req("notificationType"), r.req("messageLoad"));
			return null;
		case "myMessageEndpoint POST send_poll_notification_for_followers": {
			String followed = r.req("followedEmail");
			List<String> followers = all("relationship", x -> same(str(x, "followedEmail"), followed)).stream()
					.map(x -> str(x, "followerEmail")).collect(Collectors.toList());
			push(devices(followers), r.req("message"), r.req("notificationType"), r.req("messageLoad"));
			return null;
		}
		case "myMessageEndpoint POST send_poll_notification_for_district_members": {
			JsonObject g = district(r.key("districtKey"));
			List<String> to = new ArrayList<>(memberEmails(g));
			to.add(str(g, "creatorEmail"));
			push(devices(to), r.req("message"), r.req("notificationType"), str(g, "key"));
			return null;
		}
		case "myMessageEndpoint POST send_first_poll_notification_to_all": {
			String sender = r.req("senderEmail");
			List<String> to = all("device", d -> !same(str(d, "deviceOwner"), sender)).stream()
					.map(d -> str(d, "deviceOwner")).collect(Collectors.toList());
			push(devices(to), r.req("notificationTitle"), r.req("notificationType"), r.req("message"));
			return null;
		}
		case "myMessageEndpoint POST send_password_reminder": {
			JsonObject p = profile(r.req("email"));
			if (p == null) return null;
			mail(str(p, "email"), "Password reminder", "A password reminder was requested for " + str(p, "email") + ".");
			return noPassword(p);
		}
		/* ---- deviceinfoendpoint ---- */
		case "deviceinfoendpoint GET list_user_devices": {
			String email = r.req("userEmail");
			return page(all("device", d -> same(str(d, "deviceOwner"), email)), r, null);
		}
		case "deviceinfoendpoint POST deviceinfo": {
			JsonObject d = r.body();
			String rid = str(d, "deviceRegistrationID");
			if (rid == null || rid.isEmpty()) throw new Fail(400, "deviceRegistrationID is required");
			def(d, "timestamp", now);
			t("device").put(rid, d);
			return d;
		}
		case "deviceinfoendpoint DELETE deviceinfo/*":
			t("device").remove(ids.get(0));
			return null;
		/* ---- small APIs ---- */
		case "feedbackentryendpoint POST feedbackentry":
			return insert("feedback", stamped(r.body(), now));
		case "reportentryendpoint POST reportentry": {
			JsonObject rep = stamped(r.body(), now);
			def(rep, "reportedPollKey", 0L);
			return insert("report", rep);
		}
		case "recruitsendpoint POST recruits":
			return insert("recruit", r.body());
		case "ambassadorsendpoint GET ambassadors":
			return page(new ArrayList<>(t("ambassador").values()), r, null);
		case "ambassadorsendpoint PUT ambassadors": {
			JsonObject body = r.body();
			JsonObject a = lng(body, "key") != null ? t("ambassador").get(lng(body, "key")) : null;
			if (a == null) a = all("ambassador", x -> same(str(x, "email"), str(body, "email"))).stream().findFirst().orElse(null);
			if (a == null) a = insert("ambassador", new JsonObject());
			merge(a, body);
			def(a, "recruits", 0);
			return a;
		}
		case "appversionendpoint GET list_active_app_version":
			return page(all("appversion", v -> bool(v, "isPublished")).stream()
					.sorted(Comparator.comparingInt((JsonObject v) -> -num(v, "versionCode"))).collect(Collectors.toList()), r, null);
		default:
			throw new Fail(404, "unknown operation " + op);
		}
	}

	private static JsonObject stamped(JsonObject o, long now) {
		def(o, "timestamp", now);
		return o;
	}

	/** Non-deleted polls, filtered by category ("All" or empty = any); public feeds leave private-district polls out. */
	private List<JsonObject> feed(Req r, boolean publicFeed) {
		String cat = r.p("category") != null ? r.p("category") : r.p("filter");
		boolean any = cat == null || cat.isEmpty() || cat.equals("All");
		return all("poll", p -> !bool(p, "isDeleted") && (any || cat.equals(str(p, "category")))
				&& !(publicFeed && bool(p, "privatePublish")));
	}

	/** Active users matching p, sorted, without their passwords. */
	private List<JsonObject> users(Predicate<JsonObject> p, Comparator<JsonObject> order) {
		return all("profile", x -> bool(x, "active") && p.test(x)).stream().sorted(order).map(BackendServer::noPassword)
				.collect(Collectors.toList());
	}
}
