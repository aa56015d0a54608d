/*
 * Ad server stand-in: a plain stand-in for the offerwall's ad service, which is not rebuilt here.
 */
package stubs.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves the campaigns of stubs/data/campaigns.json page by page, with image, landing and video
 * URLs on itself, and answers the check, join, video detail, completion, report and tracking calls
 * from what it was sent: only auths it handed out are taken (list auth for a check, check auth for
 * a join, join auth for the video detail, check or join auth for a completion), a completion needs
 * the sign of campaign key and auth, and a campaign completes once. A check answers the data's
 * Status before a join and at least 50 (started) after it. Everything received is kept for
 * {@link #received(String)}.
 */
public class AdServer {

	/** Settings and campaigns as read from the data file; a run may change them. */
	public final JSONObject data;
	private final List<Received> received = new ArrayList<Received>();
	/** Keys of the completed campaigns. */
	public final Set<String> completed = Collections.synchronizedSet(new LinkedHashSet<String>());

	private final Map<String, String[]> auths = new HashMap<String, String[]>();
	private final Map<String, Integer> joins = new HashMap<String, Integer>();
	private int authCount;

	private static final List<String> INTERNAL = Arrays.asList("Status", "RedirectURL", "HideBrowser", "DailyCap", "Installer", "Video");
	private static final List<Integer> INSTALL_TYPES = Arrays.asList(6, 7, 23);
	private static final List<Integer> EXECUTE_TYPES = Arrays.asList(10, 25);
	private static final List<Integer> VIDEO_TYPES = Arrays.asList(16, 26, 27);

	/** One request: its path, raw query and JSON body (empty for a GET). */
	public static class Received {
		public final String path;
		public final String query;
		public final JSONObject body;

		Received(String path, String query, JSONObject body) {
			this.path = path;
			this.query = query;
			this.body = body;
		}
	}

	public AdServer() {
		try (InputStream in = AdServer.class.getResourceAsStream("/stubs/data/campaigns.json")) {
			data = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException("stubs/data/campaigns.json not on the class path", e);
		}
	}

	public void register(HttpServer server) {
		server.createContext("/ap/v3/", this::handle);
		server.createContext("/landing/", this::handle);
		server.createContext("/video/", this::handle);
	}

	/** The requests whose path ends with the given name, e.g. "checkcampaign". */
	public synchronized List<Received> received(String name) {
		List<Received> list = new ArrayList<Received>();
		for (Received r : received) {
			if (r.path.endsWith("/" + name)) list.add(r);
		}
		return list;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
		String type = "application/json; charset=utf-8";
		String reply;
		try {
			String text = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			JSONObject body = text.trim().length() == 0 ? new JSONObject() : new JSONObject(text);
			String name = path.substring(path.lastIndexOf('/') + 1);
			synchronized (this) {
				received.add(new Received(path, exchange.getRequestURI().getRawQuery(), body));
				if (path.startsWith("/landing/") || path.startsWith("/ap/v3/cs/")) {
					type = "text/html; charset=utf-8";
					String query = exchange.getRequestURI().getQuery();
					reply = "<html><body><h1>" + name + "</h1><p>" + (query == null ? "" : query) + "</p></body></html>";
				} else if (path.startsWith("/video/")) {
					type = "video/mp4";
					reply = "stand-in video " + name;
				} else {
					reply = answer(name, body, base).toString();
				}
			}
		} catch (Exception e) {
			reply = result(false, 400, "Bad request: " + e.getMessage()).toString();
		}
		byte[] bytes = reply.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private JSONObject answer(String name, JSONObject body, String base) throws Exception {
		switch (name) {
		case "getcampaignlist":
			return campaignList(body, base);
		case "checkcampaign":
			return check(body);
		case "joincampaign":
			return join(body, base);
		case "getrewardvideodetail":
			return videoDetail(body, base);
		case "completeinstallcampaign":
		case "completeinstallcampaignlistener":
			return complete(body, INSTALL_TYPES);
		case "completeexecutecampaign":
			return complete(body, EXECUTE_TYPES);
		case "completerewardvideocampaign":
			return complete(body, VIDEO_TYPES);
		default:
			// Tracking events and the video impression and click reports are only recorded.
			return result(true, 1, "Received");
		}
	}

	private JSONObject campaignList(JSONObject body, String base) throws Exception {
		JSONArray media = data.optJSONArray("Media");
		if (media != null && !media.toString().contains("\"" + body.optString("package") + "\"")) {
			return result(false, 300, "Unregistered media: " + body.optString("package"));
		}
		List<JSONObject> all = new ArrayList<JSONObject>();
		JSONArray campaigns = data.getJSONArray("Campaigns");
		for (int i = 0; i < campaigns.length(); i++) {
			JSONObject c = campaigns.getJSONObject(i);
			if (body.optBoolean("include_video", true) || !VIDEO_TYPES.contains(c.optInt("PartiTypeCode"))) all.add(c);
		}
		int page = body.optInt("page"), size = data.optInt("PageSize", 6);
		int totalPage = page <= 0 ? 1 : Math.max(1, (all.size() + size - 1) / size);
		int from = page <= 0 ? 0 : (page - 1) * size, to = page <= 0 ? all.size() : Math.min(all.size(), from + size);
		JSONArray list = new JSONArray();
		for (int i = from; i < to; i++) {
			JSONObject c = new JSONObject(all.get(i).toString());
			String key = c.getString("CampaignKey");
			for (String internal : INTERNAL) c.remove(internal);
			c.put("Auth", newAuth(key, "list"));
			c.put("IconImageURL", base + "/img/" + key + ".png");
			if (c.optBoolean("IsSpecial") || c.optBoolean("IsChoice")) c.put("BannerImageURL", base + "/img/" + key + "_banner.png");
			if (c.has("LandingURL")) c.put("LandingURL", onSelf(base, c.getString("LandingURL")));
			list.put(c);
		}
		JSONObject reply = result(true, list.length() == 0 ? 500 : 1, "Success");
		reply.put("TotalPage", totalPage);
		reply.put("CampaignKeys", String.join(",", completed));
		reply.put("Block", data.optBoolean("Block"));
		reply.put("Suspend", data.optBoolean("Suspend"));
		reply.put("SignRequired", data.optBoolean("SignRequired"));
		reply.put("NoCampaignLandingURL", base + "/landing/faq");
		reply.put("CampaignList", list);
		return reply;
	}

	private JSONObject check(JSONObject body) throws Exception {
		String[] grant = grant(body, "list");
		if (grant == null) return result(false, 1000, "Invalid auth");
		if (completed.contains(grant[0])) return result(false, 2000, "Already participated");
		JSONObject c = campaign(grant[0]);
		if (c.optBoolean("IsComingSoon")) return result(false, 1000, "Campaign not open yet");
		JSONObject reply = result(true, 1, "Success");
		reply.put("Auth", newAuth(grant[0], "check"));
		// Once this user has joined, the participation has started (50) at least.
		reply.put("Status", joins.containsKey(grant[0]) ? Math.max(50, c.optInt("Status")) : c.optInt("Status"));
		return reply;
	}

	private JSONObject join(JSONObject body, String base) throws Exception {
		String[] grant = grant(body, "check");
		if (grant == null) return result(false, 1000, "Invalid auth");
		if (completed.contains(grant[0])) return result(false, 2000, "Already participated");
		JSONObject c = campaign(grant[0]);
		int count = joins.containsKey(grant[0]) ? joins.get(grant[0]) : 0;
		if (c.has("DailyCap") && count >= c.getInt("DailyCap")) return result(false, 999, "Daily cap reached");
		joins.put(grant[0], count + 1);
		JSONObject reply = result(true, 1, "Success");
		reply.put("Auth", newAuth(grant[0], "join"));
		reply.put("RedirectURL", onSelf(base, c.optString("RedirectURL")));
		reply.put("HideBrowser", c.optBoolean("HideBrowser"));
		return reply;
	}

	private JSONObject videoDetail(JSONObject body, String base) throws Exception {
		String[] grant = grant(body, "join");
		if (grant == null) return result(false, 1000, "Invalid auth");
		JSONObject c = campaign(grant[0]);
		if (!c.has("Video")) return result(false, 1000, "Not a video campaign");
		String key = grant[0], auth = body.getString("auth");
		JSONObject reply = new JSONObject(c.getJSONObject("Video").toString());
		reply.put("Result", true).put("ResultCode", 1).put("ResultMsg", "Success");
		reply.put("CampaignName", c.optString("Title"));
		reply.put("RedirectURL", onSelf(base, c.optString("RedirectURL")));
		reply.put("LandscapeImageURL", base + "/img/" + key + "_landscape.png");
		reply.put("IconImageURL1", base + "/img/" + key + ".png");
		reply.put("VideoURL", base + "/video/" + key + ".mp4");
		reply.put("VideoImpressionURL", base + "/ap/v3/sdk/video/report/impression?auth=" + auth);
		reply.put("MoreClickReportURL", base + "/ap/v3/sdk/video/report/click?auth=" + auth);
		return reply;
	}

	private JSONObject complete(JSONObject body, List<Integer> types) throws Exception {
		String[] grant = grant(body, "check");
		if (grant == null) grant = grant(body, "join");
		if (grant == null) return result(false, 1000, "Invalid auth");
		JSONObject c = campaign(grant[0]);
		if (!types.contains(c.optInt("PartiTypeCode"))) return result(false, 1000, "Wrong campaign type");
		if (!sign(grant[0], body.getString("auth")).equals(body.optString("sign"))) return result(false, 1100, "Invalid sign");
		if (completed.contains(grant[0])) return result(false, 2000, "Already completed");
		if (c.has("Installer") && !c.getString("Installer").equals(body.optString("installer"))) {
			return result(false, 2050, "Invalid installer");
		}
		completed.add(grant[0]);
		return result(true, 1, "Reward delivered: " + c.optString("RewardName"));
	}

	private String newAuth(String key, String stage) {
		String auth = stage + "-" + (++authCount) + "-" + Integer.toHexString((key + authCount).hashCode());
		auths.put(auth, new String[] { key, stage });
		return auth;
	}

	/** The campaign key and stage of the request's auth, or null when it is not of that stage. */
	private String[] grant(JSONObject body, String stage) {
		String[] grant = auths.get(body.optString("auth"));
		return grant != null && grant[1].equals(stage) ? grant : null;
	}

	/** The campaign of that key in {@link #data}, which a run may change before the next request. */
	public JSONObject campaign(String key) throws Exception {
		JSONArray campaigns = data.getJSONArray("Campaigns");
		for (int i = 0; i < campaigns.length(); i++) {
			if (campaigns.getJSONObject(i).getString("CampaignKey").equals(key)) return campaigns.getJSONObject(i);
		}
		throw new IllegalArgumentException("Unknown campaign " + key);
	}

	private static String onSelf(String base, String url) {
		return url.startsWith("/") ? base + url : url;
	}

	/** SHA-256 of campaign key and auth, in lowercase hex. */
	static String sign(String key, String auth) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-256").digest((key + auth).getBytes("UTF-8"))) hex.append(String.format("%02x", b & 0xff));
		return hex.toString();
	}

	private static JSONObject result(boolean result, int code, String message) {
		try {
			return new JSONObject().put("Result", result).put("ResultCode", code).put("ResultMsg", message);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
