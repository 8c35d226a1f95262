/*
 * Runs the helper calls that the cashier's payments depend on, under Robolectric: request signing
 * and response checks for both transcoders, parameter checks, JSON-to-bean binding, config
 * encryption and log filtering. Each test builds its inputs by hand. Where a key is needed, the
 * test derives it by the same recipe the transcoder uses, so it can decrypt or verify the result
 * on its own. The only state shared between tests is the log level, which one test lowers and the
 * @After method restores.
 */
package com.quametix.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Log;

import com.quametix.cashier.bind.httpserver.QueryBankCardRequestProtocol;
import com.quametix.cashier.domian.BusinessCode;
import com.quametix.cashier.domian.PayWay;
import com.quametix.cashier.exception.ServiceException;
import com.quametix.cashier.login.httpserver.OpenApiTranscoderImpl;
import com.quametix.cashier.login.httpserver.OpenRequestProtocol;
import com.quametix.cashier.login.httpserver.OpenResponseProtocol;
import com.quametix.cashier.pay.httpserver.BalancePayRequestProtocol;
import com.quametix.cashier.pay.httpserver.DynamicFields;
import com.quametix.cashier.pay.httpserver.MpayBaseRequestProtocol;
import com.quametix.cashier.pay.httpserver.MpayResponseProtocol;
import com.quametix.cashier.pay.httpserver.MpayTranscoderImpl;
import com.quametix.cashier.pay.httpserver.PayWayInfo;
import com.quametix.cashier.pay.httpserver.QueryPayWayRequestProtocol;
import com.quametix.cashier.pay.httpserver.QuickPayRequestProtocol;
import com.quametix.cashier.utils.Des3Util;
import com.quametix.cashier.utils.JsonUtil;
import com.quametix.cashier.utils.MD5Util;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The library calls that the payments rest on. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

	/**
	 * The level is set through a static call, so a lowered level stays in force for later tests in
	 * the same process unless it is put back to VERBOSE here.
	 */
	@After
	public void resetLogLevel() {
		SFPayLog.setDebugLevel(SFPayLog.DebugLevel.VERBOSE);
	}

	@Test
	public void mpayRequestIsSignedAndResponseVerified() throws Exception {
		MpayTranscoderImpl transcoder = new MpayTranscoderImpl();
		BalancePayRequestProtocol request = new BalancePayRequestProtocol("B1", "pwd", BusinessCode.PAY, PayWay.BALANCE,
				"", "20261212101010");
		// The mpay key is the MD5 hex of the request time given to the constructor. The expected
		// sign is the MD5 hex of the request's sign data with that key appended. Rebuilding both
		// here checks the transcoder's recipe, not only that some sign is present.
		Map<String, String> form = transcoder.signData(request);
		String key = MD5Util.md5Hex("20261212101010");
		assertEquals(MD5Util.md5Hex(request.returnSignData() + key), form.get("sign"));
		assertEquals("APP_SY_BALANCEPAY", form.get("serviceName"));
		assertEquals("B1", form.get("businessNo"));

		// The response is built the way the gateway builds one. The key comes from the response
		// time, the data is encrypted with Des3Util under that key, and the sign is the
		// two-argument md5Hex over the encrypted data and the key.
		MpayResponseProtocol resp = new MpayResponseProtocol();
		resp.setResponseTime("20261212101011");
		String respKey = MD5Util.md5Hex("20261212101011");
		resp.setData(Des3Util.encrypt("{\"oppositeName\":\"商户\",\"list\":[1,2]}", respKey));
		resp.setSign(MD5Util.md5Hex(resp.getData(), respKey));
		// Once the check passes, unSignData fills oriDataMap from the decrypted JSON. A nested
		// array comes back as its JSON text "[1,2]", not as a list.
		assertTrue(transcoder.unSignData(resp));
		assertEquals("商户", resp.getOriDataMap().get("oppositeName"));
		assertEquals("[1,2]", resp.getOriDataMap().get("list"));

		// This response has the same time and data, but its sign is over other text, so the check
		// must fail and leave oriDataMap null.
		MpayResponseProtocol forged = new MpayResponseProtocol();
		forged.setResponseTime(resp.getResponseTime());
		forged.setData(resp.getData());
		forged.setSign(MD5Util.md5Hex("other", respKey));
		assertFalse(transcoder.unSignData(forged));
		assertNull(forged.getOriDataMap());
	}

	@Test
	public void openApiRequestIsEncryptedAndResponseVerified() throws Exception {
		OpenApiTranscoderImpl transcoder = new OpenApiTranscoderImpl();
		OpenRequestProtocol request = new OpenRequestProtocol("{\"mobile\":\"13800000000\"}", "smsMpayLogin");
		// The open-API key is MD5(MD5(k) + k), where k is version + serviceType + timestamp. The
		// form's data field must decrypt under it to the request JSON.
		String k = request.getVersion() + request.getServiceType() + request.getTimestamp();
		String key = MD5Util.md5Hex(MD5Util.md5Hex(k) + k);
		Map<String, String> form = transcoder.signData(request);
		assertEquals("{\"mobile\":\"13800000000\"}", Des3Util.decrypt(form.get("data"), key));
		// abstracts is the MD5 of the encrypted data followed by the MD5 of the token. This
		// request has no token, so the token part is md5Hex("").
		assertEquals(MD5Util.md5Hex(form.get("data") + MD5Util.md5Hex("")), form.get("abstracts"));
		assertEquals("i001", form.get("appOther"));

		OpenResponseProtocol resp = new OpenResponseProtocol();
		resp.setEncryptType("1");
		resp.setVersion(request.getVersion());
		resp.setServiceType(request.getServiceType());
		resp.setTimestamp(request.getTimestamp());
		resp.setData(Des3Util.encrypt("{\"token\":\"t1\"}", key));
		resp.setAbstracts(MD5Util.md5Hex(resp.getData() + MD5Util.md5Hex("")));
		// The second argument is the token that goes into the expected abstract. With "" it
		// matches the abstract built above. Any other token changes the expected value, so the
		// check fails even though the data and key are unchanged.
		assertTrue(transcoder.unSignData(resp, ""));
		assertEquals("t1", resp.getOriDataMap().get("token"));
		assertFalse(transcoder.unSignData(resp, "another-token"));
	}

	@Test
	public void requestProtocolsRefuseMissingParams() {
		// Each refusal must be a ServiceException with code -4 and exactly this message. Both an
		// empty business number and a null password are refused.
		assertRefused(new BalancePayRequestProtocol("", "pwd", BusinessCode.PAY, PayWay.POINT, "", "20261212101010"),
				"订单号不能为空");
		assertRefused(new BalancePayRequestProtocol("B1", null, BusinessCode.PAY, PayWay.POINT, "", "20261212101010"),
				"密码不能为空");
		assertRefused(new QuickPayRequestProtocol("B1", "", null, "pwd", BusinessCode.PAY, "", "", "20261212101010",
				"DEBIT", "CMB", "SF", "bank", "[]"), "快捷签约号不能为空");
		assertRefused(new QueryBankCardRequestProtocol("6222", "CMB", null), "卡类型不能为空");
		// The constructor fills in a request time, so it is cleared by hand to reach the
		// missing-time check.
		QueryPayWayRequestProtocol noTime = new QueryPayWayRequestProtocol(BusinessCode.PAY, "");
		noTime.setRequestTime(null);
		assertRefused(noTime, "请求时间不能为空");
		// A recharge query built with defaults must pass; any exception here fails the test.
		new QueryPayWayRequestProtocol(BusinessCode.RECHARGE, "").checkParams();
	}

	/**
	 * fail() throws an AssertionError, which is not a ServiceException, so a request that is
	 * accepted gets reported instead of being caught below.
	 */
	private static void assertRefused(MpayBaseRequestProtocol request, String msg) {
		try {
			request.checkParams();
			fail("accepted: " + msg);
		} catch (ServiceException e) {
			assertEquals(-4, e.getCode());
			assertEquals(msg, e.getMsg());
		}
	}

	@Test
	public void payWayListBecomesBeansWithDynamicFields() throws Exception {
		String json = Simulator.queryPayWayList().getOriDataMap().get("paymentList").toString();
		// DynamicFields is given as the element type of each entry's nested field list. An entry
		// without a dynamicFields key gets null rather than an empty list, and bankSendSMS stays
		// the string "false".
		List<PayWayInfo> list = JsonUtil.json2BeanList(json, PayWayInfo.class, DynamicFields.class);
		assertEquals(4, list.size());
		PayWayInfo balance = list.get(0);
		assertEquals("BALANCE", balance.getType());
		assertEquals(3000, balance.getBalance());
		assertNull(balance.getDynamicFields());
		assertEquals("false", balance.getBankSendSMS());
		PayWayInfo card = list.get(2);
		assertEquals("11110", card.getSignNo());
		// The card at index 2 has three fields and the one at index 3 has two, so each card keeps
		// its own field list.
		assertEquals(3, card.getDynamicFields().size());
		assertEquals("date", card.getDynamicFields().get(0).getFieldType());
		assertEquals("CCV2", card.getDynamicFields().get(1).getFieldCode());
		assertEquals(2, list.get(3).getDynamicFields().size());
	}

	@Test
	public void encryptedConfigDecryptsBack() throws Exception {
		String text = "mpayAddress=http://127.0.0.1:18090\n地址=测试";
		// The whole stream is read as UTF-8 text and encrypted. Decrypting with the config key
		// must give back the exact text, including the newline and the non-ASCII line.
		String encrypted = ConfigProperties.encryptInputStream(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
		assertEquals(text, Des3Util.decrypt(encrypted, "CONFIG_KEY_PLACEHOLDER"));
	}

	@Test
	public void logLevelDropsLowerMessages() {
		// ShadowLog collects every android.util.Log call, so it is cleared first. With the level
		// at WARNING, the debug call must write nothing and the error call must appear once, as
		// ERROR, with its message unchanged.
		ShadowLog.clear();
		SFPayLog.setDebugLevel(SFPayLog.DebugLevel.WARNING);
		SFPayLog.d("T", "debug message");
		SFPayLog.e("T", "error message");
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("T");
		assertEquals(1, logs.size());
		assertEquals(Log.ERROR, logs.get(0).type);
		assertEquals("error message", logs.get(0).msg);
	}
}
