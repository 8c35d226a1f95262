/*
 * One payment method, filled from JSON by JsonUtil reflection because it has only getters. Balance
 * and card fields are set only when the JSON holds those keys.
 */
package com.quametix.cashier.pay.httpserver;

import java.util.List;

/**
 * 支付方式：余额、积分或快捷卡
 */
public class PayWayInfo {
	/** PayWay 名称 */
	private String type;
	/** 余额（分） */
	private long balance;
	private String bankName;
	private String cardType;
	private String cardNo;
	/** 快捷签约号 */
	private String signNo;
	private String bankCode;
	private String sfBankCode;
	/** 需要补充填写的字段，无则为 null */
	private List<DynamicFields> dynamicFields;
	/** 银行是否发送短信验证码，"true" / "false" */
	private String bankSendSMS = "false";
	private String verifyRef;

	public String getType() {
		return type;
	}

	public long getBalance() {
		return balance;
	}

	public String getBankName() {
		return bankName;
	}

	public String getCardType() {
		return cardType;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getSignNo() {
		return signNo;
	}

	public String getBankCode() {
		return bankCode;
	}

	public String getSfBankCode() {
		return sfBankCode;
	}

	public List<DynamicFields> getDynamicFields() {
		return dynamicFields;
	}

	public String getBankSendSMS() {
		return bankSendSMS;
	}

	public String getVerifyRef() {
		return verifyRef;
	}

	@Override
	public String toString() {
		return "PayWayInfo [type=" + type + ", balance=" + balance + ", bankName=" + bankName + ", cardType=" + cardType
				+ ", cardNo=" + cardNo + ", signNo=" + signNo + ", bankCode=" + bankCode + ", sfBankCode=" + sfBankCode
				+ ", bankSendSMS=" + bankSendSMS + ", verifyRef=" + verifyRef + "]";
	}
}
