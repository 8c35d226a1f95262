/*
 * Carries a balance or points payment request: the constructor picks the service name from the pay
 * way and flattens the enums to strings, checkParams rejects empty required fields after the base
 * checks, and returnSignData builds the key=value string over the signed fields. Remark is stored
 * but is not part of the signed string.
 */
package com.quametix.cashier.pay.httpserver;

import com.quametix.cashier.Contants.PaymentResqContants;
import com.quametix.cashier.domian.BusinessCode;
import com.quametix.cashier.domian.PayWay;
import com.quametix.cashier.exception.ServiceException;
import com.quametix.cashier.utils.StringUtils;

public class BalancePayRequestProtocol extends MpayBaseRequestProtocol {
	// 订单号
	private String businessNo;
	// 支付密码
	private String password;
	// 业务类型
	private String tradeType;
	// 支付方式，余额支付方式为BALANCE
	private String payType;
	// 备注
	private String remark;

	public BalancePayRequestProtocol(String businessNo, String pwd, BusinessCode tradeType, PayWay payType, String remark,
			String requestTime) {

		// Only BALANCE selects the balance service; any other pay way, not just POINT, maps to the
		// points service.
		if (payType == PayWay.BALANCE) {
			setServiceName("APP_SY_BALANCEPAY");
		} else {
			setServiceName("APP_SY_POINTPAY");
		}

		setRequestTime(requestTime);

		this.businessNo = businessNo;
		this.password = pwd;
		// tradeType and payType must be non-null here; the enums are reduced to their text and
		// constant name, e.g. PayWay.BALANCE becomes BALANCE.
		this.tradeType = tradeType.getText();
		this.payType = payType.name();
		this.remark = remark;
	}

	public String getBusinessNo() {
		return businessNo;
	}

	public void setBusinessNo(String businessNo) {
		this.businessNo = businessNo;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getTradeType() {
		return tradeType;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	@Override
	public void checkParams() {
		// Base checks run first; then each required field is checked in order and the first empty
		// one throws, so one message is reported per call. Remark is optional.
		super.checkParams();
		if (StringUtils.isEmpty(businessNo)) {
			throw new ServiceException(PaymentResqContants.PARAMS_NULL, "订单号不能为空");
		}

		if (StringUtils.isEmpty(password)) {
			throw new ServiceException(PaymentResqContants.PARAMS_NULL, "密码不能为空");
		}

		if (StringUtils.isEmpty(tradeType)) {
			throw new ServiceException(PaymentResqContants.PARAMS_NULL, "业务类型不能为空");
		}

		if (StringUtils.isEmpty(payType)) {
			throw new ServiceException(PaymentResqContants.PARAMS_NULL, "支付类型不能为空");
		}
	}

	@Override
	public String returnSignData() {
		// Parent fields come first, joined with & only when present; with an empty parent string
		// the result starts at businessNo=. Keys follow a fixed order: businessNo, password,
		// tradeType, payType, requestTime.
		String signData = super.returnSignData();
		StringBuffer sb = new StringBuffer();

		if (!StringUtils.isEmpty(signData)) {
			sb.append(signData).append("&");
		}

		sb.append("businessNo=").append(this.businessNo).append("&password=").append(this.password).append("&tradeType=")
				.append(this.tradeType).append("&payType=").append(this.payType).append("&requestTime=").append(getRequestTime());

		return sb.toString();
	}
}
