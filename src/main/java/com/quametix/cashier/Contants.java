/*
 * Holds the constants the cashier code shares: two assignable server address fields, fixed
 * relative request paths, nested classes naming the keys used in Bundles and in open-api and
 * mpay-api parameters, and result codes. Simulator builds its canned responses from several of
 * these keys and from RLT_SUCCESS_CODE. Changing a key string therefore changes what readers of
 * those responses must look up.
 */
package com.quametix.cashier;

public final class Contants
{
	/**
	 * This is a compile-time constant, so any code branching on it is fixed when compiled, not at
	 * run time.
	 */
	public static final boolean isSdk = false;

	/**
	 * server addresses
	 */
	public static String MPAY_ADDRESS = "";
	/**
	 * Unlike the paths below, the two address fields are not final, so they can be assigned while
	 * the app runs.
	 */
	public static String OPENAPI_ADDRESS = "";
	public static final String OPEN_API_URL = "/sfpay-openapi/api";

	/**
	 * mpay api address
	 */
	public static final String QUERY_PAYWAY_URL = "/mpay/appQuametix/queryPayList";
	/**
	 * Every mpay path here shares the prefix /mpay/appQuametix/, so a change to that prefix must
	 * be made on each line.
	 */
	public static final String CREATE_URL = "/mpay/appQuametix/createPay";
	public static final String BALANCE_PAY_URL = "/mpay/appQuametix/balanceOrPointPay";
	public static final String BIND_BANKCARD_URL = "/mpay/appQuametix/bindBankCard";
	public static final String QUICK_PAY_URL = "/mpay/appQuametix/quickPay";
	public static final String QUERY_BANK_CARD = "/mpay/appQuametix/queryBindCardStatus";
	public static final String SEND_SMS_URL = "/mpay/appQuametix/sendSmsCode";

	/**
	 * parameters for the bundle
	 */
	public static final class BundleParams
	{
		/**
		 * 订单参数
		 */
		public static final String ORDER_ID = "orderId";
		/**
		 * The key names below are the strings stored in a Bundle. A constant's name and its string
		 * do not always match, so go through the constant.
		 */
		public static final String ORDER_MOBILENO = "orderMobileNo";
		public static final String ORDER_MERCHANTID = "orderMerchantId";
		public static final String ORDER_NOTIFYURL = "orderNotifyUrl";
		public static final String ORDER_RESERVED = "orderReserved";
		public static final String ORDER_REQUESTTIME = "orderRequestTime";
		public static final String ORDER_SIGN = "orderSign";
		public static final String ORDER_CCY = "orderCcy";
		public static final String ORDER_AMT = "orderAmt";
		public static final String ORDER_MERBUSINESSTYPE = "orderMerBusinessType";
		/** 商品 **/
		public static final String ORDER_GOODSNAME = "orderGoodsName";
		/**
		 * The string is orderGoodUrl, singular, unlike the constant's name.
		 */
		public static final String ORDER_GOODSURL = "orderGoodUrl";
		public static final String ORDER_GOODSDESC = "orderGoodsDesc";
		public static final String ORDER_CLIENTIP = "orderClientIp";

		/** 扩展字段 **/
		public static final String ORDER_EXT1 = "orderExt1";
		public static final String ORDER_EXT2 = "orderExt2";
		public static final String ORDER_EXT3 = "orderExt3";

		/**
		 * Simulator.doCreat puts its business number under this key.
		 */
		public static final String PAY_BUSINESSNO = "businessNo";

		public static final String QUERY_PAYWAY_REMARK = "queryPayWayremark";

		/**
		 * 支付参数
		 */
		public static final String PAY_TYPE = "payType";
		/**
		 * PAY_PASSWORD and PAY_PWD are distinct keys, password and payPwd; they do not alias each
		 * other.
		 */
		public static final String PAY_PASSWORD = "password";
		public static final String PAY_PWD = "payPwd";
		public static final String PAY_WAY = "payWay";
		public static final String PAY_PWD_KEY = "payPwdKey";
		public static final String PAY_FIELDS_VAL = "payFieldsVal";
		public static final String BIND_BANKCARD_CODE = "bindBankCardCode";
		public static final String CARD_TYPE = "cardType";
		public static final String SMS_CODE = "smsCode";
		public static final String VERIFYREF = "verifyRef";
		public static final String REMARK = "remark";
		public static final String BAND_SEND_SMS = "bankSendSMS";
		/**
		 * TRDADE_TYPE and PAY_TRADE_TYPE both hold tradeType, so either constant reads and writes
		 * the same Bundle entry.
		 */
		public static final String TRDADE_TYPE = "tradeType";

		/**
		 * The string is signNo, the same field name Simulator uses in each card entry.
		 */
		public static final String AUTH_NO = "signNo";
		public static final String BIND_CARD_RESUTL = "queryBindCardResult";
		public static final String PAY_TRADE_TYPE = "tradeType";

		/**
		 * 适配模型，跳转Activity
		 */
		public static final String TO_CLASS = "className";

		public static final String PAY_IS_CONTINUE = "isContinue";

		public static final String PAY_SF_BUSINESSNO = "sfbusinessNo";
		public static final String BANK_NAME = "bankName";
		public static final String BANK_CODE = "bankCode";
		public static final String SF_BANK_CODE = "sfBankCode";

		public static final String IP = "ip";
		public static final String BIND_BANKCARD_TYPE = "bindBankCardType";
		public static final String BIND_BANKCARD_NO = "bindBankCardNo";
	}

	/**
	 * parameter array for the open-api http
	 */
	public static final class OpenApiHttpParams
	{
		/**
		 * LOGIN_TOKEN is the key Simulator.doLogin fills with its fixed token.
		 */
		public static final String LOGIN_MOBILE = "mobile";
		public static final String LOGIN_PWD = "pwd";
		public static final String LOGIN_VERIFY = "verify";
		public static final String LOGIN_TOKEN = "token";
		public static final String LOGIN_TYPE = "type";
		public static final String LOGIN_IMEI = "imei";
		public static final String LOGIN_SECRETKEY = "secretKey";
		public static final String LOGIN_SIGNTREATY = "signTreaty";
		public static final String LOGIN_PWD_KEY = "key";
		public static final String SESSION_ID = "sessionId";
	}

	/**
	 * parameter array for the mpay-api http
	 */
	public static final class MpayApiHttpParams
	{
		/**
		 * Simulator stores each payment list under PAYMENT_LIST as a JSON array already turned
		 * into a string.
		 */
		public static final String PAYMENT_LIST = "paymentList";
		/**
		 * Simulator.doPay writes the literal payment, which equals this value.
		 */
		public static final String PAYMENT = "payment";
		public static final String BIND_CARD_URL = "url";
	}

	/**
	 * response code of pay
	 */
	public static final class PaymentResqContants
	{
		/**
		 * This is the only String code here; the rest are ints. Simulator sets it as the result
		 * code of every canned response.
		 */
		public static final String RLT_SUCCESS_CODE = "00";
		public static final int LOGIN_SUCCESS = 8001;
		public static final int LOGIN_SMS_SUCCESS = 7998;
		public static final int CREATE_ORDER_SUCCESS = 8004;
		public static final int PAY_ORDER_SUCCESS = 8006;
		public static final int QUERY_WAY_SUCCESS = 8007;
		public static final int SEND_SMS_SUCCESS = 8011;
		public static final int BIND_BANKCARD_SUCCESS = 8009;
		public static final int QUERY_BANK_CARD_SUCCESS = 8013;

		/**
		 * Codes 9004 and 9006 are failures named for a missing session and a missing order.
		 */
		public static final int SESSION_NULL = 9004;
		public static final int ORDER_NOT_EXIST = 9006;
		/**
		 * Negative codes -1 to -4 are kept apart from the positive ranges: they are unknown
		 * failure, user cancel, network exception and empty parameters.
		 */
		public static final int PARAMS_NULL = -4;
		public static final int NET_EXCEPTION = -3;
		public static final int UNKONW_FAIL = -1;
		public static final int USER_CANCEL = -2;

		/**
		 * Account and pay-password results share the 14000 range, but they are not listed in
		 * numeric order here.
		 */
		public static final int ACCOUNT_FREEZE = 14005;
		public static final int RISKAUDIT_OVER_ACCOUNTBALANCEAMT = 14043;
		public static final int OPPOSITE_ACCOUNT_FREEZE = 14006;
		public static final int ACCOUNT_BALANCE_NOT_ENOUGH = 14009;
		public static final int PAY_PWD_WRONG = 14003;
		public static final int PAY_PWD_LIMITED = 14004;

		/**
		 * Two codes, 11002 and 11011, are both named incorrect member.
		 */
		public static final int MEMBER_LOCKED = 11003;
		public static final int MEMBER_INCORRECT = 11002;
		public static final int MEMBER_INCORRECT2 = 11011;

		public static final int FIND_PWDKEY = 19999;
	}

	public static final String KEY_BOARD = "VFhSRU1WRTNlVnQ0Sk9EWXlJUWFQd3JGajVzNGd4azJieWFQYzlHTGZMdmtjSWtFeXBNWUlRMHhEcDBRL1EyeGNkc3ZBYm9yZFVNQXJvQTQ4WTFwTHNtSFFYRkhMTHlKMTN0Z2NaTllndGcrNmlEcVFnUmEwVmExT1RVL1lER2NtZkI0M2JDcm5kUW81MjEwdGtHNHdtVHZhRG1mUm5HUzJieTdETlhhVUVNPXsiaWQiOjAsInR5cGUiOiJwcm9kdWN0IiwicGFja2FnZSI6WyJjb20uc2ZwYXkubW9iaWxlIl0sImFwcGx5bmFtZSI6WyLpobrmiYvku5giXSwicGxhdGZvcm0iOjJ9";
}
