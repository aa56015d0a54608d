/*
 * Coupon server replacement, a plain stand-in for the coupon service, which cannot be had here.
 */
package stubs.coupon;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The codes and their messages come from stubs/data/coupons.json: a known code is accepted once
 * with its message, a used or unknown code is refused with the file's message. A support mail
 * with an e-mail address and a content is stored and answered Result true, any other Result
 * false. Everything received is kept in {@link #couponRequests} and {@link #supportMails}.
 */
public class CouponServer {
	public final List<JSONObject> couponRequests = Collections.synchronizedList(new ArrayList<JSONObject>());
	public final List<JSONObject> supportMails = Collections.synchronizedList(new ArrayList<JSONObject>());
	private final Map<String, String> coupons = new HashMap<String, String>();
	private final Set<String> usedCodes = new HashSet<String>();
	private final String unknownMessage;
	private final String usedMessage;

	public CouponServer() {
		try (InputStream in = CouponServer.class.getResourceAsStream("/stubs/data/coupons.json")) {
			JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			unknownMessage = data.getString("unknownMessage");
			usedMessage = data.getString("usedMessage");
			JSONArray list = data.getJSONArray("coupons");
			for (int i = 0; i < list.length(); i++) {
				coupons.put(list.getJSONObject(i).getString("code"), list.getJSONObject(i).getString("message"));
			}
		} catch (Exception e) {
			throw new IllegalStateException("stubs/data/coupons.json is not readable", e);
		}
	}

	/** Paths of CouponHTTPManager's URLs, which the server setting points here. */
	public void register(HttpServer server) {
		server.createContext("/coupon/v1/usecoupon", this::useCoupon);
		server.createContext("/coupon/v1/supportmail", this::supportMail);
	}

	private void useCoupon(HttpExchange exchange) throws IOException {
		JSONObject request = read(exchange);
		if (request == null)
			return;
		couponRequests.add(request);
		String code = request.optString("coupon").trim();
		boolean accepted;
		String message;
		synchronized (usedCodes) {
			if (!coupons.containsKey(code)) {
				accepted = false;
				message = unknownMessage;
			} else {
				accepted = usedCodes.add(code);
				message = accepted ? coupons.get(code) : usedMessage;
			}
		}
		reply(exchange, "{\"Result\":" + accepted + ",\"ResultMsg\":" + JSONObject.quote(message) + "}");
	}

	private void supportMail(HttpExchange exchange) throws IOException {
		JSONObject mail = read(exchange);
		if (mail == null)
			return;
		boolean accepted = mail.optString("email").length() > 0 && mail.optString("content").length() > 0;
		if (accepted)
			supportMails.add(mail);
		reply(exchange, "{\"Result\":" + accepted + "}");
	}

	/** The JSON body of a POST, or null after answering 400 to anything else. */
	private static JSONObject read(HttpExchange exchange) throws IOException {
		try (InputStream in = exchange.getRequestBody()) {
			if (!"POST".equals(exchange.getRequestMethod()))
				throw new IOException("not a POST");
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			exchange.sendResponseHeaders(400, -1);
			exchange.close();
			return null;
		}
	}

	private static void reply(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
