/*
 * Create-order request with setters only. Its values leave the object through
 * JsonUtil.convertBeanToMap, which reads the private fields here and in the superclass by
 * reflection. Each non-null field is sent under its field name. The constructor fixes the service
 * name after the superclass constructor has stamped requestTime, so checkParams passes as soon as
 * the object exists.
 */
package com.quametix.cashier.pay.httpserver;

/**
 * 创建消费订单请求协议，签名由商户生成
 */
public class MpayRequestProtocol extends MpayBaseRequestProtocol {
	private static final long serialVersionUID = 1L;
	private String merchantId;
	/** 金额（分） */
	private long amt;
	private String ccy;
	private String goodsDesc;
	private String goodsName;
	private String goodsUrl;
	private String merBusinessType;
	private String mobileNo;
	private String notifyUrl;
	private String orderId;
	private String reserved;
	private String clientIp;
	private String ext1;
	private String ext2;
	private String ext3;
	/** 交易场景 */
	private String tradeScene;

	public MpayRequestProtocol() {
		setServiceName("APP_SY_CREATEPAY");
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setAmt(long amt) {
		this.amt = amt;
	}

	public void setCcy(String ccy) {
		this.ccy = ccy;
	}

	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setGoodsUrl(String goodsUrl) {
		this.goodsUrl = goodsUrl;
	}

	public void setMerBusinessType(String merBusinessType) {
		this.merBusinessType = merBusinessType;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setReserved(String reserved) {
		this.reserved = reserved;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}

	public void setExt3(String ext3) {
		this.ext3 = ext3;
	}

	public void setTradeScene(String tradeScene) {
		this.tradeScene = tradeScene;
	}
}
