/*
 * Bridges the cashier UI and the payment gateway: each static method reads its inputs from a
 * Bundle or from arguments, builds a request protocol object, and returns a Bundle for the caller.
 * The response comes from the Simulator when Simulator.isSimulator is set; otherwise
 * HttpHandlerClient.execMpayHttp posts the request to MPAY_ADDRESS plus the operation's path. Each
 * method then compares the response's rltCode with RLT_SUCCESS_CODE. On failure it copies the
 * gateway code, parsed to an int, and the message. On success it writes an operation-specific
 * success constant plus data taken from the response's oriDataMap, so callers branch on "rltCode".
 */
package com.quametix.cashier.pay.httpserver;

import android.os.Bundle;

import com.quametix.cashier.Contants;
import com.quametix.cashier.Contants.PaymentResqContants;
import com.quametix.cashier.SFPayLog;
import com.quametix.cashier.Simulator;
import com.quametix.cashier.bind.httpserver.BindBankRequestProtocol;
import com.quametix.cashier.bind.httpserver.QueryBankCardRequestProtocol;
import com.quametix.cashier.domian.BusinessCode;
import com.quametix.cashier.domian.PayWay;
import com.quametix.cashier.utils.StringUtils;
import com.quametix.common.http.HttpHandlerClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MpayHandler {
	
	public static final String TAG = "MpayResponeHandler";
	public static final MpayTranscoder transcoder = new MpayTranscoderImpl();
	/**
	 * Builds a create-order request from keys prefixed with "order" and returns the gateway's
	 * paymentList and businessNo. orderAmt is read with getLong, which yields 0 when the key is
	 * absent.
	 */
	public static Bundle create(Bundle bundle){
		SFPayLog.d(TAG, "创建消费订单");
		Bundle resultDataBundle = new Bundle();
		MpayRequestProtocol protocol = new MpayRequestProtocol();
		protocol.setMerchantId(bundle.getString("orderMerchantId"));
		protocol.setAmt(bundle.getLong("orderAmt"));
		protocol.setCcy(bundle.getString("orderCcy"));
		protocol.setGoodsDesc(bundle.getString("orderGoodsDesc"));
		protocol.setGoodsName(bundle.getString("orderGoodsName"));
		// The bundle key is "orderGoodUrl", without an s, even though the setter is setGoodsUrl;
		// callers must supply exactly this key.
		protocol.setGoodsUrl(bundle.getString("orderGoodUrl"));
		protocol.setMerBusinessType(bundle.getString("orderMerBusinessType"));
		protocol.setMobileNo(bundle.getString("orderMobileNo"));
		protocol.setNotifyUrl(bundle.getString("orderNotifyUrl"));
		protocol.setRequestTime(bundle.getString("orderRequestTime"));
		protocol.setSign(bundle.getString("orderSign"));
		protocol.setOrderId(bundle.getString("orderId"));
		protocol.setReserved(bundle.getString("orderReserved"));
		protocol.setClientIp(bundle.getString("orderClientIp"));
		protocol.setExt1(bundle.getString("orderExt1"));
		protocol.setExt2(bundle.getString("orderExt2"));
		protocol.setExt3(bundle.getString("orderExt3"));
		// tradeType must be the exact name of a BusinessCode constant, because Enum.valueOf throws
		// on an unknown or null name. The request carries the constant's text, not its name.
		protocol.setTradeScene(BusinessCode.valueOf(bundle.getString("tradeType")).getText());
	    MpayResponseProtocol  responseProtocol = null;
       	if(Simulator.isSimulator){
    		responseProtocol = Simulator.doCreat(protocol);
       	}else{
       		responseProtocol = HttpHandlerClient.execMpayHttp(Contants.MPAY_ADDRESS
       				+ Contants.CREATE_URL, protocol,true);
       	}
		// On failure the gateway code string is parsed with Integer.valueOf, so it must be
		// numeric; for example, "1001" becomes 1001.
		if(!PaymentResqContants.RLT_SUCCESS_CODE.equals(responseProtocol.getRltCode())){
			resultDataBundle.putInt("rltCode", Integer.valueOf(responseProtocol.getRltCode()));
			resultDataBundle.putString("rltMsg", responseProtocol.getRltMsg());
		}else{
			// A missing paymentList becomes an empty string, but businessNo is dereferenced
			// directly, so a successful response must contain it.
			Object paymentList = responseProtocol.getOriDataMap().get("paymentList");
			resultDataBundle.putString("paymentList", paymentList!=null?paymentList.toString():"");
			resultDataBundle.putString("businessNo", responseProtocol.getOriDataMap().get("businessNo").toString());
			// The gateway's success code is replaced by the local CREATE_ORDER_SUCCESS constant;
			// the gateway message is kept.
			resultDataBundle.putInt("rltCode", PaymentResqContants.CREATE_ORDER_SUCCESS);
			resultDataBundle.putString("rltMsg", responseProtocol.getRltMsg());
		}
		return resultDataBundle;
	} 
	
	/**
	 * Pays for an existing order. Only BALANCE, POINT and QUICK select a request type and a
	 * service path; balance and points payments share one path and one request class.
	 */
	public static Bundle payment(Bundle bundle){
		Bundle resultBundle = new Bundle();
		MpayBaseRequestProtocol request = null;
		String serviceName = null;
		// payWay must match a PayWay constant name; Enum.valueOf throws otherwise.
		PayWay payWay = PayWay.valueOf(bundle.getString("payWay"));
		String businessNo = bundle.getString("businessNo");// 交易订单号
		String payPassword = bundle.getString("password");// 支付密码
		String tradeType = bundle.getString("tradeType");// 交易类型
		// The value stored under "payPwdKey" is passed on as the request time. For quick pay,
		// signData hashes this time to form the MD5 signing key, so it must match whatever the
		// password was prepared with.
		String requestTime = bundle.getString("payPwdKey");// 支付密码key
		if(payWay == PayWay.BALANCE || payWay == PayWay.POINT){//余额支付或者积分支付
			serviceName = Contants.BALANCE_PAY_URL;
			String remark=bundle.getString("remark");
			request = new BalancePayRequestProtocol(businessNo, payPassword,
					BusinessCode.valueOf(tradeType),payWay, remark, requestTime);
		} else if (payWay == PayWay.QUICK) {//快捷支付
			serviceName = Contants.QUICK_PAY_URL;
			// The bundle keys are renamed on the way into the request: payFieldsVal becomes
			// dynamicFields, signNo becomes authNo and ip becomes clientIp.
			String dynamicFields = bundle.getString("payFieldsVal");
			String authNo = bundle.getString("signNo");
			String clientIp = bundle.getString("ip");
			String smsCode = bundle.getString("smsCode");// 短信识别码
			String cardType = bundle.getString("cardType");
			String bankCode = bundle.getString("bankCode");
			String bankName = bundle.getString("bankName");
			String sfBankCode = bundle.getString("sfBankCode");
			// Quick pay always sends an empty remark; the bundle's "remark" is read only on the
			// balance and points path.
			request = new QuickPayRequestProtocol(businessNo, authNo,
					clientIp, payPassword, BusinessCode.valueOf(tradeType),
					smsCode, "", requestTime,cardType,bankCode,sfBankCode,bankName,dynamicFields);

		}
		MpayResponseProtocol responseProtocol = null;
		if(Simulator.isSimulator){
			responseProtocol = Simulator.doPay(request);
		}else{
			responseProtocol = HttpHandlerClient.execMpayHttp(Contants.MPAY_ADDRESS
					+ serviceName, request);
		}
		if(!PaymentResqContants.RLT_SUCCESS_CODE.equals(responseProtocol.getRltCode())){
			resultBundle.putInt("rltCode", Integer.valueOf(responseProtocol.getRltCode()));
			resultBundle.putString("rltMsg", responseProtocol.getRltMsg());
		}else{
			resultBundle.putInt("rltCode", PaymentResqContants.PAY_ORDER_SUCCESS);
			resultBundle.putString("rltMsg", responseProtocol.getRltMsg());
			// The map is copied into a HashMap because putSerializable needs a Serializable value
			// and the Map interface does not guarantee one.
			if(responseProtocol.getOriDataMap() != null){
				resultBundle.putSerializable("oriDataMap", new HashMap<String, Object>(responseProtocol.getOriDataMap()));
			}
		}
		return resultBundle;
	}

	/**
	 * Queries the available payment methods for an order. An empty isContinue is sent as "N", and
	 * the shape of the result depends on the caller's raw isContinue value.
	 */
	public static Bundle queryWayList(String tradeType,
			String businessNo,String isContinue,String remark) {
		Bundle resultBundle = new Bundle();
		MpayResponseProtocol responseProtocol = null;
		SFPayLog.d(TAG, "发起查询支付方式");
		BusinessCode tradeScene=BusinessCode.valueOf(tradeType);
		QueryPayWayRequestProtocol requestProtocol = new QueryPayWayRequestProtocol(
				tradeScene,remark,StringUtils.isEmpty(isContinue)?"N":isContinue);
		// businessNo is set after construction because the constructor does not take it.
		requestProtocol.setBusinessNo(businessNo);
		if(Simulator.isSimulator){
			try {
				responseProtocol = Simulator.queryPayWayList();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			responseProtocol = HttpHandlerClient.execMpayHttp(Contants.MPAY_ADDRESS
					+ Contants.QUERY_PAYWAY_URL, requestProtocol);
		}
		if(!PaymentResqContants.RLT_SUCCESS_CODE.equals(responseProtocol.getRltCode())){
			resultBundle.putInt("rltCode", Integer.valueOf(responseProtocol.getRltCode()));
			resultBundle.putString("rltMsg", responseProtocol.getRltMsg());
		}else{
			// Only an exact "Y" takes this branch; null, empty or "N" fall through. The "Y" branch
			// mirrors create, returning businessNo and CREATE_ORDER_SUCCESS.
			if("Y".equals(isContinue)){
				Object paymentList = responseProtocol.getOriDataMap().get("paymentList");
				resultBundle.putString("paymentList", paymentList!=null?paymentList.toString():"");
				resultBundle.putString("businessNo", responseProtocol.getOriDataMap().get("businessNo").toString());
				resultBundle.putInt("rltCode", PaymentResqContants.CREATE_ORDER_SUCCESS);
				resultBundle.putString("rltMsg", responseProtocol.getRltMsg());
			}else{
				resultBundle.putInt("rltCode", PaymentResqContants.QUERY_WAY_SUCCESS);
				resultBundle.putString("rltMsg", responseProtocol.getRltMsg());
				Object paymentList = responseProtocol.getOriDataMap().get("paymentList");
				resultBundle.putString("paymentList", paymentList!=null?paymentList.toString():"");
			}
		}
		return resultBundle;
	}
	
	/**
	 * Requests an SMS verification code; only the bundle's "remark" goes into the request.
	 */
	public static Bundle sendSms(Bundle bundle) {
		SendSmsRequestProtocol requestProtocol = new SendSmsRequestProtocol(bundle.getString("remark"));
		MpayResponseProtocol responseProtocol = null;
		Bundle resultDataBundle = new Bundle();
		if(Simulator.isSimulator){
			responseProtocol = Simulator.sendSms();
		}else{
			responseProtocol = HttpHandlerClient.execMpayHttp(Contants.MPAY_ADDRESS
					+ Contants.SEND_SMS_URL, requestProtocol);
		}
		if(!PaymentResqContants.RLT_SUCCESS_CODE.equals(responseProtocol.getRltCode())){
			resultDataBundle.putInt("rltCode", Integer.valueOf(responseProtocol.getRltCode()));
			resultDataBundle.putString("rltMsg", responseProtocol.getRltMsg());
		}else{
			SFPayLog.d(TAG, "发送短信成功");
			// On success, a fixed local message replaces the gateway's rltMsg.
			resultDataBundle.putString("rltMsg", "发送短信成功");
			resultDataBundle.putInt("rltCode", PaymentResqContants.SEND_SMS_SUCCESS);
		}
		return resultDataBundle;
	}
	
	/**
	 * Asks the gateway for a bank-card binding entry point and returns the "url" it supplies.
	 */
	public static Bundle bindBankCard(Bundle bundle) {
		BindBankRequestProtocol requestProtocol = new BindBankRequestProtocol();
		MpayResponseProtocol responseProtocol = null;
		Bundle resultDataBundle = new Bundle();
		if(Simulator.isSimulator){
			responseProtocol = Simulator.bindBankCard();
		}else{
			responseProtocol = HttpHandlerClient.execMpayHttp(Contants.MPAY_ADDRESS
					+ Contants.BIND_BANKCARD_URL, requestProtocol);
		}
		if(!PaymentResqContants.RLT_SUCCESS_CODE.equals(responseProtocol.getRltCode())){
			resultDataBundle.putInt("rltCode", Integer.valueOf(responseProtocol.getRltCode()));
			resultDataBundle.putString("rltMsg", responseProtocol.getRltMsg());
		}else{
			SFPayLog.i(TAG, "绑定银行卡入口结果： " + responseProtocol.getOriDataMap());
			// "url" is dereferenced without a null check, so a successful response must contain
			// it.
			resultDataBundle.putString("url", responseProtocol.getOriDataMap().get("url").toString());
			SFPayLog.i(TAG, "绑定银行卡入口结果： " + responseProtocol.getOriDataMap().get("url").toString());
			resultDataBundle.putInt("rltCode", PaymentResqContants.BIND_BANKCARD_SUCCESS);
			resultDataBundle.putString("rltMsg", "绑定银行卡入口成功");
		}
		return resultDataBundle;
	}
	
	/**
	 * Looks up a bound bank card and returns the whole response payload as one JSON string under
	 * "payment".
	 */
	public static Bundle queryBankCard(String bankCardNo,String bankCode,String cardType) {
		Bundle resultDataBundle = new Bundle();
		QueryBankCardRequestProtocol requestProtocol = new QueryBankCardRequestProtocol(bankCardNo, bankCode,cardType);
		MpayResponseProtocol responseProtocol = null;
		if(Simulator.isSimulator){
			try {
				responseProtocol = Simulator.queryBankCard();
			} catch (JSONException e) {
				SFPayLog.e(TAG , e.getMessage());
			}
		}else{
			responseProtocol = HttpHandlerClient.execMpayHttp(Contants.MPAY_ADDRESS
					+ Contants.QUERY_BANK_CARD, requestProtocol);
		}
		if(!PaymentResqContants.RLT_SUCCESS_CODE.equals(responseProtocol.getRltCode())){
			resultDataBundle.putInt("rltCode", Integer.valueOf(responseProtocol.getRltCode()));
			resultDataBundle.putString("rltMsg", responseProtocol.getRltMsg());
		}else{
			SFPayLog.i(TAG, String.format("查询绑定银行卡[%s]成功", bankCardNo));
			Map<String, Object> oriDataMap = responseProtocol.getOriDataMap();
			try {
				JSONObject jsonObject = new JSONObject();
				// Copies every entry of oriDataMap into a JSONObject. An exception during the copy
				// or the serialisation turns the result into UNKONW_FAIL, even though the gateway
				// reported success.
				for(String key : oriDataMap.keySet()){
					jsonObject.put(key, oriDataMap.get(key));
				}
				resultDataBundle.putString("payment", jsonObject.toString());
				resultDataBundle.putInt("rltCode", PaymentResqContants.QUERY_BANK_CARD_SUCCESS);
				resultDataBundle.putString("rltMsg", "查询绑定银行卡成功");
			} catch (Exception e) {
				resultDataBundle.putInt("rltCode", PaymentResqContants.UNKONW_FAIL);
				resultDataBundle.putString("rltMsg", "查询绑定银行卡失败");
			}
		}
		return resultDataBundle;
	}
}
