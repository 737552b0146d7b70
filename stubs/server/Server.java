// Stand-in for the app's backend server: answers every *.example host the app names (see stubs/server/hosts), routing by path.
// Run from the repo root (start.sh does): java stubs/server/Server.java 80 443 stubs/server/data target/server/server.p12 target/server/records
// (args: http port, https port, data folder, PKCS12 keystore with password "changeit", folder the records are appended to)
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

@SuppressWarnings("unchecked")
public class Server {
	static File data, records;
	static final String[] TEMPLATE_FILES = { "ori.jpg", "maskX.png", "lightX.jpg", "graypara.xml", "floor.xml", "wintype.xml", "ptRect.xml" };
	static final String[] URL_KEYS = { "url", "outurl", "andorid_url", "android_url", "lockpara", "img" };
	static final int PAGE_SIZE = 3;

	public static void main(String[] args) throws Exception {
		data = new File(args[2]);
		records = new File(args[4]);
		records.mkdirs();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 50);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[1])), 50);
		char[] pass = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(new File(args[3]).toPath())) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer s : new HttpServer[] { http, https }) {
			s.createContext("/", Server::handle);
			s.setExecutor(Executors.newCachedThreadPool());
			s.start();
		}
		System.out.println("ready");
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			Map<String, String> p = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), p);
			form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			String host = (ex.getHttpContext().getServer() instanceof HttpsServer ? "https://" : "http://")
					+ ex.getRequestHeaders().getFirst("Host");
			String route = path.equals("/show/index.php") ? p.getOrDefault("s", "").toLowerCase() : path;
			Object answer;
			switch (route) {
			case "/getScenesGroup.php": answer = scenes(p, false); break;
			case "/getScenesWin.php": answer = scenes(p, true); break;
			case "/getMaterialCate.php": answer = p.containsKey("cateid") ? materials(p, host) : categories(p, host); break;
			case "/updateUser.php": answer = updateUser(p); break;
			case "/saveUserData.php": answer = record("clicks", p, "username", "name", "type"); break;
			case "/home/user/saveinvestigation.html": answer = record("surveys", p, "username", "q1", "q2", "q3"); break;
			case "/home/user/savemessage.html":
				answer = p.getOrDefault("content", "").isEmpty() ? code("0") : record("messages", p, "username", "content");
				break;
			case "/home/article/slidelists.html": answer = slides(p, host); break;
			case "/home/article/helplists.html": answer = help(p, host); break;
			case "/home/article/shoplist.html": answer = goods(p, host); break;
			case "/home/article/getlist.html": answer = lists(p, host); break;
			default:
				file(ex, path);
				return;
			}
			send(ex, 200, "application/json; charset=utf-8", write(answer).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i <= 0) continue;
			p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** GET of a file under data/files, or of a scene image / cjTemplate archive (served from its template). */
	static void file(HttpExchange ex, String path) throws IOException {
		Matcher m = Pattern.compile("/scenes/(\\d+)/(\\d+)/(scene\\.jpg|cjTemplate)").matcher(path);
		if (m.matches()) {
			File t = template(Long.parseLong(m.group(1)), Integer.parseInt(m.group(2)));
			if (t == null) {
				send(ex, 404, "text/plain", new byte[0]);
			} else if (m.group(3).equals("scene.jpg")) {
				send(ex, 200, "image/jpeg", Files.readAllBytes(new File(t, "ori.jpg").toPath()));
			} else {
				ByteArrayOutputStream zip = new ByteArrayOutputStream();
				try (ZipOutputStream z = new ZipOutputStream(zip)) {
					for (String n : TEMPLATE_FILES) {
						z.putNextEntry(new ZipEntry(n));
						z.write(Files.readAllBytes(new File(t, n).toPath()));
						z.closeEntry();
					}
				}
				send(ex, 200, "application/zip", zip.toByteArray());
			}
			return;
		}
		File root = new File(data, "files").getCanonicalFile();
		File f = new File(root, URLDecoder.decode(path, StandardCharsets.UTF_8)).getCanonicalFile();
		if (!f.getPath().startsWith(root.getPath() + File.separator) || !f.isFile()) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		String n = f.getName();
		String type = n.endsWith(".jpg") ? "image/jpeg" : n.endsWith(".png") ? "image/png"
				: n.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
		send(ex, 200, type, Files.readAllBytes(f.toPath()));
	}

	// ---- data ----

	static <T> T load(String name) throws IOException {
		return (T) new Json(new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8)).value();
	}

	static String str(Object o) {
		if (o == null) return "";
		if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
		return String.valueOf(o);
	}

	static double num(String s) {
		try {
			double d = Double.parseDouble(s);
			return Double.isNaN(d) ? 0 : d;
		} catch (Exception e) {
			return 0;
		}
	}

	/** A copy for the answer without the filter keys, with site-relative links made absolute. */
	static Map<String, Object> pub(Map<String, Object> m, String host, String... drop) {
		Map<String, Object> r = new LinkedHashMap<>(m);
		for (String k : drop) r.remove(k);
		for (String k : URL_KEYS)
			if (r.get(k) instanceof String) r.put(k, abs((String) r.get(k), host));
		return r;
	}

	static String abs(String link, String host) {
		return link.startsWith("/") ? host + link : link;
	}

	static List<Object> page(List<Map<String, Object>> all, Map<String, String> p) {
		int page = Math.max(1, (int) num(p.get("page")));
		int size = p.containsKey("pagesize") ? Math.max(1, (int) num(p.get("pagesize"))) : PAGE_SIZE;
		List<Object> r = new ArrayList<>();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) r.add(all.get(i));
		return r;
	}

	static Map<String, Object> code(String c) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("code", c);
		return r;
	}

	static List<Map<String, Object>> where(List<Map<String, Object>> list, String key, String value) {
		List<Map<String, Object>> r = new ArrayList<>();
		for (Map<String, Object> m : list)
			if (str(m.get(key)).equals(value)) r.add(m);
		return r;
	}

	// ---- scenes ----

	static File template(long id, int k) throws IOException {
		List<Map<String, Object>> all = load("scenes.json");
		for (Map<String, Object> s : all) {
			List<Object> imgs = (List<Object>) s.get("images");
			if (str(s.get("ID")).equals(String.valueOf(id)) && k >= 1 && k <= imgs.size())
				return new File(data, "templates/" + imgs.get(k - 1));
		}
		return null;
	}

	/** The window rectangle of a template as fractions of its photo: {x0, y0, x1, y1}. */
	static double[] window(File t) throws IOException {
		String xml = new String(Files.readAllBytes(new File(t, "wintype.xml").toPath()), StandardCharsets.UTF_8);
		double[] r = { 1, 1, 0, 0 };
		Matcher m = Pattern.compile("<ptWin\\d([xy])>([^<]+)<").matcher(xml);
		java.awt.image.BufferedImage ori = ImageIO.read(new File(t, "ori.jpg"));
		while (m.find()) {
			int axis = m.group(1).equals("x") ? 0 : 1;
			double v = num(m.group(2).trim()) / (axis == 0 ? ori.getWidth() : ori.getHeight());
			r[axis] = Math.min(r[axis], v);
			r[axis + 2] = Math.max(r[axis + 2], v);
		}
		return r;
	}

	static double close(double a, double b) {
		return a <= 0 || b <= 0 ? 0 : 1 - Math.abs(a - b) / Math.max(a, b);
	}

	/**
	 * Scenes of a room type. With the filter: each given criterion (the two wall widths, the window
	 * rectangle, as is or mirrored) scores 0..1, the mean must reach "similar"; best first, type 1 =
	 * shown mirrored.
	 */
	static List<Object> scenes(Map<String, String> p, boolean filter) throws IOException {
		List<Map<String, Object>> all = load("scenes.json");
		final Map<Map<String, Object>, Double> score = new HashMap<>();
		List<Map<String, Object>> hits = new ArrayList<>();
		double w = num(p.get("width")), l = num(p.get("length"));
		double[] win = { num(p.get("firstX")), num(p.get("firstY")), num(p.get("lastX")), num(p.get("lastY")) };
		boolean hasWin = win[0] != win[2] || win[1] != win[3];
		double[] want = { Math.min(win[0], win[2]), Math.min(win[1], win[3]), Math.max(win[0], win[2]), Math.max(win[1], win[3]) };
		for (Map<String, Object> s : where(all, "roomtype", p.getOrDefault("roomtype", ""))) {
			List<Object> imgs = (List<Object>) s.get("images");
			Map<String, Object> r = new LinkedHashMap<>();
			r.put("ID", s.get("ID"));
			for (int k = 1; k <= 3; k++)
				r.put(k == 1 ? "ImgFileName" : k == 2 ? "GroupImgFileName" : "GroupImgFileName1",
						k <= imgs.size() ? "/scenes/" + str(s.get("ID")) + "/" + k + "/scene.jpg" : "");
			r.put("Width", s.get("Width"));
			r.put("Length", s.get("Length"));
			r.put("type", 0);
			double sum = 0;
			int n = 0;
			if (filter && w > 0) {
				sum += close(w, num(str(s.get("Width"))));
				n++;
			}
			if (filter && l > 0) {
				sum += close(l, num(str(s.get("Length"))));
				n++;
			}
			if (filter && hasWin) {
				double[] has = window(new File(data, "templates/" + imgs.get(0)));
				double direct = 1 - (Math.abs(has[0] - want[0]) + Math.abs(has[1] - want[1]) + Math.abs(has[2] - want[2]) + Math.abs(has[3] - want[3])) / 4;
				double mirror = 1 - (Math.abs(1 - has[2] - want[0]) + Math.abs(has[1] - want[1]) + Math.abs(1 - has[0] - want[2]) + Math.abs(has[3] - want[3])) / 4;
				if (mirror > direct) r.put("type", 1);
				sum += Math.max(direct, mirror);
				n++;
			}
			double sc = n == 0 ? 1 : sum / n;
			if (!filter || sc + 1e-9 >= num(p.get("similar"))) {
				score.put(r, sc);
				hits.add(r);
			}
		}
		hits.sort(Comparator.comparing((Map<String, Object> r) -> -score.get(r)));
		return new ArrayList<Object>(hits);
	}

	// ---- materials ----

	static List<Object> categories(Map<String, String> p, String host) throws IOException {
		Map<String, Object> c = load("categories.json");
		String cate = p.getOrDefault("cate", "");
		List<Object> r = new ArrayList<>();
		for (Map<String, Object> m : where((List<Map<String, Object>>) c.get("list"), "cate", cate)) r.add(pub(m, host, "cate"));
		return r;
	}

	static List<Object> materials(Map<String, String> p, String host) throws IOException {
		List<Object> r = new ArrayList<>();
		for (Map<String, Object> m : where(load("materials.json"), "cateid", p.get("cateid"))) r.add(pub(m, host, "cateid"));
		return r;
	}

	// ---- home, zones, goods, lists ----

	static Map<String, Object> slides(Map<String, String> p, String host) throws IOException {
		List<Object> r = new ArrayList<>();
		String room = p.getOrDefault("roomtype", "");
		for (Map<String, Object> m : where(load("slides.json"), "roomtype", room))
			if (!room.isEmpty() || !p.containsKey("type") || str(m.get("lang")).equals(p.get("type"))) r.add(pub(m, host, "roomtype", "lang"));
		Map<String, Object> a = code(r.isEmpty() ? "0" : "1");
		a.put("result", r);
		return a;
	}

	static Map<String, Object> help(Map<String, String> p, String host) throws IOException {
		List<Object> r = new ArrayList<>();
		for (Map<String, Object> m : (List<Map<String, Object>>) load("help.json"))
			if (!p.containsKey("type") || str(m.get("lang")).equals(p.get("type"))) r.add(pub(m, host, "lang"));
		Map<String, Object> a = new LinkedHashMap<>();
		a.put("result", r);
		return a;
	}

	/** Goods of a roottype: paged, or with recommend=1 the recommended ones and the zone's page url. */
	static Map<String, Object> goods(Map<String, String> p, String host) throws IOException {
		Map<String, Object> g = load("goods.json");
		String rt = p.getOrDefault("roottype", "");
		List<Map<String, Object>> list = where((List<Map<String, Object>>) g.get("list"), "roottype", rt);
		if ("1".equals(p.get("recommend"))) list = where(list, "recommend", "1");
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> m : list) out.add(pub(m, host, "roottype", "recommend"));
		Map<String, Object> a = new LinkedHashMap<>();
		a.put("url", abs(str(((Map<String, Object>) g.get("urls")).get(rt)), host));
		a.put("list", "1".equals(p.get("recommend")) ? new ArrayList<Object>(out) : page(out, p));
		return a;
	}

	/** Articles, shops and photos of a roottype and column, paged; photos carry their image's size. */
	static Map<String, Object> lists(Map<String, String> p, String host) throws IOException {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> m : where(where(load("lists.json"), "roottype", p.getOrDefault("roottype", "")), "column", p.getOrDefault("column", ""))) {
			Map<String, Object> r = pub(m, host, "roottype", "column");
			if (r.containsKey("goodimg")) {
				java.awt.image.BufferedImage img = ImageIO.read(new File(data, "files/" + r.get("goodimg")));
				r.put("width", img.getWidth());
				r.put("height", img.getHeight());
			}
			out.add(r);
		}
		Map<String, Object> a = new LinkedHashMap<>();
		a.put("list", page(out, p));
		return a;
	}

	// ---- users and records ----

	static synchronized void append(String name, Map<String, Object> m) throws IOException {
		m.put("time", System.currentTimeMillis());
		Files.write(new File(records, name + ".jsonl").toPath(), (write(m) + "\n").getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	static Map<String, Object> record(String name, Map<String, String> p, String... keys) throws IOException {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : keys) m.put(k, p.getOrDefault(k, ""));
		append(name, m);
		return code("1");
	}

	/** Without a phone: a new user id. With a phone: it is registered to the given id, else to a new one. */
	static synchronized Map<String, Object> updateUser(Map<String, String> p) throws Exception {
		File f = new File(records, "users.jsonl");
		List<Map<String, Object>> users = new ArrayList<>();
		if (f.exists())
			for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8))
				if (!line.isBlank()) users.add((Map<String, Object>) new Json(line).value());
		long max = 1000;
		boolean known = false;
		String phone = p.getOrDefault("phone", "");
		String id = p.getOrDefault("username", "");
		for (Map<String, Object> u : users) {
			max = Math.max(max, (long) num(str(u.get("username"))));
			known |= str(u.get("username")).equals(id);
		}
		Map<String, Object> a = code("1");
		long uid = phone.isEmpty() || !known ? max + 1 : (long) num(id);
		Map<String, Object> u = new LinkedHashMap<>();
		u.put("username", uid);
		u.put("phone", phone);
		append("users", u);
		a.put("username", uid);
		return a;
	}

	// ---- JSON ----

	static String write(Object o) {
		StringBuilder b = new StringBuilder();
		write(o, b);
		return b.toString();
	}

	static void write(Object o, StringBuilder b) {
		if (o instanceof Map) {
			b.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				b.append(sep);
				write(String.valueOf(e.getKey()), b);
				b.append(':');
				write(e.getValue(), b);
				sep = ",";
			}
			b.append('}');
		} else if (o instanceof List) {
			b.append('[');
			String sep = "";
			for (Object x : (List<?>) o) {
				b.append(sep);
				write(x, b);
				sep = ",";
			}
			b.append(']');
		} else if (o instanceof String) {
			b.append('"');
			for (char c : ((String) o).toCharArray()) {
				if (c == '"' || c == '\\') b.append('\\').append(c);
				else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			}
			b.append('"');
		} else {
			b.append(o);
		}
	}

	/** A small JSON reader: objects become LinkedHashMap, arrays ArrayList, numbers Long or Double. */
	static class Json {
		final String s;
		int i;

		Json(String s) {
			this.s = s;
		}

		Object value() {
			skip();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<>();
				i++;
				skip();
				if (s.charAt(i) == '}') {
					i++;
					return m;
				}
				while (true) {
					skip();
					String k = (String) value();
					skip();
					i++; // ':'
					m.put(k, value());
					skip();
					if (s.charAt(i++) == '}') return m;
				}
			}
			if (c == '[') {
				List<Object> l = new ArrayList<>();
				i++;
				skip();
				if (s.charAt(i) == ']') {
					i++;
					return l;
				}
				while (true) {
					l.add(value());
					skip();
					if (s.charAt(i++) == ']') return l;
				}
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				i++;
				while ((c = s.charAt(i++)) != '"') {
					if (c == '\\') {
						c = s.charAt(i++);
						if (c == 'u') {
							c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
							i += 4;
						} else if (c == 'n') c = '\n';
						else if (c == 't') c = '\t';
						else if (c == 'r') c = '\r';
						else if (c == 'b') c = '\b';
						else if (c == 'f') c = '\f';
					}
					b.append(c);
				}
				return b.toString();
			}
			int start = i;
			while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
			String t = s.substring(start, i);
			if (t.equals("true") || t.equals("false")) return Boolean.valueOf(t);
			if (t.equals("null")) return null;
			return t.matches("-?\\d+") ? (Object) Long.valueOf(t) : (Object) Double.valueOf(t);
		}

		void skip() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
		}
	}
}
