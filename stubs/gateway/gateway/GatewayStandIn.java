/*
 * Routes each request by path: /bind returns a fixed HTML page, /sfpay-openapi/api goes to the
 * login handler, and any other path is an mpay service named by its last segment. Form handling
 * runs synchronized on the instance, and any exception is answered as rltCode -1 with HTTP status
 * 200.
 */
package gateway;

import com.quametix.cashier.ConfigProperties;
import com.quametix.cashier.utils.Des3Util;
import com.quametix.cashier.utils.MD5Util;
import com.quametix.cashier.utils.StringUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plain stand-in for the payment gateway and the open-API login server, which can't be had here.
 * JDK HttpServer on 127.0.0.1:18090, state in memory, no sign checks: members, sessions and
 * orders are seeded by Java calls or made by createPay; SMS codes are printed and readable by
 * {@link #lastSmsCode(String)}. Answers follow the wire rules the cashier's HttpHandlerClient reads.
 */
public class GatewayStandIn {

	public static final int PORT = 18090;
	public static final String ADDRESS = "http://127.0.0.1:" + PORT;
	/** Codes of this stand-in's own for a card refusal. */
	public static final int UNKNOWN_CARD = 14010;
	public static final int WRONG_SMS_CODE = 14012;

	/** A member: passwords, balance and points in cents, cards as pay-way JSON. */
	public static class Member {
		final String mobile, loginPwd, payPwd;
		public long balance, points;
		public final List<JSONObject> cards = new ArrayList<JSONObject>();
		int wrongPwd;
		String smsCode;

		Member(String mobile, String loginPwd, String payPwd, long balance, long points) {
			this.mobile = mobile;
			this.loginPwd = loginPwd;
			this.payPwd = payPwd;
			this.balance = balance;
			this.points = points;
		}
	}

	private static class Order {
		final long amount;
		final String merchant;
		final Member member;

		Order(long amount, String merchant, Member member) {
			this.amount = amount;
			this.merchant = merchant;
			this.member = member;
		}
	}

	private final Map<String, Member> members = new HashMap<String, Member>();
	private final Map<String, Member> sessions = new HashMap<String, Member>();
	private final Map<String, Order> orders = new HashMap<String, Order>();
	private final Random random = new Random();
	private int sequence;
	private HttpServer server;

	public GatewayStandIn start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public synchronized Member addMember(String mobile, String loginPwd, String payPwd, long balance, long points) {
		Member member = new Member(mobile, loginPwd, payPwd, balance, points);
		members.put(mobile, member);
		return member;
	}

	/** Adds a card; dynamicFields is a JSON array text or null. */
	public synchronized JSONObject addCard(String mobile, String signNo, String bankName, String bankCode, String cardType,
			String cardNo, boolean bankSendSMS, String dynamicFields) throws Exception {
		JSONObject card = new JSONObject().put("type", "QUICK").put("signNo", signNo).put("bankName", bankName)
				.put("bankCode", bankCode).put("sfBankCode", "SF_" + bankCode).put("cardType", cardType)
				.put("cardNo", cardNo).put("bankSendSMS", String.valueOf(bankSendSMS));
		if (dynamicFields != null) {
			card.put("dynamicFields", new JSONArray(dynamicFields));
		}
		members.get(mobile).cards.add(card);
		return card;
	}

	public synchronized void addSession(String sessionId, String mobile) {
		sessions.put(sessionId, members.get(mobile));
	}

	public synchronized void addOrder(String businessNo, long amount, String merchant, String mobile) {
		orders.put(businessNo, new Order(amount, merchant, members.get(mobile)));
	}

	public synchronized Member member(String mobile) {
		return members.get(mobile);
	}

	public synchronized String lastSmsCode(String mobile) {
		return members.get(mobile).smsCode;
	}

	private synchronized String newSmsCode(Member member) {
		member.smsCode = String.format("%06d", random.nextInt(1000000));
		System.out.println("[gateway] SMS code for " + member.mobile + ": " + member.smsCode);
		return member.smsCode;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body;
		String type = "application/json; charset=UTF-8";
		try {
			if (path.equals("/bind")) {
				body = BIND_PAGE;
				type = "text/html; charset=UTF-8";
			} else {
				Map<String, String> form = readForm(exchange.getRequestBody());
				synchronized (this) {
					body = path.equals("/sfpay-openapi/api") ? openApi(form) : mpay(path, form);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			body = "{\"rltCode\":\"-1\",\"rltMsg\":\"" + e + "\"}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private String mpay(String path, Map<String, String> form) throws Exception {
		String sessionId = form.get("sessionId");
		if (StringUtils.isEmpty(sessionId)) {
			return mpayError(9004, "会员登录非法，请重新登陆");
		}
		Member member = sessions.get(sessionId);
		if (member == null) {
			return mpayError(11002, "会员未登录或登录已失效");
		}
		String service = path.substring(path.lastIndexOf('/') + 1);
		Order order = orders.get(form.get("businessNo"));
		switch (service) {
		case "createPay": {
			String businessNo = "SF" + System.currentTimeMillis() + (++sequence);
			orders.put(businessNo, new Order(Long.parseLong(form.get("amt")), form.get("merchantId"), member));
			return mpayOk(new JSONObject().put("businessNo", businessNo).put("paymentList", payWays(member, form.get("tradeScene"))));
		}
		case "queryPayList": {
			JSONObject data = new JSONObject().put("paymentList", payWays(member, form.get("tradeScene")));
			if ("Y".equals(form.get("isContinue"))) {
				if (order == null) {
					return mpayError(9006, "订单不存在");
				}
				data.put("businessNo", form.get("businessNo"));
			}
			return mpayOk(data);
		}
		case "balanceOrPointPay":
		case "quickPay":
			return pay(member, order, form);
		case "sendSmsCode":
			newSmsCode(member);
			return mpayOk(new JSONObject());
		case "bindBankCard":
			return mpayOk(new JSONObject().put("url", ADDRESS + "/bind"));
		case "queryBindCardStatus": {
			String cardNo = form.get("cardNo");
			JSONObject card = addCard(member.mobile, "S" + System.currentTimeMillis() + (++sequence),
					form.get("bankCode") + "银行", form.get("bankCode"), form.get("cardType"), cardNo, false, null);
			return mpayOk(new JSONObject(card.toString()).put("result", "true"));
		}
		default:
			return mpayError(-1, "未知服务" + service);
		}
	}

	private String pay(Member member, Order order, Map<String, String> form) throws Exception {
		if (order == null) {
			return mpayError(9006, "订单不存在");
		}
		String password = Des3Util.decrypt(form.get("password"), MD5Util.md5Hex(form.get("requestTime")));
		if (!member.payPwd.equals(password)) {
			return ++member.wrongPwd >= 3 ? mpayError(14004, "支付密码错误次数过多，已被锁定") : mpayError(14003, "支付密码错误");
		}
		member.wrongPwd = 0;
		String payment;
		if (form.containsKey("authNo")) {
			JSONObject card = null;
			for (JSONObject c : member.cards) {
				if (c.getString("signNo").equals(form.get("authNo"))) {
					card = c;
				}
			}
			if (card == null) {
				return mpayError(UNKNOWN_CARD, "快捷签约号不存在");
			}
			if (card.getBoolean("bankSendSMS") && (member.smsCode == null || !member.smsCode.equals(form.get("smsCode")))) {
				return mpayError(WRONG_SMS_CODE, "短信验证码错误");
			}
			payment = "QUICK";
		} else {
			payment = form.get("payType");
			boolean balance = "BALANCE".equals(payment);
			if ((balance ? member.balance : member.points) < order.amount) {
				return mpayError(14009, "账户余额不足");
			}
			if (balance) {
				member.balance -= order.amount;
			} else {
				member.points -= order.amount;
			}
		}
		return mpayOk(new JSONObject().put("oppositeName", order.merchant).put("payment", payment));
	}

	/** Balance and points, then the cards; a recharge (010200001) lists only the cards. */
	private JSONArray payWays(Member member, String tradeScene) throws Exception {
		JSONArray list = new JSONArray();
		if (!"010200001".equals(tradeScene)) {
			list.put(new JSONObject().put("type", "BALANCE").put("balance", member.balance));
			list.put(new JSONObject().put("type", "POINT").put("balance", member.points));
		}
		for (JSONObject card : member.cards) {
			list.put(card);
		}
		return list;
	}

	private String mpayOk(JSONObject data) throws Exception {
		String responseTime = StringUtils.getDateString();
		String key = MD5Util.md5Hex(responseTime);
		String encrypted = Des3Util.encrypt(data.toString(), key);
		return new JSONObject().put("rltCode", "00").put("rltMsg", "成功").put("responseTime", responseTime)
				.put("data", encrypted).put("sign", MD5Util.md5Hex(encrypted, key)).toString();
	}

	private String mpayError(int code, String msg) throws Exception {
		return new JSONObject().put("rltCode", String.valueOf(code)).put("rltMsg", msg).toString();
	}

	private String openApi(Map<String, String> form) throws Exception {
		String serviceType = form.get("serviceType");
		String timestamp = form.get("timestamp");
		JSONObject request = new JSONObject(Des3Util.decrypt(form.get("data"), openKey(form.get("version") + serviceType + timestamp)));
		Member member = members.get(request.optString("mobile"));
		if (member == null) {
			return openAnswer(form, "11002", "会员不存在", new JSONObject());
		}
		if ("smsMpayLogin".equals(serviceType)) {
			newSmsCode(member);
			return openAnswer(form, "00", "下发短信成功", new JSONObject());
		}
		if ("validateSmsMpayLogin".equals(serviceType)) {
			if (member.smsCode == null || !member.smsCode.equals(request.optString("verify"))) {
				return openAnswer(form, "11011", "短信验证码错误", new JSONObject());
			}
		} else if ("userSafeLogin".equals(serviceType)) {
			if (!member.loginPwd.equals(Des3Util.decrypt(request.optString("pwd"), MD5Util.md5Hex(timestamp)))) {
				return openAnswer(form, "11002", "登录密码错误", new JSONObject());
			}
		} else {
			return openAnswer(form, "-1", "未知服务" + serviceType, new JSONObject());
		}
		if (!StringUtils.isEmpty(form.get("sessionId"))) {
			sessions.put(form.get("sessionId"), member);
		}
		return openAnswer(form, "00", "登录成功", new JSONObject().put("token", MD5Util.md5Hex(member.mobile + timestamp)));
	}

	private String openAnswer(Map<String, String> form, String code, String msg, JSONObject data) throws Exception {
		String timestamp = StringUtils.getDateString();
		String version = form.get("version");
		String serviceType = form.get("serviceType");
		String encrypted = Des3Util.encrypt(data.toString(), openKey(version + serviceType + timestamp));
		return new JSONObject().put("code", code).put("msg", msg).put("encryptType", "1").put("version", version)
				.put("serviceType", serviceType).put("timestamp", timestamp).put("data", encrypted)
				.put("abstracts", MD5Util.md5Hex(encrypted + MD5Util.md5Hex(""))).toString();
	}

	private static String openKey(String k) {
		return MD5Util.md5Hex(MD5Util.md5Hex(k) + k);
	}

	private static Map<String, String> readForm(InputStream in) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : ConfigProperties.inputStreamToString(in, "UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static final String BIND_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>添加银行卡</title></head><body>"
			+ "<form onsubmit=\"return bind()\">卡号 <input id=\"cardNo\"><br>银行 <input id=\"bankCode\"><br>"
			+ "卡类型 <select id=\"cardType\"><option>DEBIT</option><option>CREDIT</option></select><br>"
			+ "<button type=\"submit\">绑定</button></form><script>function bind(){"
			+ "var v=function(i){return document.getElementById(i).value;};"
			+ "location.href='sypayscheme:'+v('cardNo')+'|'+v('bankCode')+'|'+v('cardType');"
			+ "setTimeout(function(){location.href='sypayscheme:true|'+encodeURIComponent('绑卡成功');},200);"
			+ "return false;}</script></body></html>";

	/** Starts the stand-in with one demo member until the process is stopped. */
	public static void main(String[] args) throws Exception {
		GatewayStandIn gateway = new GatewayStandIn().start();
		gateway.addMember("13800138000", "login123", "123456", 300000, 600000);
		gateway.addSession("demo-session", "13800138000");
		System.out.println("[gateway] listening on " + ADDRESS + ", member 13800138000, session demo-session");
	}
}
