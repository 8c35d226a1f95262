package com.quametix.cashier.enums;

/**
 * Each constant carries a nine-digit business code string, returned by getText(), not a display
 * label.
 */
public enum BusinessCode {
	/** 充值 */
	RECHARGE("010200001"),
	/** 转账 */
	TRANSFER("020000001"),
	/** 赎回 */
	REDEMPTION("020000002"),
	/** 订阅 */
	SUBSCRIBE("030200001"),
	/** 话费充值 */
	PHONECHARGE("030200002"),
	/** 快递费 */
	FREIGHT("030200003"),
	/** 红包 */
	REDPACKET("030200004"),
	/** 支付 */
	PAY("030200005"),
	/** 货到付款 */
	CODPAY("030200006"),
	/** 提现 */
	WITHDRAW("040000001");
	
	private String text;
	BusinessCode(String text) {
		this.text = text;
	}
	public String getText() {
		return text;
	}
}
