/*
 * One extra input that a quick-pay card needs. The class has no setters, so its fields are filled
 * by reflection, as JsonUtil does by matching JSON keys to field names.
 */
package com.quametix.cashier.pay.httpserver;

/**
 * 快捷支付卡需要补充填写的字段
 */
public class DynamicFields {
	private String fieldCode;
	private String fieldText;
	private String placeholder;
	/** 字段类型，"date" 时用日期选择 */
	private String fieldType;
	private String defaultValue;
	/**
	 * Takes a JSON number or numeric text, and stays 0 when the key is absent.
	 */
	private int maxLen;
	/** 校验正则 */
	private String regExpr;

	public String getFieldCode() {
		return fieldCode;
	}

	public String getFieldText() {
		return fieldText;
	}

	public String getPlaceholder() {
		return placeholder;
	}

	public String getFieldType() {
		return fieldType;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public int getMaxLen() {
		return maxLen;
	}

	public String getRegExpr() {
		return regExpr;
	}
}
