/*
 * Runs order kinds other than a plain payment against host.gateway. It covers continuing a known
 * or unknown order, transfer and red-packet orders that bring their own pay-way list, withdraw and
 * recharge that return the password instead of paying, and bundles refused with -4. Before each
 * test, an order of 800 cents is seeded for the member, for the continue and internal-order cases
 * to use.
 */
package com.quametix.cashier;

import static com.quametix.cashier.CashierHost.await;
import static com.quametix.cashier.CashierHost.click;
import static com.quametix.cashier.CashierHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.quametix.cashier.bind.dialog.BindDialog;
import com.quametix.cashier.pay.dialog.PayDialog;
import com.quametix.cashier.pay.dialog.PayFinishDialog;
import com.quametix.cashier.pay.dialog.PayWayDialog;
import com.quametix.cashier.utils.Des3Util;
import com.quametix.cashier.utils.MD5Util;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Continue an order, transfer and red packet, withdraw, recharge, checks. */
@RunWith(RobolectricTestRunner.class)
public class OrderKindsTest {

	/**
	 * The pay-way list that internal orders pass in the bundle. Amounts are in cents, so 3000
	 * shows as 30.00.
	 */
	private static final String WAYS = "[{\"type\":\"BALANCE\",\"balance\":3000},{\"type\":\"POINT\",\"balance\":6000}]";

	@Rule
	public final CashierHost host = new CashierHost();

	@Before
	public void seedOrder() throws Exception {
		host.gateway.addOrder("SF-SEEDED-1", 800, "转账对方", CashierHost.MOBILE);
	}

	@Test
	public void continueSeededOrder() {
		// sfbusinessNo names the seeded order, so the gateway charges that stored order's 800 from
		// the balance.
		Bundle order = CashierHost.order("PAY", 800);
		order.putString("sfbusinessNo", "SF-SEEDED-1");
		host.launch(order);
		CashierHost.typePassword(CashierHost.PAY_PWD);
		click(await(PayFinishDialog.class), "完成");
		assertEquals(8006, host.awaitResult());
		assertEquals(3000 - 800, host.gateway.member(CashierHost.MOBILE).balance);
	}

	@Test
	public void continueUnknownOrderFinishesWith9006() {
		Bundle order = CashierHost.order("PAY", 800);
		// The gateway holds no such order, so the continue query answers 9006 and the activity
		// finishes with that code.
		order.putString("sfbusinessNo", "SF-UNKNOWN");
		host.launch(order);
		assertEquals(9006, host.awaitResult());
	}

	/**
	 * Internal orders reuse the seeded business number and carry their pay-way list in the bundle.
	 * The last refusal test shows the list is parsed from there.
	 */
	private static Bundle internalOrder(String tradeType, String paymentList) {
		Bundle order = CashierHost.order(tradeType, 800);
		order.putString("businessNo", "SF-SEEDED-1");
		order.putString("paymentList", paymentList);
		return order;
	}

	@Test
	public void transferPaysFromThePaymentList() {
		host.launch(internalOrder("TRANSFER", WAYS));
		CashierHost.typePassword(CashierHost.PAY_PWD);
		assertEquals(8006, host.awaitResult());
		// The result bundle carries the gateway's decrypted answer as a serializable map.
		Map<?, ?> data = (Map<?, ?>) host.resultExtras().getSerializable("oriDataMap");
		assertEquals("转账对方", data.get("oppositeName"));
		assertEquals("BALANCE", data.get("payment"));
	}

	@Test
	public void redPacketDialogReadsItsName() {
		host.launch(internalOrder("REDPACKET", WAYS));
		assertNotNull(text(await(PayDialog.class), "装红包"));
	}

	@Test
	public void payWaysInOtherCaseShowAndUnknownOnesAreSkipped() {
		// The lower-case "balance" still shows as the balance way, and the COUPON entry does not
		// stop the two ways after it from showing.
		host.launch(internalOrder("REDPACKET", "[{\"type\":\"balance\",\"balance\":3000},{\"type\":\"COUPON\"},"
				+ "{\"type\":\"POINT\",\"balance\":6000}]"));
		PayDialog pay = await(PayDialog.class);
		assertNotNull(text(pay, "支付方式：余额支付"));
		click(pay, "更换");
		PayWayDialog ways = await(PayWayDialog.class);
		// 6000 points show as 60.00, the cent amount divided by 100.
		assertNotNull(text(ways, "账号余额 (余额¥30.00)"));
		assertNotNull(text(ways, "顺丰金 (余额¥60.00)"));
	}

	@Test
	public void withdrawReturnsTheEncryptedPassword() throws Exception {
		host.launch(CashierHost.order("WITHDRAW", 1000));
		PayDialog pay = await(PayDialog.class);
		// A withdraw shows no 更换 button, so its pay way cannot be changed.
		assertNull(text(pay, "更换"));
		CashierHost.typePassword(CashierHost.PAY_PWD);
		assertEquals(0, host.awaitResult());
		Bundle result = host.resultExtras();
		// The result carries the pay password encrypted with Des3Util under the MD5 hex of
		// payPwdKey. Decrypting it the same way must give the plain password back.
		assertEquals(CashierHost.PAY_PWD, Des3Util.decrypt(result.getString("payPwd"), MD5Util.md5Hex(result.getString("payPwdKey"))));
	}

	@Test
	public void rechargeUsesTheFirstCard() {
		host.launch(CashierHost.order("RECHARGE", 1000));
		// For a recharge the gateway lists only cards, so the first card is preselected. Its
		// signNo 11110 comes back in the result with the encrypted password and its key.
		assertNotNull(text(await(PayDialog.class), "支付方式：招商银行 尾号2648"));
		CashierHost.typePassword(CashierHost.PAY_PWD);
		assertEquals(0, host.awaitResult());
		Bundle result = host.resultExtras();
		assertEquals("11110", result.getString("signNo"));
		assertNotNull(result.getString("payPwd"));
		assertNotNull(result.getString("payPwdKey"));
	}

	@Test
	public void rechargeWithoutCardsAsksToAddOne() {
		// With the member's cards cleared, the recharge opens the bind dialog and toasts a request
		// to add a card.
		host.gateway.member(CashierHost.MOBILE).cards.clear();
		host.launch(CashierHost.order("RECHARGE", 1000));
		await(BindDialog.class);
		assertEquals("请先添加银行卡", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void harmlessMistakesFinishWithMinus4() {
		// Each bundle must finish with -4 and its own message. The cases are an empty goods name,
		// an amount of 0, no business number, and a pay-way list that is not JSON, which is
		// reported as no default pay way.
		Bundle noGoods = CashierHost.order("WITHDRAW", 1000);
		noGoods.putString("orderGoodsName", "");
		assertRefused(noGoods, "商品名称为空");
		assertRefused(CashierHost.order("REDEMPTION", 0), "交易金额非法");
		Bundle noBusinessNo = internalOrder("TRANSFER", WAYS);
		noBusinessNo.remove("businessNo");
		assertRefused(noBusinessNo, "业务流水号为空");
		assertRefused(internalOrder("TRANSFER", "not json"), "默认支付方式为空");
	}

	/**
	 * A new CashierHost is used per bundle, because each refused launch finishes its activity.
	 */
	private static void assertRefused(Bundle order, String msg) {
		CashierHost run = new CashierHost();
		run.launch(order);
		assertEquals(-4, run.awaitResult());
		assertEquals(msg, run.resultExtras().getString("rltMsg"));
	}
}
