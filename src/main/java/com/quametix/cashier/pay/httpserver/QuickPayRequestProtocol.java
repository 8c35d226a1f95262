/*
 * Quick-payment request using a signed card agreement. checkParams enforces the required fields,
 * and returnSignData builds the string that MpayTranscoderImpl hashes to produce the sign.
 */
package com.quametix.cashier.pay.httpserver;

import com.quametix.cashier.Contants.PaymentResqContants;
import com.quametix.cashier.domian.BusinessCode;
import com.quametix.cashier.exception.ServiceException;
import com.quametix.cashier.utils.StringUtils;

/**
 * 描述:快捷支付请求协议
 * 
 */
public class QuickPayRequestProtocol extends MpayBaseRequestProtocol {
	private static final long serialVersionUID = -1295062890530166715L;
	/** 业务订单号 */
	private String businessNo;
	/** 快捷签约号 */
	private String authNo;
	private String clientIp;
	/** 密码 */
	private String password;
	/** 交易类型 */
	private String tradeType;
	/** 备注 */
	private String remark;
	/** 短信识别码 */
	private String smsCode;
	/** 卡类型 */
	private String cardType;
	private String bankCode;
	private String sfBankCode;
	private String bankName;
	/**
	 * Holds the bundle's "payFieldsVal" value; it is sent but not signed.
	 */
	private String dynamicFields;

	/**
	 * Sets the service name to APP_SY_QUICKPAY and takes the request time from the caller; that
	 * time later seeds the MD5 signing key. tradeType is stored as the enum's text.
	 */
	public QuickPayRequestProtocol(String businessNo, String authNo,
			String clientIp, String password, BusinessCode tradeType,
			String smsCode, String remark, String requestTime,String cardType,String bankCode,String sfBankCode,
			String bankName,String dynamicFields) {
		this.setServiceName("APP_SY_QUICKPAY");
		this.setRequestTime(requestTime);
		this.businessNo = businessNo;
		this.authNo = authNo;
		this.clientIp = clientIp;
		this.password = password;
		this.tradeType = tradeType.getText();
		this.remark = remark;
		this.smsCode = smsCode;
		this.cardType=cardType;
		this.bankCode=bankCode;
		this.sfBankCode=sfBankCode;
		this.bankName=bankName;
		this.dynamicFields=dynamicFields;
	}

	public String getBusinessNo() {
		return businessNo;
	}

	public void setBusinessNo(String businessNo) {
		this.businessNo = businessNo;
	}

	public String getAuthNo() {
		return authNo;
	}

	public void setAuthNo(String authNo) {
		this.authNo = authNo;
	}

	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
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

	public String getSmsCode() {
		// Returns an empty string instead of null. The same defaulting applies to getCardType,
		// getSfBankCode and getBankName, but not to getBankCode.
		return smsCode==null?"":smsCode;
	}

	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}

	public String getCardType() {
		return cardType==null?"":cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getSfBankCode() {
		return sfBankCode==null?"":sfBankCode;
	}

	public void setSfBankCode(String sfBankCode) {
		this.sfBankCode = sfBankCode;
	}

	public String getBankName() {
		return bankName==null?"":bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	
	public String getDynamicFields() {
		return dynamicFields;
	}

	public void setDynamicFields(String dynamicFields) {
		this.dynamicFields = dynamicFields;
	}

	@Override
	public void checkParams(){
		super.checkParams();
		// 业务订单号必填校验
		if (StringUtils.isEmpty(this.businessNo)) {
			throw new ServiceException(PaymentResqContants.PARAMS_NULL, "订单号不能为空");
		}
		// 快捷签约号校验
		if (StringUtils.isEmpty(this.authNo)) {
			throw new ServiceException(PaymentResqContants.PARAMS_NULL, "快捷签约号不能为空");
		}
		// 密码必填校验
		if (StringUtils.isEmpty(this.password)) {
			throw new ServiceException(PaymentResqContants.PARAMS_NULL, "密码不能为空");
		}
		// 交易类型必填校验
		if (StringUtils.isEmpty(this.tradeType)) {
			throw new ServiceException(PaymentResqContants.PARAMS_NULL, "交易类型不能为空");
		}
	}

	@Override
	public String returnSignData() {
		String superStr = super.returnSignData();
		StringBuffer sb = new StringBuffer();
		if (!StringUtils.isEmpty(superStr)) {
			sb.append(superStr).append("&");
		}
		sb.append("businessNo=").append(this.businessNo)
				.append("&authNo=").append(this.authNo)
				.append("&password=").append(this.password)
				.append("&smsCode=").append(this.smsCode)
				.append("&cardType=").append(this.getCardType())
				.append("&bankCode=").append(this.getBankCode())//签名中传银行编码，不传银行名称
				.append("&sfBankCode=").append(this.getSfBankCode())
			    .append("&requestTime=").append(getRequestTime());
		return sb.toString();
	}
}
