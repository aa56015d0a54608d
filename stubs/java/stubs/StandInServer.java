/*
 * Stand-in host for the servers the SDK talks to, on this machine only.
 */
package stubs;

import com.igaworks.util.CommonHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import stubs.adserver.AdServer;
import stubs.coupon.CouponServer;

/**
 * Hangs the ad server stand-in and the coupon server replacement on one HTTP server and answers
 * every other path ending in .png with a plain placeholder image. Starting it sets the server setting
 * ({@link CommonHelper#SERVER_URL_PROPERTY}) to its own address; stopping it sets back the value
 * the setting had before.
 */
public class StandInServer {

	private final HttpServer http;
	public final AdServer ad = new AdServer();
	public final CouponServer coupon = new CouponServer();
	public final String baseUrl;
	private final String previousUrl;

	private StandInServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", StandInServer::placeholder);
		ad.register(http);
		coupon.register(http);
		http.start();
		baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
		previousUrl = System.getProperty(CommonHelper.SERVER_URL_PROPERTY);
		System.setProperty(CommonHelper.SERVER_URL_PROPERTY, baseUrl);
	}

	/** Starts the stand-ins on the given port (0 picks a free one) and points the SDK at them. */
	public static StandInServer start(int port) throws IOException {
		return new StandInServer(port);
	}

	public void stop() {
		http.stop(0);
		if (previousUrl == null) System.clearProperty(CommonHelper.SERVER_URL_PROPERTY);
		else System.setProperty(CommonHelper.SERVER_URL_PROPERTY, previousUrl);
	}

	private static void placeholder(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (!path.endsWith(".png")) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] png = placeholderPng(path);
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		exchange.sendResponseHeaders(200, png.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(png);
		}
	}

	/**
	 * One solid square in a light colour taken from the path, so that images tell apart, tile
	 * without seams and keep dark text on them readable; a close button gets the word Close.
	 */
	static byte[] placeholderPng(String path) throws IOException {
		BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.3f, 0.95f));
		g.fillRect(0, 0, 96, 96);
		if (path.contains("close")) {
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g.setColor(Color.BLACK);
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
			g.drawString("Close", (96 - g.getFontMetrics().stringWidth("Close")) / 2, 57);
		}
		g.dispose();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		return bytes.toByteArray();
	}
}
