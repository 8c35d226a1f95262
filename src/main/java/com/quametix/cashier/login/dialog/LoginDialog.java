/*
 * Bottom-anchored login dialog that collects a phone number and a password typed into a
 * PassGuardEdit, then passes them to a PayEvent listener. onCreate builds the views from resources
 * looked up in the library package, swaps the layout's password field for the PassGuardEdit, and
 * sets its cipher key to the MD5 hex of a per-creation string. A shared TextWatcher enables the
 * login button only while both fields pass their checks. Login, close and the message-code link
 * each forward to the listener, which may be null.
 */
package com.quametix.cashier.login.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.passguard.PassGuardEdit;

import com.quametix.cashier.SFPayLog;
import com.quametix.cashier.dialog.BaseDialog;
import com.quametix.cashier.event.PayEvent;
import com.quametix.cashier.utils.MD5Util;
import com.quametix.cashier.utils.StringUtils;

public class LoginDialog extends BaseDialog {
	private PayEvent event;
	private EditText etUser;
	private Button tvLogin;
	private TextView tvClose;
	private RelativeLayout rlInfo;
	private LinearLayout llLogin;
	private TextView tvMsg;
	private PassGuardEdit etPwd;
	private Context context;
	/**
	 * Set in onCreate. Its MD5 hex becomes the password field's cipher key, and the raw value is
	 * sent as "key" on login.
	 */
	private String key;

	/**
	 * With no event set, login and close only dismiss, and the message-code link does nothing.
	 */
	public void setEvent(PayEvent event) {
		this.event = event;
	}

	public LoginDialog(Context context, Resources res) {
		super(context);
		this.context = context;
		this.res = res;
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

		TextView tvTitle = getWindow().findViewById(
				id("tv_title"));
		SFPayLog.d("TAG", "===>"+id("tv_title")+ tvTitle);
		tvTitle.setTextColor(COLOR_TITLE);
		tvTitle.setTextSize(SIZE_XH_40);

		tvClose.setTextColor(COLOR_TOP_BTN);
		tvClose.setTextSize(SIZE_XH_40);

		// Starts disabled; only onInputWatcher turns it on.
		tvLogin.setEnabled(false);

		// the layout's plain password field is replaced by a PassGuardEdit below
		rlInfo.removeView(findViewById(id("et_password")));
		
		setBackground(llLogin, getBgDrawable(COLOR_BG));
		setBackground(rlInfo, getRoundDrawable(Color.WHITE));

		// Regenerated on each onCreate, so the cipher key and the key sent on login are always
		// derived from the same value.
		key = StringUtils.getDateString();
		etPwd = new PassGuardEdit(context, null);
		etPwd.setBackgroundColor(Color.TRANSPARENT);
		etPwd.setHint("登录密码");

		PassGuardEdit.setLicense("VFhSRU1WRTNlVnQ0Sl6KYGqRIZPRj5EErhWiHBs5mqWyoRPNYcdJUBGZabehCFeSkRSVJKaZQEuHfGCSE6SpdEDrt5KEXh5vRFSGLMWyILH1NECdQKXmQKHHIsaHATgCRYO4P0HuRdyliTvpCeoBgPOyMvLyYkLkL1CTB2kZH5DiLcU1N0RUwg0yEU43FcVksHeOLSvhWDBhQQ7nZe0XLpQprQiEZxecMBZXVUgkyKSpRcMeXjR5uGFlTcOqcy2bbSC1YtqlhMXeo8XrVMF3QeZfk15ww4XnEGjtaD7eyAsfLr9wKlTstTb8yjByITJ6XlPrhcswiPonm7duEIlzsMqlrFMvkt3fQoJ2");
		etPwd.setEncrypt(true);
		etPwd.setCipherKey(MD5Util.md5Hex(key));
		etPwd.setButtonPress(true);
		// The pattern accepts one or more letters followed by one or more digits, so "abc123" fits
		// and "123abc" does not.
		etPwd.setMatchRegex("^[a-zA-Z]+[0-9]+$");
		etPwd.initPassGuardKeyBoard();

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// Places the password field under the phone field, which must already be found for getId
		// to be meaningful.
		lp.addRule(RelativeLayout.BELOW, etUser.getId());
		rlInfo.addView(etPwd, lp);
		// Gives the phone field the password field's left padding so their texts line up.
		etUser.setPadding(etPwd.getPaddingLeft(), etUser.getPaddingTop(),
				etUser.getPaddingRight(), etUser.getPaddingBottom());
		// Caps the phone input at 11 characters and shows a numeric keyboard.
		etUser.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		etUser.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		etUser.addTextChangedListener(onInputWatcher);
		etPwd.addTextChangedListener(onInputWatcher);
		
		
		initBtnBgDrawable(tvLogin, false, SIZE_XH_40);
		tvLogin.setText("立即登录");
		tvLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismisses before the null check, so the dialog closes even without a listener.
				dismiss();
				if (event != null){
					Bundle bd = new Bundle();
					bd.putString("mobile", etUser.getText().toString());
					// Sends the PassGuardEdit output, not the visible text.
					bd.putString("pwd", etPwd.getOutput1());
					bd.putString("key", key);
					event.onLogin(bd);
				}
			}
		});
		tvClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if (event != null)
					event.onClickExit();
			}
		});
		
		tvMsg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (event!=null){
					// Forwards style 1 without dismissing, so the dialog stays open.
					event.onLoginStyle(1);
				}
			}
		});
	}
	/**
	 * Both fields share this watcher, so typing in either one re-checks the button.
	 */
	private TextWatcher onInputWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String userStr = etUser.getText().toString();
			String pwd = etPwd.getText().toString();
			boolean isEnable = isPhoneNum(userStr) && !StringUtils.isEmpty(pwd);
			// Changes the button only when its state flips, so the background is not rebuilt on
			// every keystroke.
			if ( isEnable != tvLogin.isEnabled()) {
				tvLogin.setEnabled(isEnable);
				initBtnBgDrawable(tvLogin, isEnable, SIZE_XH_40);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};
	@Override
	protected int id(String name) {
		// Resolves ids against the library package, using the Resources given to the constructor,
		// not the host app's.
		return this.res.getIdentifier(name, "id", "com.quametix.cashier.lib");
	}

	@Override
	protected int layout(String name) {
		return this.res.getIdentifier(name, "layout", "com.quametix.cashier.lib");
	}

	@Override
	public void show() {
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setAttributes(lp);
		// The null check is needed because onCreate, which builds etPwd, first runs inside
		// super.show. On later shows, the previous password is cleared.
		super.show();
		if (etPwd != null)
			etPwd.clear();
	}

	
}
