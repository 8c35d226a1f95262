/*
 * Checks a full balance payment through the finish dialog and the member's new balance. It also
 * covers a subscribe order that ends without the finish dialog, a service that dies before the pay
 * call, and a bundle with no session.
 */
package com.quametix.cashier;

import static com.quametix.cashier.CashierHost.await;
import static com.quametix.cashier.CashierHost.click;
import static com.quametix.cashier.CashierHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Binder;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Parcel;
import android.os.RemoteException;

import com.quametix.cashier.pay.dialog.PayDialog;
import com.quametix.cashier.pay.dialog.PayFinishDialog;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pays an order from PayActivity's start, through the Service, HTTP and the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayOrderTest {

	@Rule
	public final CashierHost host = new CashierHost();

	@Test
	public void payOrderWithBalance() {
		host.launch(CashierHost.order("PAY", 1250));
		PayDialog pay = await(PayDialog.class);
		// 1250 cents is shown as 12.50.
		assertNotNull(text(pay, "12.50"));
		assertNotNull(text(pay, "支付方式：余额支付"));
		CashierHost.typePassword(CashierHost.PAY_PWD);

		PayFinishDialog finish = await(PayFinishDialog.class);
		assertNotNull(text(finish, "测试商品"));
		assertNotNull(text(finish, "测试商户"));
		assertNotNull(text(finish, "BALANCE"));
		click(finish, "完成");
		assertEquals(8006, host.awaitResult());
		// The balance falls by exactly the order amount: 3000 - 1250 leaves 1750.
		assertEquals(3000 - 1250, host.gateway.member(CashierHost.MOBILE).balance);
	}

	@Test
	public void subscribeFinishesAtOnceWithTheData() {
		host.launch(CashierHost.order("SUBSCRIBE", 500));
		CashierHost.typePassword(CashierHost.PAY_PWD);
		// No finish dialog is clicked here: a subscribe order ends as soon as the pay answer
		// arrives, with that answer in oriDataMap.
		assertEquals(8006, host.awaitResult());
		Map<?, ?> data = (Map<?, ?>) host.resultExtras().getSerializable("oriDataMap");
		assertEquals("BALANCE", data.get("payment"));
		assertEquals("测试商户", data.get("oppositeName"));
	}

	@Test
	public void serviceThatDiedAfterTheOrderFinishesWithMinus3() {
		host.launch(CashierHost.order("PAY", 1250));
		await(PayDialog.class);
		// the order's call released its binding: the pay call binds again, to a service that has died
		CashierHost.serve(new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				throw new DeadObjectException();
			}
		});
		// The pay call's binder throws DeadObjectException. That must end with -3 and leave the
		// balance at 3000, because no pay request reached the gateway.
		CashierHost.typePassword(CashierHost.PAY_PWD);
		assertEquals(-3, host.awaitResult());
		assertEquals(3000, host.gateway.member(CashierHost.MOBILE).balance);
	}

	@Test
	public void orderWithoutSessionFinishesWith9004() {
		Bundle order = CashierHost.order("PAY", 1250);
		// With no sessionId, the gateway answers 9004 before any session lookup, and the activity
		// finishes with that code and its message.
		order.remove("sessionId");
		host.launch(order);
		assertEquals(9004, host.awaitResult());
		assertEquals("会员登录非法，请重新登陆", host.resultExtras().getString("rltMsg"));
	}
}
