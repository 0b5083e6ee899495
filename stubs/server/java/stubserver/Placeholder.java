/*
 * Stand-in for the picture hosts of the hotel backend: every picture is a plain solid-colour PNG,
 * drawn in code, whose colour follows from the picture id.
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

final class Placeholder {

	private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

	private Placeholder() {
	}

	/** A PNG of w x h filled with the colour of the given picture id. */
	static byte[] png(String id, int w, int h) {
		String key = id + "@" + w + "x" + h;
		byte[] bytes = CACHE.get(key);
		if (bytes == null) {
			bytes = draw(id, w, h);
			CACHE.put(key, bytes);
		}
		return bytes;
	}

	private static byte[] draw(String id, int w, int h) {
		// The hue comes from the id's hash, so the same id always gets the same colour.
		int hash = id == null ? 0 : id.hashCode();
		float hue = ((hash * 0x9E3779B1) >>> 16) / 65536f;
		Color colour = Color.getHSBColor(hue, 0.45f, 0.85f);
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(colour);
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
