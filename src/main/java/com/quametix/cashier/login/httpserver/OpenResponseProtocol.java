/*
 * Open-interface response with a result code and message. The decrypted payload is kept as a map
 * of its top-level keys.
 */
package com.quametix.cashier.login.httpserver;

import com.quametix.cashier.utils.JsonUtil;

import java.util.Map;

/**
 * 开放接口响应
 */
public class OpenResponseProtocol extends OpenBaseProtocol {
	/** 返回码，"00" 为成功 */
	private String code;
	/** 返回信息 */
	private String msg;
	/** 解密后的业务数据 */
	private Map<String, Object> oriDataMap;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Map<String, Object> getOriDataMap() {
		return oriDataMap;
	}

	public void setOriDataMap(Map<String, Object> oriDataMap) {
		this.oriDataMap = oriDataMap;
	}

	@Override
	public String returnToken() {
		return "";
	}

	@Override
	public void oriDataHandler(String oriDataJson) {
		// The payload is parsed into a map instead of replacing data, so data keeps the text that
		// was received. Malformed JSON raises IllegalArgumentException from json2Map.
		setOriDataMap(JsonUtil.json2Map(oriDataJson));
	}
}
