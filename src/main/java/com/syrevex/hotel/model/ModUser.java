package com.syrevex.hotel.model;

public class ModUser {
	/**
	 * Names the JSON keys for the user id and the session token.
	 */
	public static final String userId = "userId";
	public static final String token = "token";
}
