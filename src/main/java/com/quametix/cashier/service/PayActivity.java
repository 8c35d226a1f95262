/*
 * Runs the cashier flow for one order in a transparent full-screen activity. It reads the order
 * from the launching intent, chooses an entry point by trade type, and then chains dialogs for
 * login, pay-way choice, password entry, quick-pay card entry, card binding and completion. Each
 * remote step runs on a new thread that binds the in-package service, waits until the connection
 * callback opens a condition variable, registers a callback, makes one call, and then unregisters
 * and unbinds. Results come back through that callback, which dismisses progress dialogs and posts
 * the result bundle to a handler. The handler switches on rltCode and either opens the next dialog
 * or finishes with a result. Dialogs and the handler share the pay-way list, the selected index,
 * the password and request time, and any saved quick-pay parameters.
 */
package com.quametix.cashier.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.quametix.cashier.ConfigProperties;
import com.quametix.cashier.Contants;
import com.quametix.cashier.Contants.PaymentResqContants;
import com.quametix.cashier.SFPayLog;
import com.quametix.cashier.bind.dialog.BindDialog;
import com.quametix.cashier.dialog.ChoicePromptDialog;
import com.quametix.cashier.dialog.ProgressDialog;
import com.quametix.cashier.domian.BusinessCode;
import com.quametix.cashier.domian.PayWay;
import com.quametix.cashier.event.PayEvent;
import com.quametix.cashier.login.dialog.LoginDialog;
import com.quametix.cashier.login.dialog.MsgLoginDialog;
import com.quametix.cashier.pay.dialog.PayCreditDialog;
import com.quametix.cashier.pay.dialog.PayDialog;
import com.quametix.cashier.pay.dialog.PayFinishDialog;
import com.quametix.cashier.pay.dialog.PayWayDialog;
import com.quametix.cashier.pay.httpserver.DynamicFields;
import com.quametix.cashier.pay.httpserver.PayWayInfo;
import com.quametix.cashier.utils.JsonUtil;
import com.quametix.cashier.utils.StringUtils;
import com.quametix.common.http.HttpCoreExecuterTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PayActivity extends Activity {

	private static String TAG = "QuameTixHelper";

	private Resources resources;
	/** 短信发送成功回调 */
	private SendSmsListener sendSmsListener;

	/**
	 * Proxy to the bound service. onServiceConnected sets it, and it is cleared on disconnect and
	 * again in the finally block of each remote call, so it is only usable between the condition
	 * variable opening and that finally block.
	 */
	private IQuameTix mQuameTix = null;
	/**
	 * A no-argument ConditionVariable starts closed. Either connection callback opens it, and
	 * every remote call closes it again, so each worker's block() waits for its own bind to
	 * complete.
	 */
	private ConditionVariable conditionVariable = new ConditionVariable();

	/** 支付方式列表 */
	private ArrayList<PayWayInfo> items;
	/** 默认显示的支付方式 */
	private PayWayInfo defaultPayWayInfo;
	/** 支付方式对话框 选中后跳转至支付框 */
	private PayWayDialog payWayDialog;
	/** 完成后返回给父类 */
	private Class toActivity;
	/** Q支付 参数 成功后合并入参数 */
	private Bundle qPayBundle;

	/***************** 参数 */
	/** 入参Bundle */
	private Bundle orderInfo;

	/**
	 * Falls back to PAY when tradeType is missing or unknown. It selects the entry point in
	 * handleBundle and decides whether a dialog returns credentials to the app or performs the
	 * payment itself.
	 */
	private BusinessCode businessCode;
	/** 交易金额 */
	private long amt;
	/** 手机号 */
	private String mobile;
	/** 商品名称 */
	private String goodName;
	/** 交易流水号 */
	private String businessNo;
	/** 密码 */
	private String password;
	/** 请求时间 */
	private String requestTime;

	/***************** 参数 */

	/***************** 域 */
	private LoginDialog loginDialog;
	/**
	 * Replaced each time payDialog() runs. The pay-way dialog reuses it, and so does the
	 * wrong-password prompt, which re-shows it.
	 */
	private PayDialog payDialog;

	/***************** 域 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window flags and the no-title feature are set before any content exists, because
		// requestWindowFeature must be called before content is added.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 去掉状态栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Sets the static API addresses before handleBundle can start any request that depends on
		// them.
		readConfig();

		// Must run before any dialog is built, because the login and pay dialogs are handed the
		// resources field.
		loadResources();

		Intent in = getIntent();
		/** 获取页面参数Bundle */
		orderInfo = new Bundle();
		// Works on a copy so that handleBundle can rewrite tradeType and doCreate can send the
		// full set without changing the launching intent.
		orderInfo.putAll(in.getExtras());
		/** 处理入参 */
		handleBundle();

	}

	/** 读取入参 */
	private void handleBundle() {
		String code = orderInfo.getString("tradeType");
		try {
			// valueOf throws for both a null and an unknown name, and either case is caught and
			// falls back to PAY.
			businessCode = BusinessCode.valueOf(code);
		} catch (Exception e) {
			businessCode = BusinessCode.PAY;
			// Writes the fallback back, so the bundle that doCreate later sends says PAY and not
			// the missing or unknown value.
			orderInfo.putString("tradeType", businessCode.name());
		}
		// getLong yields 0 when orderAmt is absent, which the amount checks in internalTrade
		// reject as an illegal amount.
		amt = orderInfo.getLong("orderAmt");
		goodName = orderInfo.getString("orderGoodsName");
		mobile = orderInfo.getString("orderMobileNo");
		businessNo = orderInfo.getString("businessNo");
		// The class that every result Intent built in setResult is addressed to.
		toActivity = (Class) orderInfo.getSerializable("className");
		String wayJson = orderInfo.getString("paymentList");
		String sfbusinessNo = orderInfo.getString("sfbusinessNo");
		// Stored in a static field on the HTTP task class. pay, continuePay, continueTransfer and
		// internalTrade all test it before calling the service.
		HttpCoreExecuterTask.sessionId = orderInfo.getString("sessionId");

		SFPayLog.d(TAG, "HttpCoreExecuterTask.sessionId====>"
				+ (StringUtils.isEmpty(HttpCoreExecuterTask.sessionId) ? "empty" : "***"));

		/**
		 * 不同业务类型进入对话框的入口不一样
		 **/
		if (BusinessCode.TRANSFER == businessCode || BusinessCode.REDPACKET == businessCode) {
			// A non-empty sfbusinessNo resumes an existing order by querying its pay ways.
			// Otherwise the pay-way list must arrive in the intent as paymentList.
			if (!StringUtils.isEmpty(sfbusinessNo)) {
				continueTransfer(sfbusinessNo);
			} else {
				internalTrade(wayJson);
			}

		} else if (BusinessCode.REDEMPTION == businessCode || BusinessCode.RECHARGE == businessCode || BusinessCode.WITHDRAW == businessCode) {
			// Recharge, redemption and withdraw need no pay-way JSON from the intent.
			// internalTrade() decides whether a list is fetched.
			internalTrade();
		} else if (BusinessCode.SUBSCRIBE == businessCode || BusinessCode.PHONECHARGE == businessCode || BusinessCode.PAY == businessCode) {
			/**
			 * sfbusinessNo不为空时直接查询支付方式，否则根据businessNo创建订单
			 */
			if (!StringUtils.isEmpty(sfbusinessNo)) {
				// With sfbusinessNo the order already exists, so only its pay ways are fetched.
				// Without it, doCreate creates the order, and the handler's CREATE_ORDER_SUCCESS
				// case opens the pay dialog.
				continuePay(sfbusinessNo);
			} else {
				pay();
			}
		}
	}

	@Override
	public Resources getResources() {
		// Until loadResources succeeds this returns the activity's own resources. loadResources
		// relies on that to copy display metrics and configuration.
		return resources == null ? super.getResources() : resources;
	}

	/**
	 * 支付流程
	 */
	public void pay() {
		// 如果登录保存的sessionId不为空，则直接创建订单,为空则通知App登录
		if (!StringUtils.isEmpty(HttpCoreExecuterTask.sessionId)) {
			// Sends the whole copied intent bundle as the order to create.
			doCreate(orderInfo);
		} else {
			setResult(PaymentResqContants.SESSION_NULL, "会员登录非法，请重新登陆");
		}
	}

	/**
	 * 继续支付(查询需要支付方式列表)
	 */
	public void continuePay(String sfbusinessNo) {
		// 如果登录保存的sessionId不为空，则直接获取支付方式,为空则通知App登录
		if (!StringUtils.isEmpty(HttpCoreExecuterTask.sessionId)) {
			// "Y" marks a continued order, and the given sfbusinessNo replaces businessNo as the
			// order number sent to the service.
			doQueryWayList(sfbusinessNo,"Y","");
		} else {
			setResult(PaymentResqContants.SESSION_NULL, "会员登录非法，请重新登陆");
		}
	}

	/**
	 * 继续支付(内部交易)
	 */
	public void continueTransfer(String sfbusinessNo) {
		// 如果登录保存的sessionId不为空，则直接获取支付方式,为空则通知App登录
		if (!StringUtils.isEmpty(HttpCoreExecuterTask.sessionId)) {
			doQueryWayList(sfbusinessNo,"Y","");
		} else {
			setResult(PaymentResqContants.SESSION_NULL, "会员登录非法，请重新登陆");
		}
	}

	/**
	 * 内部交易(转账，红包等)
	 * 
	 */
	public void internalTrade(String wayJson) {
		try {
			// An empty list makes get(0) throw, so an empty list and a parse failure both end with
			// the same PARAMS_NULL result.
			items = resolvPayWayList(wayJson);
			defaultPayWayInfo = items.get(0);
		} catch (Exception e) {
			e.printStackTrace();
			setResult(PaymentResqContants.PARAMS_NULL, "默认支付方式为空");
			return;
		}
		// The first failed check decides the message. For example, an empty businessNo together
		// with an amount of 0 reports the business number, not the amount.
		if (StringUtils.isEmpty(this.businessNo)) {
			setResult(PaymentResqContants.PARAMS_NULL, "业务流水号为空");
		} else if (StringUtils.isEmpty(this.goodName)) {
			setResult(PaymentResqContants.PARAMS_NULL, "商品名称为空");
		} else if (this.amt <= 0) {
			setResult(PaymentResqContants.PARAMS_NULL, "交易金额非法");
		} else {
			payDialog();
		}
	}

	/**
	 * 内部交易(充值，提现，赎回)
	 * 
	 */
	public void internalTrade() {
		if (StringUtils.isEmpty(this.goodName)) {
			setResult(PaymentResqContants.PARAMS_NULL, "商品名称为空");
		} else if (this.amt <= 0) {
			setResult(PaymentResqContants.PARAMS_NULL, "交易金额非法");
		} else {
			// The session is checked only after the order fields, so a missing name or amount is
			// reported even when the session is also missing.
			if (StringUtils.isEmpty(HttpCoreExecuterTask.sessionId)) {
				setResult(PaymentResqContants.SESSION_NULL, "账户登录失效");
			} else {
				SFPayLog.d(TAG, "HttpCoreExecuterTask.sessionId====>***");
				// Recharge first fetches the pay ways, passing a blank order number so that
				// businessNo is used. Withdraw and redemption go straight to the password dialog,
				// which hides the pay-way row for them.
				if(businessCode == BusinessCode.RECHARGE){
					doQueryWayList("","","");
				}else{
					payDialog();
				}
			}
		}
	}

	/****************** 对话框 */

	private void loginDialog() {
		// Kept in a field so that loginFail can re-show it after a bad login. It stays null if
		// only SMS login has been opened.
		loginDialog = new LoginDialog(this, resources);
		PayEvent e = new PayEvent() {
			@Override
			public void onLogin(Bundle bundle) {
				// loginType 0 marks password login, and the SMS dialog sends 1.
				bundle.putInt("loginType", 0);
				doLogin(bundle);
			}

			@Override
			public void onClickExit() {
				super.onClickExit();
				exitPay(loginDialog);
			}

			@Override
			public void onLoginStyle(int style) {
				super.onLoginStyle(style);
				// Style 1 swaps to SMS login. msgLoginDialog swaps back on style 0.
				if (style == 1) {
					loginDialog.dismiss();
					msgLoginDialog();
				}
			}
		};
		loginDialog.setEvent(e);
		loginDialog.show();
	}

	/**
	 * 短信登录方式
	 */
	private void msgLoginDialog() {
		final MsgLoginDialog msgLoginDialog = new MsgLoginDialog(this);
		PayEvent e = new PayEvent() {
			@Override
			public void onLogin(Bundle bundle) {
				bundle.putInt("loginType", 1);
				doLogin(bundle);
			}

			@Override
			public void onClickExit() {
				super.onClickExit();
				exitPay(msgLoginDialog);
			}

			@Override
			public void onLoginStyle(int style) {
				super.onLoginStyle(style);
				if (style == 0) {
					msgLoginDialog.dismiss();
					loginDialog();
				}
			}

			@Override
			public void onSmsBtnClick(String phoneNum) {
				super.onSmsBtnClick(phoneNum);
				doLoginSmsSend(phoneNum);
			}
		};
		msgLoginDialog.setEvent(e);
		msgLoginDialog.show();
		// The handler's SMS-success case notifies whichever dialog registered here most recently.
		// showQPay overwrites this listener with its card dialog.
		sendSmsListener = msgLoginDialog;
	}

	/****************** 业务方法 */

	/**
	 * 登录
	 * 
	 * @param bundle
	 */
	private void doLogin(final Bundle bundle) {
		// The worker thread does not close this dialog. ProgressDialog.dismissAll in the result
		// callback does, both on success and through callFailed.
		final ProgressDialog dialog = new ProgressDialog(this, "正在加载...");
		dialog.show();
		new Thread() {
			@Override
			public void run() {
				// Locking on the connection object lets only one bind, call and unbind cycle run
				// at a time, so two workers never share the proxy or the condition variable.
				synchronized (mQuameTixConnection) {
					try {
						if (mQuameTix == null) {
							// 绑定支付接口Service服务
							bindService(new Intent(IQuameTix.class.getName()).setPackage(getPackageName()), mQuameTixConnection, Context.BIND_AUTO_CREATE);
						}
						// Waits with no timeout. If the disconnect callback is what opens it, the
						// proxy is null, the next call throws, and the catch reports NET_EXCEPTION
						// through callFailed.
						conditionVariable.block();
						// 注册远程Service回调
						mQuameTix.registerCallback(mCallback);
						// The outcome arrives later through mCallback, not as a return value.
						mQuameTix.login(bundle);
					} catch (Exception e) {
						SFPayLog.e(TAG, "登录异常： " + e.getMessage());
						// Feeds a NET_EXCEPTION bundle into the same callback path, and the
						// handler then finishes the activity with that code.
						callFailed();
					} finally {
						try {
							// 注销远程Service回调
							mQuameTix.unregisterCallback(mCallback);
							// 解绑支付远程Service服务
							unbindService(mQuameTixConnection);
						} catch (Exception e) {
						}
						// The handle goes with the binding and the condition closes, so the next call
						// (one at a time, under the connection's lock) binds again and waits for it.
						mQuameTix = null;
						conditionVariable.close();
					}
				}
			}
		}.start();

	}
	/**
	 * 短信登录
	 * 
	 * @param phoneNum
	 */
	private void doLoginSmsSend(final String phoneNum) {
		final ProgressDialog dialog = new ProgressDialog(this, "正在加载...");
		dialog.show();
		new Thread() {
			@Override
			public void run() {
				synchronized (mQuameTixConnection) {
					try {
						if (mQuameTix == null) {
							// 绑定支付接口Service服务
							bindService(new Intent(IQuameTix.class.getName()).setPackage(getPackageName()), mQuameTixConnection, Context.BIND_AUTO_CREATE);
						}
						conditionVariable.block();
						// 注册远程Service回调
						mQuameTix.registerCallback(mCallback);
						Bundle bundle = new Bundle();
						bundle.putString("mobile", phoneNum);
						// On success the handler receives LOGIN_SMS_SUCCESS or SEND_SMS_SUCCESS
						// and tells the registered listener.
						mQuameTix.sendLoginMsg(bundle);
					} catch (Exception e) {
						SFPayLog.e(TAG, "短信登录发送短信验证申请异常： " + e.getMessage());
						callFailed();
					} finally {
						try {
							// 注销远程Service回调
							mQuameTix.unregisterCallback(mCallback);
							// 解绑支付远程Service服务
							unbindService(mQuameTixConnection);
						} catch (Exception e) {
						}
						// Cleared here, as in doLogin, so that the next cycle binds again.
						mQuameTix = null;
						conditionVariable.close();
					}
				}
			}
		}.start();
	}

	/**
	 * 查询支付方式列表
	 */
	private void doQueryWayList(final String sfbusinessNo,final String isContinue,final String remark) {
		final ProgressDialog dialog = new ProgressDialog(this, "正在加载...");
		dialog.show();
		new Thread() {
			@Override
			public void run() {
				synchronized (mQuameTixConnection) {
					try {
						if (mQuameTix == null) {
							// 绑定支付接口Service服务
							bindService(new Intent(IQuameTix.class.getName()).setPackage(getPackageName()), mQuameTixConnection, Context.BIND_AUTO_CREATE);
						}
						conditionVariable.block();
						// 注册远程Service回调
						mQuameTix.registerCallback(mCallback);
						Bundle b = new Bundle();
						// Reads businessCode and businessNo from the worker thread. After
						// CREATE_ORDER_SUCCESS, businessNo holds the number returned by the
						// service.
						b.putString("tradeType", businessCode.name());
						// A blank sfbusinessNo falls back to businessNo. For example, recharge
						// passes "" and therefore queries by the intent's businessNo.
						b.putString("businessNo", StringUtils.isEmpty(sfbusinessNo) ? businessNo : sfbusinessNo);
						// "Y" only when continuing an existing order. The calls made from dialogs
						// pass "".
						b.putString("isContinue", isContinue);
						b.putString("remark", remark);
						mQuameTix.queryWayList(b);
					} catch (Exception e) {
						e.printStackTrace();
						SFPayLog.e(TAG, "查询支付方式异常： " + e.getMessage());
						callFailed();
					} finally {
						try {
							// 注销远程Service回调
							mQuameTix.unregisterCallback(mCallback);
							// 解绑支付远程Service服务
							unbindService(mQuameTixConnection);
						} catch (Exception e) {
						}
						mQuameTix = null;
						conditionVariable.close();
					}
				}
			}
		}.start();
	}


	/**
	 * 支付交易操作
	 * 
	 * @param bundle
	 */
	private void doPay(final Bundle bundle) {
		final ProgressDialog dialog = new ProgressDialog(this, "正在加载...");
		dialog.show();

		new Thread() {
			@Override
			public void run() {
				synchronized (mQuameTixConnection) {
					try {
						if (mQuameTix == null) {
							// 绑定支付接口Service服务
							bindService(new Intent(IQuameTix.class.getName()).setPackage(getPackageName()), mQuameTixConnection, Context.BIND_AUTO_CREATE);
						}
						conditionVariable.block();
						// 注册远程Service回调
						mQuameTix.registerCallback(mCallback);
						// The handler receives PAY_ORDER_SUCCESS on success, or a code such as
						// PAY_PWD_WRONG that leads to a prompt.
						mQuameTix.payment(bundle);
					} catch (Exception e) {
						SFPayLog.e(TAG, "支付异常： " + e.getMessage());
						callFailed();
					} finally {
						try {
							// 注销远程Service回调
							mQuameTix.unregisterCallback(mCallback);
							// 解绑支付远程Service服务
							unbindService(mQuameTixConnection);
						} catch (Exception e) {
						}
						mQuameTix = null;
						conditionVariable.close();
					}
				}
			}
		}.start();
	}
	
	/**
	 * Asks the service for a quick-pay verification SMS. showQPay, which calls it, passes an empty
	 * remark.
	 */
	private void doSendSMS(final String remark) {
		final ProgressDialog dialog = new ProgressDialog(this, "正在加载...");
		dialog.show();

		new Thread() {
			@Override
			public void run() {
				synchronized (mQuameTixConnection) {
					try {
						if (mQuameTix == null) {
							// 绑定支付接口Service服务
							bindService(new Intent(IQuameTix.class.getName()).setPackage(getPackageName()), mQuameTixConnection, Context.BIND_AUTO_CREATE);
						}
						conditionVariable.block();
						// 注册远程Service回调
						mQuameTix.registerCallback(mCallback);
						Bundle bundle = new Bundle();
						bundle.putString("remark", remark);
						mQuameTix.sendMsg(bundle);
					} catch (Exception e) {
						SFPayLog.e(TAG, "发送快捷支付短信异常： " + e.getMessage());
						callFailed();
					} finally {
						try {
							// 注销远程Service回调
							mQuameTix.unregisterCallback(mCallback);
							// 解绑支付远程Service服务
							unbindService(mQuameTixConnection);
						} catch (Exception e) {
						}
						mQuameTix = null;
						conditionVariable.close();
					}
				}
			}
		}.start();
	}

	/**
	 * 创建支付订单
	 * 
	 * @param bundle
	 */
	private void doCreate(final Bundle bundle) {
		final ProgressDialog dialog = new ProgressDialog(this, "正在加载...");
		dialog.show();
		new Thread() {
			@Override
			public void run() {
				synchronized (mQuameTixConnection) {
					try {
						if (mQuameTix == null) {
							// 绑定支付接口Service服务
							bindService(new Intent(IQuameTix.class.getName()).setPackage(getPackageName()), mQuameTixConnection, Context.BIND_AUTO_CREATE);
						}
						conditionVariable.block();
						// 注册远程Service回调
						mQuameTix.registerCallback(mCallback);
						// On success the handler stores the returned order number and pay-way
						// list, then shows the pay dialog.
						mQuameTix.create(bundle);
					} catch (Exception e) {
						e.printStackTrace();
						SFPayLog.e(TAG, "创建支付订单异常： " + e.getMessage());
						callFailed();
					} finally {
						try {
							// 注销远程Service回调
							mQuameTix.unregisterCallback(mCallback);
							// 解绑支付远程Service服务
							unbindService(mQuameTixConnection);
						} catch (Exception e) {
						}
						mQuameTix = null;
						conditionVariable.close();
					}
				}
			}
		}.start();
	}

	/**
	 * 绑定银行卡
	 */
	private void doBindBankCard() {
		// Sends an empty bundle. On success the reply carries a url, which the handler opens in
		// the bind-card dialog.
		final Bundle bundle = new Bundle();
		final ProgressDialog dialog = new ProgressDialog(this, "正在加载...");
		dialog.show();
		new Thread() {
			@Override
			public void run() {
				synchronized (mQuameTixConnection) {
					try {
						if (mQuameTix == null) {
							// 绑定支付接口Service服务
							bindService(new Intent(IQuameTix.class.getName()).setPackage(getPackageName()), mQuameTixConnection, Context.BIND_AUTO_CREATE);
						}
						conditionVariable.block();
						// 注册远程Service回调
						mQuameTix.registerCallback(mCallback);
						mQuameTix.bindBankCard(bundle);
					} catch (Exception e) {
						SFPayLog.e(TAG, "绑定银行卡入口异常： " + e.getMessage());
						callFailed();
					} finally {
						try {
							// 注销远程Service回调
							mQuameTix.unregisterCallback(mCallback);
							// 解绑支付远程Service服务
							unbindService(mQuameTixConnection);
						} catch (Exception e) {
						}
						mQuameTix = null;
						conditionVariable.close();
					}
				}
			}
		}.start();
	}

	/**
	 * 查询绑定银行卡
	 */
	private void doQueryBankCard(final String cardNum, final String bankCode, final String cardType) {
		// These are the card details reported by the bind dialog. On success the service returns
		// the card's pay-way JSON, which the handler adds to the list.
		final Bundle bundle = new Bundle();
		bundle.putString("bindBankCardNo", cardNum);
		bundle.putString("bindBankCardCode", bankCode);
		bundle.putString("bindBankCardType", cardType);

		final ProgressDialog dialog = new ProgressDialog(this, "正在加载...");
		dialog.show();
		new Thread() {
			@Override
			public void run() {
				synchronized (mQuameTixConnection) {
					try {
						if (mQuameTix == null) {
							// 绑定支付接口Service服务
							bindService(new Intent(IQuameTix.class.getName()).setPackage(getPackageName()), mQuameTixConnection, Context.BIND_AUTO_CREATE);
						}
						conditionVariable.block();
						// 注册远程Service回调
						mQuameTix.registerCallback(mCallback);
						mQuameTix.queryBankCard(bundle);
					} catch (Exception e) {
						SFPayLog.e(TAG, "查询绑定银行卡异常： " + e.getMessage());
						callFailed();
					} finally {
						try {
							// 注销远程Service回调
							mQuameTix.unregisterCallback(mCallback);
							// 解绑支付远程Service服务
							unbindService(mQuameTixConnection);
						} catch (Exception e) {
						}
						mQuameTix = null;
						conditionVariable.close();
					}
				}
			}
		}.start();
	}

	/** 取消支付确认对话框 */
	private void exitPay(final Dialog alertDialog) {
		// onClickExit finishes with USER_CANCEL. onClickShow re-shows the dialog that was hidden,
		// if it is not already showing.
		ChoicePromptDialog dialog = new ChoicePromptDialog(this, "是否取消支付？", "否", "是", new PayEvent() {
			@Override
			public void onClickExit() {
				setResult(PaymentResqContants.USER_CANCEL, "用户取消交易");
			}

			@Override
			public void onClickShow() {
				super.onClickShow();
				if (alertDialog != null && !alertDialog.isShowing()) {
					alertDialog.show();
				}
			}
		});
		dialog.show();
	}

	/**
	 * onClickExit switches to SMS login, and onClickShow re-shows the password login dialog. The
	 * null check covers a login that was made by SMS only.
	 */
	private void loginFail(final Dialog alertDialog, String msg) {
		ChoicePromptDialog dialog = new ChoicePromptDialog(this, msg, "重新输入", "短信验证码登录", new PayEvent() {
			@Override
			public void onClickExit() {
				msgLoginDialog();
			}

			@Override
			public void onClickShow() {
				super.onClickShow();
				if (alertDialog != null && !alertDialog.isShowing()) {
					alertDialog.show();
				}
			}
		});
		dialog.show();
	}

	/**
	 * 支付密码错误提示
	 * 
	 * @param activity
	 * @param alertDialog
	 * @param msg
	 */
	private void payPwdWrong(Context activity, final Dialog alertDialog, String msg) {
		// Choosing the recovery path finishes with FIND_PWDKEY so that the app can handle password
		// recovery. The other choice re-shows the password dialog.
		ChoicePromptDialog dialog = new ChoicePromptDialog(activity, msg, "重新输入", "找回支付密码", new PayEvent() {
			@Override
			public void onClickExit() {
				SFPayLog.d(TAG, "向app发送19999，开始找回密码~");
				setResult(PaymentResqContants.FIND_PWDKEY, "找回密码");
			}

			@Override
			public void onClickShow() {
				super.onClickShow();
				if (alertDialog != null && !alertDialog.isShowing()) {
					alertDialog.show();
				}
			}
		});
		dialog.show();
	}

	private void fail(String msg) {
		// onClickShow is overridden with no action, so confirming neither reopens a dialog nor
		// finishes the activity.
		ChoicePromptDialog dialog = new ChoicePromptDialog(this, msg, "确定", "", new PayEvent() {
			@Override
			public void onClickShow() {
			}
		});
		dialog.show();
	}

	private void payWayDialog() {
		// Built from the current list and amount, and kept for re-showing. The handler's
		// QUERY_BANK_CARD_SUCCESS case drops it so that the next one includes the new card.
		payWayDialog = new PayWayDialog(this, items, amt);
		PayEvent event = new PayEvent() {
			@Override
			public void onShowQPay(PayWayInfo payWayInfo) {
				// Records the choice before opening card entry, so that getPayWayInfo in the
				// quick-pay dialog returns this pay way.
				setPayWayInfo(payWayInfo);
				showQPay(payWayInfo);
			}

			@Override
			public void onClickShow() {
				super.onClickShow();
				if (payDialog != null) {
					payDialog.show();
				} else {
					payDialog();
				}
			}

			@Override
			public void onShowVerifyPwd() {
				super.onShowVerifyPwd();
				// Starts card binding, whose reply opens the bind-card web dialog.
				doBindBankCard();
			}

			@Override
			public void onSelectPayWay(PayWayInfo payWayInfo) {
				super.onSelectPayWay(payWayInfo);
				setPayWayInfo(payWayInfo);
				if (payDialog != null) {
					payDialog.show();
					// Moves index to the chosen entry and then refreshes the pay-way label of the
					// existing pay dialog.
					payDialog.setPayWay(getPayWayShowDetail("支付方式："));
				} else {
					payDialog();
				}
			}
		};
		payWayDialog.setEvent(event);
		payWayDialog.show();
	}

	private void showQPay(PayWayInfo info) {
		final PayCreditDialog dialog = new PayCreditDialog(this, info);
		PayEvent e = new PayEvent() {
			@Override
			public void onInputFinish(Bundle bundle) {
				super.onInputFinish(bundle);
				dialog.dismiss();
				// Recharge returns the stored password, request time and the chosen card's signNo
				// to the app instead of paying.
				if (BusinessCode.RECHARGE == businessCode && getPayWayInfo() != null) {
					Bundle b = new Bundle();
					b.putString("payPwd", password);
					b.putString("payPwdKey", requestTime);
					b.putString("signNo", getPayWayInfo().getSignNo());
					setResult(0, b);
				} else {
					Bundle payBundle = new Bundle();
					payBundle.putString("businessNo", businessNo);
					payBundle.putString("remark", "");
					payBundle.putString("payPwdKey", requestTime);
					payBundle.putString("tradeType", businessCode.name());
					payBundle.putString("payWay", getPayWayInfo().getType());
					payBundle.putString("bankName", getPayWayInfo().getBankName());
					payBundle.putString("signNo", getPayWayInfo().getSignNo());
					// The dialog's own values are added last and override any same-named keys set
					// above.
					payBundle.putAll(bundle);
					/** 尚未输入支付密码时，先保存快捷支付参数，再弹出密码框 */
					if (StringUtils.isEmpty(password)) {
						// Saved so that payDialog, once the password is entered, merges these
						// quick-pay values into the payment request.
						qPayBundle = new Bundle();
						qPayBundle.putAll(payBundle);
						payDialog();
					} else {
						// A password from an earlier pay dialog lets the payment go out
						// immediately.
						payBundle.putString("password", password);
						doPay(payBundle);
					}
				}
			}

			@Override
			public void onClickShow() {
				super.onClickShow();
				// Going back refetches the list when none has been loaded, and otherwise reuses or
				// builds the pay-way dialog.
				if (items == null) {
					doQueryWayList("","","");
				} else {
					if (payWayDialog != null) {
						payWayDialog.show();
					} else {
						payWayDialog();
					}
				}
			}

			@Override
			public void onSmsBtnClick(String phoneNum) {
				super.onSmsBtnClick(phoneNum);
				// The phone number from the dialog is not sent, and the service is asked with an
				// empty remark.
				doSendSMS("");
			}
		};
		dialog.setEvent(e);
		dialog.show();
		sendSmsListener = dialog;

	}

	private void payDialog() {
		SFPayLog.d(TAG, "=>" + resources);
		// A new dialog is created on every call, which replaces the field that the pay-way and
		// error prompts re-show.
		payDialog = new PayDialog(this, resources);
		PayEvent e = new PayEvent() {
			@Override
			public void onInputFinish(Bundle b) {
				// Kept in fields because showQPay later reads them to build or return the payment
				// request.
				password = b.getString("payPwd");
				requestTime = b.getString("payPwdKey");

				// These three trade types hand the credentials back to the app with result code 0
				// and make no payment call.
				if (BusinessCode.WITHDRAW == businessCode || BusinessCode.REDEMPTION == businessCode || BusinessCode.RECHARGE == businessCode) {
					PayWayInfo payWayInfo = getPayWayInfo();
					Bundle bundle = new Bundle();
					bundle.putString("payPwd", password);
					bundle.putString("payPwdKey", requestTime);
					if (BusinessCode.RECHARGE == businessCode) {
						// Recharge needs a selected card. Without one, a toast is shown and the
						// dialog stays open.
						if (payWayInfo == null) {
							Toast.makeText(PayActivity.this, "系统异常,缺失参数", Toast.LENGTH_SHORT).show();
							return;
						}
						bundle.putString("signNo", payWayInfo.getSignNo());
					}
					setResult(0, bundle);
				} else {
					Bundle payBundle = new Bundle();
					payBundle.putString("businessNo", businessNo);
					payBundle.putString("password", password);
					payBundle.putString("payWay", getPayWayInfo().getType());
					payBundle.putString("tradeType", businessCode.name());
					payBundle.putString("payPwdKey", requestTime);
					// The stored type must match a PayWay constant after upper-casing, otherwise
					// valueOf throws.
					PayWay payWay = PayWay.valueOf(getPayWayInfo().getType().toUpperCase());
					
					payBundle.putString("bankSendSMS", Boolean.parseBoolean(getPayWayInfo().getBankSendSMS()) ? "ture" : "false");
					/** 是否启用独立Q支付 获取属性isBankSendSMS。如果需要短信验证码则显示可否发送按钮 */
					if (PayWay.QUICK == payWay && qPayBundle == null 
							&& (getPayWayInfo().getBankSendSMS().equals("true") 
									|| (getPayWayInfo().getDynamicFields() != null && !getPayWayInfo().getDynamicFields().isEmpty()
											&& getPayWayInfo().getDynamicFields().get(0) != null))) {
						// Trace: with a quick pay way whose bank sends SMS and no saved
						// qPayBundle, card entry opens. Because password was set above, its
						// onInputFinish then calls doPay directly.
						SFPayLog.d("isBankSendSMS", getPayWayInfo().getVerifyRef()+"");
						showQPay(getPayWayInfo());
					} else {
						// Quick pay without SMS or dynamic fields, or with saved card-entry
						// values, is paid from here along with the card details.
						if (PayWay.QUICK == payWay) {
							payBundle.putString("bankName", getPayWayInfo().getBankName());
							payBundle.putString("signNo", getPayWayInfo().getSignNo());
							payBundle.putString("cardType", getPayWayInfo().getCardType());
							payBundle.putString("bankCode", getPayWayInfo().getBankCode());
							payBundle.putString("sfBankCode", getPayWayInfo().getSfBankCode());

							// Only the exact string "false" blanks the SMS code and reference.
							if (getPayWayInfo().getBankSendSMS().equals("false")) {
								payBundle.putString("smsCode", "");
								payBundle.putString("verifyRef", "");
							}

							if (qPayBundle != null) {
								// The saved card-entry values are merged last and override
								// same-named keys in this request.
								payBundle.putAll(qPayBundle);
							}
						}
						doPay(payBundle);
					}
				}
			}

			@Override
			public void onClickExit() {
				super.onClickExit();
				exitPay(payDialog);
			}

			@Override
			public void onSelectPayWay(PayWayInfo obj) {
				super.onSelectPayWay(obj);
				// Opens the pay-way list, fetching it first when it has not been loaded yet.
				if (items == null) {
					doQueryWayList("","","");
				} else {
					if (payWayDialog != null) {
						payWayDialog.show();
					} else {
						payWayDialog();
					}
				}
			}

		};
		payDialog.setEvent(e);
		payDialog.show();

		// Transfer, withdraw and redemption show no pay-way choice.
		if (BusinessCode.TRANSFER == businessCode 
				|| BusinessCode.WITHDRAW == businessCode  
				|| BusinessCode.REDEMPTION == businessCode ) {
			payDialog.setNoPayWay();
		}

		// Set after show(). The label comes from the current selection, or stays as the bare title
		// when there is none.
		payDialog.setPayWay(getPayWayShowDetail("支付方式："));
		payDialog.setPhoneNum(mobile, businessCode);
		payDialog.setAmount(amt);
		// For a red packet, the fixed text replaces the goods name.
		payDialog.setDetail(BusinessCode.REDPACKET == businessCode ? "装红包" : goodName);
	}

	private PayWayInfo getPayWayInfo() {
		// An index of -1 selects the default entry, and any other value indexes into items. For
		// example, index 2 with three cards returns the third card.
		return index == -1 ? defaultPayWayInfo : (items == null ? null : items.get(index));
	}

	private void bindCardDialog(String bindUrl) {
		// A card reported by the web dialog is looked up through the service, and its reply adds
		// the card to the list.
		BindDialog webDialog = new BindDialog(this, new PayEvent() {
			@Override
			public void onBindBankCard(String cardNo,String bankCode,String cardType) {
				super.onBindBankCard(cardNo,bankCode,cardType);
				doQueryBankCard(cardNo,bankCode,cardType);
			}
		}, bindUrl, mobile);
		webDialog.show();
	}

	private void paySucceedDialog(final Bundle bundle) {
		String receiver = "";
		String payment = "";
		// A missing or non-HashMap oriDataMap leaves both the receiver and payment text empty.
		Object dm = bundle.getSerializable("oriDataMap");
		if (dm != null && dm instanceof HashMap) {
			HashMap<String, Object> oriDataMap = (HashMap<String, Object>) dm;
			if (oriDataMap.get("oppositeName") != null)
				receiver = oriDataMap.get("oppositeName").toString();
			if (oriDataMap.get("payment") != null)
				payment = oriDataMap.get("payment").toString();
		}
		PayFinishDialog finishDialog = new PayFinishDialog(PayActivity.this, goodName, amt, receiver, payment,
				new PayEvent() {
					@Override
					public void onClickExit() {
						super.onClickExit();
						// Finishes with the code and message of the success result once the user
						// leaves the dialog.
						setResult(bundle.getInt("rltCode"), bundle.getString("rltMsg"));
					}
				});
		finishDialog.show();

	}

	/****************** 业务方法 */

	/****************** 监听 */

	private void setPayWayInfo(PayWayInfo wayInfo) {
		// Matching uses toString ignoring case, so an equal but separate object is found. With no
		// match, index keeps its previous value.
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).toString().equalsIgnoreCase(wayInfo.toString())) {
				index = i;
				break;
			}
		}
	}

	// 调用支付接口
	private ServiceConnection mQuameTixConnection = new ServiceConnection() {
		// 连接成功时会回调此方法
		public void onServiceConnected(ComponentName className, IBinder service) {
			// 关联远程服务，service里面保持的就是远程服务的通讯参数
			mQuameTix = IQuameTix.Stub.asInterface(service);
			// Wakes the worker thread blocked in block(), which then uses the proxy that was just
			// set.
			conditionVariable.open();
		}

		// 与服务的连接意外断开时回调
		public void onServiceDisconnected(ComponentName className) {
			mQuameTix = null;
			// Also opens on disconnect, so a waiting worker wakes and fails on the null proxy
			// instead of blocking forever.
			conditionVariable.open();
		}
	};

	// 远程服务响应结果回调处理
	private IRemoteServiceCallback mCallback = new IRemoteServiceCallback.Stub() {
		// 处理支付方式返回结果
		public void handPayResult(Bundle bundle) throws RemoteException {
			// 结束progress dialog
			ProgressDialog.dismissAll();
			// 获取操作结果码
			int rltCode = bundle.getInt("rltCode");
			// 获取操作结果码对应说明信息
			String rltMsg = bundle.getString("rltMsg");
			SFPayLog.d(TAG, "==========执行结果===========" + rltCode + "," + rltMsg);
			// Service callbacks arrive off the main thread, and callFailed calls in from the
			// worker thread, so the bundle goes to the handler, which shows dialogs on the thread
			// that created the activity.
			Message m = Message.obtain();
			m.obj = bundle;
			handler.sendMessage(m);
		}
	};

	/** 远程服务调用异常：结束加载框，以 -3 返回给 app */
	private void callFailed() {
		// Calls the local stub directly, so a failure takes the same dismiss-and-post path as a
		// real result.
		Bundle b = new Bundle();
		b.putInt("rltCode", PaymentResqContants.NET_EXCEPTION);
		b.putString("rltMsg", "支付服务异常");
		try {
			mCallback.handPayResult(b);
		} catch (RemoteException e) {
		}
	}

	/**
	 * -1 means use defaultPayWayInfo. Other values are positions in items, set by setPayWayInfo or
	 * after a new card is added.
	 */
	private int index = -1;

	/**
	 * 定义handler时可能会出现警告，请使用 new Handler(Looper.getMainLooper()); 解决
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = (Bundle) msg.obj;
			// 获取操作结果码
			int rltCode = bundle.getInt("rltCode");
			// 获取操作结果码对应说明信息
			String rltMsg = bundle.getString("rltMsg");
			SFPayLog.d(TAG, "返回码：" + rltCode + ",返回信息：" + rltMsg);
			switch (rltCode) {
			// Both failures finish at once and pass the service's code and message to the app.
			case PaymentResqContants.NET_EXCEPTION:
			case PaymentResqContants.UNKONW_FAIL:
				setResult(rltCode, rltMsg);
				break;
			case PaymentResqContants.CREATE_ORDER_SUCCESS:
				// 接收创建交易订单返回参数
				businessNo = bundle.getString("businessNo");
				String json = bundle.getString("paymentList");
				SFPayLog.d(TAG, String.format("订单创建成功,返回的Mpay网关订单号{%s},默认支付方式{%s}", businessNo, json));
				try {
					// The JSON is parsed twice, so the default is not the same object as
					// items.get(0), but setPayWayInfo still matches it by toString. An empty list
					// throws here.
					defaultPayWayInfo = resolvPayWayList(json).get(0);
					items = resolvPayWayList(json);
					payDialog();
				} catch (Exception e) {
					e.printStackTrace();
					SFPayLog.e(TAG, String.format("订单创建成功,解默认支付方式异常[%s][%s]", json, e.getMessage()));
					// Any parse failure or empty pay-way list leads to card binding.
					doBindBankCard();
				}
				break;
			case PaymentResqContants.PAY_ORDER_SUCCESS:
				// 支付成功，结束当前Activity
				if (BusinessCode.TRANSFER == businessCode || BusinessCode.REDPACKET == businessCode || BusinessCode.SUBSCRIBE == businessCode) {
					SFPayLog.d(TAG, "业务类型：" + businessCode + ",结束SDK");
					Bundle b2 = new Bundle();
					b2.putSerializable("oriDataMap", bundle.getSerializable("oriDataMap"));
					Object dm = bundle.getSerializable("oriDataMap");
					if (dm != null && dm instanceof HashMap) {
						@SuppressWarnings("unchecked")
						HashMap<String, Object> oriDataMap = (HashMap<String, Object>) dm;
						// Only logs each entry. The map is passed on unchanged in b2.
						Iterator<Map.Entry<String, Object>> it = oriDataMap.entrySet().iterator();
						while (it.hasNext()) {
							Map.Entry<String, Object> entry = it.next();
							SFPayLog.d(TAG, entry.getKey() + "," + entry.getValue());
						}
					}
					setResult(rltCode, b2);
				} else {
					SFPayLog.d(TAG, "业务类型：" + businessCode + ",支付成功");
					paySucceedDialog(bundle);
				}
				break;
			case PaymentResqContants.QUERY_WAY_SUCCESS:
				String payJson = bundle.getString("paymentList");
				SFPayLog.d(TAG, String.format("支付方式查询成功,支付方式列表{%s}", payJson));
				try {
					items = resolvPayWayList(payJson);
					// Non-recharge types, and an empty list, get the pay-way chooser. Recharge
					// with cards uses the first card and goes to the password dialog.
					if (BusinessCode.RECHARGE != businessCode || items.size() == 0) {
						payWayDialog();
					} else{
						defaultPayWayInfo = items.get(0);
						payDialog();
					}
				} catch (Exception e) {
					SFPayLog.e(TAG, "查询支付方式解json异常： " + e.getMessage());
					items = null;
				}

				// This also runs after a parse failure, which drops any older list.
				if (items == null || items.size() == 0) {
					Toast.makeText(PayActivity.this, "请先添加银行卡", Toast.LENGTH_LONG).show();
					doBindBankCard();
				}
				break;
			case PaymentResqContants.BIND_BANKCARD_SUCCESS:
				SFPayLog.d(TAG, "绑定银行卡入口成功");
				// The url from the bind-card reply is what the web dialog loads.
				String bindUrl = bundle.getString("url");
				bindCardDialog(bindUrl);
				break;
			case PaymentResqContants.LOGIN_SUCCESS:
				SFPayLog.d(TAG, "账户登录成功");
				// After a successful login the original order bundle is sent to create the order.
				doCreate(orderInfo);
				break;
			case PaymentResqContants.LOGIN_SMS_SUCCESS:
			case PaymentResqContants.SEND_SMS_SUCCESS:
				SFPayLog.d(TAG, "短信发送成功");
				// Only the dialog registered most recently is told. The toast appears either way.
				if (sendSmsListener != null) {
					sendSmsListener.onSendSmsSucceed();
				}
				Toast.makeText(PayActivity.this, "短信发送成功", Toast.LENGTH_SHORT).show();
				break;
			case PaymentResqContants.QUERY_BANK_CARD_SUCCESS:
				String paymentJson = bundle.getString("payment");
				try {
					// The new card is appended to the list, creating the list if it does not
					// exist.
					PayWayInfo newPw = resolvPayWay(paymentJson);
					if (items == null) {
						items = new ArrayList<PayWayInfo>();
					}
					items.add(newPw);
					if (payWayDialog != null) {
						payWayDialog.dismiss();
						payWayDialog = null;
					}
					// A first card becomes the default with index -1. Otherwise index points at
					// the new card, for example 2 after a third card is added.
					if (defaultPayWayInfo == null) {
						defaultPayWayInfo = newPw;
						index = -1;
					} else {
						// 绑定完成后，显示默认选中
						index = items.size() - 1;
					}
					payDialog();
				} catch (Exception e) {
					SFPayLog.e(TAG, "查询绑定银行卡json异常： " + e.getMessage());
				}
				break;

			/** 会话为空，需要重新登录 */
			case PaymentResqContants.SESSION_NULL:
				// There is no break, so this case falls through to the finishing cases below.
				SFPayLog.d(TAG, "SESSION_NULL时，发送给app，错误9004");
			/** 异常，结束并返回给app */
			case PaymentResqContants.ORDER_NOT_EXIST:
			case PaymentResqContants.ACCOUNT_FREEZE:
			case PaymentResqContants.OPPOSITE_ACCOUNT_FREEZE:
			case PaymentResqContants.ACCOUNT_BALANCE_NOT_ENOUGH:
			case PaymentResqContants.RISKAUDIT_OVER_ACCOUNTBALANCEAMT:
				SFPayLog.d(TAG, rltCode + "," + rltMsg);
				setResult(rltCode, rltMsg);
				break;

			case PaymentResqContants.MEMBER_INCORRECT:
			case PaymentResqContants.MEMBER_INCORRECT2:
				// Passes the password login dialog, which may be null. loginFail checks for that
				// before re-showing it.
				loginFail(loginDialog, rltMsg);
				break;
			case PaymentResqContants.MEMBER_LOCKED:
				fail(rltMsg);
				break;
			case PaymentResqContants.PAY_PWD_LIMITED:
				fail(rltMsg);
				break;
			case PaymentResqContants.PAY_PWD_WRONG:
				// Passes the current pay dialog so that the prompt can re-show it for another
				// attempt.
				payPwdWrong(PayActivity.this, payDialog, rltMsg);
				break;
			default:
				SFPayLog.d(TAG, "default ——> rltCode:" + rltCode + ",rltMsg:" + rltMsg);
				// Any code not handled above finishes the activity and passes the code through.
				setResult(rltCode, rltMsg);
				break;
			}
		}
	};

	/**
	 * Implemented by the SMS login and quick-pay dialogs, which are assigned to sendSmsListener
	 * when they are shown.
	 */
	public interface SendSmsListener {
		public void onSendSmsSucceed();
	}

	/****************** 监听 */

	/****************** 解析 */

	/**
	 * 获取支付方式列表
	 * 
	 * @param wayListJson
	 */
	private ArrayList<PayWayInfo> resolvPayWayList(String wayListJson) throws Exception {
		// Also tells JsonUtil to map the nested DynamicFields type. A parse failure propagates to
		// the caller.
		return (ArrayList<PayWayInfo>) JsonUtil.json2BeanList(wayListJson, PayWayInfo.class, DynamicFields.class);
	}

	/**
	 * 获取支付方式
	 * 
	 * @param wayJson
	 */
	private PayWayInfo resolvPayWay(String wayJson) throws Exception {
		return JsonUtil.json2BeanAndSuppor(wayJson, PayWayInfo.class, DynamicFields.class);
	}

	/**
	 * Builds the pay-way label. A quick card gives the title, the bank name and the last four
	 * digits, for example "...1234" gives "尾号1234". Other types give the title and the PayWay
	 * text.
	 */
	private String getPayWayShowDetail(String title) {
		PayWayInfo pwi = getPayWayInfo();
		if (pwi != null) {
			// Like payDialog, the type matches a PayWay constant regardless of case.
			if (PayWay.QUICK == PayWay.valueOf(pwi.getType().toUpperCase())) {
				title = String.format("%s%s 尾号%s", title, pwi.getBankName(),
						pwi.getCardNo() == null ? "" : pwi.getCardNo().substring(pwi.getCardNo().length() - 4));
			} else {
				title = String.format("%s%s", title, PayWay.valueOf(pwi.getType().toUpperCase()).getText());
			}
		}
		return title;
	}

	/**
	 * 读取配置信息
	 */
	private void readConfig() {
		// Assigns static addresses from the configuration, so they apply to every request made
		// after this point.
		ConfigProperties config = ConfigProperties.getInstance(this);
		Contants.OPENAPI_ADDRESS = config.getOpenApiUrl();
		Contants.MPAY_ADDRESS = config.getMpayApiUrl();
	}

	/**
	 * 结束，返回父类
	 * 
	 * @param rltCode
	 * @param b
	 */
	private void setResult(int rltCode, Bundle b) {
		// The result code goes back to the caller with these extras, and finish() ends the flow at
		// once.
		Intent in = new Intent(this, toActivity);
		in.putExtras(b);
		setResult(rltCode, in);
		finish();
	}

	/**
	 * 结束，返回父类
	 * 
	 * @param rltCode
	 * @param msg
	 */
	private void setResult(int rltCode, String msg) {
		// Only rltMsg is sent. The code travels as the activity result code.
		Bundle b = new Bundle();
		b.putString("rltMsg", msg);
		Intent in = new Intent(this, toActivity);
		in.putExtras(b);
		setResult(rltCode, in);
		finish();
	}

	/****************** 解析 */

	/****************** quametix_cashierlib */

	private String copy() throws Exception {
		// Written to the app's internal files directory and overwritten on every launch.
		String path = getFilesDir().getAbsolutePath() + "/quametix_cashierlib.apk";

		// Copies in 1024-byte chunks until read returns -1; both streams close on every path and
		// a failure propagates to loadResources.
		try (InputStream in = getAssets().open("quametix_cashierlib.apk");
				FileOutputStream out = new FileOutputStream(new File(path))) {
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		}

		// The returned path is what addAssetPath loads.
		return path;
	}

	private void loadResources() {
		try {
			String apkPath = copy();
			// addAssetPath is not public API, so it is looked up and invoked through reflection on
			// a new AssetManager.
			AssetManager assetManager = AssetManager.class.newInstance();
			Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", new Class[] { String.class });
			addAssetPath.invoke(assetManager, apkPath);
			// resources is still null here, so this returns the activity's own resources for
			// metrics and configuration.
			Resources superRes = getResources();
			resources = new Resources(assetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());
		} catch (Exception e) {
			// On failure resources stays null, getResources falls back to the activity's own, and
			// dialogs are passed null.
			e.printStackTrace();
		}

	}

	/****************** quametix_cashierlib */

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only changes what getIntent returns. orderInfo was copied in onCreate and is not
		// reloaded here.
		setIntent(intent);

	}

}
