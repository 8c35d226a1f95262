/*
 * Supplies canned responses so the cashier flow can run without a server. Each static method
 * builds a fresh response object, sets the success code RLT_SUCCESS_CODE and a fixed message, and
 * fills a data map with fixed values. None of them reads its request argument. The payment-way and
 * bank-card methods build JSON objects with org.json and store arrays as strings inside the map,
 * so a consumer must parse those values again.
 */
package com.quametix.cashier;

import com.quametix.cashier.Contants.BundleParams;
import com.quametix.cashier.Contants.MpayApiHttpParams;
import com.quametix.cashier.Contants.OpenApiHttpParams;
import com.quametix.cashier.Contants.PaymentResqContants;
import com.quametix.cashier.domian.CardType;
import com.quametix.cashier.domian.PayWay;
import com.quametix.cashier.login.httpserver.OpenRequestProtocol;
import com.quametix.cashier.login.httpserver.OpenResponseProtocol;
import com.quametix.cashier.pay.httpserver.MpayBaseRequestProtocol;
import com.quametix.cashier.pay.httpserver.MpayRequestProtocol;
import com.quametix.cashier.pay.httpserver.MpayResponseProtocol;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模拟器
 */
public class Simulator
{

	/**
	 * Public, non-final and false at start, so it can be switched at run time.
	 */
	public static boolean isSimulator = false;

	/*************************************openapi模拟器*************************************/
	
	/**
	 * 登录 模拟器
	 * 
	 * @param request
	 */
	public static OpenResponseProtocol doLogin(OpenRequestProtocol request)
	{

		// The open-api response uses setCode and setMsg, while the mpay responses below use
		// setRltCode and setRltMsg.
		OpenResponseProtocol resp = new OpenResponseProtocol();
		resp.setCode(PaymentResqContants.RLT_SUCCESS_CODE);
		resp.setMsg("登录成功");

		Map<String, Object> oriDataMap = new HashMap<String, Object>();
		// Only the token entry is returned; no session id is set.
		oriDataMap.put(OpenApiHttpParams.LOGIN_TOKEN, "afdskpfkapsdfasdfasd6f4asd6f4");
		resp.setOriDataMap(oriDataMap);

		return resp;
	}

	/**
	 * 发送短信验证码
	 */
	public static OpenResponseProtocol doSmsVerify(OpenRequestProtocol request)
	{
		OpenResponseProtocol resp = new OpenResponseProtocol();
		resp.setCode(PaymentResqContants.RLT_SUCCESS_CODE);
		resp.setMsg("下发短信请求成功");
		return resp;
	}
	/******************************************支付接口，用来获取支付信息***********************************************/

	/*
	 * 只是模拟假数据而已
	 */
	public static MpayResponseProtocol doCreat(MpayRequestProtocol request)
	{
		MpayResponseProtocol resp = new MpayResponseProtocol();
		resp.setRltCode(PaymentResqContants.RLT_SUCCESS_CODE);
		resp.setRltMsg("创建订单成功");

		Map<String, Object> oriDataMap = new HashMap<String, Object>();
		// The business number is a fixed string, the same on every call.
		oriDataMap.put(BundleParams.PAY_BUSINESSNO, "201411200000003380");

		JSONObject js = new JSONObject();
		JSONArray aj = new JSONArray();

		try
		{
			// The type is the enum constant's name, here BALANCE.
			js.put("type", PayWay.BALANCE.name());
			js.put("balance", 6000);
			// put(0, ...) sets index 0 of the empty array, giving a one-element list.
			aj.put(0, js);

		} catch (JSONException e)
		{
			// On a JSONException the error is only printed, and the list written below may then be
			// empty, serialized as [].
			e.printStackTrace();
		}

		// The list is stored as text, not as a JSONArray.
		oriDataMap.put(MpayApiHttpParams.PAYMENT_LIST, aj.toString());
		resp.setOriDataMap(oriDataMap);
		return resp;
	}

	public static MpayResponseProtocol doPay(MpayBaseRequestProtocol request)
	{

		MpayResponseProtocol resp = new MpayResponseProtocol();
		resp.setRltCode(PaymentResqContants.RLT_SUCCESS_CODE);
		resp.setRltMsg("支付成功");

		Map<String, Object> oriDataMap = new HashMap<String, Object>();
		oriDataMap.put("oppositeName", "对方姓名");
		// The key is the literal payment, equal to MpayApiHttpParams.PAYMENT, and its value QUICK
		// does not depend on the request.
		oriDataMap.put("payment", "QUICK");

		resp.setOriDataMap(oriDataMap);
		return resp;
	}

	public static MpayResponseProtocol queryPayWayList() throws JSONException
	{
		MpayResponseProtocol resp = new MpayResponseProtocol();
		resp.setRltCode(PaymentResqContants.RLT_SUCCESS_CODE);
		resp.setRltMsg("查询支付方式成功");

		Map<String, Object> oriDataMap = new HashMap<String, Object>();

		// Entries are added in a fixed order: balance, points, debit card, credit card. A consumer
		// reading by index sees that order.
		JSONArray ja = new JSONArray();
		// 余额
		JSONObject balanceWay = new JSONObject();
		// Here the type comes from toString(), whereas doCreat uses name().
		balanceWay.put("type", PayWay.BALANCE.toString());
		balanceWay.put("balance", 3000);

		// 积分
		JSONObject pointWay = new JSONObject();
		// Balance and points both use the key balance and are told apart only by type.
		pointWay.put("type", PayWay.POINT.toString());
		pointWay.put("balance", 6000);

		// 快捷

		JSONObject debitCardWay = new JSONObject();
		// Each card entry carries bank name, card type, cardNo, signNo and two bank codes; both
		// cards share the sfBankCode value SF_BC.
		debitCardWay.put("type", PayWay.QUICK.toString());
		debitCardWay.put("bankName", "招商银行");
		debitCardWay.put("cardType", CardType.DEBIT.name());
		debitCardWay.put("cardNo", "2648");
		debitCardWay.put("signNo", "11110");
		debitCardWay.put("bankCode", "CMB");
		debitCardWay.put("sfBankCode", "SF_BC");

		// 动态化字段处理
		JSONArray debitFields = new JSONArray();
		// Each field object has fieldCode, fieldText, placeholder and fieldType, which is either
		// date or string.
		JSONObject debitExpDateField = new JSONObject();
		debitExpDateField.put("fieldCode", "expDate");
		debitExpDateField.put("fieldText", "有效期");
		debitExpDateField.put("placeholder", "输入有效期");
		debitExpDateField.put("fieldType", "date");
		JSONObject debitCcv2Field = new JSONObject();
		debitCcv2Field.put("fieldCode", "CCV2");
		debitCcv2Field.put("fieldText", "CCV2");
		debitCcv2Field.put("placeholder", "输入CCV2");
		debitCcv2Field.put("fieldType", "string");
		JSONObject debitIdkField = new JSONObject();
		debitIdkField.put("fieldCode", "idk");
		debitIdkField.put("fieldText", "不知道");
		debitIdkField.put("placeholder", "随便输");
		debitIdkField.put("fieldType", "string");
		debitFields.put(debitExpDateField);
		debitFields.put(debitCcv2Field);
		debitFields.put(debitIdkField);
		// The field array is stored as a string inside the card object, so it must be parsed a
		// second time.
		debitCardWay.put("dynamicFields", debitFields.toString());

		// The credit card differs from the debit card in its cardType and in having two dynamic
		// fields, expDate and idk, instead of three.
		JSONObject creditCardWay = new JSONObject();
		creditCardWay.put("type", PayWay.QUICK.toString());
		creditCardWay.put("bankName", "建设银行");
		creditCardWay.put("cardType", CardType.CREDIT.name());
		creditCardWay.put("cardNo", "3343");
		creditCardWay.put("signNo", "122222");
		creditCardWay.put("bankCode", "CBC");
		creditCardWay.put("sfBankCode", "SF_BC");

		// 动态化字段处理
		JSONArray creditFields = new JSONArray();
		JSONObject creditExpDateField = new JSONObject();
		creditExpDateField.put("fieldCode", "expDate");
		creditExpDateField.put("fieldText", "有效期");
		creditExpDateField.put("placeholder", "输入有效期");
		creditExpDateField.put("fieldType", "date");
		JSONObject creditIdkField = new JSONObject();
		creditIdkField.put("fieldCode", "idk");
		creditIdkField.put("fieldText", "不知道");
		creditIdkField.put("placeholder", "随便输");
		creditIdkField.put("fieldType", "string");
		creditFields.put(creditExpDateField);
		creditFields.put(creditIdkField);
		creditCardWay.put("dynamicFields", creditFields.toString());

		// 模拟器返回，所有的支付方式的数据
		ja.put(balanceWay);
		ja.put(pointWay);
		ja.put(debitCardWay);
		ja.put(creditCardWay);

		// The whole list becomes one string under PAYMENT_LIST.
		oriDataMap.put(MpayApiHttpParams.PAYMENT_LIST, ja.toString());
		resp.setOriDataMap(oriDataMap);
		return resp;
	}

	public static MpayResponseProtocol bindBankCard()
	{
		MpayResponseProtocol resp = new MpayResponseProtocol();
		resp.setRltCode(PaymentResqContants.RLT_SUCCESS_CODE);
		resp.setRltMsg("绑定银行卡入口成功");

		Map<String, Object> oriDataMap = new HashMap<String, Object>();
		// The bind-card URL is a fixed external address, read from the map under the key url.
		oriDataMap.put(MpayApiHttpParams.BIND_CARD_URL, "http://www.baidu.com");
		resp.setOriDataMap(oriDataMap);
		return resp;
	}

	public static MpayResponseProtocol sendSms()
	{
		MpayResponseProtocol resp = new MpayResponseProtocol();
		resp.setRltCode(PaymentResqContants.RLT_SUCCESS_CODE);
		resp.setRltMsg("发送短信请求成功");
		return resp;
	}

	/**
	 * The method declares JSONException because the org.json put methods declare it, even though
	 * every value here is a literal.
	 */
	public static MpayResponseProtocol queryBankCard() throws JSONException
	{
		MpayResponseProtocol resp = new MpayResponseProtocol();
		resp.setRltCode(PaymentResqContants.RLT_SUCCESS_CODE);
		resp.setRltMsg("查询银行卡绑定成功");

		Map<String, Object> oriDataMap = new HashMap<String, Object>();
		// Unlike queryPayWayList, the card fields sit directly in the map instead of in a JSON
		// list, and result is the string true, not a boolean.
		oriDataMap.put("result", "true");
		oriDataMap.put("type", PayWay.QUICK.toString());
		oriDataMap.put("bankName", "新绑定银行");
		oriDataMap.put("cardType", CardType.CREDIT.name());
		oriDataMap.put("cardNo", "6666");
		oriDataMap.put("signNo", "122222");
		oriDataMap.put("bankCode", "CMB");
		oriDataMap.put("sfBankCode", "SF_BC");

		// This card has three dynamic fields: expDate, CCV1 and idk.
		JSONArray fields = new JSONArray();
		JSONObject expDateField = new JSONObject();
		expDateField.put("fieldCode", "expDate");
		expDateField.put("fieldText", "有效期HH");
		expDateField.put("placeholder", "输入有效期");
		expDateField.put("fieldType", "date");
		JSONObject ccv1Field = new JSONObject();
		ccv1Field.put("fieldCode", "CCV1");
		ccv1Field.put("fieldText", "CCV1");
		ccv1Field.put("placeholder", "输入CCV1");
		ccv1Field.put("fieldType", "string");
		JSONObject idkField = new JSONObject();
		idkField.put("fieldCode", "idk");
		idkField.put("fieldText", "不知道");
		idkField.put("placeholder", "随便输");
		idkField.put("fieldType", "string");
		fields.put(expDateField);
		fields.put(ccv1Field);
		fields.put(idkField);
		// The fields are stored as a string, like the dynamic fields in queryPayWayList.
		oriDataMap.put("dynamicFields", fields.toString());

		resp.setOriDataMap(oriDataMap);
		return resp;
	}

}
