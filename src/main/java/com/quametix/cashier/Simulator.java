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
	 * Flag that selects canned responses here instead of network calls. It is mutable and shared
	 * by the whole process.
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

		OpenResponseProtocol resp = new OpenResponseProtocol();
		resp.setCode(PaymentResqContants.RLT_SUCCESS_CODE);
		resp.setMsg("登录成功");

		Map<String, Object> oriDataMap = new HashMap<String, Object>();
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
		oriDataMap.put(BundleParams.PAY_BUSINESSNO, "201411200000003380");

		JSONObject js = new JSONObject();
		JSONArray aj = new JSONArray();

		try
		{
			// name() and toString() give the same text for an enum that does not override
			// toString, so both forms in this class agree.
			js.put("type", PayWay.BALANCE.name());
			js.put("balance", 6000);
			aj.put(0, js);

		} catch (JSONException e)
		{
			// The failure is only printed, and the response still goes out with whatever the array
			// held at that point.
			e.printStackTrace();
		}

		// Stored as a JSON string, matching the shape a real response parser receives.
		oriDataMap.put(MpayApiHttpParams.PAYMENT_LIST, aj.toString());
		resp.setOriDataMap(oriDataMap);
		return resp;
	}

	/**
	 * Always succeeds; payment "QUICK" is fixed regardless of the pay way requested.
	 */
	public static MpayResponseProtocol doPay(MpayBaseRequestProtocol request)
	{

		MpayResponseProtocol resp = new MpayResponseProtocol();
		resp.setRltCode(PaymentResqContants.RLT_SUCCESS_CODE);
		resp.setRltMsg("支付成功");

		Map<String, Object> oriDataMap = new HashMap<String, Object>();
		oriDataMap.put("oppositeName", "对方姓名");
		oriDataMap.put("payment", "QUICK");

		resp.setOriDataMap(oriDataMap);
		return resp;
	}

	/**
	 * Lists four pay ways in order: balance 3000, points 6000, then two QUICK cards. Each card
	 * gives the extra inputs it needs in dynamicFields.
	 */
	public static MpayResponseProtocol queryPayWayList() throws JSONException
	{
		MpayResponseProtocol resp = new MpayResponseProtocol();
		resp.setRltCode(PaymentResqContants.RLT_SUCCESS_CODE);
		resp.setRltMsg("查询支付方式成功");

		Map<String, Object> oriDataMap = new HashMap<String, Object>();

		JSONArray ja = new JSONArray();
		// 余额
		JSONObject js1 = new JSONObject();
		js1.put("type", PayWay.BALANCE.toString());
		js1.put("balance", 3000);

		// 积分
		JSONObject js2 = new JSONObject();
		js2.put("type", PayWay.POINT.toString());
		js2.put("balance", 6000);

		// 快捷

		JSONObject js3 = new JSONObject();
		js3.put("type", PayWay.QUICK.toString());
		js3.put("bankName", "招商银行");
		js3.put("cardType", CardType.DEBIT.name());
		js3.put("cardNo", "2648");
		js3.put("signNo", "11110");
		js3.put("bankCode", "CMB");
		js3.put("sfBankCode", "SF_BC");

		// 动态化字段处理
		JSONArray fields = new JSONArray();
		JSONObject jjjj_1 = new JSONObject();
		jjjj_1.put("fieldCode", "expDate");
		jjjj_1.put("fieldText", "有效期");
		jjjj_1.put("placeholder", "输入有效期");
		jjjj_1.put("fieldType", "date");
		JSONObject jjjj_2 = new JSONObject();
		jjjj_2.put("fieldCode", "CCV2");
		jjjj_2.put("fieldText", "CCV2");
		jjjj_2.put("placeholder", "输入CCV2");
		jjjj_2.put("fieldType", "string");
		JSONObject jjjj_3 = new JSONObject();
		jjjj_3.put("fieldCode", "idk");
		jjjj_3.put("fieldText", "不知道");
		jjjj_3.put("placeholder", "随便输");
		jjjj_3.put("fieldType", "string");
		fields.put(jjjj_1);
		fields.put(jjjj_2);
		fields.put(jjjj_3);
		// The debit card asks for three fields: expDate, CCV2 and idk.
		js3.put("dynamicFields", fields.toString());

		JSONObject js4 = new JSONObject();
		js4.put("type", PayWay.QUICK.toString());
		js4.put("bankName", "建设银行");
		js4.put("cardType", CardType.CREDIT.name());
		js4.put("cardNo", "3343");
		js4.put("signNo", "122222");
		js4.put("bankCode", "CBC");
		js4.put("sfBankCode", "SF_BC");

		// 动态化字段处理
		JSONArray fields1 = new JSONArray();
		JSONObject jjjj_11 = new JSONObject();
		jjjj_11.put("fieldCode", "expDate");
		jjjj_11.put("fieldText", "有效期");
		jjjj_11.put("placeholder", "输入有效期");
		jjjj_11.put("fieldType", "date");
		JSONObject jjjj_31 = new JSONObject();
		jjjj_31.put("fieldCode", "idk");
		jjjj_31.put("fieldText", "不知道");
		jjjj_31.put("placeholder", "随便输");
		jjjj_31.put("fieldType", "string");
		fields1.put(jjjj_11);
		fields1.put(jjjj_31);
		// The credit card asks for two fields, expDate and idk, so readers must not assume a fixed
		// field count.
		js4.put("dynamicFields", fields1.toString());

		// 模拟器返回，所有的支付方式的数据
		ja.put(js1);
		ja.put(js2);
		ja.put(js3);
		ja.put(js4);

		oriDataMap.put(MpayApiHttpParams.PAYMENT_LIST, ja.toString());
		resp.setOriDataMap(oriDataMap);
		return resp;
	}

	/**
	 * Returns a fixed external page as the card-binding URL.
	 */
	public static MpayResponseProtocol bindBankCard()
	{
		MpayResponseProtocol resp = new MpayResponseProtocol();
		resp.setRltCode(PaymentResqContants.RLT_SUCCESS_CODE);
		resp.setRltMsg("绑定银行卡入口成功");

		Map<String, Object> oriDataMap = new HashMap<String, Object>();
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
	 * Simulates a finished binding. The card fields sit flat in the map, not inside a payment
	 * list, and "result" is the string "true", not a boolean.
	 */
	public static MpayResponseProtocol queryBankCard() throws JSONException
	{
		MpayResponseProtocol resp = new MpayResponseProtocol();
		resp.setRltCode(PaymentResqContants.RLT_SUCCESS_CODE);
		resp.setRltMsg("查询银行卡绑定成功");

		Map<String, Object> oriDataMap = new HashMap<String, Object>();
		oriDataMap.put("result", "true");
		oriDataMap.put("type", PayWay.QUICK.toString());
		oriDataMap.put("bankName", "新绑定银行");
		oriDataMap.put("cardType", CardType.CREDIT.name());
		oriDataMap.put("cardNo", "6666");
		oriDataMap.put("signNo", "122222");
		oriDataMap.put("bankCode", "CMB");
		oriDataMap.put("sfBankCode", "SF_BC");

		JSONArray fields = new JSONArray();
		JSONObject jjjj_1 = new JSONObject();
		jjjj_1.put("fieldCode", "expDate");
		jjjj_1.put("fieldText", "有效期HH");
		jjjj_1.put("placeholder", "输入有效期");
		jjjj_1.put("fieldType", "date");
		JSONObject jjjj_2 = new JSONObject();
		jjjj_2.put("fieldCode", "CCV1");
		jjjj_2.put("fieldText", "CCV1");
		jjjj_2.put("placeholder", "输入CCV1");
		jjjj_2.put("fieldType", "string");
		JSONObject jjjj_3 = new JSONObject();
		jjjj_3.put("fieldCode", "idk");
		jjjj_3.put("fieldText", "不知道");
		jjjj_3.put("placeholder", "随便输");
		jjjj_3.put("fieldType", "string");
		fields.put(jjjj_1);
		fields.put(jjjj_2);
		fields.put(jjjj_3);
		oriDataMap.put("dynamicFields", fields.toString());

		resp.setOriDataMap(oriDataMap);
		return resp;
	}

}
