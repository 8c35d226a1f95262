/*
 * Runs one signed round trip to the open interface or the payment gateway. It returns a response
 * instead of throwing an exception. Network errors give "-3". Failed verification and other errors
 * give "-1". A ServiceException passes its own code through.
 */
package com.quametix.common.http;

import com.quametix.cashier.SFPayLog;
import com.quametix.cashier.exception.ServiceException;
import com.quametix.cashier.login.httpserver.OpenApiTranscoderImpl;
import com.quametix.cashier.login.httpserver.OpenRequestProtocol;
import com.quametix.cashier.login.httpserver.OpenResponseProtocol;
import com.quametix.cashier.pay.httpserver.MpayBaseRequestProtocol;
import com.quametix.cashier.pay.httpserver.MpayHandler;
import com.quametix.cashier.pay.httpserver.MpayResponseProtocol;
import com.quametix.cashier.utils.JsonUtil;

import java.io.IOException;
import java.util.Map;

/**
 * 开放接口与支付网关的请求：签名、提交、验签
 */
public class HttpHandlerClient {

	private static final String TAG = "HttpHandlerClient";

	/** 开放接口请求 */
	public static OpenResponseProtocol execOpenHttp(String url, OpenRequestProtocol request, String token) {
		OpenResponseProtocol resp = new OpenResponseProtocol();
		try {
			OpenApiTranscoderImpl transcoder = new OpenApiTranscoderImpl();
			String body = HttpCoreExecuterTask.post(url, transcoder.signData(request));
			// Parsing replaces resp, so if parsing fails, the blank instance created above carries
			// the error. List fields stay unset because no item class is given.
			resp = JsonUtil.json2BeanAndSuppor(body, OpenResponseProtocol.class, null);
			// A parsed response that fails verification keeps its other fields, but its code
			// becomes -1.
			if (!transcoder.unSignData(resp, token)) {
				resp.setCode("-1");
				resp.setMsg("验签失败");
			}
		} catch (IOException e) {
			SFPayLog.e(TAG, "开放接口网络异常：" + e.getMessage());
			resp.setCode("-3");
			resp.setMsg("网络异常");
		} catch (Exception e) {
			SFPayLog.e(TAG, "开放接口处理异常：" + e.getMessage());
			resp.setCode("-1");
			resp.setMsg("系统异常");
		}
		return resp;
	}

	/** 支付网关请求，由 MpayHandler.transcoder 签名 */
	public static MpayResponseProtocol execMpayHttp(String url, MpayBaseRequestProtocol request) {
		return execMpayHttp(url, request, false);
	}

	/**
	 * 支付网关请求
	 *
	 * @param signed 为 true 时请求已带商户签名，原样提交
	 */
	public static MpayResponseProtocol execMpayHttp(String url, MpayBaseRequestProtocol request, boolean signed) {
		MpayResponseProtocol resp = new MpayResponseProtocol();
		try {
			request.checkParams();
			// Presigned requests are sent field by field as they are, including the merchant's
			// sign. Other requests are signed by the shared transcoder.
			Map<String, String> form = signed ? JsonUtil.convertBeanToMap(request) : MpayHandler.transcoder.signData(request);
			String body = HttpCoreExecuterTask.post(url, form);
			resp = JsonUtil.json2BeanAndSuppor(body, MpayResponseProtocol.class, null);
			if (!MpayHandler.transcoder.unSignData(resp)) {
				resp.setRltCode("-1");
				resp.setRltMsg("验签失败");
			}
		} catch (ServiceException e) {
			resp.setRltCode(String.valueOf(e.getCode()));
			resp.setRltMsg(e.getMsg());
		} catch (IOException e) {
			SFPayLog.e(TAG, "支付网关网络异常：" + e.getMessage());
			resp.setRltCode("-3");
			resp.setRltMsg("网络异常");
		} catch (Exception e) {
			SFPayLog.e(TAG, "支付网关处理异常：" + e.getMessage());
			resp.setRltCode("-1");
			resp.setRltMsg("系统异常");
		}
		return resp;
	}
}
