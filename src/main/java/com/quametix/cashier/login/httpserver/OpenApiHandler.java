/*
 * Builds member-login and SMS-code requests from a Bundle and sends them through the simulator or
 * the HTTP client, depending on Simulator.isSimulator. It then turns the response into a Bundle
 * holding rltCode and rltMsg. login covers password login (loginType 0) and SMS login (loginType
 * 1), while sendSmsVerify requests the code used by the SMS login.
 */
package com.quametix.cashier.login.httpserver;

import android.os.Bundle;

import com.quametix.cashier.Contants;
import com.quametix.cashier.Contants.PaymentResqContants;
import com.quametix.cashier.SFPayLog;
import com.quametix.cashier.Simulator;
import com.quametix.common.http.HttpHandlerClient;

import org.json.JSONObject;

/**
 * 会员登录
 */
public class OpenApiHandler {

	public static final String TAG = "OpenApiHandler";

	/**
	 * 会员登录
	 */
	public static Bundle login(Bundle bundle){
		Bundle resultBundle = new Bundle();
		OpenRequestProtocol data = null;
		JSONObject js = new JSONObject();
		try {
			// getInt yields 0 when the key is absent, so a bundle without loginType is handled as
			// a password login.
			int loginType = bundle.getInt("loginType");
			if(loginType != 0 && loginType != 1){
				SFPayLog.e(TAG, "无效登录方式");
				resultBundle.putInt("rltCode", PaymentResqContants.UNKONW_FAIL);
				resultBundle.putString("rltMsg", "系统错误");
				return resultBundle;
			}
			String serviceType = null;
			if(loginType == 0){//密码登录
				js.put("mobile", bundle.get("mobile"));
				js.put("pwd", bundle.get("pwd"));
				js.put("imei", "");
				serviceType = "userSafeLogin";
				SFPayLog.d(TAG, "pwd login");
				data = new OpenRequestProtocol(js.toString(), serviceType);
				// The password request replaces the timestamp set by the constructor with the
				// caller's "key" value, and that timestamp is part of the derived encryption key.
				data.setTimestamp(bundle.get("key").toString());
			}else if(loginType == 1){//短信登录
				js.put("mobile", bundle.get("mobile"));
				js.put("verify", bundle.get("verify"));
				SFPayLog.d(TAG, "sms login");
				serviceType = "validateSmsMpayLogin";
				data = new OpenRequestProtocol(js.toString(), serviceType);
			}
		}catch(Exception e){}

		// data stays null when building the request threw, and the request is then reported as a
		// generic failure without being sent.
		if(data == null){
			resultBundle.putInt("rltCode", PaymentResqContants.UNKONW_FAIL);
			resultBundle.putString("rltMsg", "系统异常");
			return resultBundle;
		}
		OpenResponseProtocol resp;
		if(Simulator.isSimulator){
			resp = Simulator.doLogin(data);
		}else{
			resp = HttpHandlerClient.execOpenHttp(Contants.OPENAPI_ADDRESS+Contants.OPEN_API_URL, data, "");
		}
		// A non-success code is returned as an int rltCode together with the server message; for
		// example, code "1001" becomes 1001.
		if(!PaymentResqContants.RLT_SUCCESS_CODE.equals(resp.getCode())){
			resultBundle.putInt("rltCode", Integer.valueOf(resp.getCode()));
			resultBundle.putString("rltMsg", resp.getMsg());
			return resultBundle;
		}
		SFPayLog.d(TAG, "登录成功");
		// On success the caller's own bundle is returned with the token and LOGIN_SUCCESS added,
		// not resultBundle.
		String token = resp.getOriDataMap().get("token").toString();
		bundle.putString("token", token);
		bundle.putInt("rltCode", PaymentResqContants.LOGIN_SUCCESS);
		return bundle;
	}

	/**
	 * 发送短信验证码
	 */
	public static Bundle sendSmsVerify(Bundle bundle){
		Bundle resultBundle = new Bundle();

		OpenRequestProtocol data;
        try {
            JSONObject js = new JSONObject();
            js.put("mobile", bundle.get("mobile"));
            data = new OpenRequestProtocol(js.toString(), "smsMpayLogin");
        } catch (Exception e) {
        	SFPayLog.e(TAG, e.getMessage());
        	resultBundle.putInt("rltCode", PaymentResqContants.UNKONW_FAIL);
			resultBundle.putString("rltMsg", "系统错误");
            return resultBundle;
        }

        OpenResponseProtocol resp;
        if(Simulator.isSimulator){
        	resp = Simulator.doSmsVerify(data);
        }else{
        	resp = HttpHandlerClient.execOpenHttp(Contants.OPENAPI_ADDRESS+Contants.OPEN_API_URL, data, "");
        }
		// Failures are mapped the same way as in login, while success returns a fresh bundle with
		// LOGIN_SMS_SUCCESS.
		if(!PaymentResqContants.RLT_SUCCESS_CODE.equals(resp.getCode())){
			resultBundle.putInt("rltCode", Integer.valueOf(resp.getCode()));
			resultBundle.putString("rltMsg", resp.getMsg());
			return resultBundle;
		}
		SFPayLog.d(TAG, "下发短信申请成功");
		resultBundle.putInt("rltCode", PaymentResqContants.LOGIN_SMS_SUCCESS);
		resultBundle.putString("rltMsg", "短信发送成功");
        return resultBundle;
	}
}
