/*
 * Common fields of a payment-gateway response. JsonUtil fills them by key name, and its field
 * lookup walks superclasses, so a parsed subclass gets these fields too. Each subclass decides
 * through oriDataHandler what to do with the verified plaintext.
 */
package com.quametix.cashier.pay.httpserver;

/**
 * 支付网关响应协议公共字段
 */
public abstract class MpayBaseResponseProtocol {
	/** 返回码，"00" 为成功 */
	private String rltCode;
	/** 返回信息 */
	private String rltMsg;
	/** 响应时间，也是验签解密密钥的来源 */
	private String responseTime;
	/** 3DES 加密的业务数据 */
	private String data;
	/** 签名 */
	private String sign;

	/** 处理验签解密后的业务数据 */
	public abstract void oriDataHandler(String oriDataJson);

	public String getRltCode() {
		return rltCode;
	}

	public void setRltCode(String rltCode) {
		this.rltCode = rltCode;
	}

	public String getRltMsg() {
		return rltMsg;
	}

	public void setRltMsg(String rltMsg) {
		this.rltMsg = rltMsg;
	}

	public String getResponseTime() {
		return responseTime;
	}

	public void setResponseTime(String responseTime) {
		this.responseTime = responseTime;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
