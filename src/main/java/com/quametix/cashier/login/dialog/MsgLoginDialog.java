/*
 * Drives a two-step SMS login dialog. In the first step the user types an 11-digit phone number;
 * in the second, the same panel is rebuilt into a verification-code form with a resend countdown.
 * The current step lives in the login button's tag (1 or 2), and both the login and close
 * listeners read it to decide what a click means. Sending the code, switching login style, exiting
 * and the final login are all passed to the PayEvent given through setEvent, and the host calls
 * onSendSmsSucceed to unlock the code field once sending has worked.
 */
package com.quametix.cashier.login.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quametix.cashier.dialog.BaseDialog;
import com.quametix.cashier.event.PayEvent;
import com.quametix.cashier.service.PayActivity;
import com.quametix.cashier.utils.StringUtils;

/**
 * 短信登陆
 */
public class MsgLoginDialog extends BaseDialog implements PayActivity.SendSmsListener {

	/**
	 * Receives every outward action, and each call site checks it for null, so without one the
	 * dialog still runs but reports nothing.
	 */
	private PayEvent event;
	public void setEvent(PayEvent event) {
		this.event = event;
	}

	private EditText etUser, etSms;
	private Button tvLogin;
	private RelativeLayout rlInfo;
	private LinearLayout llLogin;
	private TextView tvClose, tvMsg, tvTitle;

	/**
	 * Taken from etUser when step 1 is confirmed, then reused for the tip text, the send request
	 * and the login bundle.
	 */
	private String phoneNum;//手机号码

	/**
	 * Kept current by the code field's watcher, so the step-2 click reads the latest typed code.
	 */
	private String smsCode;
	/**
	 * Created anew by each drawSendSMS and set to null when going back to step 1.
	 */
	private CountDownTimer timer;//计时器

	public MsgLoginDialog(Context context) {
		super(context);
		res = context.getResources();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout("quametix_cashier_dialog_login_prompt"));

		etUser = findViewById(id("et_user"));
		tvLogin = findViewById(id("tv_ok"));
		tvClose = findViewById(id("tv_close"));
		rlInfo = findViewById(id("rl_info"));
		llLogin = findViewById(id("ll_login"));
		tvMsg = findViewById(id("tv_msg_code"));
		tvTitle = findViewById(id("tv_title"));

		tvTitle.setTextColor(COLOR_TITLE);
		tvTitle.setTextSize(SIZE_XH_40);

		tvClose.setTextColor(COLOR_TOP_BTN);
		tvClose.setTextSize(SIZE_XH_40);

		// Tag 1 marks the phone-entry step, and the listeners read it back with Integer.parseInt.
		tvLogin.setTag(1);
		// The layout is shared with password login, so the password field and its divider are
		// dropped here.
		rlInfo.removeView(findViewById(id("et_password")));
		rlInfo.removeView(findViewById(id("line3")));
		tvMsg.setText("使用密码登陆");

		setBackground(llLogin, getBgDrawable(COLOR_BG));
		setBackground(rlInfo, getRoundDrawable(android.graphics.Color.WHITE));

		tvLogin.setEnabled(false);
		initBtnBgDrawable(tvLogin, false, SIZE_XH_40);
		tvLogin.setText("下一步");

		tvLogin.setOnClickListener(onLoginClickListener);
		tvClose.setOnClickListener(onCloseClickListener);

		tvMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(event != null){
					event.onLoginStyle(0);
				}
			}
		});

		etUser.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });//输入长度
		etUser.setInputType(InputType.TYPE_CLASS_NUMBER);
		etUser.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Enabled only while isPhoneNum accepts the text, and the drawable is redrawn only
				// when the state actually flips.
				boolean isEnable = isPhoneNum(s.toString());
				if(isEnable != tvLogin.isEnabled()){
					tvLogin.setEnabled(isEnable);
					initBtnBgDrawable(tvLogin, isEnable, SIZE_XH_40);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
		// Setting the text to itself fires the watcher once, so the button state matches any text
		// already present.
		etUser.setText(etUser.getText().toString());
	}

	private void drawSendSMS(final RelativeLayout root){
		TextView tvSmsTip = new TextView(getContext());
		tvSmsTip.setText(String.format("输入%s收到的短信验证码", formatPhoneNum(phoneNum)));
		tvSmsTip.setTextSize(SIZE_XH_34);
		tvSmsTip.setGravity(Gravity.CENTER_HORIZONTAL);
		// Ids 1, 2 and 3 are given in sequence so the RelativeLayout rules below can place the
		// views relative to each other.
		tvSmsTip.setId(1);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, PD_XH_40);
		root.addView(tvSmsTip, lp);

		final Button btSend = new Button(getContext());
		btSend.setGravity(Gravity.CENTER);
		btSend.setText("获取验证码");
		btSend.setId(tvSmsTip.getId() + 1);
		initMsgBtnBgDrawable(btSend, true, SIZE_XH_36);
		btSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// timer is built at the end of drawSendSMS, before any click can arrive, so it is
				// set when this runs.
				timer.start();
				btSend.setEnabled(false);
				initMsgBtnBgDrawable(btSend, false, SIZE_XH_36);
				if(event != null){
					event.onSmsBtnClick(phoneNum);
				}
			}
		});
		// The size scales with the screen, and adding 0.5 rounds before the int cast: a 1080 px
		// wide screen gives 351 + 0.5 = 351.5, cast to 351 px.
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams((int)(displayMetrics.widthPixels * 0.325 + 0.5),
				(int)(displayMetrics.heightPixels * 0.085 + 0.5));
		lp3.addRule(RelativeLayout.BELOW, tvSmsTip.getId());
		lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lp3.setMargins(0, PD_XH_34, 0, 0);
		root.addView(btSend, lp3);

		etSms = new EditText(getContext());
		etSms.setGravity(Gravity.CENTER);
		etSms.setHint("输入短信验证码");
		etSms.setTextSize(SIZE_XH_36);
		etSms.setMaxLines(1);
		etSms.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });//输入长度
		etSms.setInputType(InputType.TYPE_CLASS_NUMBER);
		etSms.setId(btSend.getId() + 1);
		setBackground(etSms, getRoundDrawable(android.graphics.Color.WHITE));
		// Stays disabled until onSendSmsSucceed reports that the code was sent.
		etSms.setEnabled(false);
		etSms.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				smsCode = s.toString();
				// True for any non-empty code; its length is not checked here, only capped at 10
				// by the filter.
				boolean isEnable = !StringUtils.isEmpty(smsCode) && smsCode.length() != 0;
				if(isEnable != tvLogin.isEnabled()){
					tvLogin.setEnabled(isEnable);
					initBtnBgDrawable(tvLogin, isEnable, SIZE_XH_40);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams((int)(displayMetrics.widthPixels * 0.43 + 0.5),
				(int)(displayMetrics.heightPixels * 0.085 + 0.5));
		lp2.addRule(RelativeLayout.BELOW, tvSmsTip.getId());
		// Aligned to the send button's bottom so the field and the button sit on one row, with the
		// field on the left.
		lp2.addRule(RelativeLayout.ALIGN_BOTTOM, btSend.getId());
		lp2.setMargins(0, PD_XH_34, PD_XH_34, 0);
		root.addView(etSms, lp2);

		// Counts down 20 seconds in 1-second ticks, and integer division truncates, so 14500 ms
		// left shows 14. When it ends the button is enabled again for a resend.
		timer = new CountDownTimer(20000, 1000){
			@Override
			public void onTick(long millisUntilFinished) {
				btSend.setText(millisUntilFinished/1000+"秒");
				btSend.setTextSize(SIZE_XH_36);
			}

			@Override
			public void onFinish() {
				btSend.setText("获取验证码");
				btSend.setEnabled(true);
				initMsgBtnBgDrawable(btSend, true, SIZE_XH_36);
			}
		};
	}

	private View.OnClickListener onLoginClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int tag = Integer.parseInt(tvLogin.getTag().toString());
			if(tag == 1){//第一步
				// Moving to step 2 clears and rebuilds the panel, and login stays disabled until a
				// code is typed.
				phoneNum = etUser.getText().toString();
				tvLogin.setTag(2);

				tvClose.setText("< ");
				tvTitle.setText("填写短信验证码");
				tvMsg.setVisibility(View.GONE);
				rlInfo.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				// This also detaches etUser; the field object is kept and re-added when closing
				// back to step 1.
				rlInfo.removeAllViews();
				drawSendSMS(rlInfo);

				tvLogin.setEnabled(false);
				initBtnBgDrawable(tvLogin, false, SIZE_XH_40);
			}else if(tag == 2){//第二步
				if(StringUtils.isEmpty(smsCode))return;

				// The keys "mobile" and "verify" match the ones the SMS branch of
				// OpenApiHandler.login reads.
				dismiss();
				if(event != null){
					Bundle bundle = new Bundle();
					bundle.putString("mobile", phoneNum);
					bundle.putString("verify", smsCode);
					event.onLogin(bundle);
				}
			}
		}
	};

	private View.OnClickListener onCloseClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int tag = Integer.parseInt(tvLogin.getTag().toString());
			// In step 2 the close button acts as back; in step 1 it closes the dialog and reports
			// an exit.
			if(tag == 2){
				// Stops the countdown so its callbacks no longer update the detached send button.
				timer.cancel();
				timer = null;
				tvLogin.setTag(1);

				tvClose.setText("X ");
				tvTitle.setText("登录顺手付");
				tvMsg.setVisibility(View.VISIBLE);
				rlInfo.removeAllViews();
				rlInfo.addView(etUser);
				setBackground(rlInfo, getRoundDrawable(android.graphics.Color.WHITE));

				// The phone number typed earlier is still in etUser, so login starts enabled.
				tvLogin.setEnabled(true);
				initBtnBgDrawable(tvLogin, true, SIZE_XH_40);
			}else if(tag == 1){
				dismiss();
				if(event != null){
					event.onClickExit();
				}
			}
		}
	};

	@Override
	public void onSendSmsSucceed() {
		// etSms is null until step 2 has been drawn, so a callback before then does nothing.
		if(etSms != null){
			etSms.setEnabled(true);
		}
	}
}
