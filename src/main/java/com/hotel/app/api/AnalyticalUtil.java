package com.hotel.app.api;

import com.alibaba.fastjson.JSON;
import com.hotel.app.respone.Code;
import com.hotel.app.respone.CommentListInfo;
import com.hotel.app.respone.RecommendHotels;
import com.hotel.app.respone.UserResponse;

/**
 * Thin wrappers that map a JSON response string onto a response class via fastjson.
 */
public class AnalyticalUtil {
	
	/**
	 * Despite the name, this parses a RecommendHotels payload, not a comment list.
	 */
	public static RecommendHotels getCommentAnalytical(String response) {
		RecommendHotels info = JSON.parseObject(response, RecommendHotels.class);
		return info;
	}

	/**
	 * Reads only the fields Code declares; any other fields in the response are ignored.
	 */
	public static Code getResCode(String response) {
		Code code = JSON.parseObject(response, Code.class);
		return code;
	}

	public static CommentListInfo getCommentList(String response) {
		CommentListInfo commentList = JSON.parseObject(response, CommentListInfo.class);
		return commentList;
	}

	public static UserResponse getRegistInfo(String response) {
		UserResponse userResponse = JSON.parseObject(response, UserResponse.class);
		return userResponse;
	}
}
