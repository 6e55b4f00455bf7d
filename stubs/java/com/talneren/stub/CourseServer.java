/**
 * Stands in for the app's course server (the URLs of com.talneren.util.Address). Each start loads
 * the seed file (system property "niceloo.seed", default stubs/seed.json); changes live in memory.
 * Listens on the host:port of system property "niceloo.host" (default 127.0.0.1:8088).
 */
package com.talneren.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class CourseServer {
	static final int SIZE = 10;
	static final String[] NUM = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
	private static HttpServer server;
	private static JSONObject db;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("course server on http://" + System.getProperty("niceloo.host", "127.0.0.1:8088") + "/");
		Thread.currentThread().join();
	}

	public static synchronized void start() throws IOException {
		if (server != null) return;
		db = JSON.parseObject(new String(Files.readAllBytes(Paths.get(System.getProperty("niceloo.seed", "stubs/seed.json"))), StandardCharsets.UTF_8));
		String[] hp = System.getProperty("niceloo.host", "127.0.0.1:8088").split(":");
		server = HttpServer.create(new InetSocketAddress(hp[0], Integer.parseInt(hp[1])), 0);
		server.createContext("/", CourseServer::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	/** Puts a release in the data; the update check then answers it. */
	public static synchronized void addRelease(String versionNo, String downloadUrl) {
		arr("releases").add(0, obj("versionNo", versionNo, "downloadUrl", downloadUrl));
	}

	/** The rows of a table (e.g. "devices"), for tests that look at what the app sent without a URL to read it back. */
	public static synchronized List<JSONObject> rows(String table) {
		return list(table, null);
	}

	private static void handle(HttpExchange ex) throws IOException {
		byte[] body;
		String type = "application/json;charset=utf-8";
		int code = HttpURLConnection.HTTP_OK;
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			Map<String, String> p = new HashMap<String, String>();
			parse(path.equals("app/user/login") ? null : ex.getRequestURI().getRawQuery(), p); // login: form body only
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			if (path.startsWith("images/")) {
				type = "image/png";
				body = png(path);
			} else if (path.startsWith("course/share/")) {
				JSONObject c = find("courses", "courseId", num(path.substring(13)));
				type = "text/html;charset=utf-8";
				body = ("<html><body><h3>" + (c == null ? "课程不存在" : c.getString("name") + "</h3><p>" + c.getString("title")) + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
			} else {
				JSONObject r;
				synchronized (CourseServer.class) {
					r = route(path, p);
				}
				if (r == null) {
					code = HttpURLConnection.HTTP_NOT_FOUND;
					r = fail("not found");
				}
				body = JSON.toJSONString(r, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			code = HttpURLConnection.HTTP_INTERNAL_ERROR;
			body = JSON.toJSONString(fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static JSONObject route(String path, Map<String, String> p) {
		int userId = num(p.get("userId"));
		int page = Math.max(1, num(p.get("page")));
		switch (path) {
		case "app/user/login": {
			String name = str(p.get("name"));
			for (JSONObject u : list("users", null)) {
				if ((name.equals(u.getString("nickname")) || name.equals(u.getString("mobile")) || name.equals(u.getString("email")))
						&& u.getString("password").equals(p.get("password"))) {
					return ok("登录成功", obj("id", u.get("id"), "nickname", u.get("nickname"), "avatar", u.get("avatar")));
				}
			}
			return fail("用户名或密码错误");
		}
		case "app/user/register": {
			String nick = str(p.get("nickname")), mobile = str(p.get("mobile")), email = str(p.get("email")), pw = str(p.get("userPassword"));
			if (nick.isEmpty() || mobile.isEmpty() || email.isEmpty() || pw.isEmpty()) return fail("请填写完整的注册信息");
			if (!pw.equals(p.get("confirmPwd"))) return fail("两次输入的密码不一致");
			for (JSONObject u : list("users", null)) {
				for (String n : new String[] {nick, mobile, email}) {
					if (n.equals(u.getString("nickname")) || n.equals(u.getString("mobile")) || n.equals(u.getString("email"))) {
						return fail(n == nick ? "该用户名已被注册" : n == mobile ? "该手机号已被注册" : "该邮箱已被注册");
					}
				}
			}
			arr("users").add(obj("id", nextId("users"), "nickname", nick, "mobile", mobile, "email", email, "password", pw));
			return ok("注册成功", null);
		}
		case "app/subject/list":
			return ok("", arr("subjects"));
		case "app/banner": {
			JSONArray a = new JSONArray();
			for (JSONObject b : list("banners", null)) {
				a.add(obj("imagesUrl", "images/banner/" + b.get("courseId") + ".png", "title", b.get("title"), "courseId", b.get("courseId")));
			}
			return ok("", obj("indexCenterBanner", a));
		}
		case "app/course/recommend": {
			JSONArray a = new JSONArray();
			for (Object id : arr("recommend")) {
				JSONObject c = find("courses", "courseId", (Integer) id);
				a.add(obj("courseId", id, "courseName", c.get("name"), "logo", logo(c)));
			}
			return ok("", a);
		}
		case "app/course/list": {
			String order = str(p.get("order")), name = str(p.get("name")).toLowerCase();
			int sub = num(p.get("subjectId"));
			List<JSONObject> l = list("courses", c -> (sub == 0 || c.getIntValue("subjectId") == sub || parentOf(c.getIntValue("subjectId")) == sub)
					&& c.getString("name").toLowerCase().contains(name) && (!order.equals("free") || c.getIntValue("price") == 0));
			if (order.equals("new") || order.equals("free")) l.sort(Comparator.comparing((JSONObject c) -> c.getString("addTime")).reversed());
			if (order.equals("time")) l.sort(Comparator.comparing((JSONObject c) -> c.getIntValue("minutes")).reversed());
			JSONArray a = new JSONArray();
			for (JSONObject c : slice(l, page)) {
				a.add(obj("courseId", c.get("courseId"), "name", c.get("name"), "title", c.get("title"), "logo", logo(c), "currentprice", c.get("price"),
						"teacherList", teachers(c, false), "subjectList", subjects(c)));
			}
			return ok("", obj("courseList", a, "totalPage", pages(l), "currentPage", page, "totalResultSize", l.size()));
		}
		case "app/course/info":
		case "app/course/catalog": {
			JSONObject c = find("courses", "courseId", num(p.get("courseId")));
			if (c == null) return fail("课程不存在");
			JSONArray bound = new JSONArray();
			for (JSONObject b : list("courses", b -> b != c && b.get("subjectId").equals(c.get("subjectId")))) {
				bound.add(obj("courseId", b.get("courseId"), "courseName", b.get("name"), "logo", logo(b), "lessionnum", lessons(b), "teahcerList", teachers(b, true)));
			}
			JSONObject course = obj("courseId", c.get("courseId"), "name", c.get("name"), "title", c.get("title"), "logo", logo(c), "currentprice", c.get("price"),
					"lessionnum", lessons(c), "teacherList", teachers(c, true), "subjectList", new JSONArray(Arrays.<Object>asList(subjectName(c.getIntValue("subjectId")))),
					"context", "<h3>" + c.getString("name") + "</h3><p>" + c.getString("title") + "</p><p>共" + lessons(c) + "讲,约" + c.get("minutes") + "分钟。</p>");
			return ok("", obj("isok", isok(c, userId), "course", course, "catalogList", catalog(c), "boundCourseList", bound));
		}
		case "app/course/my": {
			JSONArray a = new JSONArray();
			for (JSONObject b : list("purchases", b -> b.getIntValue("userId") == userId)) {
				JSONObject c = find("courses", "courseId", b.getIntValue("courseId"));
				a.add(obj("courseId", c.get("courseId"), "name", c.get("name"), "title", c.get("title"), "logo", logo(c), "lessionnum", lessons(c), "teacherList", teachers(c, true)));
			}
			return ok("", a);
		}
		case "app/course/buy": {
			JSONObject c = find("courses", "courseId", num(p.get("courseId")));
			if (find("users", "id", userId) == null) return fail("请先登录");
			if (c == null) return fail("课程不存在");
			if (c.getIntValue("price") == 0) return fail("免费课程无需购买");
			if (isok(c, userId)) return ok("已购买该课程", null);
			if (!Billing.pay(String.valueOf(userId), String.valueOf(c.get("courseId")))) return fail("支付未完成");
			arr("purchases").add(obj("id", nextId("purchases"), "userId", userId, "courseId", c.get("courseId"), "price", c.get("price"), "addTime", now()));
			return ok("购买成功", null);
		}
		case "app/favourite/add": {
			JSONObject c = find("courses", "courseId", num(p.get("courseId")));
			if (find("users", "id", userId) == null) return fail("请先登录");
			if (c == null) return fail("课程不存在");
			if (!list("favourites", f -> f.getIntValue("userId") == userId && f.get("courseId").equals(c.get("courseId"))).isEmpty()) return fail("已收藏该课程");
			arr("favourites").add(obj("id", nextId("favourites"), "userId", userId, "courseId", c.get("courseId"), "addTime", now()));
			return ok("收藏成功", null);
		}
		case "app/favourite/list": {
			List<JSONObject> l = latest(list("favourites", f -> f.getIntValue("userId") == userId), "addTime");
			JSONArray a = new JSONArray();
			for (JSONObject f : slice(l, page)) {
				JSONObject c = find("courses", "courseId", f.getIntValue("courseId"));
				a.add(obj("favouriteId", f.get("id"), "courseId", c.get("courseId"), "name", c.get("name"), "title", c.get("title"), "logo", logo(c)));
			}
			return ok("", obj("totalPageSize", pages(l), "currentPage", page, "courseList", a));
		}
		case "app/play/add": {
			JSONObject c = find("courses", "courseId", num(p.get("courseId")));
			int kp = num(p.get("kpointId"));
			if (find("users", "id", userId) == null) return fail("请先登录");
			if (c == null || video(c, kp) == null) return fail("视频不存在");
			if (video(c, kp).getIntValue("isfree") == 0 && !isok(c, userId)) return fail("请先购买该课程");
			List<JSONObject> l = list("plays", r -> r.getIntValue("userId") == userId && r.getIntValue("kpointId") == kp);
			if (l.isEmpty()) {
				arr("plays").add(obj("id", nextId("plays"), "userId", userId, "courseId", c.get("courseId"), "kpointId", kp, "playercount", 1, "updateTime", now()));
			} else {
				l.get(0).put("playercount", l.get(0).getIntValue("playercount") + 1);
				l.get(0).put("updateTime", now());
			}
			return ok("添加成功", null);
		}
		case "app/play/list": {
			List<JSONObject> l = latest(list("plays", r -> r.getIntValue("userId") == userId), "updateTime");
			JSONArray a = new JSONArray();
			for (JSONObject r : slice(l, page)) {
				JSONObject c = find("courses", "courseId", r.getIntValue("courseId")), v = video(c, r.getIntValue("kpointId"));
				a.add(obj("id", r.get("id"), "userId", userId, "courseId", c.get("courseId"), "kpointId", r.get("kpointId"), "kpointName", v.get("videoName"),
						"courseName", c.get("name"), "logo", logo(c), "teacherName", String.join(" ", teachers(c, false).toJavaList(String.class)), "videourl", v.get("videoUrl"),
						"videoType", v.get("videoType"), "playercount", r.get("playercount"), "databak", c.get("title"), "updateTime", r.get("updateTime")));
			}
			return ok("", obj("totalPageSize", pages(l), "currentPage", page, "studylist", a));
		}
		case "app/favourite/delete":
			return remove("favourites", ids(p.get("ids")));
		case "app/play/delete":
			return remove("plays", ids(p.get("ids")));
		case "app/exam/error/delete":
			return remove("errors", ids(p.get("ids")));
		case "app/news/list": {
			List<JSONObject> l = latest(list("news", null), "updateTime");
			JSONArray a = new JSONArray();
			for (JSONObject n : slice(l, page)) {
				a.add(obj("id", n.get("id"), "title", n.get("title"), "description", n.get("description"), "author", n.get("author"), "updateTime", n.get("updateTime")));
			}
			return ok("", obj("totalPage", pages(l), "currentPage", page, "articleList", a));
		}
		case "app/news/info": {
			List<JSONObject> l = latest(list("news", null), "updateTime");
			JSONObject n = find("news", "id", num(p.get("id")));
			if (n == null) return fail("资讯不存在");
			int i = l.indexOf(n);
			JSONObject e = obj("article", obj("id", n.get("id"), "title", n.get("title"), "description", n.get("description"), "author", n.get("author"),
					"content", n.get("content"), "updateTime", n.get("updateTime")));
			if (i + 1 < l.size()) e.put("upArticle", obj("id", l.get(i + 1).get("id"), "title", l.get(i + 1).get("title")));
			if (i > 0) e.put("downArticle", obj("id", l.get(i - 1).get("id"), "title", l.get(i - 1).get("title")));
			return ok("", e);
		}
		case "webapp/app/update":
			return arr("releases").isEmpty() ? obj("success", false, "message", "已是最新版本", "entity", new JSONArray()) : ok("发现新版本", arr("releases"));
		case "app/feedback":
			if (str(p.get("content")).trim().isEmpty()) return fail("反馈内容不能为空");
			arr("feedback").add(obj("id", nextId("feedback"), "userId", userId, "content", p.get("content"), "contact", str(p.get("contact")), "addTime", now()));
			return ok("反馈成功,谢谢您的意见", null);
		case "app/device":
			arr("devices").add(obj("id", nextId("devices"), "userId", userId, "phoneType", str(p.get("phoneType")), "brand", str(p.get("brand")),
					"type", str(p.get("type")), "ratio", str(p.get("ratio")), "addTime", now()));
			return ok("ok", null);
		case "app/exam/error/list":
		case "app/exam/collect/list":
		case "app/exam/note/list": {
			String table = path.equals("app/exam/error/list") ? "errors" : path.equals("app/exam/collect/list") ? "collects" : "notes";
			int sub = num(p.get("subId"));
			List<JSONObject> l = latest(list(table, e -> e.getIntValue("userId") == userId && question(e.getIntValue("qstId")).getIntValue("subjectId") == sub), "addTime");
			JSONObject ent = obj("page", pageObj(l, page));
			if (!l.isEmpty()) {
				JSONArray a = new JSONArray();
				for (JSONObject e : slice(l, page)) {
					JSONObject q = question(e.getIntValue("qstId"));
					JSONObject o = obj("id", q.get("id"), "qstContent", q.get("qstContent"), "subjectId", q.get("subjectId"), "addTime", e.get("addTime"));
					if (table.equals("errors")) o.put("errorQuestionId", e.get("id"));
					a.add(o);
				}
				ent.put("queryQuestionList", a);
			}
			return ok("", ent);
		}
		case "app/exam/error/clear": {
			int sub = num(p.get("subId"));
			arr("errors").removeIf(o -> ((JSONObject) o).getIntValue("userId") == userId && question(((JSONObject) o).getIntValue("qstId")).getIntValue("subjectId") == sub);
			return ok("清空成功", null);
		}
		case "app/exam/record/list": {
			int sub = num(p.get("subId"));
			List<JSONObject> l = latest(list("records", r -> r.getIntValue("userId") == userId && paper(r).getIntValue("subjectId") == sub), "addTime");
			JSONObject ent = obj("page", pageObj(l, page));
			if (!l.isEmpty()) {
				JSONArray a = new JSONArray();
				for (JSONObject r : slice(l, page)) {
					a.add(obj("id", r.get("id"), "subjectId", paper(r).get("subjectId"), "paperName", paper(r).get("name"), "type", paper(r).get("type"), "addTime", r.get("addTime")));
				}
				ent.put("queryPaperRecordList", a);
			}
			return ok("", ent);
		}
		case "app/exam/record/questions":
		case "app/exam/record/exercise": {
			JSONObject r = find("records", "id", num(p.get("id")));
			if (r == null) return fail("记录不存在");
			boolean look = path.endsWith("questions");
			JSONArray a = new JSONArray();
			for (Object id : paper(r).getJSONArray("questions")) {
				a.add(qst(question((Integer) id), look));
			}
			return look ? ok("", obj("qstMiddleList", a)) : ok("", obj("paperTitle", paper(r).get("name"), "queryQuestionList", a));
		}
		case "app/exam/submit": {
			JSONObject r = find("records", "id", num(p.get("id")));
			if (find("users", "id", userId) == null) return fail("请先登录");
			if (r == null) return fail("记录不存在");
			JSONObject ans = JSON.parseObject(p.get("answers") == null ? "{}" : p.get("answers")), saved = new JSONObject();
			String time = now();
			int right = 0, n = 0;
			for (Object id : paper(r).getJSONArray("questions")) {
				JSONObject q = question((Integer) id);
				String ua = str(ans.getString(String.valueOf(id)));
				saved.put(String.valueOf(id), ua);
				n++;
				if (letters(ua).equals(letters(q.getString("isAsr")))) {
					right++;
					continue;
				}
				List<JSONObject> old = list("errors", e -> e.getIntValue("userId") == userId && e.get("qstId").equals(id));
				if (old.isEmpty()) arr("errors").add(obj("id", nextId("errors"), "userId", userId, "qstId", id, "addTime", time));
				else old.get(0).put("addTime", time);
			}
			JSONObject rec = obj("id", nextId("records"), "userId", userId, "paperId", r.get("paperId"), "addTime", time, "answers", saved);
			arr("records").add(rec);
			return ok("交卷成功", obj("id", rec.get("id"), "qstNum", n, "rightNum", right, "score", n == 0 ? 0 : 100 * right / n));
		}
		case "app/exam/question": {
			JSONObject q = question(num(p.get("qstId")));
			if (q == null) return fail("试题不存在");
			return ok("", qst(q, true));
		}
		case "app/exam/collect/add": {
			JSONObject q = question(num(p.get("qstId")));
			if (find("users", "id", userId) == null) return fail("请先登录");
			if (q == null) return fail("试题不存在");
			if (!collected(userId, q).isEmpty()) return fail("已收藏");
			arr("collects").add(obj("id", nextId("collects"), "userId", userId, "qstId", q.get("id"), "addTime", now()));
			return ok("收藏成功", null);
		}
		case "app/exam/collect/delete": {
			JSONObject q = question(num(p.get("qstId")));
			List<JSONObject> l = q == null ? new ArrayList<JSONObject>() : collected(userId, q);
			if (l.isEmpty()) return fail("未收藏该题");
			arr("collects").removeAll(l);
			return ok("已取消收藏", null);
		}
		}
		return null;
	}

	/** A question as the exam screens read it; look adds the answer key and names the options optionList. */
	private static JSONObject qst(JSONObject q, boolean look) {
		JSONArray opts = new JSONArray();
		JSONArray src = q.getJSONArray("options");
		for (int i = 0; i < src.size(); i++) {
			opts.add(obj("optOrder", String.valueOf((char) ('A' + i)), "optContent", src.get(i)));
		}
		JSONObject o = obj("id", q.get("id"), "qstContent", q.get("qstContent"), "qstType", q.get("qstType"), "pointName", q.get("pointName"));
		if (look) o.put("isAsr", q.get("isAsr"));
		o.put(look ? "optionList" : "options", opts);
		return o;
	}

	/** Plays a paid course's video allows on one device (buyPlayerNum); a free course's videos have no limit (0). */
	private static final int BUY_PLAYS = 3;

	/** The chapters of a course: chapter, then its sections, each with two videos (Polyv-style vid "v<videoId>_<k>"); a paid course's first video is free unless it has "noTrial". */
	private static JSONArray catalog(JSONObject c) {
		int id = c.getIntValue("courseId"), n = 0;
		boolean free = c.getIntValue("price") == 0;
		JSONArray cat = new JSONArray(), chs = c.getJSONArray("chapters");
		for (int i = 0; i < chs.size(); i++) {
			JSONArray ch = chs.getJSONArray(i), group = new JSONArray();
			String name = "第" + NUM[i] + "章 " + ch.getString(0);
			group.add(obj("kpointId", id * 1000 + (i + 1) * 100, "courseName", name, "videoName", name));
			for (int j = 1; j < ch.size(); j++) {
				int kp = id * 1000 + (i + 1) * 100 + j * 10;
				JSONArray videos = new JSONArray();
				for (int k = 1; k <= 2; k++) {
					String vn = (i + 1) + "." + j + "." + k + " " + ch.getString(j) + (k == 1 ? "（上）" : "（下）");
					videos.add(obj("videoId", kp + k, "videoName", vn, "cname", vn, "videoUrl", "v" + (kp + k) + "_" + k, "videoType", id % 2 == 1 ? "BAOLI" : "CC",
							"isfree", free || n++ == 0 && !c.getBooleanValue("noTrial") ? 1 : 0, "buyPlayerNum", free ? 0 : BUY_PLAYS, "courseId", id));
				}
				group.add(obj("kpointId", kp, "videoName", "第" + NUM[j - 1] + "节 " + ch.getString(j), "videoUrl", "", "isfree", free ? 1 : 0,
						"buyPlayerNum", 0, "courseId", id, "childList", videos));
			}
			cat.add(group);
		}
		return cat;
	}

	private static JSONObject video(JSONObject c, int videoId) {
		for (Object g : catalog(c)) {
			for (Object s : (JSONArray) g) {
				JSONArray vs = ((JSONObject) s).getJSONArray("childList");
				for (int i = 0; vs != null && i < vs.size(); i++) {
					if (vs.getJSONObject(i).getIntValue("videoId") == videoId) return vs.getJSONObject(i);
				}
			}
		}
		return null;
	}


	private static int lessons(JSONObject c) {
		int n = 0;
		for (Object ch : c.getJSONArray("chapters")) n += 2 * (((JSONArray) ch).size() - 1);
		return n;
	}

	private static boolean isok(JSONObject c, int userId) {
		return c.getIntValue("price") == 0 || !list("purchases", b -> b.getIntValue("userId") == userId && b.get("courseId").equals(c.get("courseId"))).isEmpty();
	}

	private static JSONArray teachers(JSONObject c, boolean objects) {
		JSONArray a = new JSONArray();
		for (Object id : c.getJSONArray("teachers")) {
			JSONObject t = find("teachers", "id", (Integer) id);
			a.add(objects ? obj("id", t.get("id"), "name", t.get("name")) : t.getString("name"));
		}
		return a;
	}

	/** The names of a course's subjects: its subjectId's, then those of its "moreSubjects" if it has them. */
	private static JSONArray subjects(JSONObject c) {
		JSONArray a = new JSONArray();
		a.add(subjectName(c.getIntValue("subjectId")));
		for (Object id : c.containsKey("moreSubjects") ? c.getJSONArray("moreSubjects") : new JSONArray()) a.add(subjectName((Integer) id));
		return a;
	}

	private static String logo(JSONObject c) {
		return "images/course/" + c.get("courseId") + ".png";
	}

	private static String subjectName(int id) {
		for (JSONObject s : list("subjects", null)) {
			for (Object ch : s.getJSONArray("childSubjectList")) {
				if (((JSONObject) ch).getIntValue("subjectId") == id) return ((JSONObject) ch).getString("subjectName");
			}
		}
		return "";
	}

	private static int parentOf(int id) {
		for (JSONObject s : list("subjects", null)) {
			for (Object ch : s.getJSONArray("childSubjectList")) {
				if (((JSONObject) ch).getIntValue("subjectId") == id) return s.getIntValue("subjectId");
			}
		}
		return 0;
	}

	private static JSONObject question(int id) {
		return find("questions", "id", id);
	}

	private static JSONObject paper(JSONObject record) {
		return find("papers", "id", record.getIntValue("paperId"));
	}

	private static List<JSONObject> collected(int userId, JSONObject q) {
		return list("collects", e -> e.getIntValue("userId") == userId && e.get("qstId").equals(q.get("id")));
	}

	/** Answer letters without separators, sorted: "C,A" and "AC" both give "AC". */
	private static String letters(String s) {
		char[] c = s.replaceAll("[^A-Za-z]", "").toUpperCase().toCharArray();
		Arrays.sort(c);
		return new String(c);
	}

	private static JSONObject remove(String table, Set<Integer> ids) {
		return arr(table).removeIf(o -> ids.contains(((JSONObject) o).getIntValue("id"))) ? ok("删除成功", null) : fail("删除失败");
	}

	private static Set<Integer> ids(String s) {
		Set<Integer> set = new HashSet<Integer>();
		for (String t : str(s).split(",")) {
			if (!t.trim().isEmpty()) set.add(num(t.trim()));
		}
		return set;
	}

	private static JSONObject pageObj(List<JSONObject> l, int page) {
		int total = pages(l);
		return obj("currentPage", page, "first", page == 1, "last", page >= total, "pageSize", SIZE, "startRow", (page - 1) * SIZE,
				"totalPageSize", total, "totalResultSize", l.size());
	}

	private static int pages(List<JSONObject> l) {
		return (l.size() + SIZE - 1) / SIZE;
	}

	private static List<JSONObject> slice(List<JSONObject> l, int page) {
		int from = Math.min(l.size(), (page - 1) * SIZE);
		return l.subList(from, Math.min(l.size(), from + SIZE));
	}

	private static List<JSONObject> latest(List<JSONObject> l, String key) {
		l.sort(Comparator.comparing((JSONObject o) -> o.getString(key)).thenComparing(o -> o.getIntValue("id")).reversed());
		return l;
	}

	private static JSONArray arr(String table) {
		return db.getJSONArray(table);
	}

	private static List<JSONObject> list(String table, Predicate<JSONObject> filter) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (Object o : arr(table)) {
			if (filter == null || filter.test((JSONObject) o)) l.add((JSONObject) o);
		}
		return l;
	}

	private static JSONObject find(String table, String key, int value) {
		List<JSONObject> l = list(table, o -> o.getIntValue(key) == value);
		return l.isEmpty() ? null : l.get(0);
	}

	private static int nextId(String table) {
		int max = 0;
		for (JSONObject o : list(table, null)) max = Math.max(max, o.getIntValue("id"));
		return max + 1;
	}

	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	private static JSONObject ok(String message, Object entity) {
		JSONObject o = obj("success", true, "message", message);
		if (entity != null) o.put("entity", entity);
		return o;
	}

	private static JSONObject fail(String message) {
		return obj("success", false, "message", message);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String str(String s) {
		return s == null ? "" : s;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static void parse(String s, Map<String, String> p) {
		if (s == null) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	/** A plain placeholder PNG, its colour taken from the path. */
	private static byte[] png(String path) throws IOException {
		BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
		g.fillRect(0, 0, 160, 90);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
