// Stand-in for the app's content server, which can't be had: see the class comment below.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's content server (hosts api.example, server.example, user.example and the media
 * host), which can't be had. Reached as an HTTP proxy, it answers by path whatever the host, every answer
 * computed from music.json beside this file. Run alone: {@code java stubs/server/ContentServer.java [port]}.
 */
public class ContentServer {
	static final int PAGE = 10;
	static final Pattern MEDIA = Pattern.compile("/(?:song/(\\d+)\\.wav|(thumb|user)/(\\d+)\\.png)");

	final HttpServer http;
	final List<Map<String, Object>> songs, lists, comments;
	final Map<Long, Map<String, Object>> users = new HashMap<>(), byId = new HashMap<>();
	final Set<Long> vips = ConcurrentHashMap.newKeySet();
	volatile int adminType;
	volatile boolean verifyOk = true;

	/** Starts a server on 127.0.0.1 (port 0 = any free port). */
	public static ContentServer start(int port) {
		try {
			return new ContentServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@SuppressWarnings("unchecked")
	ContentServer(int port) throws IOException {
		Map<String, Object> db = (Map<String, Object>) new Json(Files.readString(dataFile())).v();
		songs = (List<Map<String, Object>>) db.get("songs");
		lists = (List<Map<String, Object>>) db.get("lists");
		comments = (List<Map<String, Object>>) db.get("comments");
		for (Object u : (List<Object>) db.get("users")) users.put(n(((Map<String, Object>) u).get("id")), (Map<String, Object>) u);
		for (Map<String, Object> s : songs) byId.put(n(s.get("id")), s);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	static Path dataFile() {
		List<Path> at = new ArrayList<>();
		try {
			Path loc = Paths.get(ContentServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			at.add(loc.resolveSibling("music.json"));
			at.add(loc.resolve("../../stubs/server/music.json"));
		} catch (Exception e) {
		}
		at.add(Paths.get("stubs/server/music.json"));
		return at.stream().filter(Files::isRegularFile).findFirst().orElseThrow(() -> new IllegalStateException("music.json not found"));
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Makes isvip answer "VIP" for this user id. */
	public void markVip(int uid) {
		vips.add((long) uid);
	}

	public void setAdminType(int type) {
		adminType = type;
	}

	public void setVerifyOk(boolean ok) {
		verifyOk = ok;
	}

	public static void main(String[] args) {
		ContentServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("ContentServer on 127.0.0.1:" + s.port());
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> q = form(ex.getRequestURI().getRawQuery());
			if ("POST".equals(ex.getRequestMethod())) q.putAll(form(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
			answer(ex, ex.getRequestURI().getPath(), q);
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
		}
	}

	void answer(HttpExchange ex, String path, Map<String, String> q) throws Exception {
		Matcher m = MEDIA.matcher(path);
		if (m.matches()) {
			if (m.group(1) != null) send(ex, 200, "audio/wav", wav(Long.parseLong(m.group(1))));
			else send(ex, 200, "image/png", png(Long.parseLong(m.group(3)) * 40503 + m.group(2).length()));
			return;
		}
		int pg = Math.max(1, (int) n(q.get("pagenum")));
		Object r;
		switch (path.substring(path.lastIndexOf('/')) + "?" + q.getOrDefault("act", "")) {
		case "/verify.dat?":
			send(ex, verifyOk ? 200 : 503, "text/plain", (verifyOk ? "ok" : "unavailable").getBytes(UTF_8));
			return;
		case "/getmusiclist.php?getmusicrecommend":
			r = songPage(sorted(s -> n(s.get("id")) * 7 % 31, false), pg);
			break;
		case "/getlist.php?getmusiclist":
			r = songPage(songs, pg);
			break;
		case "/getmusiclist.php?getmusicrecentlistv":
			r = songPage(sorted(s -> s.get("pubtime").toString(), true), pg);
			break;
		case "/getmusiclist.php?getmusichotlist":
			r = songPage(sorted(s -> n(s.get("plays")), true), pg);
			break;
		case "/getmusiclist.php?getmusictaglist":
			r = songPage(filter(sorted(s -> s.get("pubtime").toString(), true), s -> ((List<?>) s.get("tags")).contains(q.get("tag"))), pg);
			break;
		case "/getlist.php?getusermusic":
			r = songPage(filter(songs, s -> n(s.get("uid")) == n(q.get("userid"))), pg);
			break;
		case "/search.php?search":
			r = search(q.getOrDefault("key", "").trim().toLowerCase(), pg);
			break;
		case "/getmusiclist.php?getmusiclistdetail":
			r = detail(n(q.get("lid")), pg);
			break;
		case "/getlist.php?getmusichotcomments":
			r = comments(n(q.get("musicid")), "likes", pg, (int) n(q.get("pagesize")));
			break;
		case "/getlist.php?getmusiccomments":
			r = comments(n(q.get("musicid")), "time", pg, (int) n(q.get("pagesize")));
			break;
		case "/getlist.php?admintype":
			text(ex, String.valueOf(adminType));
			return;
		case "/server.php?isvip":
			Map<String, Object> who = decryptMap(q.get("data"));
			long uid = who == null ? 0 : n(who.get("uid"));
			Map<String, Object> v = new LinkedHashMap<>();
			v.put("retCode", vips.contains(uid) ? "200" : "198");
			if (vips.contains(uid)) v.put("deadline", "2099-12-31");
			text(ex, encrypt(js(v)));
			return;
		case "/login?":
			Map<String, Object> me = q.containsKey("data") ? decryptMap(q.get("data")) : new HashMap<String, Object>(q);
			Map<String, Object> u = me == null ? null : users.get(n(me.get("uid")));
			if (u == null) {
				r = null;
				break;
			}
			Map<String, Object> info = new LinkedHashMap<>();
			info.put("pic", upic(n(u.get("id"))));
			info.put("name", u.get("name"));
			r = List.of(info);
			break;
		case "/logout?":
			r = new LinkedHashMap<>();
			break;
		case "/pay.php?order":
		case "/pay.php?check":
			r = null;
			break;
		default:
			send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
			return;
		}
		Map<String, Object> env = new LinkedHashMap<>();
		env.put("success", r == null ? "error" : "ok");
		env.put("result", r == null ? "no such item" : r);
		send(ex, 200, "application/json; charset=utf-8", js(env).getBytes(UTF_8));
	}

	List<Map<String, Object>> sorted(Function<Map<String, Object>, Object> key, boolean desc) {
		return songs.stream().sorted(by(key, desc)).collect(Collectors.toList());
	}

	/** Orders by a number or text key. */
	static Comparator<Map<String, Object>> by(Function<Map<String, Object>, Object> key, boolean desc) {
		return (a, b) -> {
			Object x = key.apply(desc ? b : a), y = key.apply(desc ? a : b);
			return x instanceof Number ? Long.compare(n(x), n(y)) : x.toString().compareTo(y.toString());
		};
	}

	static List<Map<String, Object>> filter(List<Map<String, Object>> all, Predicate<Map<String, Object>> p) {
		return all.stream().filter(p).collect(Collectors.toList());
	}

	/** One page of items with "pages" (at least 1: the app asserts a positive page count). */
	static Map<String, Object> page(List<Map<String, Object>> all, int pg, int size, Function<Map<String, Object>, Object> f) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("total", all.size());
		r.put("pages", Math.max(1, (all.size() + size - 1) / size));
		int from = Math.min(all.size(), (pg - 1) * size);
		r.put("list", all.subList(from, Math.min(all.size(), from + size)).stream().map(f).collect(Collectors.toList()));
		return r;
	}

	Map<String, Object> songPage(List<Map<String, Object>> all, int pg) {
		return page(all, pg, PAGE, this::song);
	}

	Map<String, Object> song(Map<String, Object> s) {
		long id = n(s.get("id")), uid = n(s.get("uid"));
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("id", id);
		o.put("title", s.get("title"));
		o.put("artist", s.get("artist"));
		o.put("uid", uid);
		o.put("uname", users.get(uid).get("name"));
		o.put("upic", upic(uid));
		o.put("thumb", thumb(id) + "?x=1");
		o.put("url", "http://media.example/song/" + id + ".wav");
		o.put("des", s.get("des"));
		o.put("pubtime", s.get("pubtime"));
		o.put("tw", 240);
		o.put("th", 240);
		o.put("dur", s.get("dur"));
		o.put("prefer", s.get("likes"));
		o.put("commentnum", comments.stream().filter(c -> n(c.get("mid")) == id).count());
		return o;
	}

	static String thumb(long id) {
		return "http://media.example/thumb/" + id + ".png";
	}

	static String upic(long uid) {
		return "http://media.example/user/" + uid + ".png";
	}

	Map<String, Object> search(String key, int pg) {
		Predicate<Map<String, Object>> hit = s -> !key.isEmpty()
				&& (s.get("title") + "\n" + s.get("artist") + "\n" + s.get("des")).toLowerCase().contains(key);
		List<Map<String, Object>> found = filter(songs, hit);
		Map<String, Object> r = songPage(found, pg);
		if (pg == 1) {
			r.put("musiclist", filter(lists, l -> !key.isEmpty() && (l.get("title").toString().toLowerCase().contains(key)
					|| ((List<?>) l.get("songs")).stream().anyMatch(id -> found.contains(byId.get(n(id)))))).stream().map(l -> {
				Map<String, Object> o = new LinkedHashMap<>();
				o.put("id", l.get("id"));
				o.put("num", ((List<?>) l.get("songs")).size());
				o.put("title", l.get("title"));
				o.put("thumb", listThumb(l));
				o.put("totalplay", l.get("totalplay"));
				return o;
			}).collect(Collectors.toList()));
		}
		return r;
	}

	String listThumb(Map<String, Object> l) {
		return thumb(n(((List<?>) l.get("songs")).get(0)));
	}

	Map<String, Object> detail(long lid, int pg) {
		Map<String, Object> l = lists.stream().filter(x -> n(x.get("id")) == lid).findFirst().orElse(null);
		if (l == null) return null;
		List<Map<String, Object>> in = ((List<?>) l.get("songs")).stream().map(id -> byId.get(n(id))).collect(Collectors.toList());
		Map<String, Object> r = songPage(in, pg), info = new LinkedHashMap<>();
		long uid = n(l.get("uid"));
		info.put("uid", uid);
		info.put("prefer", l.get("prefer"));
		info.put("des", l.get("des"));
		info.put("uname", users.get(uid).get("name"));
		info.put("upic", upic(uid));
		info.put("num", in.size());
		info.put("totalplay", l.get("totalplay"));
		r.put("info", info);
		return r;
	}

	Map<String, Object> comments(long mid, String order, int pg, int size) {
		List<Map<String, Object>> cs = filter(comments, c -> n(c.get("mid")) == mid);
		cs.sort(by(c -> c.get(order), true));
		Map<String, Object> r = page(cs, pg, size > 0 ? size : PAGE, c -> {
			long uid = n(c.get("uid"));
			Map<String, Object> o = new LinkedHashMap<>();
			o.put("id", c.get("id"));
			o.put("uid", uid);
			o.put("user", users.get(uid).get("name"));
			o.put("userpic", upic(uid));
			o.put("content", c.get("text"));
			o.put("prefer", c.get("likes"));
			o.put("pubtime", c.get("time"));
			o.put("cid", mid);
			return o;
		});
		r.put("over", pg >= (int) r.get("pages") ? 1 : 0);
		return r;
	}

	// ---- wire helpers ----

	static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s != null) for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
		return m;
	}

	static void text(HttpExchange ex, String s) throws IOException {
		send(ex, 200, "text/plain; charset=utf-8", s.getBytes(UTF_8));
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}

	/** Numbers in music.json or in requests (text); 0 when missing or not a number. */
	static long n(Object o) {
		try {
			return o instanceof Number ? ((Number) o).longValue() : Long.parseLong(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---- EasyAES, as in the app: AES/CBC/PKCS5, fixed key and IV, Base64 text ----

	static Cipher aes(int mode) throws Exception {
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec("zenbedor.konfast".getBytes(UTF_8), "AES"), new IvParameterSpec("0102030405060708".getBytes(UTF_8)));
		return c;
	}

	static String encrypt(String s) throws Exception {
		return Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE).doFinal(s.getBytes(UTF_8)));
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> decryptMap(String s) {
		try {
			return (Map<String, Object>) new Json(new String(aes(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(s)), UTF_8)).v();
		} catch (Exception e) {
			return null;
		}
	}

	// ---- generated media ----

	/** A 16x16 PNG of one colour derived from the seed. */
	static byte[] png(long seed) throws IOException {
		int c = (int) (seed * 2654435761L);
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
			for (int y = 0; y < 16; y++) {
				z.write(0);
				for (int x = 0; x < 16; x++) z.write(new byte[] { (byte) (c >> 16), (byte) (c >> 8), (byte) c });
			}
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		d.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		chunk(d, "IHDR", new byte[] { 0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0 });
		chunk(d, "IDAT", raw.toByteArray());
		chunk(d, "IEND", new byte[0]);
		return b.toByteArray();
	}

	static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(UTF_8));
		crc.update(data);
		d.writeInt(data.length);
		d.write(type.getBytes(UTF_8));
		d.write(data);
		d.writeInt((int) crc.getValue());
	}

	/** One second of a tone (pitch from the id), 8 kHz mono 8-bit WAV. */
	static byte[] wav(long id) {
		int n = 8000;
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes(UTF_8)).putInt(36 + n).put("WAVEfmt ".getBytes(UTF_8)).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes(UTF_8)).putInt(n);
		for (int i = 0; i < n; i++) b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * (220 + 20 * (id % 30)) * i / 8000)));
		return b.array();
	}

	// ---- tiny JSON ----

	static String js(Object o) {
		if (o == null) return "null";
		if (o instanceof Number || o instanceof Boolean) return o.toString();
		if (o instanceof Map || o instanceof List) {
			boolean map = o instanceof Map;
			StringJoiner j = new StringJoiner(",", map ? "{" : "[", map ? "}" : "]");
			if (map) ((Map<?, ?>) o).forEach((k, v) -> j.add(js(k) + ":" + js(v)));
			else ((List<?>) o).forEach(v -> j.add(js(v)));
			return j.toString();
		}
		StringBuilder b = new StringBuilder("\"");
		for (char c : o.toString().toCharArray())
			b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return b.append('"').toString();
	}

	/** Reads JSON into LinkedHashMap, ArrayList, String, Long/Double, Boolean and null. */
	static final class Json {
		final String s;
		int i;

		Json(String s) {
			this.s = s;
		}

		Object v() {
			ws();
			char c = s.charAt(i);
			if (c == '{' || c == '[') {
				Map<String, Object> m = new LinkedHashMap<>();
				List<Object> l = new ArrayList<>();
				i++;
				ws();
				if (s.charAt(i) == (c == '{' ? '}' : ']')) i++;
				else do {
					if (c == '{') {
						String k = (String) v();
						ws();
						i++;
						m.put(k, v());
					} else l.add(v());
					ws();
				} while (s.charAt(i++) == ',');
				return c == '{' ? m : l;
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				for (i++; (c = s.charAt(i++)) != '"'; b.append(c))
					if (c == '\\') {
						c = s.charAt(i++);
						if (c == 'u') {
							c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
							i += 4;
						} else c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
					}
				return b.toString();
			}
			int st = i;
			while (i < s.length() && "+-.eE0123456789truefalsn".indexOf(s.charAt(i)) >= 0) i++;
			String t = s.substring(st, i);
			return t.equals("true") ? Boolean.TRUE : t.equals("false") ? Boolean.FALSE : t.equals("null") ? null
					: t.matches("-?\\d+") ? (Object) Long.valueOf(t) : Double.valueOf(t);
		}

		void ws() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
		}
	}
}
