/*
 * Envelope fields shared by open-interface messages. Each subclass supplies the digest token
 * through returnToken. After the payload is verified and decrypted, oriDataHandler receives the
 * plaintext. By default it overwrites the data field, but a subclass may keep the plaintext
 * elsewhere instead, as OpenResponseProtocol does.
 */
package com.quametix.cashier.login.httpserver;

/**
 * 开放接口协议公共字段
 */
public abstract class OpenBaseProtocol {
	/** 加密方式，"1" 为 3DES */
	private String encryptType;
	/** 接口版本 */
	private String version;
	/** 时间戳 */
	private String timestamp;
	/** 服务类型 */
	private String serviceType;
	/** 业务数据 */
	private String data;
	/** 摘要 */
	private String abstracts;

	/** 摘要所用的令牌 */
	public abstract String returnToken();

	/** 处理验签解密后的业务数据，默认以明文替换 data */
	public void oriDataHandler(String oriData) {
		setData(oriData);
	}

	public String getEncryptType() {
		return encryptType;
	}

	public void setEncryptType(String encryptType) {
		this.encryptType = encryptType;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getAbstracts() {
		return abstracts;
	}

	public void setAbstracts(String abstracts) {
		this.abstracts = abstracts;
	}
}
