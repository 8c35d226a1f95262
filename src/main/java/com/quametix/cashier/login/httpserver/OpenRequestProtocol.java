/*
 * Request envelope with fixed defaults: each new request is marked for encryption and given
 * version V1.0.0 and a timestamp taken at construction, which together feed the key built in
 * OpenApiTranscoderImpl.createKey.
 */
package com.quametix.cashier.login.httpserver;

import com.quametix.cashier.utils.StringUtils;

/**
 * 请求
 */
public class OpenRequestProtocol extends OpenBaseProtocol {
	/** 终端类型 */
	private String appOther = "i001";

	/** 签名数据串 */
	private String digiSign = "fadsf255";

	public OpenRequestProtocol(String data, String serviceType) {
		setEncryptType("1");
		setVersion("V1.0.0");
		setTimestamp(StringUtils.getDateString());

		setData(data);
		setServiceType(serviceType);
	}

	public String getAppOther() {
		return appOther;
	}
	public void setAppOther(String appOther) {
		this.appOther = appOther;
	}

	public String getDigiSign() {
		return digiSign;
	}
	public void setDigiSign(String digiSign) {
		this.digiSign = digiSign;
	}

	/**
	 * Supplies the token that signData mixes into the request digest.
	 */
	@Override
	public String returnToken() {
		return "";
	}
}
