/*
 * Stand-in for android.support.v8.renderscript.ScriptIntrinsicBlur of the support renderscript-v8
 * library (not served by any registry): blurs in plain Java with a box blur of the given radius,
 * once across and once down, each ARGB channel on its own, edges clamped.
 */
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {

	private Allocation mInput;
	private float mRadius = 5f;

	private ScriptIntrinsicBlur() {
	}

	public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
		return new ScriptIntrinsicBlur();
	}

	public void setInput(Allocation ain) {
		mInput = ain;
	}

	/** @param radius 0 to 25 pixels, as in the real script */
	public void setRadius(float radius) {
		if (radius <= 0 || radius > 25) {
			throw new IllegalArgumentException("Radius out of range (0 < r <= 25).");
		}
		mRadius = radius;
	}

	public void forEach(Allocation aout) {
		int w = mInput.mWidth;
		int h = mInput.mHeight;
		int r = Math.max(1, Math.round(mRadius));
		int[] across = new int[w * h];
		for (int y = 0; y < h; y++) {
			boxLine(mInput.mPixels, across, y * w, 1, w, r);
		}
		for (int x = 0; x < w; x++) {
			boxLine(across, aout.mPixels, x, w, h, r);
		}
	}

	/** Averages each pixel of one line with its r neighbours on either side. */
	private static void boxLine(int[] src, int[] dst, int start, int step, int length, int r) {
		if (length == 0) {
			return;
		}
		int window = 2 * r + 1;
		int a = 0, red = 0, g = 0, b = 0;
		for (int i = -r; i <= r; i++) {
			int p = src[start + clamp(i, length) * step];
			a += p >>> 24;
			red += (p >> 16) & 0xff;
			g += (p >> 8) & 0xff;
			b += p & 0xff;
		}
		for (int i = 0; i < length; i++) {
			dst[start + i * step] = ((a / window) << 24) | ((red / window) << 16) | ((g / window) << 8) | (b / window);
			int out = src[start + clamp(i - r, length) * step];
			int in = src[start + clamp(i + r + 1, length) * step];
			a += (in >>> 24) - (out >>> 24);
			red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
			g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
			b += (in & 0xff) - (out & 0xff);
		}
	}

	private static int clamp(int i, int length) {
		return i < 0 ? 0 : (i >= length ? length - 1 : i);
	}
}
