/*
 * Request that asks the gateway to send an SMS verification code.
 */
package com.quametix.cashier.pay.httpserver;

import com.quametix.cashier.utils.StringUtils;

/**
 * 描述:发送短信验证码请求协议
 * 
 */
public class SendSmsRequestProtocol extends MpayBaseRequestProtocol {

	/**
	 * 备注
	 */
	private String remark;

	public SendSmsRequestProtocol(String remark) {
		this.setServiceName("APP_SY_SENDSMSCODE");
		this.remark = remark;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Override
	public void checkParams(){
		super.checkParams();
	}

	@Override
	public String returnSignData() {
		String superStr = super.returnSignData();
		StringBuffer sb = new StringBuffer();
		if (!StringUtils.isEmpty(superStr)) {
			sb.append(superStr).append("&");
		}
		return sb.append("serviceName=").append(this.getServiceName())
				.append("&requestTime=").append(this.getRequestTime())
				.toString();
	}
}
