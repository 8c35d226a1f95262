package cn.passguard;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.quametix.cashier.utils.Des3Util;

/**
 * Stand-in for the outside PassGuard secure-keyboard library, which no package registry serves.
 * An EditText with only the members the cashier calls: the system soft keyboard instead of the
 * secure one, and getOutput1() giving the typed text 3DES-encrypted with the cipher key when
 * encryption is on. The licence and the match pattern are kept, not checked.
 */
public class PassGuardEdit extends EditText {

	private static String license;
	private boolean encrypt;
	private String cipherKey;
	private boolean buttonPress;
	private String matchRegex;

	public PassGuardEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static void setLicense(String value) {
		license = value;
	}

	public void setEncrypt(boolean encrypt) {
		this.encrypt = encrypt;
	}

	public void setCipherKey(String cipherKey) {
		this.cipherKey = cipherKey;
	}

	public void setButtonPress(boolean buttonPress) {
		this.buttonPress = buttonPress;
	}

	public void setMatchRegex(String matchRegex) {
		this.matchRegex = matchRegex;
	}

	public void useNumberPad(boolean numberPad) {
		setInputType(numberPad ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
				: InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	public void initPassGuardKeyBoard() {
		setFocusableInTouchMode(true);
	}

	public void StartPassGuardKeyBoard() {
		requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(this, 0);
		}
	}

	public void StopPassGuardKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
		}
	}

	public void clear() {
		setText("");
	}

	/** The typed text, encrypted with the cipher key when encryption is on. */
	public String getOutput1() {
		String text = getText().toString();
		if (!encrypt) {
			return text;
		}
		try {
			return Des3Util.encrypt(text, cipherKey);
		} catch (Exception e) {
			throw new IllegalStateException("encrypt failed", e);
		}
	}
}
