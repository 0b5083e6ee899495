package com.syrevex.hotel.config;

/**
 * 图片地址模板: {hotelId}, {name} 等占位符由 replace 填入.
 */
public class Pattern {

	/** 酒店图片 */
	public static final String details_pic_url = "http://cdn.example/hotels/{hotelId}/{name}.jpg";
	/** 卫生检测图片, 与酒店图片放在一起 */
	public static final String hygiene_pic_url = "http://cdn.example/hotels/{hotelId}/{name}.jpg";
	/** 看大图的默认模板 */
	public static final String pattern = "http://cdn.example/hotels/{hotelId}/big/{name}.jpg";

	/**
	 * 把 src 中每个 keys[i] (含括号, 如 "{hotelId}") 换成 values[i]; null 值换成 "".
	 */
	public static String replace(String src, String[] keys, String[] values) {
		if (src == null) return null;
		String result = src;
		for (int i = 0; i < keys.length && i < values.length; i++) {
			result = result.replace(keys[i], values[i] == null ? "" : values[i]);
		}
		return result;
	}
}
