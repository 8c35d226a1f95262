/*
 * Helpers for empty checks, compact timestamps and fen-to-yuan amounts.
 */
package com.quametix.cashier.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtils {

	/** null 或空串 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 当前时间，格式 yyyyMMddHHmmss */
	public static String getDateString() {
		// A new formatter per call, since SimpleDateFormat instances must not be shared across
		// threads. The device's default time zone applies.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
	}

	/** 金额（分）转为两位小数的元，如 1250 -> "12.50" */
	public static String long2Decimal(long amount) {
		// The sign is handled separately so the remainder prints positive. For example, -5 gives
		// "-0.05".
		String sign = amount < 0 ? "-" : "";
		long abs = Math.abs(amount);
		return String.format(Locale.CHINA, "%s%d.%02d", sign, abs / 100, abs % 100);
	}
}
