/*
 * Stand-in for com.baidu.mapapi.utils.DistanceUtil of the Baidu map SDK (not served by any
 * registry): distance between two points over the earth's surface, via
 * android.location.Location.distanceBetween.
 */
package com.baidu.mapapi.utils;

import android.location.Location;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtil {

	/** @return the distance in metres */
	public static double getDistance(LatLng p1, LatLng p2) {
		float[] results = new float[1];
		Location.distanceBetween(p1.latitude, p1.longitude, p2.latitude, p2.longitude, results);
		return results[0];
	}
}
