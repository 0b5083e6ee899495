/*
 * Stand-in for android.support.v8.renderscript.Allocation of the support renderscript-v8 library
 * (not served by any registry): a copy of a bitmap's ARGB pixels in a Java array.
 */
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {

	final int mWidth;
	final int mHeight;
	final int[] mPixels;
	private final Element mElement = new Element();

	private Allocation(int width, int height) {
		mWidth = width;
		mHeight = height;
		mPixels = new int[width * height];
	}

	public static Allocation createFromBitmap(RenderScript rs, Bitmap b) {
		Allocation allocation = new Allocation(b.getWidth(), b.getHeight());
		b.getPixels(allocation.mPixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return allocation;
	}

	public Element getElement() {
		return mElement;
	}

	public void copyTo(Bitmap b) {
		b.setPixels(mPixels, 0, mWidth, 0, 0, mWidth, mHeight);
	}
}
