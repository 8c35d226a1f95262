package com.quametix.cashier.service;

import android.os.Bundle;
import com.quametix.cashier.service.IRemoteServiceCallback;

/** 支付接口服务 */
interface IQuameTix {
	void registerCallback(IRemoteServiceCallback callback);
	void unregisterCallback(IRemoteServiceCallback callback);
	void login(in Bundle bundle);
	void sendLoginMsg(in Bundle bundle);
	void create(in Bundle bundle);
	void queryWayList(in Bundle bundle);
	void payment(in Bundle bundle);
	void sendMsg(in Bundle bundle);
	void bindBankCard(in Bundle bundle);
	void queryBankCard(in Bundle bundle);
}
