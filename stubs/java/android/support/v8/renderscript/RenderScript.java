/*
 * Stand-in for android.support.v8.renderscript.RenderScript of the support renderscript-v8 library
 * (not served by any registry): the context the stand-in Allocation and ScriptIntrinsicBlur take.
 * They compute in plain Java, so it holds nothing.
 */
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

	private RenderScript() {
	}

	public static RenderScript create(Context context) {
		return new RenderScript();
	}

	public void destroy() {
	}
}
