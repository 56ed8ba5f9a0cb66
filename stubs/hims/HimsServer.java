/*
 * HimsServer: a small stand-in for the band's remote server ("hims", .../hims/JsonRequest), written here from
 * the app's calls (NetService, UoAction case 1, GSon); not the maker's server.
 * Request: the body is GSon.ivoToJSON(uoi) URL-encoded twice (a form field "x={...}" is accepted too).
 * Answer: GSon.jsonToOVO's format: "CODE" (> 0 success, < 0 with "MSG"), scalars in "ROW:PARAMS",
 * lists in "DATASET:<NAME>". Accounts and uploads are kept in memory (and in a JSON file when one is given);
 * every answer is computed from them.
 */
package hims;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HimsServer {

	/** 一个账号及其上传的数据 */
	static class Account {
		String user_id;
		String user_name;
		String password;
		String last_upload_time = "";
		/** 上传的 user_info（键为大写） */
		Map<String, String> info = new TreeMap<String, String>();
		/** sport_date -> hour -> 该小时每分钟步数（逗号分隔） */
		Map<String, Map<Integer, String>> steps = new TreeMap<String, Map<Integer, String>>();
		/** day -> begin_time -> {end_time, status} */
		Map<String, Map<String, String[]>> states = new TreeMap<String, Map<String, String[]>>();
	}

	static class Store {
		int last_id;
		List<Account> accounts = new ArrayList<Account>();
	}

	private final int port;
	private final File file;
	private Store store = new Store();
	private HttpServer server;
	private final Gson gson = new GsonBuilder().setPrettyPrinting().create();

	public HimsServer(int port) {
		this(port, null);
	}

	public HimsServer(int port, File file) {
		this.port = port;
		this.file = file;
	}

	public void start() throws IOException {
		if (file != null && file.exists()) {
			store = gson.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Store.class);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String answer;
		if (!ex.getRequestURI().getPath().endsWith("JsonRequest")) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		try (InputStream in = ex.getRequestBody()) {
			String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			answer = answer(body).toString();
		} catch (RuntimeException e) {
			answer = fail(null, e.toString()).toString();
		}
		byte[] out = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** 请求体 -> JSON 请求 -> 应答 */
	synchronized JsonObject answer(String body) {
		String json = body.trim();
		if (!json.startsWith("{") && !json.startsWith("%")) {
			// 表单形式 key=value：取值
			for (String field : json.split("&")) {
				int i = field.indexOf('=');
				if (i != -1) {
					json = field.substring(i + 1);
					break;
				}
			}
		}
		for (int i = 0; i < 3 && !json.startsWith("{"); i++) {
			json = URLDecoder.decode(json, StandardCharsets.UTF_8).trim();
		}
		JsonObject req;
		try {
			req = JsonParser.parseString(json).getAsJsonObject();
		} catch (RuntimeException e) {
			return fail(null, "请求格式错误");
		}
		String service = req.has("SERVICE") ? req.get("SERVICE").getAsString() : "";
		Map<String, String> p = row(req.get("ROW:PARAMS"));
		if (service.equals("registBangleUser") || service.equals("regForApp")) {
			return regist(service, p);
		} else if (service.equals("isMemberExist")) {
			JsonObject ret = ok(service);
			params(ret).addProperty("ret", find(p.get("USER_NAME")) != null ? "1" : "0");
			return ret;
		} else if (service.equals("loginBangle")) {
			return login(service, p);
		}
		Account a = byId(p.get("USER_ID"));
		if (!service.equals("getLastSyncDate") && !service.equals("uploadBangleDataSyn")
				&& !service.equals("getUploadCalcuResult")) {
			return fail(service, "未知服务: " + service);
		}
		if (a == null) {
			return fail(service, "用户不存在");
		}
		if (service.equals("getLastSyncDate")) {
			JsonObject ret = ok(service);
			params(ret).addProperty("last_upload_time", a.last_upload_time);
			return ret;
		} else if (service.equals("uploadBangleDataSyn")) {
			upload(a, req);
			JsonObject ret = ok(service);
			params(ret).addProperty("user_id", a.user_id);
			return ret;
		}
		return calcu(service, a);
	}

	private JsonObject regist(String service, Map<String, String> p) {
		String name = p.get("USER_NAME");
		String password = p.get("PASSWORD");
		if (name == null || name.equals("") || password == null) {
			return fail(service, "用户名或密码为空");
		}
		if (find(name) != null) {
			return fail(service, "账号已存在");
		}
		Account a = new Account();
		a.user_id = String.valueOf(++store.last_id);
		a.user_name = name;
		a.password = password;
		store.accounts.add(a);
		save();
		JsonObject ret = ok(service);
		params(ret).addProperty("user_id", a.user_id);
		params(ret).addProperty("USER_ID", a.user_id);
		return ret;
	}

	private JsonObject login(String service, Map<String, String> p) {
		Account a = find(p.get("USER_NAME"));
		if (a == null || !a.password.equals(p.get("PASSWORD"))) {
			return fail(service, "用户名或密码错误");
		}
		Calc c = new Calc(a);
		JsonObject ret = ok(service);
		JsonObject o = params(ret);
		o.addProperty("USER_ID", a.user_id);
		o.addProperty("user_id", a.user_id);
		o.addProperty("USER_NAME", a.user_name);
		o.addProperty("PASSWORD", a.password);
		o.addProperty("MEMBER_NAME", info(a, "NAME"));
		o.addProperty("NICKNAME", info(a, "NICKNAME"));
		o.addProperty("SEX", info(a, "SEX"));
		o.addProperty("BIRTHDAY", info(a, "BIRTHDAY"));
		o.addProperty("HEIGHT", info(a, "HEIGHT"));
		o.addProperty("WEIGHT", info(a, "WEIGHT"));
		o.addProperty("UUID", info(a, "UUID"));
		o.addProperty("PLUSNAME", info(a, "PLUSNAME"));
		o.addProperty("PlusSN", info(a, "PLUSSN"));
		o.addProperty("version", info(a, "VERSION"));
		o.addProperty("HEAD_PICTURE", info(a, "HEAD_PICTURE"));
		o.addProperty("LEVEL", String.valueOf(c.level));
		o.addProperty("SCORE", String.valueOf(c.experience));
		o.addProperty("MAX_EXPERIENCE", String.valueOf(c.maxExperience));
		return ret;
	}

	private void upload(Account a, JsonObject req) {
		if (req.has("ROW:USER_INFO")) {
			for (Map.Entry<String, String> e : row(req.get("ROW:USER_INFO")).entrySet()) {
				if (!e.getValue().equals("")) a.info.put(e.getKey(), e.getValue());
			}
		}
		if (req.has("DATASET:BANGLE_DATA")) {
			for (JsonElement el : req.getAsJsonArray("DATASET:BANGLE_DATA")) {
				Map<String, String> r = row(el);
				Map<Integer, String> day = a.steps.get(r.get("SPORT_DATE"));
				if (day == null) {
					day = new TreeMap<Integer, String>();
					a.steps.put(r.get("SPORT_DATE"), day);
				}
				day.put(toInt(r.get("HOUR")), r.get("STEPS"));
			}
		}
		if (req.has("DATASET:BANGLE_STATE")) {
			for (JsonElement el : req.getAsJsonArray("DATASET:BANGLE_STATE")) {
				Map<String, String> r = row(el);
				Map<String, String[]> day = a.states.get(r.get("DAY"));
				if (day == null) {
					day = new TreeMap<String, String[]>();
					a.states.put(r.get("DAY"), day);
				}
				day.put(r.get("BEGIN_TIME"), new String[] { r.get("END_TIME"), r.get("STATUS") });
			}
		}
		a.last_upload_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		save();
	}

	private JsonObject calcu(String service, Account a) {
		Calc c = new Calc(a);
		JsonObject ret = ok(service);
		JsonObject o = params(ret);
		o.addProperty("waiting", "0");
		o.addProperty("level", String.valueOf(c.level));
		o.addProperty("experience", String.valueOf(c.experience));
		o.addProperty("max_experience", String.valueOf(c.maxExperience));
		JsonArray ach = new JsonArray();
		if (c.lastTime != null) {
			ach.add(item("TYPE", "DISTANCE", "VALUE", String.valueOf(Math.round(c.distance)), "END_TIME", c.lastTime));
			ach.add(item("TYPE", "CALORIES", "VALUE", String.valueOf(Math.round(c.cal * 100) / 100.0), "END_TIME", c.lastTime));
			ach.add(item("TYPE", "SPORTS_MINUTE", "VALUE", String.valueOf(c.minutes), "END_TIME", c.lastTime));
			ach.add(item("TYPE", "SPORT_DAYS", "VALUE", String.valueOf(c.days), "END_TIME", c.lastTime));
			ach.add(item("TYPE", "SPORT_TIMES", "VALUE", String.valueOf(c.times), "END_TIME", c.lastTime));
		}
		ret.add("DATASET:ACHIEVEMENT", ach);
		JsonArray rec = new JsonArray();
		for (Map.Entry<String, String[]> e : c.records.entrySet()) {
			rec.add(item("REC_TYPE", e.getKey(), "REC_VALUE", e.getValue()[0], "REC_TIME", e.getValue()[1]));
		}
		ret.add("DATASET:RECORD", rec);
		return ret;
	}

	/** 由上传数据计算成就、纪录、等级（步距、卡路里按 HomeSynchronousActivity 的算法） */
	static class Calc {
		double distance, cal;
		int minutes, days, times;
		long totalSteps;
		String lastTime;
		int level = 1, experience, maxExperience;
		/** 纪录名 -> {值, 时间} */
		Map<String, String[]> records = new LinkedHashMap<String, String[]>();

		Calc(Account a) {
			int height = toInt(a.info.get("HEIGHT"));
			int weight = toInt(a.info.get("WEIGHT"));
			Map<String, int[]> perDay = new TreeMap<String, int[]>();
			for (Map.Entry<String, Map<Integer, String>> d : a.steps.entrySet()) {
				int[] m = new int[1440];
				for (Map.Entry<Integer, String> h : d.getValue().entrySet()) {
					String[] v = h.getValue() == null ? new String[0] : h.getValue().split(",");
					for (int k = 0; k < v.length && k < 60 && h.getKey() >= 0 && h.getKey() < 24; k++) {
						m[h.getKey() * 60 + k] = toInt(v[k]);
					}
				}
				perDay.put(d.getKey(), m);
				int daySteps = 0;
				for (int i = 0; i < 1440; i++) {
					if (m[i] <= 0) continue;
					daySteps += m[i];
					minutes++;
					distance += meters(m[i], height);
					double ss = m[i] / 60.00;
					cal += (weight * 0.0005 + ((ss - 1.0) * 0.005)) * ss * 60.00;
					lastTime = time(d.getKey(), i);
				}
				if (daySteps > 0) days++;
				totalSteps += daySteps;
			}
			// 活动段：A 有氧（步行纪录），R 无氧（跑步纪录）
			for (Map.Entry<String, Map<String, String[]>> d : a.states.entrySet()) {
				int[] m = perDay.get(d.getKey());
				for (Map.Entry<String, String[]> s : d.getValue().entrySet()) {
					String status = s.getValue()[1];
					if (!"A".equals(status) && !"R".equals(status)) continue;
					times++;
					int begin = hhmm(s.getKey());
					int end = hhmm(s.getValue()[0]);
					if (end == 23 * 60 + 59) end++;
					if (begin < 0 || end <= begin) continue;
					double dist = 0;
					for (int i = begin; m != null && i < end && i < 1440; i++) {
						dist += meters(m[i], height);
					}
					int dur = end - begin;
					String when = time(d.getKey(), begin);
					String kind = "A".equals(status) ? "WALK" : "RUN";
					best(kind + "_DISTANCE", Math.round(dist), String.valueOf(Math.round(dist)), when);
					best(kind + "_TIME", dur, String.valueOf(dur), when);
					if (kind.equals("RUN")) {
						double speed = Math.round(dist / 1000.0 / (dur / 60.0) * 10) / 10.0;
						best("RUN_SPEED", speed, String.valueOf(speed), when);
					}
				}
			}
			// 经验：每 100 步 1 点；升到下一级需要 等级*100 点
			experience = (int) (totalSteps / 100);
			maxExperience = 100;
			while (experience >= maxExperience) {
				experience -= maxExperience;
				level++;
				maxExperience = level * 100;
			}
		}

		private void best(String name, double value, String text, String when) {
			String[] old = records.get(name);
			if (old == null || Double.parseDouble(old[0]) < value) {
				records.put(name, new String[] { text, when });
			}
		}

		/** 一分钟的距离（米），步距随步频变化 */
		static double meters(int steps, int height) {
			double s = steps / 30.0;
			double h = height / 100.00;
			if (s <= 2.0) return h / 5.0 * steps;
			if (s <= 3.0) return h / 4.0 * steps;
			if (s <= 4.0) return h / 3.0 * steps;
			if (s <= 5.0) return h / 2.0 * steps;
			if (s <= 6.0) return h / 1.2 * steps;
			if (s <= 8.0) return h * steps;
			return h * 1.2 * steps;
		}

		/** sport_date（yyMMdd 或 yyyyMMdd）+ 分钟 -> "2013/1/1 AM 00:00" */
		static String time(String date, int minute) {
			String y = date.length() == 6 ? "20" + date.substring(0, 2) : date.substring(0, date.length() - 4);
			int mon = toInt(date.substring(date.length() - 4, date.length() - 2));
			int day = toInt(date.substring(date.length() - 2));
			int h = minute / 60, min = minute % 60;
			return y + "/" + mon + "/" + day + " " + (h < 12 ? "AM " : "PM ") + two(h % 12) + ":" + two(min);
		}

		static String two(int i) {
			return i < 10 ? "0" + i : String.valueOf(i);
		}

		static int hhmm(String t) {
			if (t == null || t.length() != 4) return -1;
			return toInt(t.substring(0, 2)) * 60 + toInt(t.substring(2));
		}
	}

	private Account find(String name) {
		for (Account a : store.accounts) {
			if (a.user_name.equals(name)) return a;
		}
		return null;
	}

	private Account byId(String id) {
		for (Account a : store.accounts) {
			if (a.user_id.equals(id)) return a;
		}
		return null;
	}

	private static String info(Account a, String key) {
		String v = a.info.get(key);
		return v == null ? "" : v;
	}

	static int toInt(String s) {
		try {
			return (int) Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** JSON 对象 -> 键大写的 Map（null 值为空串） */
	private static Map<String, String> row(JsonElement el) {
		Map<String, String> r = new TreeMap<String, String>();
		if (el == null || !el.isJsonObject()) return r;
		for (Map.Entry<String, JsonElement> e : el.getAsJsonObject().entrySet()) {
			r.put(e.getKey().toUpperCase(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
		}
		return r;
	}

	private static JsonObject item(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.addProperty(kv[i], kv[i + 1]);
		}
		return o;
	}

	private static JsonObject ok(String service) {
		JsonObject o = new JsonObject();
		o.addProperty("SERVICE", service);
		o.addProperty("CODE", "1");
		o.add("ROW:PARAMS", new JsonObject());
		return o;
	}

	private static JsonObject params(JsonObject ret) {
		return ret.getAsJsonObject("ROW:PARAMS");
	}

	private static JsonObject fail(String service, String msg) {
		JsonObject o = new JsonObject();
		if (service != null) o.addProperty("SERVICE", service);
		o.addProperty("CODE", "-1");
		o.addProperty("MSG", msg);
		return o;
	}

	private void save() {
		if (file == null) return;
		try {
			Files.write(file.toPath(), gson.toJson(store).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		HimsServer s = new HimsServer(port, args.length > 1 ? new File(args[1]) : null);
		s.start();
		System.out.println("http://127.0.0.1:" + s.getPort() + "/hims/JsonRequest");
	}
}
