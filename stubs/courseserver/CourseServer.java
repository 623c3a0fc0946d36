package courseserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import signin.Accounts;

/**
 * Stand-in for the course portal backend (Constants.urlPrefix) and its file hosts: a plain JDK
 * HTTP server on 127.0.0.1. It loads the catalogue, users and Q&A from /courseserver/seed.json,
 * keeps them in memory for the run, and answers the app's requests and posts from
 * that state; media, thumbnails, people's pictures, documents, syllabi and the update files are small files
 * it makes itself.
 */
public class CourseServer implements HttpHandler {

	private static final Pattern PAGE = Pattern.compile("/(discipline|subject|video|download|profile)/([^/]+)\\.json");
	private static final Pattern SAFE = Pattern.compile("[A-Za-z0-9_-]+");
	private static final String[] FORMATS = { "mp4", "flv", "3gp" };
	private static final Charset UTF_8 = StandardCharsets.UTF_8;
	/** Newest first: by created, then by id. */
	private static final Comparator<JSONObject> NEWEST = (a, b) -> {
		int c = b.optString("created").compareTo(a.optString("created"));
		return c != 0 ? c : b.optInt("id") - a.optInt("id");
	};

	private final HttpServer mServer;
	private final ExecutorService mPool = Executors.newCachedThreadPool();
	private final JSONObject mUpdate;
	private final List<JSONObject> mDisciplines, mInstitutes, mUsers, mSubjects, mQuestions, mAnswers;
	private final List<JSONObject> mVideos = new ArrayList<JSONObject>(), mDownloads = new ArrayList<JSONObject>();
	private final Set<String> mDeviceAccounts = new HashSet<String>();

	private CourseServer(int port) throws IOException, JSONException {
		InputStream in = CourseServer.class.getResourceAsStream("/courseserver/seed.json");
		JSONObject seed = new JSONObject(new String(in.readAllBytes(), UTF_8));
		in.close();
		mUpdate = seed.getJSONObject("update");
		mDisciplines = list(seed.getJSONArray("disciplines"));
		mInstitutes = list(seed.getJSONArray("institutes"));
		mUsers = list(seed.getJSONArray("users"));
		mSubjects = list(seed.getJSONArray("subjects"));
		mQuestions = list(seed.getJSONArray("questions"));
		mAnswers = list(seed.getJSONArray("answers"));
		for (int i = 0; i < mDisciplines.size(); i++)
			mDisciplines.get(i).put("id", i + 1);
		// Videos and documents are kept in flat lists, each knowing its subject.
		for (JSONObject s : mSubjects) {
			s.put("discipline_id", find(mDisciplines, "slug", s.getString("discipline")).getInt("id"));
			for (JSONObject v : list((JSONArray) s.remove("videos")))
				mVideos.add(v.put("subject_id", s.getInt("id")).put("download_count", 0));
			for (JSONObject d : list((JSONArray) s.remove("downloads")))
				mDownloads.add(d.put("subject_id", s.getInt("id")).put("download_count", 0));
		}
		for (JSONObject o : mQuestions)
			o.put("modified", o.getString("created"));
		for (JSONObject o : mAnswers)
			o.put("modified", o.getString("created"));
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		mServer.createContext("/", this);
		mServer.setExecutor(mPool);
		mServer.start();
	}

	/** Starts a server with fresh state from the seed on 127.0.0.1:port. */
	public static CourseServer start(int port) {
		try {
			return new CourseServer(port);
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("Course server could not start on port " + port, e);
		}
	}

	public void stop() {
		mServer.stop(0);
		mPool.shutdownNow();
	}

	/** The device account names that /users/addaccount.json has noted. */
	public synchronized Set<String> deviceAccounts() {
		return new HashSet<String>(mDeviceAccounts);
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
		start(port);
		System.out.println("Course server on http://127.0.0.1:" + port);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.equals("/linkedin/v1/people/~/shares")) {
			linkedInShare(ex);
			return;
		}
		if (path.endsWith(".json")) {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			JSONObject answer;
			synchronized (this) {
				answer = answer(path, body);
			}
			send(ex, 200, "application/json", answer.toString().getBytes(UTF_8));
			return;
		}
		byte[] body = null;
		try {
			synchronized (this) {
				body = file(path, form(ex.getRequestURI().getRawQuery(), UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (body == null)
			send(ex, 404, "text/plain", ("Not found: " + path).getBytes(UTF_8));
		else
			send(ex, 200, mime(path), body);
	}

	/** LinkedIn's share API (the app's setting linkedin.url points here): takes a share signed with the account's token. */
	private void linkedInShare(HttpExchange ex) throws IOException {
		String share = new String(ex.getRequestBody().readAllBytes(), UTF_8);
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		// Only the oauth_token value inside the Authorization header is compared here, so the
		// oauth_signature, nonce and timestamp that LinkedIn checks on a signed OAuth 1.0a request
		// are never verified; a share body without <submitted-url> is also refused with 401,
		// whereas LinkedIn accepts a share made of a comment alone.
		if (auth == null || !auth.startsWith("OAuth ") || !auth.contains("oauth_token=\"" + Accounts.get("linkedin.token") + "\"")
				|| !share.contains("<submitted-url>"))
			send(ex, 401, "text/xml", "<error><status>401</status><message>Unauthorized share</message></error>".getBytes(UTF_8));
		else
			send(ex, 201, "text/xml", ("<update><update-key>UNIU-" + System.nanoTime() + "-SHARE</update-key></update>").getBytes(UTF_8));
	}

	private JSONObject answer(String path, String body) {
		try {
			Map<String, String> f = form(body, StandardCharsets.ISO_8859_1);
			Matcher m = PAGE.matcher(path);
			if (m.matches()) {
				String slug = m.group(2);
				switch (m.group(1)) {
				case "discipline": return disciplinePage(slug);
				case "subject": return subjectPage(slug);
				case "video": return resourcePage(true, slug);
				case "download": return resourcePage(false, slug);
				default: return profilePage(slug);
				}
			}
			boolean social = path.endsWith("social.json");
			switch (path) {
			case "/homepost.json": return home();
			case "/search.json": return search(get(f, "keyword"));
			case "/users/addaccount.json": return addAccount(get(f, "username").trim());
			case "/users/loginpost.json": return login(f);
			case "/users/registerpost.json": return register(f);
			case "/users/socialLoginPost.json": return socialLogin(f);
			case "/users/editpost.json":
			case "/users/editpostsocial.json": return edit(f, social);
			case "/users/followpost.json":
			case "/users/followpostsocial.json": return follow(f, social);
			case "/addquestionpost.json":
			case "/addquestionpostsocial.json": return addQuestion(f, social);
			case "/addanswerpost.json":
			case "/addanswerpostsocial.json": return addAnswer(f, social);
			default: return status(404, "Unknown path " + path);
			}
		} catch (JSONException | RuntimeException e) {
			e.printStackTrace();
			return new JSONObject(Map.of("status", 500, "message", "Server error"));
		}
	}

	// ---- pages ----

	private JSONObject home() throws JSONException {
		List<JSONObject> recent = sorted(mQuestions), followed = new ArrayList<JSONObject>();
		for (JSONObject q : recent)
			if (q.getJSONArray("followers").length() > 0)
				followed.add(q);
		// A stable sort, so questions with equal followers stay newest first.
		followed.sort((a, b) -> b.optJSONArray("followers").length() - a.optJSONArray("followers").length());
		JSONArray r = new JSONArray(), mf = new JSONArray(), ra = new JSONArray();
		for (int i = 0; i < Math.min(10, recent.size()); i++)
			r.put(homeItem(recent.get(i)));
		for (int i = 0; i < Math.min(10, followed.size()); i++)
			mf.put(homeItem(followed.get(i)));
		List<JSONObject> answers = sorted(mAnswers);
		for (int i = 0; i < Math.min(10, answers.size()); i++) {
			JSONObject a = answers.get(i), q = find(mQuestions, "id", a.get("question_id")), u = user(a);
			ra.put(new JSONObject().put("questionId", q.get("id")).put("questionType", q.get("type"))
					.put("name", u.get("name")).put("roleId", u.get("role_id")).put("profileUrl", u.get("unique_name"))
					.put("subjectName", subjectOf(resource(q)).get("name")));
		}
		JSONObject counts = new JSONObject().put("disciplines", mDisciplines.size()).put("subjects", mSubjects.size())
				.put("videos", mVideos.size()).put("downloads", mDownloads.size())
				.put("questions", mQuestions.size()).put("users", mUsers.size());
		return new JSONObject().put("recentQuestionsPost", r).put("mostFollowedQuestionsPost", mf)
				.put("recentAnswersPost", ra).put("homeCounts", counts);
	}

	private JSONObject homeItem(JSONObject q) throws JSONException {
		JSONObject res = resource(q), s = subjectOf(res);
		JSONObject item = new JSONObject().put("Question", questionJson(q)).put("subjectName", s.get("name"))
				.put("instituteName", instituteName(s.get("institute_id")));
		if (q.getInt("type") == 0)
			item.put("Video", pick(res, "id", "name", "youtubeId", "slug"));
		else
			item.put("Download", pick(res, "id", "link_name", "description", "url", "slug"));
		return item.put("Creator", creators(s));
	}

	private JSONObject disciplinePage(String slug) throws JSONException {
		JSONObject d = find(mDisciplines, "slug", slug);
		JSONArray a = new JSONArray();
		if (d == null)
			return status(404, "No discipline " + slug).put("subjects", a);
		for (JSONObject s : mSubjects)
			if (s.getInt("discipline_id") == d.getInt("id"))
				a.put(new JSONObject().put("Subject", subjectJson(s).put("Creator", creators(s))));
		return new JSONObject().put("subjects", a);
	}

	private JSONObject subjectPage(String slug) throws JSONException {
		JSONObject s = find(mSubjects, "slug", slug);
		if (s == null)
			return status(404, "No subject " + slug);
		JSONArray videos = new JSONArray(), downloads = new JSONArray();
		for (JSONObject v : of(mVideos, s))
			videos.put(new JSONObject().put("Video", videoJson(v)));
		for (JSONObject d : of(mDownloads, s))
			downloads.put(new JSONObject().put("Download", downloadJson(d)));
		JSONObject c = new JSONObject().put("Subject", subjectJson(s)).put("SubjectVideos", videos)
				.put("SubjectDownloads", downloads).put("Creator", creators(s))
				.put("Discipline", pick(find(mDisciplines, "id", s.get("discipline_id")), "id", "name", "slug"));
		if (s.has("syllabus"))
			c.put("SubjectSyllabus", new JSONObject().put("Syllabus",
					pick(s.getJSONObject("syllabus"), "prerequisites", "textreference", "hyperlinks", "additional", "details")
							.put("id", s.get("id")).put("subject_id", s.get("id"))
							.put("created", s.get("created")).put("modified", s.get("created"))));
		return new JSONObject().put("subjectContent", c);
	}

	/** /video/{slug}.json or /download/{slug}.json: the resource, its subject, Q&A and neighbours. */
	private JSONObject resourcePage(boolean video, String slug) throws JSONException {
		List<JSONObject> all = video ? mVideos : mDownloads;
		JSONObject r = find(all, "slug", slug);
		if (r == null)
			return status(404, "No " + (video ? "video " : "document ") + slug);
		JSONObject s = subjectOf(r);
		String key = video ? "Video" : "Download";
		JSONObject main = new JSONObject().put(key, video ? videoJson(r) : downloadJson(r)).put("Subject", subjectJson(s));
		JSONArray qs = new JSONArray();
		for (JSONObject q : sorted(mQuestions))
			if (q.getInt("type") == (video ? 0 : 1) && q.getInt("resource_id") == r.getInt("id"))
				qs.put(qaItem(q));
		List<JSONObject> siblings = of(all, s);
		int i = siblings.indexOf(r);
		JSONObject nav = new JSONObject()
				.put("prev", i > 0 ? new JSONObject().put(key, pick(siblings.get(i - 1), "id", "slug")) : (Object) false)
				.put("next", i < siblings.size() - 1 ? new JSONObject().put(key, pick(siblings.get(i + 1), "id", "slug")) : (Object) false);
		JSONObject page = new JSONObject().put(video ? "video" : "download", main);
		if (video)
			main.put("Creator", creators(s));
		else
			page.put("subjectCreators", new JSONObject().put("Creator", creators(s)));
		return page.put("questionsAll", qs).put(video ? "videoNavigation" : "downloadNavigation", nav);
	}

	private JSONObject qaItem(JSONObject q) throws JSONException {
		List<JSONObject> answers = new ArrayList<JSONObject>();
		for (JSONObject a : sorted(mAnswers))
			if (a.getInt("question_id") == q.getInt("id"))
				answers.add(0, a);
		// Keys "0".."count-1", oldest first; the app shows "count-1" first.
		JSONObject ans = new JSONObject().put("count", answers.size());
		for (int i = 0; i < answers.size(); i++)
			ans.put("" + i, new JSONObject().put("Answer", answerJson(answers.get(i))).put("User", userInfo(user(answers.get(i)))));
		return new JSONObject().put("Question", questionJson(q)).put("User", userInfo(user(q))).put("Answer", ans);
	}

	private JSONObject profilePage(String uniqueName) throws JSONException {
		JSONObject u = find(mUsers, "unique_name", uniqueName);
		if (u == null)
			return status(404, "No user " + uniqueName);
		JSONObject inst = find(mInstitutes, "id", u.get("institute_id"));
		JSONObject data = new JSONObject().put("User", userInfo(u))
				.put("Institute", inst != null ? pick(inst, "id", "name") : new JSONObject().put("name", ""));
		JSONArray qs = new JSONArray(), as = new JSONArray();
		for (JSONObject q : sorted(mQuestions))
			if (q.getInt("user_id") == u.getInt("id"))
				qs.put(new JSONObject().put("Question", pick(q, "title", "created", "id", "type")).put(resourceKey(q), pick(resource(q), "id", "slug")));
		for (JSONObject a : sorted(mAnswers))
			if (a.getInt("user_id") == u.getInt("id")) {
				JSONObject q = find(mQuestions, "id", a.get("question_id"));
				JSONObject qj = pick(q, "title", "created", "id", "type").put(resourceKey(q), pick(resource(q), "id", "slug"));
				as.put(new JSONObject().put("Question", qj).put("Answer", answerJson(a)));
			}
		return new JSONObject().put("userData", data).put("questionData", qs).put("answerData", as);
	}

	/** Subjects, videos and documents whose titles hold every word of the keyword (as word prefixes). */
	private JSONObject search(String keyword) throws JSONException {
		List<String> words = words(keyword);
		JSONArray r = new JSONArray();
		if (!words.isEmpty()) {
			for (JSONObject s : mSubjects)
				if (matches(s.getString("name"), words))
					r.put(hit(s, s, "name", true, false));
			for (JSONObject v : mVideos)
				if (matches(v.getString("name"), words))
					r.put(hit(subjectOf(v), v, "name", false, true));
			for (JSONObject d : mDownloads)
				if (matches(d.getString("link_name"), words))
					r.put(hit(subjectOf(d), d, "link_name", false, false));
		}
		return new JSONObject().put("results", r);
	}

	private JSONObject hit(JSONObject s, JSONObject item, String titleKey, boolean isSubject, boolean isVideo) throws JSONException {
		return new JSONObject().put("courseName", find(mDisciplines, "id", s.get("discipline_id")).get("name"))
				.put("subjectName", s.get("name")).put("title", item.get(titleKey)).put("description", item.optString("description"))
				.put("slug", item.get("slug")).put("isSubject", isSubject).put("isVideo", isVideo);
	}

	// ---- accounts ----

	private JSONObject addAccount(String username) throws JSONException {
		if (username.isEmpty())
			return status(422, "No account name");
		mDeviceAccounts.add(username);
		return status(200, "Account noted");
	}

	private JSONObject login(Map<String, String> f) throws JSONException {
		JSONObject u = byUsername(get(f, "username"));
		String password = get(f, "password");
		if (u == null || password.isEmpty() || !password.equals(u.getString("password")))
			return status(401, "Wrong e-mail or password");
		return status(200, "Login successful").put("userData", userData(u));
	}

	private JSONObject socialLogin(Map<String, String> f) throws JSONException {
		String from = get(f, "user_from"), socialId = get(f, "social_id");
		for (JSONObject u : mUsers)
			if (!socialId.isEmpty() && socialId.equals(u.getString("social_id")) && from.equals(u.getString("user_from")))
				return status(200, "Login successful").put("userData", userData(u));
		return status(404, "No account for this sign-in; please register");
	}

	private JSONObject register(Map<String, String> f) throws JSONException {
		String username = get(f, "username").trim(), password = get(f, "password"), name = get(f, "name").trim();
		String role = get(f, "role_id"), from = get(f, "user_from"), socialId = get(f, "social_id");
		if (byUsername(username) != null)
			return status(400, "This e-mail address is already taken");
		if (!username.contains("@") || password.isEmpty() || name.isEmpty() || !get(f, "agree").equals("1")
				|| !role.matches("[24]") || !from.matches("[1-5]") || (!from.equals("1") && socialId.isEmpty()))
			return status(422, "Registration data incomplete");
		for (JSONObject u : mUsers)
			if (!from.equals("1") && socialId.equals(u.getString("social_id")) && from.equals(u.getString("user_from")))
				return status(409, "This account is already registered");
		JSONObject u = new JSONObject().put("id", nextId(mUsers)).put("username", username).put("password", password)
				.put("name", name).put("unique_name", uniqueName(name)).put("role_id", Integer.parseInt(role))
				.put("institute_id", 0).put("user_from", Integer.parseInt(from)).put("social_id", from.equals("1") ? "" : socialId)
				.put("gender", "1").put("daily_digest", get(f, "daily_digest").equals("1") ? 1 : 0)
				.put("profile_image", "").put("mobile", "").put("profile", "").put("address", "");
		mUsers.add(u);
		return status(200, "Registration successful").put("userData", userData(u));
	}

	private JSONObject edit(Map<String, String> f, boolean social) throws JSONException {
		JSONObject u = auth(f, social);
		if (u == null)
			return status(401, "Please sign in again");
		String uniqueName = get(f, "profile_url").trim(), name = get(f, "name").trim(), inst = get(f, "institute").trim();
		if (name.isEmpty() || !SAFE.matcher(uniqueName).matches())
			return status(422, "A name and a profile URL of letters, digits, - and _ are needed");
		JSONObject other = find(mUsers, "unique_name", uniqueName);
		if (other != null && other != u)
			return status(409, "This profile URL is taken");
		u.put("name", name).put("unique_name", uniqueName).put("institute_id", inst.isEmpty() ? 0 : instituteId(inst));
		for (String k : new String[] { "mobile", "gender", "profile", "address" })
			if (f.containsKey(k))
				u.put(k, f.get(k));
		return status(200, "Profile updated");
	}

	// ---- questions ----

	private JSONObject follow(Map<String, String> f, boolean social) throws JSONException {
		JSONObject u = auth(f, social);
		if (u == null)
			return status(401, "Please sign in again");
		JSONObject q = find(mQuestions, "id", get(f, "resource_id"));
		if (q == null)
			return status(404, "No such question");
		JSONArray followers = q.getJSONArray("followers");
		for (int i = 0; i < followers.length(); i++)
			if (followers.getInt(i) == u.getInt("id"))
				return status(201, "You already follow this question");
		followers.put(u.getInt("id"));
		return status(200, "You now follow this question");
	}

	private JSONObject addQuestion(Map<String, String> f, boolean social) throws JSONException {
		JSONObject u = auth(f, social);
		if (u == null)
			return status(401, "Please sign in again");
		String type = get(f, "type"), title = get(f, "title").trim();
		JSONObject res = type.equals("0") ? find(mVideos, "id", get(f, "resource_id"))
				: type.equals("1") ? find(mDownloads, "id", get(f, "resource_id")) : null;
		if (res == null || title.isEmpty())
			return status(422, "A question needs a title and a video or document");
		String now = now();
		mQuestions.add(new JSONObject().put("id", nextId(mQuestions)).put("user_id", u.get("id")).put("type", Integer.parseInt(type))
				.put("resource_id", res.get("id")).put("title", title).put("description", get(f, "description"))
				.put("created", now).put("modified", now).put("followers", new JSONArray()));
		return status(200, "Your question has been posted");
	}

	private JSONObject addAnswer(Map<String, String> f, boolean social) throws JSONException {
		JSONObject u = auth(f, social);
		if (u == null)
			return status(401, "Please sign in again");
		JSONObject q = find(mQuestions, "id", get(f, "question_id"));
		String text = get(f, "answer").trim();
		if (q == null || text.isEmpty())
			return status(422, "An answer needs a question and a text");
		String now = now();
		mAnswers.add(new JSONObject().put("id", nextId(mAnswers)).put("user_id", u.get("id")).put("question_id", q.get("id"))
				.put("answer", text).put("created", now).put("modified", now));
		return status(200, "Your answer has been posted");
	}

	/** Own accounts by username + password; social ones by username + social_id (user_from is not trusted: follow always sends 2). */
	private JSONObject auth(Map<String, String> f, boolean social) throws JSONException {
		JSONObject u = byUsername(get(f, "username"));
		String secret = get(f, social ? "social_id" : "password");
		return u != null && !secret.isEmpty() && secret.equals(u.getString(social ? "social_id" : "password")) ? u : null;
	}

	// ---- object shapes ----

	private JSONObject subjectJson(JSONObject s) throws JSONException {
		int videos = of(mVideos, s).size(), downloads = of(mDownloads, s).size();
		boolean syllabus = s.has("syllabus");
		return pick(s, "id", "discipline_id", "name", "slug", "description", "institute_id", "created")
				.put("modified", s.get("created")).put("institute", instituteName(s.get("institute_id")))
				.put("status", 1).put("content_type", 1).put("contents", "").put("syllabus_html", "")
				.put("syllabus_pdf", syllabus ? s.get("id") + ".pdf" : "").put("has_syllabus_pdf", syllabus ? 1 : 0)
				.put("hasSyllabus", syllabus).put("has_video", videos > 0 ? 1 : 0).put("has_download", downloads > 0 ? 1 : 0)
				.put("has_html", 0).put("tar_size", 0).put("VideoCount", videos).put("DownloadCount", downloads);
	}

	private JSONObject videoJson(JSONObject v) throws JSONException {
		JSONObject s = subjectOf(v);
		int sequence = of(mVideos, s).indexOf(v) + 1;
		JSONObject o = pick(v, "id", "subject_id", "name", "slug", "youtubeId", "description", "duration", "download_count")
				.put("videoId", v.get("youtubeId")).put("sequence", sequence).put("lecture_id", sequence).put("module_id", 1)
				.put("creator_id", s.getJSONArray("creators").get(0)).put("created", s.get("created")).put("modified", s.get("created"));
		for (String fmt : FORMATS)
			o.put(fmt + "_file", fileName(v, fmt)).put(fmt + "_file_size", media(v, fmt).length);
		return o;
	}

	private JSONObject downloadJson(JSONObject d) throws JSONException {
		JSONObject s = subjectOf(d);
		return pick(d, "id", "subject_id", "link_name", "description", "url", "slug", "download_count")
				.put("downloadId", d.get("id")).put("module_id", 1).put("download_type", 1)
				.put("download_size", String.format(Locale.US, "%.1f KB", documentPdf(d).length / 1024.0))
				.put("created", s.get("created")).put("modified", s.get("created"));
	}

	private static JSONObject questionJson(JSONObject q) throws JSONException {
		return pick(q, "id", "user_id", "resource_id", "type", "title", "description", "created", "modified")
				.put("follower_count", q.getJSONArray("followers").length());
	}

	private static JSONObject answerJson(JSONObject a) throws JSONException {
		return pick(a, "id", "user_id", "question_id", "answer", "created", "modified");
	}

	/** The public user shape; institute_name is JSON null without an institute, which the Q&A list checks for. */
	private JSONObject userInfo(JSONObject u) throws JSONException {
		String inst = instituteName(u.get("institute_id"));
		return pick(u, "id", "role_id", "institute_id", "user_from", "social_id", "daily_digest", "name", "profile_image", "unique_name")
				.put("institute_name", inst != null ? inst : JSONObject.NULL);
	}

	/** userData of the login, registration and social login answers. */
	private JSONObject userData(JSONObject u) throws JSONException {
		JSONObject d = new JSONObject().put("User", userInfo(u).put("username", u.get("username")).put("gender", u.get("gender")));
		if (u.getInt("role_id") == 2)
			return d.put("Student", pick(u, "id", "mobile", "profile", "address"));
		return d.put("Mentor", pick(u, "id", "mobile", "profile"));
	}

	private JSONArray creators(JSONObject s) throws JSONException {
		JSONArray ids = s.getJSONArray("creators"), a = new JSONArray();
		for (int i = 0; i < ids.length(); i++) {
			JSONObject u = find(mUsers, "id", ids.get(i));
			a.put(new JSONObject().put("User", pick(u, "id", "name", "profile_image", "unique_name", "role_id")
					.put("institute_name", instituteName(u.get("institute_id")))));
		}
		return a;
	}

	// ---- files ----

	private byte[] file(String path, Map<String, String> q) throws JSONException, IOException {
		String[] p = path.split("/");
		// The root answers the update check's connectivity probe.
		if (path.equals("/"))
			return "Course server\n".getBytes(UTF_8);
		// Video thumbnails, where the app asks the picture host for them.
		if (p.length == 4 && p[1].equals("vi") && p[3].equals("0.jpg") && find(mVideos, "youtubeId", p[2]) != null)
			return picture(120, 90, Color.BLACK);
		// People's pictures, at the syllabus host and under the profile thumbnail path.
		JSONObject person = find(mUsers, "profile_image", p[p.length - 1]);
		if (person != null && (path.startsWith("/syllabus/") && p.length == 3 || path.startsWith("/img/profile_pics/thumb/") && p.length == 5))
			return picture(64, 64, Color.getHSBColor(person.getInt("id") / 7f, 0.6f, 0.8f));
		if (path.equals("/img/update.xml"))
			return ("<results><result><version>" + mUpdate.get("version") + "</version><name>" + mUpdate.get("name")
					+ "</name><apk>" + mUpdate.get("apk") + "</apk></result></results>").getBytes(UTF_8);
		if (path.equals("/img/" + mUpdate.get("apk")))
			return apk();
		if (p.length == 5 && p[1].equals("files") && p[2].equals("downloads"))
			for (JSONObject d : mDownloads)
				if (d.getString("subject_id").equals(p[3]) && d.getString("url").equals(p[4]))
					return counted(d, documentPdf(d));
		if (p.length == 4 && p[1].equals("files") && p[2].equals("syllabus"))
			for (JSONObject s : mSubjects)
				if ((s.get("id") + ".pdf").equals(p[3]) && s.has("syllabus"))
					return pdf(s.getString("name") + ": syllabus", s.getJSONObject("syllabus").getString("details"));
		if (p.length == 6 && p[1].equals("files") && p[2].equals("video"))
			for (JSONObject v : mVideos)
				if (v.getString("subject_id").equals(p[4]) && fileName(v, p[3]).equals(p[5]))
					return counted(v, media(v, p[3]));
		// Mirror 2 names the file by query.
		if (p.length == 4 && p[1].equals("files") && p[2].equals("mirror2"))
			for (JSONObject v : mVideos)
				if (v.getString("subject_id").equals(q.get("subjectId")) && fileName(v, p[3]).equals(q.get("filename")))
					return counted(v, media(v, p[3]));
		return null;
	}

	private static String mime(String path) {
		if (path.equals("/"))
			return "text/plain";
		if (path.endsWith(".jpg"))
			return "image/jpeg";
		if (path.endsWith(".xml"))
			return "text/xml";
		if (path.startsWith("/img/"))
			return "application/vnd.android.package-archive";
		if (path.endsWith(".pdf"))
			return "application/pdf";
		return path.contains("/flv") ? "video/x-flv" : path.contains("/3gp") ? "video/3gpp" : "video/mp4";
	}

	private static byte[] counted(JSONObject o, byte[] body) throws JSONException {
		o.put("download_count", o.getInt("download_count") + 1);
		return body;
	}

	private static String fileName(JSONObject v, String fmt) throws JSONException {
		return v.getString("file") + "." + fmt;
	}

	private byte[] documentPdf(JSONObject d) throws JSONException {
		return pdf(d.getString("link_name"), d.getString("description"), subjectOf(d).getString("name"));
	}

	/** A tiny file whose first bytes fit its format (flv header or an ISO ftyp box), naming the video. */
	private static byte[] media(JSONObject v, String fmt) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(out);
		byte[] name = v.optString("name").getBytes(UTF_8);
		try {
			if (fmt.equals("flv")) {
				d.writeBytes("FLV");
				d.write(new byte[] { 1, 5, 0, 0, 0, 9, 0, 0, 0, 0 });
			} else {
				String brand = fmt.equals("3gp") ? "3gp4" : "isom";
				d.writeInt(20);
				d.writeBytes("ftyp" + brand);
				d.writeInt(0x200);
				d.writeBytes(brand);
			}
			d.writeInt(8 + name.length);
			d.writeBytes("free");
			d.write(name);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** A one-page PDF showing the given lines. */
	private static byte[] pdf(String... lines) {
		StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 800 Td 20 TL");
		for (String l : lines)
			text.append(" (").append(l.replaceAll("[\\\\()]", "\\\\$0").replaceAll("[^\\x20-\\x7e]", "?")).append(") '");
		text.append(" ET");
		String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format(Locale.US, "%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int start = pdf.length();
		pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.US_ASCII);
	}

	/** A JPEG of one plain colour. */
	private static byte[] picture(int width, int height, Color color) throws IOException {
		BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = picture.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(picture, "jpg", out);
		return out.toByteArray();
	}

	private byte[] apk() throws JSONException, IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
			zip.write(("Manifest-Version: 1.0\nPackage: " + mUpdate.get("name") + "\nVersion: " + mUpdate.get("version") + "\n").getBytes(UTF_8));
		}
		return out.toByteArray();
	}

	// ---- lookups and helpers ----

	private static JSONObject status(int code, String message) throws JSONException {
		return new JSONObject().put("status", code).put("message", message);
	}

	private static String get(Map<String, String> f, String key) {
		String v = f.get(key);
		return v != null ? v : "";
	}

	private static List<JSONObject> list(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++)
			l.add(a.getJSONObject(i));
		return l;
	}

	/** The first object whose key has the value, compared as text (so 3 matches "3"). */
	private static JSONObject find(List<JSONObject> l, String key, Object value) {
		if (value != null)
			for (JSONObject o : l)
				if (o.has(key) && String.valueOf(o.opt(key)).equals(String.valueOf(value)))
					return o;
		return null;
	}

	private static JSONObject pick(JSONObject src, String... keys) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : keys)
			if (src.has(k))
				o.put(k, src.get(k));
		return o;
	}

	private static List<JSONObject> sorted(List<JSONObject> l) {
		List<JSONObject> s = new ArrayList<JSONObject>(l);
		s.sort(NEWEST);
		return s;
	}

	/** The videos or documents of a subject, in seed order. */
	private static List<JSONObject> of(List<JSONObject> l, JSONObject subject) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject o : l)
			if (o.optInt("subject_id") == subject.optInt("id"))
				r.add(o);
		return r;
	}

	private JSONObject subjectOf(JSONObject resource) {
		return find(mSubjects, "id", resource.opt("subject_id"));
	}

	private JSONObject resource(JSONObject q) {
		return find(q.optInt("type") == 0 ? mVideos : mDownloads, "id", q.opt("resource_id"));
	}

	private static String resourceKey(JSONObject q) {
		return q.optInt("type") == 0 ? "Video" : "Download";
	}

	private JSONObject user(JSONObject questionOrAnswer) {
		return find(mUsers, "id", questionOrAnswer.opt("user_id"));
	}

	private JSONObject byUsername(String username) throws JSONException {
		for (JSONObject u : mUsers)
			if (u.getString("username").equalsIgnoreCase(username.trim()))
				return u;
		return null;
	}

	private String instituteName(Object id) throws JSONException {
		JSONObject i = find(mInstitutes, "id", id);
		return i != null ? i.getString("name") : null;
	}

	/** The id of the institute with this name, added if new. */
	private int instituteId(String name) throws JSONException {
		for (JSONObject i : mInstitutes)
			if (i.getString("name").equalsIgnoreCase(name))
				return i.getInt("id");
		int id = nextId(mInstitutes);
		mInstitutes.add(new JSONObject().put("id", id).put("name", name));
		return id;
	}

	private static int nextId(List<JSONObject> l) {
		int max = 0;
		for (JSONObject o : l)
			max = Math.max(max, o.optInt("id"));
		return max + 1;
	}

	/** A URL-safe unique_name made from a display name. */
	private String uniqueName(String name) {
		String base = name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
		if (base.isEmpty())
			base = "user";
		String unique = base;
		for (int n = 2; find(mUsers, "unique_name", unique) != null; n++)
			unique = base + "-" + n;
		return unique;
	}

	private static List<String> words(String text) {
		List<String> w = new ArrayList<String>();
		for (String s : text.toLowerCase(Locale.ROOT).split("[^a-z0-9]+"))
			if (!s.isEmpty())
				w.add(s);
		return w;
	}

	private static boolean matches(String title, List<String> query) {
		List<String> t = words(title);
		for (String q : query) {
			boolean found = false;
			for (String w : t)
				found |= w.startsWith(q);
			if (!found)
				return false;
		}
		return true;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	private static Map<String, String> form(String text, Charset charset) {
		Map<String, String> m = new HashMap<String, String>();
		if (text != null)
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (!pair.isEmpty())
					m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset),
							eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
			}
		return m;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
