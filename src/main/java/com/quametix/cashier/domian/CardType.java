/*
 * Two card kinds, debit and credit, each with a display label.
 */
package com.quametix.cashier.domian;

public enum CardType {
	/** 储蓄卡 */
	DEBIT("储蓄卡"),
	/** 信用卡*/
	CREDIT("信用卡");
	private String text;
	CardType(String text) {
		this.text = text;
	}
	public String getText() {
		return text;
	}
}
