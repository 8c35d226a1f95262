/*
 * Covers changing the pay way and paying by card. The cases are the pay-way list with a short
 * balance, card pay with dynamic fields and a right or wrong SMS code, cards with an empty field
 * list with and without a bank SMS, and adding a card through the bind page. Which inputs the card
 * dialog shows follows the fields and SMS flag the gateway stores for each card.
 */
package com.quametix.cashier;

import static com.quametix.cashier.CashierHost.await;
import static com.quametix.cashier.CashierHost.click;
import static com.quametix.cashier.CashierHost.find;
import static com.quametix.cashier.CashierHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.quametix.cashier.bind.dialog.BindDialog;
import com.quametix.cashier.pay.dialog.PayCreditDialog;
import com.quametix.cashier.pay.dialog.PayDialog;
import com.quametix.cashier.pay.dialog.PayFinishDialog;
import com.quametix.cashier.pay.dialog.PayWayDialog;

import java.net.URLEncoder;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gateway.GatewayStandIn;

/** Change the pay way, card pay with fields and SMS, add a card. */
@RunWith(RobolectricTestRunner.class)
public class PayWaysTest {

	@Rule
	public final CashierHost host = new CashierHost();

	/**
	 * Launches a PAY order and opens the pay-way list through the pay dialog's 更换 button.
	 */
	private PayWayDialog openPayWays(long amount) {
		host.launch(CashierHost.order("PAY", amount));
		click(await(PayDialog.class), "更换");
		return await(PayWayDialog.class);
	}

	@Test
	public void changeToPointsWhenBalanceIsShort() {
		// 5000 cents is more than the 3000 balance, so the balance row shows 余额不足 and has no click
		// listener. The 6000 points can still pay.
		PayWayDialog ways = openPayWays(5000);
		TextView balance = text(ways, "账号余额 (余额¥30.00)");
		assertNotNull(text(ways, "余额不足"));
		assertFalse(balance.hasOnClickListeners());
		assertNotNull(text(ways, "招商银行 储蓄卡 (2648)"));
		assertNotNull(text(ways, "建设银行 信用卡 (3343)"));
		assertNotNull(text(ways, "添加银行卡"));
		click(ways, "顺丰金 (余额¥60.00)");

		PayDialog pay = await(PayDialog.class);
		assertNotNull(text(pay, "支付方式：星河金支付"));
		CashierHost.typePassword(CashierHost.PAY_PWD);
		PayFinishDialog finish = await(PayFinishDialog.class);
		assertNotNull(text(finish, "POINT"));
		click(finish, "完成");
		assertEquals(8006, host.awaitResult());
		// Paying 5000 by points leaves 6000 - 5000 = 1000 points, and the balance stays at 3000.
		assertEquals(1000, host.gateway.member(CashierHost.MOBILE).points);
		assertEquals(3000, host.gateway.member(CashierHost.MOBILE).balance);
	}

	/** Picks the SMS card, types the password and fills the card dialog's fields; returns it. */
	private PayCreditDialog cardDialogWithCodeSent() {
		click(openPayWays(1250), "招商银行 储蓄卡 (2648)");
		PayDialog pay = await(PayDialog.class);
		assertNotNull(text(pay, "支付方式：招商银行 尾号2648"));
		CashierHost.typePassword(CashierHost.PAY_PWD);

		PayCreditDialog card = await(PayCreditDialog.class);
		// This card's fields give the date and CCV2 boxes, and the SMS box comes last, so the
		// three inputs are taken by position. The SMS box stays disabled until a code is
		// requested.
		List<View> inputs = CashierHost.views(card, EditText.class::isInstance);
		assertEquals(3, inputs.size());
		assertNotNull(text(card, "有效期"));
		assertNotNull(text(card, "CCV2"));
		EditText date = (EditText) inputs.get(0);
		EditText ccv = (EditText) inputs.get(1);
		EditText sms = (EditText) inputs.get(2);
		assertFalse(sms.isEnabled());
		CashierHost.assertBottomsAligned(card, sms, text(card, "获取校验码"));

		// Focusing the date box opens a DatePickerDialog. Picking year 2030, month index 0 and day
		// 7 must write 20300107, so the month is stored one-based and each part is zero-padded.
		date.requestFocus();
		DatePickerDialog picker = await(DatePickerDialog.class);
		picker.updateDate(2030, 0, 7);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		CashierHost.idleUntil("the date", () -> date.getText().length() > 0);
		assertEquals("20300107", date.getText().toString());
		ccv.setText("123");

		// Requesting the code makes the gateway generate one, and the SMS box is enabled before
		// the code is typed.
		click(card, "获取校验码");
		CashierHost.idleUntil("the SMS box", sms::isEnabled);
		return card;
	}

	/**
	 * The SMS box is taken as the last EditText, so this works whether or not field boxes come
	 * before it.
	 */
	private static EditText smsBox(PayCreditDialog card) {
		List<View> inputs = CashierHost.views(card, EditText.class::isInstance);
		return (EditText) inputs.get(inputs.size() - 1);
	}

	@Test
	public void cardPayWithFieldsAndSmsCode() {
		PayCreditDialog card = cardDialogWithCodeSent();
		smsBox(card).setText(host.gateway.lastSmsCode(CashierHost.MOBILE));
		click(card, "确定");
		PayFinishDialog finish = await(PayFinishDialog.class);
		assertNotNull(text(finish, "QUICK"));
		click(finish, "完成");
		assertEquals(8006, host.awaitResult());
	}

	@Test
	public void cardPayWithWrongSmsCodeIsRefused() {
		PayCreditDialog card = cardDialogWithCodeSent();
		// The gateway's codes are six digits, so a leading 9 makes a seven-digit value that can
		// never match. The gateway answers WRONG_SMS_CODE, and the activity finishes with that
		// code.
		smsBox(card).setText("9" + host.gateway.lastSmsCode(CashierHost.MOBILE));
		click(card, "确定");
		assertEquals(GatewayStandIn.WRONG_SMS_CODE, host.awaitResult());
	}

	/** A card whose field list is empty: picked, password typed. */
	private void payWithCardOfNoFields(boolean bankSendSMS) throws Exception {
		// The card has an empty JSON array of fields. Its bankSendSMS flag decides whether the
		// card dialog opens at all.
		host.gateway.addCard(CashierHost.MOBILE, "133333", "工商银行", "ICBC", "DEBIT", "6222020012344444", bankSendSMS, "[]");
		click(openPayWays(1250), "工商银行 储蓄卡 (4444)");
		CashierHost.typePassword(CashierHost.PAY_PWD);
	}

	@Test
	public void cardWithEmptyFieldListPays() throws Exception {
		payWithCardOfNoFields(false);
		click(await(PayFinishDialog.class), "完成");
		assertEquals(8006, host.awaitResult());
	}

	@Test
	public void cardWithEmptyFieldListAsksOnlyTheSmsCode() throws Exception {
		payWithCardOfNoFields(true);
		PayCreditDialog card = await(PayCreditDialog.class);
		// With no fields but a bank SMS, the card dialog shows only the SMS box.
		assertEquals(1, CashierHost.views(card, EditText.class::isInstance).size());
		click(card, "获取校验码");
		CashierHost.idleUntil("the SMS box", smsBox(card)::isEnabled);
		smsBox(card).setText(host.gateway.lastSmsCode(CashierHost.MOBILE));
		click(card, "确定");
		click(await(PayFinishDialog.class), "完成");
		assertEquals(8006, host.awaitResult());
	}

	@Test
	public void addCardThenPayDialogSelectsIt() throws Exception {
		click(openPayWays(1250), "添加银行卡");
		BindDialog bind = await(BindDialog.class);
		// The bind dialog loads the URL the gateway returned. A load error hides the WebView, and
		// after a successful reload callback, clicking the retry text shows it again.
		WebView web = find(bind, WebView.class);
		assertEquals(GatewayStandIn.ADDRESS + "/bind", shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onReceivedError(web, -2, "net::ERR_INTERNET_DISCONNECTED", GatewayStandIn.ADDRESS + "/bind");
		assertEquals(View.INVISIBLE, web.getVisibility());
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		click(bind, "网速不给力，点击重新加载！");
		CashierHost.idleUntil("the page again", () -> web.getVisibility() == View.VISIBLE);
		// The page reports through sypayscheme: URLs, which the client must intercept. The first
		// gives card number, bank code and card type separated by |, and the second gives true and
		// a URL-encoded message.
		assertTrue(client.shouldOverrideUrlLoading(web, "sypayscheme:6222021234567890|ICBC|DEBIT"));
		assertTrue(client.shouldOverrideUrlLoading(web, "sypayscheme:true|" + URLEncoder.encode("绑卡成功", "UTF-8")));
		click(bind, "完成");

		// The card status query adds the card on the gateway, so the member goes from two cards to
		// three. The pay dialog then selects it, showing the bank code plus 银行 and the last four
		// digits, 7890.
		CashierHost.idleUntil("the new card", () -> host.gateway.member(CashierHost.MOBILE).cards.size() == 3);
		PayDialog pay = await(PayDialog.class);
		assertTrue(pay.isShowing());
		assertNotNull(text(pay, "支付方式：ICBC银行 尾号7890"));
	}
}
