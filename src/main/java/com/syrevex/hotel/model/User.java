package com.syrevex.hotel.model;

import java.io.Serializable;

/**
 * 登录用户: 登录/注册返回的 vo, 由 Config 以 JSON 保存; 也作为 EventBus 事件发出 (空 User 表示已登出).
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userId;
	private String token;
	private String nickName;
	private String picture;
	private String thirdUrl;
	private String openId;
	private String phoneNumber;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getThirdUrl() {
		return thirdUrl;
	}

	public void setThirdUrl(String thirdUrl) {
		this.thirdUrl = thirdUrl;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
