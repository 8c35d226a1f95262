package com.quametix.cashier.service;

import android.os.Bundle;

/** 远程服务响应结果回调 */
interface IRemoteServiceCallback {
	void handPayResult(in Bundle bundle);
}
