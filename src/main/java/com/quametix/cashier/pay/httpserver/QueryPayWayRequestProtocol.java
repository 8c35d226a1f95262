/*
 * Request that asks for the payment methods available to a trade scene. Only tradeScene and
 * requestTime are added to the parent's signing string.
 */
package com.quametix.cashier.pay.httpserver;

import com.quametix.cashier.Contants.PaymentResqContants;
import com.quametix.cashier.domian.BusinessCode;
import com.quametix.cashier.exception.ServiceException;
import com.quametix.cashier.utils.StringUtils;

public class QueryPayWayRequestProtocol extends MpayBaseRequestProtocol {
	private static final long serialVersionUID = 1L;
	/**业务订单号**/
	private String businessNo;
	/**交易场景**/
	private String tradeScene;
	/**备注**/
	private String remark;
	
	private String isContinue;
	
	/**
	 * Fixes the service name to APP_SY_PAYMENT_METHOD and stores the scene's text form.
	 */
	public QueryPayWayRequestProtocol(BusinessCode tradeScene,String remark,String isContinue) {
		this.setServiceName("APP_SY_PAYMENT_METHOD");
		this.tradeScene=tradeScene.getText();
		this.remark=remark;
		this.isContinue=isContinue;
	}

    /**
     * Defaults isContinue to "N".
     */
    public QueryPayWayRequestProtocol(BusinessCode tradeScene,String remark) {
    	this(tradeScene, remark, "N");
    }
	
	public String getIsContinue() {
		return isContinue;
	}

	public void setIsContinue(String isContinue) {
		this.isContinue = isContinue;
	}

	public String getBusinessNo() {
		return businessNo;
	}

	public void setBusinessNo(String businessNo) {
		this.businessNo = businessNo;
	}

	public String getTradeScene() {
		return tradeScene;
	}

	public void setTradeScene(String tradeScene) {
		this.tradeScene = tradeScene;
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
		//支付方式请求参数校验
		if (StringUtils.isEmpty(this.tradeScene)) {
				throw new ServiceException(PaymentResqContants.PARAMS_NULL, "交易场景不能为空");
			}
    }

	@Override
	public String returnSignData() {
		String superStr = super.returnSignData();
		StringBuffer sb = new StringBuffer();
		if (!StringUtils.isEmpty(superStr)) {
			sb.append(superStr).append("&");
		}
		sb.append("tradeScene=").append(this.tradeScene).append("&requestTime=").append(this.getRequestTime());
		return sb.toString();
	}
}
