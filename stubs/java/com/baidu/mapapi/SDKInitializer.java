/*
 * Stand-in for com.baidu.mapapi.SDKInitializer of the Baidu map SDK (not served by any registry).
 * The stand-ins need no set-up, so initialize does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
