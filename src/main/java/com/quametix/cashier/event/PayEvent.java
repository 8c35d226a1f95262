package com.quametix.cashier.event;

import android.os.Bundle;

import com.quametix.cashier.pay.httpserver.PayWayInfo;

/**
 * 事件监听
 *
 */

public abstract class PayEvent {
	/**
	 * 登录密码输入完成
	 * @param bundle 参数：key, pwd, mobile
	 */
	public void onLogin(Bundle bundle){}
	/**
	 * 快捷支付信息录入输入完成
	 */
	public void onInputFinish(Bundle info){}
	/**
	 * 点击退出
	 */
	public void onClickExit() {}
	/**
	 * 点击退出
	 */
	public void onClickExit(Bundle params) {}
	/**
	 * 点击展示
	 */
	public void onClickShow() {}
	/**
	 * 选择支付方式
	 */
	public void onSelectPayWay(PayWayInfo payway) {}
	/**
	 * 展示快捷支付
	 */
	public void onShowQPay(PayWayInfo payway) {}
	/**
	 * 展示验证输入密码
	 */
	public void onShowVerifyPwd() {}
	/**
	 * 获取短信验证码
	 */
	public void onSmsBtnClick(String num) {}
	/**
	 * 登录样式
	 */
	public void onLoginStyle(int type) {}
	/**
	 * 绑卡
	 */
	public void onBindBankCard(String cardNo, String bankCode,String cardType){	}

}
