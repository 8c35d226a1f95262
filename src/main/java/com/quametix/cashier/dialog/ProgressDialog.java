/*
 * Shows a short, non-cancelable text message on a rounded background, and keeps a shared static
 * list of created instances. Creating one trims that list from the end, dismissing any removed
 * dialog that is showing. dismissAll empties the list the same way, so one call closes every
 * tracked dialog.
 */
package com.quametix.cashier.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Vector;

public class ProgressDialog extends BaseDialog {

	private static final int ALLOW_MAX_SIZE = 3;
	/**
	 * Filled in onCreate, not in the constructor, so a dialog only joins the list once it has been
	 * shown.
	 */
	public static Vector<ProgressDialog> AllInstance = new Vector<ProgressDialog>();

	private String text;
	private TextView content;

	public ProgressDialog(Context context, String text) {
		super(context);
		this.text = text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		content = new TextView(getContext());
		setBackground(content, getBgDrawable(COLOR_BG));
		content.setTextSize(SIZE_TOP_BTN);
		content.setPadding(ROUND_MARGIN * 2, ROUND_MARGIN, ROUND_MARGIN * 2,
				ROUND_MARGIN);

		setContentView(content);
		content.setText(text);
		
		setCancelable(false);
		
		// Trims only while the size is above 3 and then adds, so the list can hold 4: at 4 entries
		// the newest one is dismissed and removed, and this one becomes the fourth.
		while (AllInstance.size() > ALLOW_MAX_SIZE) {
			if ( AllInstance.get(AllInstance.size() - 1) != null && AllInstance.get(AllInstance.size() - 1).isShowing() ) {
				AllInstance.get(AllInstance.size() - 1).dismiss();
			}
			AllInstance.remove(AllInstance.size() - 1);
		}
		AllInstance.add(this);
	}

	/** 设置对话框内的文本信息 */
	public void setMsgContent(String msg) {
		// content is created in onCreate, so this must be called after the dialog has been shown.
		content.setText(msg);
		content.postInvalidate();
	}

	/**
	 * Works from the last entry backwards, dismissing each that is showing, until the list is
	 * empty.
	 */
	public static void dismissAll() {
		while (AllInstance.size() > 0) {
			if ( AllInstance.get(AllInstance.size() - 1) != null && AllInstance.get(AllInstance.size() - 1).isShowing() ) {
				AllInstance.get(AllInstance.size() - 1).dismiss();
			}
			AllInstance.remove(AllInstance.size() - 1);
		}
	}

}
