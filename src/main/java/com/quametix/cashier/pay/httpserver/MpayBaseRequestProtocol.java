/*
 * Common fields of a payment-gateway request. HttpHandlerClient.execMpayHttp calls checkParams
 * before the request is signed or turned into a form.
 */
package com.quametix.cashier.pay.httpserver;

import com.quametix.cashier.Contants.PaymentResqContants;
import com.quametix.cashier.exception.ServiceException;
import com.quametix.cashier.utils.StringUtils;

import java.io.Serializable;

/**
 * 支付网关请求协议公共字段
 */
public class MpayBaseRequestProtocol implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 服务名 */
	private String serviceName;
	/** 请求时间，yyyyMMddHHmmss，也是签名密钥的来源 */
	private String requestTime;
	/** 签名 */
	private String sign;

	public MpayBaseRequestProtocol() {
		// Stamped when the object is built, not when it is sent, so a reused request keeps its
		// first time unless setRequestTime is called.
		requestTime = StringUtils.getDateString();
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	/** 请求参数校验，不合法时抛出 ServiceException */
	public void checkParams() {
		// The checks run in order, so only the first missing field is reported.
		if (StringUtils.isEmpty(serviceName)) {
			throw new ServiceException(PaymentResqContants.PARAMS_NULL, "服务名不能为空");
		}
		if (StringUtils.isEmpty(requestTime)) {
			throw new ServiceException(PaymentResqContants.PARAMS_NULL, "请求时间不能为空");
		}
	}

	/** 参与签名的数据串，公共字段不参与签名 */
	public String returnSignData() {
		return "";
	}
}
