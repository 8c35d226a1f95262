/*
 * Sends form POSTs over HttpURLConnection and returns the body as text. The static sessionId is
 * added to every request, after the form's own entries. Any status other than 200 becomes an
 * IOException.
 */
package com.quametix.common.http;

import com.quametix.cashier.ConfigProperties;
import com.quametix.cashier.SFPayLog;
import com.quametix.cashier.utils.StringUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 表单 POST 请求，每个请求都带上当前会话
 */
public class HttpCoreExecuterTask {

	private static final String TAG = "HttpCoreExecuterTask";
	private static final int TIMEOUT = 30000;

	/** 当前会员会话，由 PayActivity 从入参写入 */
	public static String sessionId;

	/** 以 application/x-www-form-urlencoded 提交表单，返回响应正文 */
	public static String post(String url, Map<String, String> form) throws Exception {
		StringBuilder body = new StringBuilder();
		// Pairs follow the map's iteration order, which is unspecified for a HashMap.
		for (Map.Entry<String, String> entry : form.entrySet()) {
			append(body, entry.getKey(), entry.getValue());
		}
		if (!StringUtils.isEmpty(sessionId)) {
			append(body, "sessionId", sessionId);
		}
		SFPayLog.d(TAG, "POST " + url);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			// Connect and read each get 30 s, so a stalled server can block the calling thread for
			// about a minute.
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status);
			}
			return ConfigProperties.inputStreamToString(conn.getInputStream(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static void append(StringBuilder body, String key, String value) throws IOException {
		if (body.length() > 0) {
			body.append('&');
		}
		// Null values are sent as an empty value. URLEncoder turns a space into +, so "a b" is
		// sent as "a+b".
		body.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
	}
}
