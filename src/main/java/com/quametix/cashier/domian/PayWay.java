package com.quametix.cashier.domian;

/**
 * getText() returns the Chinese label shown for each payment method.
 */
public enum PayWay {
	/** 余额支付 balance */
	BALANCE("余额支付"),
	/** 星河金支付  point*/
	POINT("星河金支付"),
	/** 快捷支付 bank */
	QUICK("快捷支付");
	private String text;
	PayWay(String text) {
		this.text = text;
	}
	public String getText() {
		return text;
	}
}
