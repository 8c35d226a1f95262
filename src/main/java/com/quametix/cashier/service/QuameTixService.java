/*
 * Bound service exposing the IQuameTix binder. Each call goes to the open-interface or payment
 * handler and runs synchronously on the incoming binder thread. Its result Bundle is then pushed
 * to every registered callback, not only to the caller. A client must register before making a
 * call to receive that call's result.
 */
package com.quametix.cashier.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.quametix.cashier.SFPayLog;
import com.quametix.cashier.login.httpserver.OpenApiHandler;
import com.quametix.cashier.pay.httpserver.MpayHandler;

/**
 * 支付接口服务：每个调用交给对应的处理器，结果 Bundle 回调给所有已注册的回调
 */
public class QuameTixService extends Service {

	private static final String TAG = "QuameTixService";

	private final RemoteCallbackList<IRemoteServiceCallback> callbacks = new RemoteCallbackList<IRemoteServiceCallback>();

	private final IQuameTix.Stub binder = new IQuameTix.Stub() {

		@Override
		public void registerCallback(IRemoteServiceCallback callback) {
			// Null registrations are ignored. RemoteCallbackList drops a callback on its own once
			// the callback's process dies.
			if (callback != null) {
				callbacks.register(callback);
			}
		}

		@Override
		public void unregisterCallback(IRemoteServiceCallback callback) {
			if (callback != null) {
				callbacks.unregister(callback);
			}
		}

		@Override
		public void login(Bundle bundle) {
			handResult(OpenApiHandler.login(bundle));
		}

		@Override
		public void sendLoginMsg(Bundle bundle) {
			handResult(OpenApiHandler.sendSmsVerify(bundle));
		}

		@Override
		public void create(Bundle bundle) {
			handResult(MpayHandler.create(bundle));
		}

		@Override
		public void queryWayList(Bundle bundle) {
			// Only these four keys are passed on, and a key that is missing arrives as null.
			handResult(MpayHandler.queryWayList(bundle.getString("tradeType"), bundle.getString("businessNo"),
					bundle.getString("isContinue"), bundle.getString("remark")));
		}

		@Override
		public void payment(Bundle bundle) {
			handResult(MpayHandler.payment(bundle));
		}

		@Override
		public void sendMsg(Bundle bundle) {
			handResult(MpayHandler.sendSms(bundle));
		}

		@Override
		public void bindBankCard(Bundle bundle) {
			handResult(MpayHandler.bindBankCard(bundle));
		}

		@Override
		public void queryBankCard(Bundle bundle) {
			handResult(MpayHandler.queryBankCard(bundle.getString("bindBankCardNo"),
					bundle.getString("bindBankCardCode"), bundle.getString("bindBankCardType")));
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/** 结果回调给所有已注册的回调 */
	private synchronized void handResult(Bundle result) {
		int count = callbacks.beginBroadcast();
		try {
			for (int i = 0; i < count; i++) {
				try {
					callbacks.getBroadcastItem(i).handPayResult(result);
				} catch (RemoteException e) {
					SFPayLog.e(TAG, "回调结果异常：" + e.getMessage());
				}
			}
		} finally {
			// Always ends the broadcast, even after a runtime error, so the next beginBroadcast
			// can start.
			callbacks.finishBroadcast();
		}
	}
}
