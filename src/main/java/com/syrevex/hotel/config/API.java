package com.syrevex.hotel.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.request.JsonObjectRequest;
import com.syrevex.hotel.model.User;
import com.syrevex.hotel.ui.act.EnvironmentSelActivity;
import com.torvalin.frame.listener.OnLoadFinishListener;
import com.torvalin.frame.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Builds every JSON request of RequestApi: fills the {key} placeholders of the URL from the
 * params, sends the params as a JSON body on POST/PUT, adds the session headers and, when a
 * server was chosen in EnvironmentSelActivity, sends the request to that server.
 */
public class API {

	/** URL 中的占位符 {key} */
	private static final java.util.regex.Pattern PLACEHOLDER = java.util.regex.Pattern.compile("\\{([^{}]+)\\}");

	/**
	 * @param params   填URL占位符; POST/PUT 时整个作为JSON请求体 (JSONObject 保持原有类型)
	 * @param listener 同时接收结果和错误, 可以为null
	 */
	protected static JsonObjectRequest createRequest(int method, String url, Map<String, ?> params,
	                                                 OnLoadFinishListener<JSONObject> listener) {
		String requestUrl = toHost(fillUrl(url, params));
		String body = null;
		if (method == Request.Method.POST || method == Request.Method.PUT) {
			body = JSON.toJSONString(params == null ? new JSONObject() : params);
		}
		final Map<String, String> headers = sessionHeaders();
		return new JsonObjectRequest(method, requestUrl, body, listener, listener) {
			@Override
			public Map<String, String> getHeaders() {
				return headers;
			}
		};
	}

	/** 每个 {key} 换成 params 中 key 的值 (UTF-8 编码), 没有或为null时换成 "" */
	private static String fillUrl(String url, Map<String, ?> params) {
		Matcher matcher = PLACEHOLDER.matcher(url);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			Object value = params == null ? null : params.get(matcher.group(1));
			matcher.appendReplacement(sb, Matcher.quoteReplacement(encode(value == null ? "" : String.valueOf(value))));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			// 路径中的空格用 %20
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 选过服务器 (EnvironmentSelActivity.Host, 如 "http://host:8080") 时, 把URL的协议+主机+端口换成它.
	 */
	public static String toHost(String url) {
		String host = EnvironmentSelActivity.Host;
		int scheme = url.indexOf("://");
		if (StringUtils.isBlank(host) || scheme < 0) {
			return url;
		}
		host = host.trim();
		if (host.endsWith("/")) {
			host = host.substring(0, host.length() - 1);
		}
		int path = url.indexOf('/', scheme + 3);
		return path < 0 ? host : host + url.substring(path);
	}

	/** 登录后每个请求都带上 token 和 userId */
	private static Map<String, String> sessionHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		String token = Config.getToken();
		if (!StringUtils.isBlank(token)) {
			headers.put("token", token);
		}
		User user = Config.userInfo();
		if (user != null && !StringUtils.isBlank(user.getUserId())) {
			headers.put("userId", user.getUserId());
		}
		return headers;
	}
}
