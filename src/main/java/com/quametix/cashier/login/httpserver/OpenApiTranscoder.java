package com.quametix.cashier.login.httpserver;

import java.util.Map;

/**
 * 接口数据转换
 */
public interface OpenApiTranscoder {

	/**
	 * 定义接口签名
	 */
	public Map<String, String> signData(OpenBaseProtocol data) throws Exception;

	/**
	 * 定义接口验签名
	 */
	public boolean unSignData(OpenBaseProtocol data, String token) throws Exception;
}
