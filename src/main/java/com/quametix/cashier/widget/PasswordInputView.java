/*
 * Password box built on PassGuardEdit. A length filter caps the input, characters are masked, and
 * a text watcher reports the complete entry to the given StringEvent.
 */
package com.quametix.cashier.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

import cn.passguard.PassGuardEdit;

import com.quametix.cashier.event.StringEvent;

/**
 * 6 位支付密码输入框，输满 6 位时回调 onFinish
 */
public class PasswordInputView extends PassGuardEdit {

	private static final int PASSWORD_LENGTH = 6;

	public PasswordInputView(Context context, AttributeSet attrs, final StringEvent event) {
		super(context, attrs);
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSWORD_LENGTH) });
		setTransformationMethod(PasswordTransformationMethod.getInstance());
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires each time the text becomes exactly six characters. That includes text set
				// from code and text retyped after a deletion. A null event only disables the
				// callback.
				if (s.length() == PASSWORD_LENGTH && event != null) {
					event.onFinish(s.toString());
				}
			}
		});
	}
}
