/*
 * Stand-in for the app's backend server (api.widget.example:8080 and appupdate.widget.example:80,
 * pointed at 127.0.0.1 by stubs/hosts): a JDK HttpServer answering the serviceName/method calls of
 * com.belbedor.net.diet (Volley GETs and HttpUtils form posts), uploads to upload_uploadFile.do, the
 * userfiles/ images and the update apk; on 443 it also answers the two WeChat sign-in calls
 * UserRequest makes to api.weixin.qq.com. It keeps in memory what the app sends (and the rows a test
 * puts in) and answers from that.
 */
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {
	/** The servers are kept JVM-wide, so each Robolectric sandbox's copy of this class can take them over. */
	private static final String SERVERS = "stub.backend.servers";
	private static BackendServer instance;
	private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private final Map<String, String> codes = new HashMap<>();

	/**
	 * Binds 127.0.0.1 on the ports of the app's URLs (8080: AppContext.apiUrl, 80: the apk of
	 * getUpdateUrl, 443: WeChat) unless bound already, and answers there from this instance.
	 */
	public static synchronized BackendServer start() {
		if (instance == null) {
			instance = new BackendServer();
		}
		HttpServer[] servers = (HttpServer[]) System.getProperties().get(SERVERS);
		if (servers == null) {
			System.getProperties().put(SERVERS, servers = new HttpServer[] { bind(8080), bind(80), bind(443) });
		} else {
			for (HttpServer s : servers) {
				s.removeContext("/");
			}
		}
		for (HttpServer s : servers) {
			s.createContext("/", instance::handle);
		}
		return instance;
	}

	public static synchronized void stop() {
		HttpServer[] servers = (HttpServer[]) System.getProperties().remove(SERVERS);
		for (HttpServer s : servers == null ? new HttpServer[0] : servers) {
			s.stop(0);
		}
	}

	public synchronized void reset() {
		tables.clear();
		files.clear();
		codes.clear();
	}

	/**
	 * The live rows of a table: user, sportDetail, sleepDetail, dietDetail (records), calorie (meals),
	 * dietSetting, sleepSetting, sportsSetting, userDevice, apply (friend requests), friend; a test
	 * adds the appVersion rows ("id" as the app asks, "version", "updateType" ...), category rows
	 * ("name") and weixin rows (a WeChat account that authorizes a code: "code", "openid",
	 * "nickname", "sex", "headimgurl").
	 */
	public synchronized List<Map<String, Object>> rows(String table) {
		return tables.computeIfAbsent(table, k -> new ArrayList<>());
	}

	/** The account whose mobile, email or id is the given one, or null. */
	public synchronized Map<String, Object> user(String account) {
		for (Map<String, Object> u : rows("user")) {
			if (!account.isEmpty() && (account.equals(u.get("mobile")) || account.equals(u.get("email")) || account.equals(u.get("id")))) {
				return u;
			}
		}
		return null;
	}

	public synchronized boolean friends(String account, String other) {
		return user(account) != null && user(other) != null && friends(user(account), user(other));
	}

	/** Uploads as userfiles/<user id>/<type>/<name>.jpg; the update apk is served from "zfit.apk". */
	public Map<String, byte[]> files() {
		return files;
	}

	/** The verification code last sent to a mobile or email by userService sendValidCode. */
	public synchronized String sentCode(String account) {
		return codes.get(account);
	}

	private static HttpServer bind(int port) {
		try {
			InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
			HttpServer s = port == 443 ? HttpsServer.create(address, 0) : HttpServer.create(address, 0);
			if (port == 443) {
				((HttpsServer) s).setHttpsConfigurator(new HttpsConfigurator(tls()));
			}
			s.start();
			return s;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A key for api.weixin.qq.com made by the JDK's keytool; this JVM's HTTPS clients trust it. */
	private static SSLContext tls() throws Exception {
		// Robolectric puts Conscrypt first among the security providers; the JDK's TLS sets up its
		// named groups once per JVM from the first "EC" provider and dies on Conscrypt refusing the
		// binary curves (ECFieldF2m), which breaks every later HTTPS call. So that runs without it.
		Provider conscrypt = Security.getProvider("Conscrypt");
		Security.removeProvider("Conscrypt");
		Class.forName("sun.security.ssl.SSLSessionImpl", true, null);
		if (conscrypt != null) {
			Security.insertProviderAt(conscrypt, 1);
		}
		File f = File.createTempFile("weixin", ".p12");
		f.delete();
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA", "-alias", "weixin",
				"-dname", "CN=api.weixin.qq.com", "-ext", "SAN=dns:api.weixin.qq.com", "-keystore", f.getPath(), "-storepass", "stand-in")
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
		KeyStore keys = KeyStore.getInstance(f, "stand-in".toCharArray());
		f.delete();
		KeyManagerFactory k = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		k.init(keys, "stand-in".toCharArray());
		TrustManagerFactory t = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
		t.init(keys);
		SSLContext c = SSLContext.getInstance("TLS", "SunJSSE");
		c.init(k.getKeyManagers(), t.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(c.getSocketFactory());
		return c;
	}

	private void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath().substring(1);
		Map<String, String> q = form(x.getRequestURI().getRawQuery());
		byte[] body = x.getRequestBody().readAllBytes();
		byte[] out;
		int status = 200;
		synchronized (this) {
			try {
				if (path.equals("service_serviceAction.do")) {
					// Volley sends the call in the query, HttpUtils.request posts it as a form.
					q.putAll(form(new String(body, UTF_8)));
					Object reply = call(q.get("serviceName"), q.get("method"), map(parse(q.get("parameters"), new int[1])));
					out = reply == null ? null : json(reply).getBytes(UTF_8);
				} else if (path.equals("upload_uploadFile.do")) {
					// HttpUtils.postFile sends the bare file; the name without ".jpg" is what the app
					// keeps as logo or foodImg and builds the image URL from.
					String name = q.get("fileName").replaceFirst("\\.jpg$", "");
					files.put("userfiles/" + q.get("userid") + "/" + q.get("type") + "/" + name + ".jpg", body);
					out = json(ok(name)).getBytes(UTF_8);
				} else if (path.equals("sns/oauth2/access_token")) {
					// WeChat: the code a weixin row authorizes buys a token for that account
					Map<String, Object> w = find("weixin", "code", q.get("code"));
					String token = UUID.randomUUID().toString();
					codes.put(token, str(q.get("code")));
					out = w.containsKey("openid") ? json(row("access_token", token, "openid", w.get("openid"))).getBytes(UTF_8) : null;
				} else if (path.equals("sns/userinfo")) {
					Map<String, Object> w = find("weixin", "code", codes.get(q.get("access_token")));
					out = w.containsKey("openid") && w.get("openid").equals(q.get("openid")) ? json(w).getBytes(UTF_8) : null;
				} else {
					// userfiles/<user>/<type>/<size or original>/<name>.jpg: every size is the upload
					out = files.get(path.replaceFirst("^(userfiles/[^/]+/[^/]+/)[^/]+/", "$1"));
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				out = null;
				status = 500;
			}
		}
		x.getResponseHeaders().set("Content-Type", path.matches(".*\\.do|sns/.*") ? "application/json;charset=UTF-8" : "application/octet-stream");
		x.sendResponseHeaders(out == null ? Math.max(status, 404) : status, out == null ? -1 : out.length);
		if (out != null) {
			x.getResponseBody().write(out);
		}
		x.close();
	}

	/** One service call; the table of its records or settings is named after the service. */
	private Object call(String service, String method, Map<String, Object> p) {
		String t = service.replace("Service", "");
		Map<String, Object> u = user(str(p.get("account")));
		Object id = u == null ? null : u.get("id");
		if (u == null && !method.matches("getAppVersion|getCategoryList|sendValidCode|isExistsAccount|register")) {
			return fail("F0030"); // account does not exist
		}
		switch (service + "." + method) {
		case "appVersionService.getAppVersion": {
			Map<String, Object> v = new LinkedHashMap<>(find("appVersion", "id", p.get("id")));
			v.put("id", p.get("id"));
			v.put("current", LocalDate.now().toString());
			return ok(v);
		}
		case "categoryService.getCategoryList":
			return ok(rows("category"));
		case "userService.sendValidCode":
			codes.put(str(p.get("account")), String.format("%06d", new Random().nextInt(1000000)));
			return ok(null);
		case "userService.isExistsAccount":
			if (!p.containsKey("vaildCode")) {
				return ok(String.valueOf(u != null));
			}
			return codeOk(str(p.get("mobile")).isEmpty() ? p.get("email") : p.get("mobile"), p.get("vaildCode"))
					? ok(UUID.randomUUID().toString()) : fail("F0011");
		case "userService.register": {
			String account = str(p.get("mobile")).isEmpty() ? str(p.get("email")) : str(p.get("mobile"));
			if (account.isEmpty()) {
				return fail("F0007");
			}
			if (user(account) != null) {
				return fail("F0009"); // taken: the third-party logins then log in
			}
			Map<String, Object> n = fields(p);
			n.put("id", String.valueOf(rows("user").size() + 1)); // numeric: the band takes the user id as a number
			n.put("createTime", now());
			rows("user").add(n);
			return ok(n.get("id"));
		}
		case "userService.login": {
			if (!str(u.get("password")).equals(str(p.get("pwd")))) {
				return fail("F0008");
			}
			u.put("token", UUID.randomUUID().toString());
			Map<String, Object> r = new LinkedHashMap<>(u);
			r.remove("password");
			return ok(r);
		}
		case "userService.changePwd":
			if (!str(u.get("password")).equals(str(p.get("pwd")))) {
				return fail("F0003");
			}
			u.put("password", p.get("newPwd"));
			return ok(null);
		case "userService.resetPwd":
			// a reset always carries the code that proved the account, whoever sent it
			if (str(p.get("vaildCode")).isEmpty() || !codeOk(p.get("account"), p.get("vaildCode"))) {
				return fail("F0011");
			}
			u.put("password", p.get("newPwd"));
			return ok(null);
		case "userService.updateUserInfo":
			u.putAll(fields(p));
			return ok(null);
		case "dietSettingService.getAllDietSetting":
		case "sleepSettingService.getAllSleepSetting":
		case "sportsSettingService.getAllSportsSetting":
		case "userDeviceService.getUserDeviceByUser":
			return ok(mine(t, id));
		case "dietSettingService.dietSetting":
		case "sleepSettingService.sleepSetting":
		case "sportsSettingService.sportsSetting": {
			Map<String, Object> s = fields(p);
			s.put("userId", id);
			rows(t).removeIf(o -> Objects.equals(o.get("id"), s.get("id")));
			rows(t).add(s);
			return ok(s.get("id"));
		}
		case "userDeviceService.getUserDeviceByDevice":
			return ok(bound(p));
		case "userDeviceService.bindUserDevice":
			if (!bound(p).isEmpty()) {
				return id.equals(bound(p).get(0).get("userId")) ? ok(null) : fail("F0028");
			}
			rows(t).add(row("id", UUID.randomUUID().toString(), "userId", id, "deviceCode", device(p), "createTime", now()));
			return ok(null);
		case "userDeviceService.relieveUserDevice":
			return rows(t).removeIf(d -> id.equals(d.get("userId")) && d.get("deviceCode").equals(device(p))) ? ok(null) : fail("F0029");
		case "sportDetailService.uploadSports":
		case "sleepDetailService.uploadSleep":
		case "dietDetailService.uploadDiet":
			for (Object o : (List<?>) parse(str(p.get("data")), new int[1])) {
				save(t, id, map(o));
			}
			return ok(null);
		case "sportDetailService.getSportsInfoForMobile":
		case "sleepDetailService.getSleepInfo":
		case "dietDetailService.getDietInfoForMobile":
			return ok(window(t, id, p, false));
		case "sportDetailService.getSportsInfoSplit":
		case "sleepDetailService.getSleepInfoSplit":
		case "dietDetailService.getDietInfoSplit":
			return ok(window(t, id, p, true));
		case "dietDetailService.getCalorieDetail":
			return ok(window("calorie", id, p, false));
		case "dietDetailService.uploadCalorieDetail": {
			// Each meal is kept and added to the diet record of its hour; the reply is that day's records.
			long hour = 0;
			for (Object o : (List<?>) p.get("data")) {
				save("calorie", id, map(o));
				hour = at(map(o)) / 60 * 60;
				Map<String, Object> d = null;
				for (Map<String, Object> r : mine(t, id)) {
					d = at(r) == hour ? r : d;
				}
				if (d == null) {
					save(t, id, d = row("itemDate", LocalDate.ofEpochDay(hour / 1440).toString(), "hour", hour % 1440 / 60, "createTime", now()));
				}
				d.put("caloriesCount", (long) (num(d.get("caloriesCount")) + num(map(o).get("calorie"))));
				d.put("lastUpdatedTime", now());
			}
			return ok(between(t, id, hour / 1440 * 1440, hour / 1440 * 1440 + 1440));
		}
		case "sportDetailService.getSportsByDate": {
			Map<String, Object> w = user(str(p.get("targetUser")));
			if (w == null) {
				return fail("F0030");
			}
			long day = day(p.get("date"));
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> r : between(t, w.get("id"), day * 1440, day * 1440 + 1440)) {
				// FriendInfoDetailActivity files hour h as the minutes h*60-60 .. h*60
				long h = (long) num(r.get("hour"));
				l.add(row("id", r.get("id"), "userId", w.get("id"), "date", LocalDate.ofEpochDay(day).toString(), "data", r.get("stepCount"),
						"calorie", r.get("calorie"), "startMinute", h * 60 - 60, "endMinute", h * 60));
			}
			return ok(l);
		}
		case "dataStatisticalService.getDataStatistical": {
			Map<String, Object> w = p.containsKey("targetUser") ? user(str(p.get("targetUser"))) : u;
			if (w == null) {
				return fail("F0030");
			}
			List<Object> l = new ArrayList<>();
			for (long day = day(p.get("startTime")); day <= day(p.get("endTime")); day++) {
				double[] v = new double[5]; // sport, calorie, sleep, deep sleep, diet
				for (Map<String, Object> r : between("sportDetail", w.get("id"), day * 1440, day * 1440 + 1440)) {
					v[0] += num(r.get("stepCount"));
					v[1] += num(r.get("calorie"));
				}
				// a day's sleep is the night from noon before to noon, as the sleep queries ask; value 0 is deep
				for (Map<String, Object> r : between("sleepDetail", w.get("id"), day * 1440 - 720, day * 1440 + 720)) {
					v[2] += num(r.get("endMinutes")) - num(r.get("startMinutes"));
					v[3] += num(r.get("sleepValue")) == 0 ? num(r.get("endMinutes")) - num(r.get("startMinutes")) : 0;
				}
				for (Map<String, Object> r : between("dietDetail", w.get("id"), day * 1440, day * 1440 + 1440)) {
					v[4] += num(r.get("caloriesCount"));
				}
				// one row a day of the range, days without records too: the app places rows by position
				l.add(row("itemDate", LocalDate.ofEpochDay(day).toString(), "userId", w.get("id"), "sport", (long) v[0], "calorie", (long) v[1],
						"sleep", (long) v[2], "depth", (long) v[3], "diet", (long) v[4],
						"stepDistance", str(w.get("stepDistance")).isEmpty() ? "0" : str(w.get("stepDistance"))));
			}
			return ok(l);
		}
		case "userFriendService.queryUserFriendBy":
		case "userFriendService.getMyFriendBy": {
			// An empty query lists the friends (getMyFriendBy always searches among them); a query
			// finds other accounts by mobile, email or nickname. Most steps today first.
			String query = str(p.get("query"));
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> o : rows("user")) {
				if (o != u && (str(o.get("mobile")) + "\n" + str(o.get("email")) + "\n" + str(o.get("userName"))).contains(query)
						&& (!query.isEmpty() && method.startsWith("query") || friends(u, o))) {
					Map<String, Object> f = row("id", o.get("id"), "userId", o.get("id"), "totalStep", String.valueOf(steps(o, LocalDate.now().toEpochDay())));
					for (String k : "Name Email Mobile Logo Sex AgeRange Height Weight".split(" ")) {
						f.put("friend" + k, o.get(k.equals("Name") ? "userName" : Character.toLowerCase(k.charAt(0)) + k.substring(1)));
					}
					l.add(f);
				}
			}
			l.sort(Comparator.comparingDouble(f -> -num(f.get("totalStep"))));
			return ok(page(l, map(p.get("pageModel"))));
		}
		case "userFriendService.getReceiveMessage": {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> a : rows("apply")) {
				if (id.equals(a.get("to")) && "0".equals(a.get("msgState"))) {
					Map<String, Object> o = user(str(a.get("from")));
					Map<String, Object> f = row("msgCode", a.get("msgCode"), "msgState", "0", "userId", o.get("id"), "name", o.get("userName"));
					for (String k : "email mobile logo sex ageRange height weight".split(" ")) {
						f.put(k, o.get(k));
					}
					l.add(f);
				}
			}
			return ok(page(l, map(p.get("pageModel"))));
		}
		case "userFriendService.sendApplyMessage": {
			Map<String, Object> o = user(str(p.get("receiveAccount")));
			if (o == null) {
				return fail("F0030");
			}
			if (friends(u, o)) {
				return fail("F0033");
			}
			for (Map<String, Object> a : rows("apply")) {
				if (id.equals(a.get("from")) && o.get("id").equals(a.get("to")) && "0".equals(a.get("msgState"))) {
					return fail("F0035");
				}
			}
			rows("apply").add(row("msgCode", UUID.randomUUID().toString(), "from", id, "to", o.get("id"), "msgState", "0", "createTime", now()));
			return ok(null);
		}
		case "userFriendService.agreeApply":
		case "userFriendService.neglectApply":
		case "userFriendService.rejectApply": {
			Map<String, Object> a = find("apply", "msgCode", p.get("msgCode"));
			if (!id.equals(a.get("to")) || !"0".equals(a.get("msgState"))) {
				return fail("F0001");
			}
			a.put("msgState", method.startsWith("agree") ? "1" : method.startsWith("neglect") ? "2" : "3");
			if (method.startsWith("agree")) {
				rows("friend").add(row("pair", pair(a.get("from"), id)));
			}
			return ok(null);
		}
		case "userFriendService.getStepBeatFriend": {
			// the share of friends with fewer steps that day, in percent
			long day = day(p.get("date"));
			double mine = steps(u, day), n = 0, beaten = 0;
			for (Map<String, Object> o : rows("user")) {
				if (o != u && friends(u, o)) {
					n++;
					beaten += steps(o, day) < mine ? 1 : 0;
				}
			}
			return ok(String.valueOf(n == 0 ? 0 : 100 * beaten / n));
		}
		default:
			return null;
		}
	}

	/** Adds a record for the user, replacing the one with its id or, for a day record, its time. */
	private void save(String t, Object id, Map<String, Object> r) {
		if (str(r.get("id")).isEmpty()) {
			r.put("id", UUID.randomUUID().toString());
		}
		r.put("userId", id);
		rows(t).removeIf(o -> o.get("userId").equals(id) && (o.get("id").equals(r.get("id")) || r.containsKey("itemDate") && at(o) == at(r)));
		rows(t).add(r);
	}

	/** A record's time in minutes: itemDate plus startMinutes (sleep) or hour (sport, diet); a meal's createTime. */
	private static long at(Map<String, Object> r) {
		if (!r.containsKey("itemDate")) {
			String s = str(r.get("createTime"));
			return day(s) * 1440 + Long.parseLong(s.substring(11, 13)) * 60 + Long.parseLong(s.substring(14, 16));
		}
		return day(r.get("itemDate")) * 1440 + (long) (r.containsKey("startMinutes") ? num(r.get("startMinutes")) : num(r.get("hour")) * 60);
	}

	/** Records from startTime + startMinute to endTime + endMinute (whole days without them), or split into days. */
	private Object window(String t, Object id, Map<String, Object> p, boolean split) {
		long a = day(p.get("startTime")) * 1440 + (long) num(p.getOrDefault("startMinute", 0));
		long b = day(p.get("endTime")) * 1440 + (long) num(p.getOrDefault("endMinute", 1440));
		if (!split) {
			return between(t, id, a, b);
		}
		List<Object> days = new ArrayList<>();
		for (; a < b; a += 1440) {
			days.add(between(t, id, a, Math.min(a + 1440, b)));
		}
		return days;
	}

	/** Most steps or calories first, as the app's own queries order them, then by time. */
	private List<Map<String, Object>> between(String t, Object id, long a, long b) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> r : mine(t, id)) {
			if (at(r) >= a && at(r) < b) {
				l.add(r);
			}
		}
		l.sort(Comparator.comparingDouble((Map<String, Object> r) -> -num(r.get("stepCount")) - num(r.get("caloriesCount"))).thenComparingLong(BackendServer::at));
		return l;
	}

	private List<Map<String, Object>> mine(String t, Object id) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> r : rows(t)) {
			if (Objects.equals(r.get("userId"), id)) {
				l.add(r);
			}
		}
		return l;
	}

	private long steps(Map<String, Object> u, long day) {
		long s = 0;
		for (Map<String, Object> r : between("sportDetail", u.get("id"), day * 1440, day * 1440 + 1440)) {
			s += num(r.get("stepCount"));
		}
		return s;
	}

	private boolean friends(Map<String, Object> u, Map<String, Object> o) {
		return rows("friend").contains(row("pair", pair(u.get("id"), o.get("id"))));
	}

	/** The app asks with the band's address ("AA:BB:..") and binds it without colons: one band. */
	private static String device(Map<String, Object> p) {
		return str(p.get("deviceCode")).replace(":", "");
	}

	private List<Map<String, Object>> bound(Map<String, Object> p) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> d : rows("userDevice")) {
			if (d.get("deviceCode").equals(device(p))) {
				l.add(d);
			}
		}
		return l;
	}

	/** A code the server sent must match; mobile codes come from the SMS service, not from here. */
	private boolean codeOk(Object account, Object code) {
		return codes.get(str(account)) == null || codes.get(str(account)).equals(str(code));
	}

	private Map<String, Object> find(String table, String key, Object value) {
		for (Map<String, Object> r : rows(table)) {
			if (str(r.get(key)).equals(str(value))) {
				return r;
			}
		}
		return new LinkedHashMap<>();
	}

	private static Map<String, Object> page(List<?> l, Map<String, Object> pm) {
		int size = pm == null ? 0 : (int) num(pm.get("sizeOfPage"));
		int cur = pm == null ? 1 : Math.max(1, (int) num(pm.get("curPage")));
		List<?> items = size > 0 ? l.subList(Math.min(l.size(), (cur - 1) * size), Math.min(l.size(), cur * size)) : l;
		return row("pageModel", row("curPage", cur, "sizeOfPage", size, "totalSize", l.size(), "totalPage", size > 0 ? (l.size() + size - 1) / size : 1),
				"queryList", items);
	}

	private static Map<String, Object> fields(Map<String, Object> p) {
		Map<String, Object> m = new LinkedHashMap<>(p);
		m.keySet().removeAll(Arrays.asList("account", "source", "token"));
		return m;
	}

	private static HashSet<Object> pair(Object a, Object b) {
		return new HashSet<>(Arrays.asList(a, b));
	}

	private static Map<String, Object> ok(Object result) {
		return row("code", "ok", "result", result);
	}

	private static Map<String, Object> fail(String code) {
		return row("code", code, "msg", code);
	}

	private static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	private static long day(Object date) {
		return LocalDate.parse(str(date).trim().substring(0, 10)).toEpochDay();
	}

	private static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	private static double num(Object o) {
		return str(o).isEmpty() ? 0 : Double.parseDouble(str(o));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object o) {
		return (Map<String, Object>) o;
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		for (String kv : s == null ? new String[0] : s.split("&")) {
			if (kv.indexOf('=') > 0) {
				m.put(URLDecoder.decode(kv.substring(0, kv.indexOf('=')), UTF_8),
						URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), UTF_8));
			}
		}
		return m;
	}

	/** A JSON value as Map, List, String, BigDecimal, Boolean or null. */
	private static Object parse(String s, int[] i) {
		while (Character.isWhitespace(s.charAt(i[0]))) {
			i[0]++;
		}
		char c = s.charAt(i[0]++);
		if (c == '{' || c == '[') {
			Map<String, Object> m = new LinkedHashMap<>();
			List<Object> l = new ArrayList<>();
			while (true) {
				while (Character.isWhitespace(s.charAt(i[0])) || s.charAt(i[0]) == ',') {
					i[0]++;
				}
				if (s.charAt(i[0]) == '}' || s.charAt(i[0]) == ']') {
					i[0]++;
					return c == '{' ? m : l;
				}
				Object v = parse(s, i);
				if (c == '[') {
					l.add(v);
				} else {
					while (s.charAt(i[0]++) != ':') {
					}
					m.put((String) v, parse(s, i));
				}
			}
		}
		if (c == '"') {
			StringBuilder b = new StringBuilder();
			for (char d; (d = s.charAt(i[0]++)) != '"';) {
				if (d == '\\') {
					d = s.charAt(i[0]++);
					if (d == 'u') {
						d = (char) Integer.parseInt(s.substring(i[0], i[0] += 4), 16);
					} else {
						d = "\"\\/\b\f\n\r\t".charAt("\"\\/bfnrt".indexOf(d));
					}
				}
				b.append(d);
			}
			return b.toString();
		}
		int a = i[0] - 1;
		while (i[0] < s.length() && ",:]} \t\r\n".indexOf(s.charAt(i[0])) < 0) {
			i[0]++;
		}
		String w = s.substring(a, i[0]);
		return w.equals("null") ? null : w.equals("true") || w.equals("false") ? (Object) Boolean.valueOf(w) : new BigDecimal(w);
	}

	/** Text outside ASCII goes out escaped, so whatever charset the app decodes with reads it. */
	private static String json(Object o) {
		if (o instanceof Map || o instanceof Collection) {
			StringJoiner j = new StringJoiner(",", o instanceof Map ? "{" : "[", o instanceof Map ? "}" : "]");
			for (Object e : o instanceof Map ? ((Map<?, ?>) o).entrySet() : (Collection<?>) o) {
				j.add(e instanceof Map.Entry ? json(((Map.Entry<?, ?>) e).getKey()) + ":" + json(((Map.Entry<?, ?>) e).getValue()) : json(e));
			}
			return j.toString();
		}
		if (!(o instanceof String)) {
			return o instanceof BigDecimal ? ((BigDecimal) o).toPlainString() : String.valueOf(o);
		}
		StringBuilder b = new StringBuilder("\"");
		for (char c : ((String) o).toCharArray()) {
			b.append(c == '"' || c == '\\' ? "\\" + c : c < 32 || c > 126 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return b.append('"').toString();
	}
}
