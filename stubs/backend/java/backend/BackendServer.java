// Backend stand-in: the app's HTTP backend (baseUrl hosts, OSS-token, withdrawal, Shengpay, Baidu hosts), written from
// the app's callers and /work/shared/api.md. Plain com.sun.net.httpserver; state in memory, seeded from seed.json.
// Ports: 80 (HTTP) and 443 (HTTPS), overridable by -Dbackend.http.port / -Dbackend.https.port.
// TLS: keystore.p12 (PKCS12, alias "backend", password "backend") holds a certificate whose SAN names every host in
// the file "hosts"; truststore.p12 (same certificate, no password) is what a client JVM trusts via javax.net.ssl.trustStore.
// Made with: keytool -genkeypair -alias backend -keyalg RSA -validity 36500 -ext SAN=dns:<each name in hosts>,ip:127.0.0.1
//   -storetype PKCS12 -keystore keystore.p12 -storepass backend; then -exportcert and -importcert into truststore.p12
//   with -J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE -J-Dkeystore.pkcs12.macAlgorithm=NONE.
// Every reply is HTTP 200 with {"code","msg","data"}; 401 = user_id/login_token (or the session cookie) match no session.
// Dispatch: one Handler per endpoint in "routes", keyed by the path after /payapp/ or /pay_app/ ("userLogin.action",
// "group/mute.action", "" for the app's blank baseUrl + "" calls), else by the whole path ("/oauth/2.0/token").
// A domain is one class with a static register(BackendServer) that puts its handlers; GETs of unknown image paths
// answer a plain grey 360x640 PNG, a poster's proportions (or a file uploaded under that path); PUTs to other paths
// (the OSS uploads) go to the handler "PUT".
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class BackendServer {

	/** One endpoint: computes the reply object from the request and the state. */
	public interface Handler {
		JSONObject handle(Req q) throws Exception;
	}

	/** A reply thrown from inside a handler (401, bad input...). */
	public static class Reply extends RuntimeException {
		final int code;

		public Reply(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** The request as the handlers see it. */
	public static class Req {
		public final String name, method, sid;
		public final Map<String, String> params = new HashMap<>();
		public final Map<String, byte[]> files = new HashMap<>();
		/** the raw request body (OSS uploads, JSON posts) */
		public byte[] body;
		String setCookie;

		Req(String name, String method, String sid) {
			this.name = name;
			this.method = method;
			this.sid = sid;
		}

		public String p(String key) {
			String v = params.get(key);
			return v == null ? "" : v.trim();
		}

		public boolean has(String key) {
			return params.containsKey(key);
		}
	}

	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAWgAAAKAAQMAAACL1HDkAAAAA1BMVEXg4ODw7PzuAAAAM0lEQVR42u3BgQAAAADDoPlTn+AGVQEAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAADAN3MAAAFOwNHMAAAAAElFTkSuQmCC");

	/** The state: tables of JSON objects, as loaded from the seed file and changed by writes. */
	public final JSONObject db;
	/** login_token -> user_id */
	final Map<String, String> tokens = new HashMap<>();
	/** session cookie id -> user_id ("" = no user yet) */
	final Map<String, String> cookies = new HashMap<>();
	/** phone -> {code, type, millis} of the last SMS code sent */
	final Map<String, String[]> codes = new HashMap<>();
	/** uploaded files by path, served back on GET */
	final Map<String, byte[]> uploads = new HashMap<>();
	final Map<String, Handler> routes = new HashMap<>();
	final Random random = new Random();
	private HttpServer http;
	private HttpsServer https;
	private ExecutorService executor;

	BackendServer(Path seedFile) throws Exception {
		db = JSON.parseObject(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8), Feature.OrderedField);
		resolveDates(db);
		AccountApi.register(this);
		HomeApi.register(this);
		CartApi.register(this);
		AddressApi.register(this);
		TeamApi.register(this);
		MerchantApi.register(this);
		OnboardingApi.register(this);
		HelpApi.register(this);
		InvoiceApi.register(this);
		CertificationApi.register(this);
		MachineApi.register(this);
		TransferApi.register(this);
		WiFiApi.register(this);
		MessageApi.register(this);
		EarningsApi.register(this);
		SupportApi.register(this);
	}

	public static BackendServer start(Path seedFile) throws Exception {
		BackendServer s = new BackendServer(seedFile);
		// listens where the hosts file points the app's host (127.0.0.1 as committed)
		InetAddress lo = InetAddress.getByName("api.main.payapp.example");
		s.executor = Executors.newCachedThreadPool();
		s.http = HttpServer.create(new InetSocketAddress(lo, Integer.getInteger("backend.http.port", 80)), 0);
		s.https = HttpsServer.create(new InetSocketAddress(lo, Integer.getInteger("backend.https.port", 443)), 0);
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(seedFile.resolveSibling("keystore.p12"))) {
			ks.load(in, "backend".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "backend".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		s.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer server : new HttpServer[]{s.http, s.https}) {
			server.createContext("/", s::exchange);
			server.setExecutor(s.executor);
			server.start();
		}
		return s;
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		start(Paths.get(args.length > 0 ? args[0] : "stubs/backend/seed.json"));
		System.out.println("backend stand-in listening on ports " + Integer.getInteger("backend.http.port", 80)
				+ " and " + Integer.getInteger("backend.https.port", 443));
	}

	/** The last SMS code sent to this phone (tests read it here; the start prints it). */
	public synchronized String smsCode(String phone) {
		String[] c = codes.get(phone);
		return c == null ? "" : c[0];
	}

	// ---- HTTP ----

	void exchange(HttpExchange ex) {
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String path = ex.getRequestURI().getRawPath();
			String name = path.startsWith("/payapp/") ? path.substring(8) : path.startsWith("/pay_app/") ? path.substring(9) : path;
			name = URLDecoder.decode(name, "UTF-8");
			String cookie = ex.getRequestHeaders().getFirst("Cookie"), sid = "";
			if (cookie != null) {
				for (String part : cookie.split(";")) {
					if (part.trim().startsWith("JSESSIONID=")) sid = part.trim().substring(11);
				}
			}
			Req q = new Req(name, ex.getRequestMethod(), sid);
			q.body = body;
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			form(q, ex.getRequestURI().getRawQuery());
			if (type != null && type.startsWith("multipart/form-data")) multipart(q, body, type.substring(type.indexOf("boundary=") + 9));
			else if (!q.method.equals("PUT") && (type == null || !type.startsWith("application/json"))) form(q, new String(body, StandardCharsets.UTF_8));
			byte[] out;
			String contentType = "application/json;charset=UTF-8";
			Handler h = routes.get(q.method.equals("PUT") && !routes.containsKey(name) ? "PUT" : name);
			if (h == null && name.matches("(?i).*\\.(png|jpe?g|gif|webp)")) {
				synchronized (this) {
					out = uploads.getOrDefault(name, PNG);
				}
				contentType = name.endsWith("png") ? "image/png" : "image/jpeg";
			} else {
				JSONObject reply;
				try {
					if (h == null) throw new Reply(404, "接口不存在");
					synchronized (this) {
						reply = h.handle(q);
					}
				} catch (Reply r) {
					reply = fail(r.code, r.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
					reply = fail(500, "服务器内部错误");
				}
				out = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", contentType);
			if (q.setCookie != null) ex.getResponseHeaders().set("Set-Cookie", q.setCookie);
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	static void form(Req q, String text) throws Exception {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			if (i < 0) continue;
			q.params.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
	}

	static void multipart(Req q, byte[] body, String boundary) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + boundary.replace("\"", ""))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0 || part.length() < head + 6) continue;
			String headers = part.substring(0, head);
			byte[] content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			int n = headers.indexOf("name=\"");
			if (n < 0) continue;
			String key = headers.substring(n + 6, headers.indexOf('"', n + 6));
			if (headers.contains("filename=")) q.files.put(key, content);
			else q.params.put(key, new String(content, StandardCharsets.UTF_8));
		}
	}

	// ---- replies ----

	public static JSONObject ok(String msg, Object data) {
		JSONObject o = new JSONObject(true);
		o.put("code", 200);
		o.put("msg", msg);
		o.put("data", data == null ? "" : data);
		return o;
	}

	public static JSONObject ok(Object data) {
		return ok("成功", data);
	}

	public static JSONObject fail(int code, String msg) {
		JSONObject o = new JSONObject(true);
		o.put("code", code);
		o.put("msg", msg);
		return o;
	}

	public static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return o;
	}

	// ---- sessions ----

	/**
	 * The user of this request's session, else a 401 reply: a login_token must belong to the user_id sent; calls without
	 * one (the app then sends user_id and/or the Cookie header) need the cookie's session user, or a live login of user_id.
	 */
	public JSONObject user(Req q) {
		String uid = q.p("user_id"), tok = q.p("login_token"), s;
		if (!tok.isEmpty()) s = tokens.get(tok);
		else {
			String c = cookies.get(q.sid);
			s = c != null && !c.isEmpty() && (uid.isEmpty() || c.equals(uid)) ? c
					: !uid.isEmpty() && tokens.containsValue(uid) ? uid : null;
		}
		JSONObject u = s == null || !uid.isEmpty() && !uid.equals(s) ? null : find("users", "user_id", s);
		if (u == null) throw new Reply(401, "登录已失效，请重新登录");
		return u;
	}

	/** Starts a login session for the user: a new login_token (older ones end) and a session cookie. */
	public String login(Req q, String uid) {
		tokens.values().removeIf(uid::equals);
		String tok = UUID.randomUUID().toString().replace("-", "");
		tokens.put(tok, uid);
		q.setCookie = cookie(q, uid);
		return tok;
	}

	/** Keeps the caller's session cookie (or starts one) and binds it to uid when given; returns the Set-Cookie value. */
	public String cookie(Req q, String uid) {
		String sid = cookies.containsKey(q.sid) && (uid == null || uid.equals(cookies.get(q.sid)) || cookies.get(q.sid).isEmpty())
				? q.sid : UUID.randomUUID().toString().replace("-", "").toUpperCase();
		cookies.put(sid, uid != null ? uid : cookies.getOrDefault(sid, ""));
		q.setCookie = "JSESSIONID=" + sid + "; Path=/; HttpOnly";
		return q.setCookie;
	}

	// ---- tables ----

	public JSONArray table(String name) {
		JSONArray t = db.getJSONArray(name);
		if (t == null) db.put(name, t = new JSONArray());
		return t;
	}

	public List<JSONObject> rows(String table, Predicate<JSONObject> test) {
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; i < table(table).size(); i++) {
			if (test.test(table(table).getJSONObject(i))) out.add(table(table).getJSONObject(i));
		}
		return out;
	}

	public JSONObject find(String table, String key, Object value) {
		List<JSONObject> r = rows(table, o -> String.valueOf(o.get(key)).equals(String.valueOf(value)));
		return r.isEmpty() ? null : r.get(0);
	}

	/** Next free numeric id of a table column. */
	public long nextId(String table, String key) {
		long max = 0;
		for (JSONObject o : rows(table, o -> true)) max = Math.max(max, o.getLongValue(key));
		return max + 1;
	}

	/** One 1-based page of a list by the request's page/rows; the whole list when they are absent. */
	public static <T> JSONArray page(Req q, List<T> all) {
		int rows = q.p("rows").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(q.p("rows"));
		int page = q.p("page").isEmpty() ? 1 : Math.max(1, Integer.parseInt(q.p("page")));
		JSONArray out = new JSONArray();
		for (long i = (long) (page - 1) * rows; i < all.size() && i < (long) page * rows; i++) out.add(all.get((int) i));
		return out;
	}

	// ---- time ----

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static long millis(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** Seed values "@-3 10:00:00" mean "3 days before today at 10:00:00", so the seed stays current. */
	static void resolveDates(Object node) {
		if (node instanceof JSONObject) {
			JSONObject o = (JSONObject) node;
			for (String k : o.keySet()) {
				Object v = o.get(k);
				if (v instanceof String && ((String) v).matches("@-?\\d+ .*")) o.put(k, day((String) v));
				else resolveDates(v);
			}
		} else if (node instanceof JSONArray) {
			for (Object v : (JSONArray) node) resolveDates(v);
		}
	}

	static String day(String v) {
		int sp = v.indexOf(' ');
		long d = Long.parseLong(v.substring(1, sp));
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + d * 86400000L)) + v.substring(sp);
	}
}
