/*
 * Stand-in for the news server's pictures: every imgurl the stand-in hands out points here, and
 * each one is a plain solid-colour PNG painted in code (no image files). The colour comes from the
 * picture's name, so one name always gives the same picture and neighbours differ.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class Images implements HttpHandler {

	private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

	/** Address of the placeholder picture called name on the news port. */
	public static String url(String name) {
		return NewsServer.url("/img/" + name + ".png");
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String file = path.substring(path.lastIndexOf('/') + 1);
		int dot = file.lastIndexOf('.');
		String ext = dot < 0 ? "" : file.substring(dot + 1).toLowerCase();
		if (file.isEmpty() || !(ext.equals("png") || ext.equals("jpg") || ext.equals("jpeg"))) {
			Http.sendText(ex, 404, "no such picture: " + path);
			return;
		}
		// The picture is always a PNG, whatever the extension asked for.
		Http.send(ex, 200, "image/png", CACHE.computeIfAbsent(file.substring(0, dot), Images::paint));
	}

	/** Size by the name's prefix: splash pictures are portrait, heads and category icons square. */
	private static int[] size(String name) {
		if (name.startsWith("splash")) {
			return new int[] { 360, 640 };
		}
		if (name.startsWith("head")) {
			return new int[] { 96, 96 };
		}
		if (name.startsWith("cat") || name.startsWith("ad")) {
			return new int[] { 200, 200 };
		}
		return new int[] { 480, 270 };
	}

	private static byte[] paint(String name) {
		int[] size = size(name);
		int w = size[0];
		int h = size[1];
		float hue = (name.hashCode() & 0xffff) / 65536f;
		int fill = Color.HSBtoRGB(hue, 0.45f, 0.85f);
		int edge = Color.HSBtoRGB(hue, 0.6f, 0.6f);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int border = Math.max(1, Math.min(w, h) / 40);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				boolean onEdge = x < border || y < border || x >= w - border || y >= h - border;
				img.setRGB(x, y, onEdge ? edge : fill);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
