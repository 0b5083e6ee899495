/*
 * Turns JSON response strings into typed response objects with fastjson, using one static method
 * per target type. Each method is a single JSON.parseObject call, so the field mapping lives
 * entirely in the target classes.
 */
package com.hotel.app.api;

import com.alibaba.fastjson.JSON;
import com.hotel.app.respone.Code;
import com.hotel.app.respone.CommentListInfo;
import com.hotel.app.respone.RecommendHotels;
import com.hotel.app.respone.UserResponse;

public class AnalyticalUtil {
	
	/**
	 * Parses a RecommendHotels payload.
	 */
	public static RecommendHotels getRecommendHotels(String response) {
		return JSON.parseObject(response, RecommendHotels.class);
	}

	public static Code getResCode(String response) {
		return JSON.parseObject(response, Code.class);
	}

	public static CommentListInfo getCommentList(String response) {
		return JSON.parseObject(response, CommentListInfo.class);
	}

	public static UserResponse getRegistInfo(String response) {
		return JSON.parseObject(response, UserResponse.class);
	}
}
