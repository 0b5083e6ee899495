package com.syrevex.hotel.config;

import com.alibaba.fastjson.JSON;
import com.syrevex.hotel.model.User;
import com.torvalin.frame.dao.ConsValue;
import com.torvalin.frame.dao.Prefer;
import com.torvalin.frame.utils.StringUtils;

/**
 * 登录会话: 当前用户(未登录为null)和令牌, 都保存在Prefer中, 重启后仍在.
 */
public class Config {

	/** 当前用户, 未登录返回null; 每次从保存的内容解析, 改动后须 setUser 才保存 */
	public static User userInfo() {
		String json = Prefer.getInstense().getString(ConsValue.Key.KEY_USER_INFO, "");
		return StringUtils.isBlank(json) ? null : JSON.parseObject(json, User.class);
	}

	/** 保存用户, null 为登出 */
	public static void setUser(User user) {
		if (user == null) {
			Prefer.getInstense().remove(ConsValue.Key.KEY_USER_INFO);
		} else {
			Prefer.getInstense().putString(ConsValue.Key.KEY_USER_INFO, JSON.toJSONString(user));
		}
	}

	/** 登录令牌; 登录时直接写在 Prefer 的 KEY_TOKEN 中, 所以每次从那里读 */
	public static String getToken() {
		return Prefer.getInstense().getString(ConsValue.Key.KEY_TOKEN, null);
	}

	/** 保存令牌, null 为删除 */
	public static void setToken(String token) {
		if (token == null) {
			Prefer.getInstense().remove(ConsValue.Key.KEY_TOKEN);
		} else {
			Prefer.getInstense().putString(ConsValue.Key.KEY_TOKEN, token);
		}
	}
}
