/*
 * Shows a payment-password prompt whose layout and views are looked up by name in the supplied
 * Resources, with setters filling in pay way, phone number, amount and detail. A PassGuard
 * password view sits inside it, with a cipher key derived from a date string. When input finishes,
 * the dialog dismisses and hands the view's output and that key to the PayEvent. The close and
 * change-pay-way texts also dismiss it and call onClickExit or onSelectPayWay. The setters use
 * views found in onCreate, so the dialog must be created before they are called.
 */
package com.quametix.cashier.pay.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.passguard.PassGuardEdit;

import com.quametix.cashier.dialog.BaseDialog;
import com.quametix.cashier.domian.BusinessCode;
import com.quametix.cashier.event.PayEvent;
import com.quametix.cashier.event.StringEvent;
import com.quametix.cashier.utils.MD5Util;
import com.quametix.cashier.utils.StringUtils;
import com.quametix.cashier.widget.PasswordInputView;

public class PayDialog extends BaseDialog implements StringEvent, View.OnClickListener {

	// Content View
	private LinearLayout llPay;

	// Top
	private TextView tvClose;

	// Pay way
	private TextView tvChange;
	private TextView payWay;

	// Content
	private TextView phoneNum;
	private TextView amountText;
	private TextView detailText;
	private RelativeLayout llPasswordView;
	private PasswordInputView passwordView;
	private Button otherUserBtn;
	
	private Context activity;
	/**
	 * Date string from StringUtils.getDateString(), made anew in each onCreate. Its MD5 hex is the
	 * password view's cipher key, and the raw value is sent with the output as payPwdKey.
	 */
	private String key;

	/**
	 * Receives the results; when null, input and clicks only dismiss the dialog.
	 */
	private PayEvent event;

	public PayDialog(Context activity, Resources resources) {
		super(activity);
		this.activity = activity;
		res = resources;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(layout("quametix_cashier_dialog_pay_prompt"));

		key = StringUtils.getDateString();
		
		llPasswordView = findViewById(id("ll_password"));
		tvClose = findViewById(id("tv_close")); 
		llPay = findViewById(id("ll_pay"));
		tvChange = findViewById(id("tv_change"));
		payWay = findViewById(id("tv_pay_type"));
		phoneNum = findViewById(id("tv_phone_num"));
		amountText = findViewById(id("tv_amount"));
		detailText = findViewById(id("tv_detail"));
		TextView tvTitle = findViewById(id("tv_title"));
		otherUserBtn = findViewById(id("button1"));
		
		otherUserBtn.setVisibility(View.GONE);

		// 设置样式

		phoneNum.setTextColor(COLOR_BTN_STROKE);
		phoneNum.setTextSize(SIZE_XH_30);

		detailText.setTextColor(COLOR_BTN_STROKE);
		detailText.setTextSize(SIZE_XH_30);

		amountText.setTextColor(COLOR_TITLE);
		amountText.setTextSize(SIZE_XH_56);

		tvTitle.setTextColor(COLOR_TITLE);
		tvTitle.setTextSize(SIZE_XH_40);

		tvClose.setTextColor(COLOR_TOP_BTN);
		tvClose.setTextSize(SIZE_XH_40);
		// onClick switches on fixed ids, 1 for close and 2 for change, so these ids must stay
		// distinct and match the case labels.
		tvClose.setId(1);

		payWay.setTextColor(COLOR_TITLE);
		payWay.setTextSize(SIZE_XH_32);

		tvChange.setTextColor(COLOR_SURE_BTN_BG_ENABLE);
		tvChange.setTextSize(SIZE_XH_32);
		// Derived from the close id: 1 + 1 = 2, the change case in onClick.
		tvChange.setId(tvClose.getId() + 1);

		setBackground(llPay, getBgDrawable(COLOR_BG));

		/** 创建密码输入View */
		passwordView = new PasswordInputView(activity, null, this);

		/** 使用授权的方式 */
		PassGuardEdit.setLicense("YOUR_PASSGUARD_LICENSE");

		/** 开启加密并设置密钥 */
		passwordView.setEncrypt(true);
		// md5Hex of the same key string that onFinish later reports as payPwdKey.
		passwordView.setCipherKey(MD5Util.md5Hex(key));

		// 给按钮开启事件
		passwordView.setButtonPress(true);

		// 限制输入字符
		passwordView.setMatchRegex("^[a-zA-Z]+[0-9]+$");

		// 使用数字键盘
		passwordView.useNumberPad(true);

		// 初始化键盘
		passwordView.initPassGuardKeyBoard();

		// The view fills the ll_password container and is centered in it.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		llPasswordView.addView(passwordView, lp);

		tvClose.setOnClickListener(this);
		tvChange.setOnClickListener(this);

	}

	/** 获取用户输入的密码 */
	@Override
	public void onFinish(String edtext) {
		// Dismissing first also stops the PassGuard keyboard before the listener sees the result.
		dismiss();
		if (event != null) {
			Bundle bundle = new Bundle();
			// The value comes from the password view's output, not from the edtext argument.
			bundle.putString("payPwd", passwordView.getOutput1());
			bundle.putString("payPwdKey", key);
			event.onInputFinish(bundle);
		}
	

	}

	public void setEvent(PayEvent event) {
		this.event = event;
	}

	@Override
	public void show() {

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		// 距顶部偏移
		dialogWindow.setGravity(Gravity.TOP);
		lp.y = 115;
		dialogWindow.setAttributes(lp);

		super.show();

		// Clears any previous entry and restarts the keyboard on every show, so reopening starts
		// empty.
		if (passwordView != null) {
			passwordView.clear();
			passwordView.StartPassGuardKeyBoard();
		}
	}

	public void setPayWay(String payWayName) {
		payWay.setText(payWayName);
	}

	/**
	 * 设置手机号
	 */

	public void setPhoneNum(String num, BusinessCode code) {
		// Hidden when no number is given or for SUBSCRIBE business; otherwise the number is shown
		// through formatPhoneNum.
		if (StringUtils.isEmpty(num) || BusinessCode.SUBSCRIBE == code) {
			phoneNum.setVisibility(View.GONE);
		} else {
			phoneNum.setText(formatPhoneNum(num));
		}

	}

	/**
	 * 设置付费信息
	 */
	public void setAmount(long amount) {
		// long2Decimal turns the long amount into the displayed text.
		amountText.setText(StringUtils.long2Decimal(amount));
	}

	/**
	 * 付费说明
	 */
	public void setDetail(String detail) {
		detailText.setText(detail);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// onFinish and onClick both go through here, so each exit path stops the keyboard.
		passwordView.StopPassGuardKeyBoard();
	}

	@Override
	protected int id(String layoutName) {
		// Looks the id up by name in the supplied Resources under the com.quametix.cashier.lib
		// package; getIdentifier returns 0 when the name is missing.
		return res.getIdentifier(layoutName, "id", "com.quametix.cashier.lib");
	}

	@Override
	protected int layout(String layoutName) {
		return res.getIdentifier(layoutName, "layout", "com.quametix.cashier.lib");
	}
	
	/**
	 * Hides both the change link and the pay way label, which leaves no way to reach
	 * onSelectPayWay.
	 */
	public void setNoPayWay() {
		tvChange.setVisibility(View.GONE);
		payWay.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {

		// Every click closes the dialog before the matching callback runs; an id other than 1 or 2
		// only dismisses.
		dismiss();

		switch (v.getId()) {
		case 1: // close btn
			if (event != null) {
				event.onClickExit();
			}
			break;
		case 2: // change pay way btn
			if (event != null) {
				// No pay way is passed, only null.
				event.onSelectPayWay(null);
			}
			break;

		}

	}
	

}
