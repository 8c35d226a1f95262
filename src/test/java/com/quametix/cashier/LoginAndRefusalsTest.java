/*
 * Drives the cashier activity end to end through the CashierHost rule against host.gateway. It
 * covers logging in when the session is unknown, cancelling, wrong and forgotten pay passwords, a
 * short balance, a stopped server and simulator mode. Each test launches an order bundle, clicks
 * dialogs by their visible text and checks the code the activity finishes with.
 */
package com.quametix.cashier;

import static com.quametix.cashier.CashierHost.await;
import static com.quametix.cashier.CashierHost.click;
import static com.quametix.cashier.CashierHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import cn.passguard.PassGuardEdit;

import com.quametix.cashier.dialog.ChoicePromptDialog;
import com.quametix.cashier.login.dialog.LoginDialog;
import com.quametix.cashier.login.dialog.MsgLoginDialog;
import com.quametix.cashier.pay.dialog.PayDialog;
import com.quametix.cashier.pay.dialog.PayFinishDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Login when refused, cancel, refusals, simulator mode. */
@RunWith(RobolectricTestRunner.class)
public class LoginAndRefusalsTest {

	@Rule
	public final CashierHost host = new CashierHost();

	/**
	 * Simulator mode is a static flag, so it must be switched off after each test or it stays on
	 * for the tests that follow.
	 */
	@After
	public void leaveSimulator() {
		Simulator.isSimulator = false;
	}

	/**
	 * The gateway holds no session under this id, so it answers 11002 and the cashier shows the
	 * not-logged-in prompt.
	 */
	private void launchUnknownSession() {
		Bundle order = CashierHost.order("PAY", 1250);
		order.putString("sessionId", "unknown-session");
		host.launch(order);
	}

	/**
	 * Takes the first shown EditText that is, or is not, a PassGuardEdit. Hidden boxes are
	 * skipped, so in a dialog with several steps only the current step's box is found.
	 */
	private static EditText editText(Dialog dialog, boolean passGuard) {
		return (EditText) CashierHost.views(dialog,
				view -> view instanceof EditText && view.isShown() && (view instanceof PassGuardEdit) == passGuard).get(0);
	}

	/** From the 11002 prompt to the SMS login dialog's code step, with the code sent. */
	private MsgLoginDialog smsLoginDialog() {
		launchUnknownSession();
		ChoicePromptDialog prompt = await(ChoicePromptDialog.class);
		assertNotNull(text(prompt, "会员未登录或登录已失效"));
		click(prompt, "短信验证码登录");
		return await(MsgLoginDialog.class);
	}

	@Test
	public void smsLoginThenTheOrderIsPaid() {
		MsgLoginDialog login = smsLoginDialog();
		editText(login, false).setText(CashierHost.MOBILE);
		click(login, "下一步");
		click(login, "获取验证码");
		EditText code = editText(login, false);
		// The code box is waited on until it is enabled, and only then filled with the code the
		// gateway last made for this member.
		CashierHost.idleUntil("the SMS box", code::isEnabled);
		code.setText(host.gateway.lastSmsCode(CashierHost.MOBILE));
		click(login, "下一步");

		// Once logged in, the order goes on to the pay password. 8006 is the code the activity
		// finishes with after the finish dialog is closed.
		CashierHost.typePassword(CashierHost.PAY_PWD);
		click(await(PayFinishDialog.class), "完成");
		assertEquals(8006, host.awaitResult());
	}

	@Test
	public void passwordLoginFromTheSmsDialog() {
		click(smsLoginDialog(), "使用密码登陆");
		LoginDialog login = await(LoginDialog.class);
		editText(login, false).setText(CashierHost.MOBILE);
		editText(login, true).setText(CashierHost.LOGIN_PWD);
		click(login, "立即登录");
		assertNotNull(text(await(PayDialog.class), "12.50"));
	}

	@Test
	public void cancelAsksFirst() {
		host.launch(CashierHost.order("PAY", 1250));
		PayDialog pay = await(PayDialog.class);
		// Answering 否 must return to the same PayDialog instance, which assertSame checks, rather
		// than finishing.
		click(pay, "X ");
		click(await(ChoicePromptDialog.class), "否");
		assertSame(pay, await(PayDialog.class));
		click(pay, "X ");
		ChoicePromptDialog prompt = await(ChoicePromptDialog.class);
		assertNotNull(text(prompt, "是否取消支付？"));
		click(prompt, "是");
		// Confirming the cancel finishes with -2 and the message 用户取消交易.
		assertEquals(-2, host.awaitResult());
		assertEquals("用户取消交易", host.resultExtras().getString("rltMsg"));
	}

	private ChoicePromptDialog wrongPassword() {
		// Any password other than the member's pay password counts as a wrong try, and the gateway
		// keeps the count per member.
		CashierHost.typePassword("000000");
		return await(ChoicePromptDialog.class);
	}

	@Test
	public void wrongPayPasswordPromptsThenLocks() {
		host.launch(CashierHost.order("PAY", 1250));
		click(wrongPassword(), "重新输入");
		click(wrongPassword(), "重新输入");
		// On the third wrong try the gateway's counter reaches 3 and it answers 14004, shown as
		// the locked prompt. Confirming that prompt must leave the activity running.
		ChoicePromptDialog locked = wrongPassword();
		assertNotNull(text(locked, "支付密码错误次数过多，已被锁定"));
		click(locked, "确定");
		assertFalse(host.activity.isFinishing());
	}

	@Test
	public void forgottenPayPasswordFinishesWith19999() {
		host.launch(CashierHost.order("PAY", 1250));
		ChoicePromptDialog prompt = wrongPassword();
		assertNotNull(text(prompt, "支付密码错误"));
		click(prompt, "找回支付密码");
		assertEquals(19999, host.awaitResult());
	}

	@Test
	public void shortBalanceAndNoServerFinishWithTheirCodes() {
		// 5000 cents is more than the member's 3000, so the gateway answers 14009 and the activity
		// finishes with that code and the gateway's message.
		host.launch(CashierHost.order("PAY", 5000));
		CashierHost.typePassword(CashierHost.PAY_PWD);
		assertEquals(14009, host.awaitResult());
		assertEquals("账户余额不足", host.resultExtras().getString("rltMsg"));

		// This test's activity has already finished, so a new CashierHost launches the next order.
		// With the server stopped, it finishes with -3.
		host.gateway.stop();
		CashierHost run = new CashierHost();
		run.launch(CashierHost.order("PAY", 1250));
		assertEquals(-3, run.awaitResult());
	}

	@Test
	public void simulatorPaysWithoutServer() {
		// The server is stopped first, so the payment can only succeed if simulator mode answers
		// without it.
		host.gateway.stop();
		Simulator.isSimulator = true;
		host.launch(CashierHost.order("PAY", 1250));
		CashierHost.typePassword(CashierHost.PAY_PWD);
		PayFinishDialog finish = await(PayFinishDialog.class);
		assertTrue(text(finish, "对方姓名") != null);
		click(finish, "完成");
		assertEquals(8006, host.awaitResult());
	}
}
