/*
 * Base for the cashier's code-built dialogs: it holds the shared palette, text sizes and paddings
 * scaled from the screen density, and helpers that build rounded or gradient button backgrounds,
 * separator lines and masked phone numbers. Subclasses build their views in onCreate and pass them
 * to setContentView. The constructors turn off cancelling and the title bar, and show() clears the
 * window background so only the content's own drawable is seen. The size and padding fields are
 * per-instance and read the display metrics, so they exist only once a context has been passed to
 * the super constructor.
 */
package com.quametix.cashier.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quametix.cashier.utils.StringUtils;

public class BaseDialog extends Dialog {
	// 基础颜色
	protected final static int COLOR_LINE = Color.parseColor("#bcc4c8");
	protected final static int COLOR_BG = Color.parseColor("#f5f5f5");
	protected final static int COLOR_TITLE = Color.parseColor("#030303");
	protected final static int COLOR_TOP_BTN = Color.parseColor("#cccccc");
	protected final static int COLOR_TIP = Color.parseColor("#007aff");
	protected final static int COLOR_SURE_BTN_BG_ENABLE = Color
			.parseColor("#d82900");
	protected final static int COLOR_SURE_BTN_BG_DISABLE = Color
			.parseColor("#c5c5cd");
	protected final static int COLOR_SURE_BTN_TITLE_ENABLE = Color.WHITE;
	protected final static int COLOR_SURE_BTN_TITLE_DISABLE = Color
			.parseColor("#999999");
	protected final static int COLOR_BTN_STROKE = Color.parseColor("#bcc4c8");
	
	

	public static final RelativeLayout.LayoutParams FILL_LP = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

	/**
	 * Instance field initializers run after Dialog's constructor, so getContext() already returns
	 * the context given to the constructor here.
	 */
	protected final DisplayMetrics displayMetrics = getContext().getResources()
			.getDisplayMetrics();
	/**
	 * Text scale is fixed at 2 on screens whose scaledDensity is at least 2, and at 1.78 on any
	 * lower one; every SIZE_ value below is a base number times this.
	 */
	protected final float txtScale = displayMetrics.scaledDensity >= 2 ? 2
			: 1.78f;
	/**
	 * Same two-step rule for paddings, but keyed on density rather than scaledDensity, so it can
	 * differ from txtScale when the user's font scale is changed.
	 */
	protected final float pdScale = displayMetrics.density >= 2 ? 2 : 1.78f;
	/**
	 * Fixed width of 88.5% of the screen, cut down to whole pixels; on a 1080-pixel-wide screen
	 * that is (int) 955.8 = 955.
	 */
	public final RelativeLayout.LayoutParams WRAP_LP = new RelativeLayout.LayoutParams(
			(int) (0.885f * displayMetrics.widthPixels),
			RelativeLayout.LayoutParams.WRAP_CONTENT);

	protected final int SIZE_AMOUNT = (int) (12 * txtScale);
	protected final int SIZE_TITLE = (int) (10 * txtScale);
	protected final int SIZE_TOP_BTN = (int) (8 * txtScale);
	protected final int SIZE_SURE_BTN = (int) (8 * txtScale);
	protected final int SIZE_SMS_BTN = (int) (6 * txtScale);
	protected final int SIZE_CONTENT = (int) (6 * txtScale);

	protected final int RADIUS_BTN = (int) (5 * pdScale);
	protected final int STROKE_WIDTH = (int) (1 * pdScale);
	protected final int TOP_MARGIN = (int) (2 * pdScale);
	protected final int INPUT_PADING_H = (int) (8 * pdScale);
	protected final int INPUT_PADING_V = (int) (4 * pdScale);
	protected final int ROUND_MARGIN = (int) (8 * pdScale);

	/**
	 * The +0.5 on the half-unit entries rounds instead of cutting: SIZE_XH_38 is (int)(9.5*2+0.5)
	 * = 19 at scale 2, and (int)(16.91+0.5) = 17 at scale 1.78.
	 */
	protected final int SIZE_XH_100 = (int) (25 * txtScale);
	protected final int SIZE_XH_68 = (int) (17 * txtScale);
	protected final int SIZE_XH_56 = (int) (14 * txtScale);
	protected final int SIZE_XH_40 = (int) (10 * txtScale);
	protected final int SIZE_XH_38 = (int) (9.5 * txtScale + 0.5);
	protected final int SIZE_XH_36 = (int) (9 * txtScale);
	protected final int SIZE_XH_34 = (int) (8.5 * txtScale + 0.5);
	protected final int SIZE_XH_32 = (int) (8 * txtScale);
	protected final int SIZE_XH_30 = (int) (7.5 * txtScale + 0.5);
	protected final int SIZE_XH_28 = (int) (7 * txtScale);

	/**
	 * Unlike the other PD_ values this uses the raw density, so it grows past scale 2; density 3
	 * gives 102 pixels.
	 */
	protected final int PD_XH_136 = (int) (34 * displayMetrics.density);
	protected final int PD_XH_90 = (int) (22.5 * pdScale + 0.5);
	protected final int PD_XH_80 = (int) (20 * pdScale);
	protected final int PD_XH_60 = (int) (15 * pdScale);
	protected final int PD_XH_56 = (int) (14 * pdScale);
	protected final int PD_XH_50 = (int) (12.5 * pdScale + 0.5);
	protected final int PD_XH_44 = (int) (11 * pdScale);
	protected final int PD_XH_42 = (int) (10 * pdScale + 0.5);
	protected final int PD_XH_40 = (int) (10 * pdScale);
	protected final int PD_XH_38 = (int) (9.5 * pdScale + 0.5);
	protected final int PD_XH_36 = (int) (9 * pdScale);
	protected final int PD_XH_34 = (int) (8.5 * pdScale + 0.5);
	protected final int PD_XH_32 = (int) (8 * pdScale);
	protected final int PD_XH_30 = (int) (7.5 * pdScale + 0.5);
	protected final int PD_XH_26 = (int) (6.5 * pdScale + 0.5);
	protected final int PD_XH_20 = (int) (5 * pdScale);
	protected final int PD_XH_10 = (int) (2.5 * pdScale + 0.5);
	protected final int PD_XH_5 = (int) (1.25 * pdScale + 0.5);

	// 不规范颜色
	protected final static int COLOR_BTN_OK = Color.parseColor("#157efb");
	protected final static int COLOR_BTN_MORE = Color.parseColor("#e30001");
	protected final static int COLOR_BTN_RENEWAL = Color.parseColor("#1c5fb1");
	protected final static int COLOR_DIALOG_BG = Color.parseColor("#efeff4");
	protected final static int COLOR_LINE_HORIZONTAL = Color
			.parseColor("#cccccc");
	protected final static int COLOR_TEXT_STRIK = Color.parseColor("#000000");
	protected final static int COLOR_TEXT_TYPE = Color.parseColor("#060606");
	protected final static int COLOR_ICON_OK = Color.parseColor("#55c00e");
	protected final static int COLOR_BG_MSG = Color.parseColor("#e3e3e3");

	protected Resources res;

	/**
	 * Not cancelable, so the back key and outside touches do not dismiss it; the dialog must be
	 * closed in code. The title feature is requested here because Window only accepts it before
	 * content is set, which happens later in onCreate.
	 */
	public BaseDialog(Context context) {
		super(context);
	

		setCancelable(false);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		setCancelable(false);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * Only this two-argument overload paints the view with COLOR_BG.
	 */
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		view.setBackgroundColor(COLOR_BG);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	@Override
	public void show() {
		// A transparent window lets the rounded corners of the content drawables show instead of
		// the default dialog frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		super.show();
	}

	protected int id(String id) {
		// Resolves by name in the fixed package com.quametix.cashier.lib and returns 0 if the name is
		// not found.
		return res.getIdentifier(id, "id", "com.quametix.cashier.lib");
	}

	/**
	 * Resolves a layout by name in the same fixed package as id().
	 */
	protected int layout(String layout) {
		return res.getIdentifier(layout, "layout", "com.quametix.cashier.lib");
	}

	/**
	 * Gives the text scale only; the padding scale is not exposed.
	 */
	protected float getScale() {
		return txtScale;
	}

	/**
	 * Masks the middle four digits of an 11-character string, so "12345678901" becomes
	 * "123****8901"; null, empty or any other length comes back unchanged. No trim is done, unlike
	 * isPhoneNum.
	 */
	protected String formatPhoneNum(String phone) {
		return (!StringUtils.isEmpty(phone) && phone.length() == 11) ? String
				.format("%s****%s", phone.substring(0, 3),
						phone.substring(7, 11)) : phone;
	}

	/**
	 * Adds a 1-pixel-high full-width line below the view with id above, gives it id above+1 and
	 * returns that id so callers can chain ids; the caller must keep above+1 free of other views
	 * in vg.
	 */
	protected int drawLine(RelativeLayout vg, int above) {
		View line = new View(getContext());
		line.setBackgroundColor(COLOR_LINE);
		line.setId(above + 1);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		lp.addRule(RelativeLayout.BELOW, above);
		vg.addView(line, lp);
		return line.getId();
	}

	/**
	 * Builds a rounded button background whose fill and border share the red enabled color, or the
	 * gray disabled fill with the gray stroke. The text color is white in both states, and size
	 * goes to setTextSize as scaled units. A null button is ignored.
	 */
	protected void initBtnBgDrawable(Button btn, boolean enable, int size) {
		if (btn != null) {
			GradientDrawable gd = new GradientDrawable();
			gd.setCornerRadius(RADIUS_BTN);
			if (enable) {
				gd.setColor(COLOR_SURE_BTN_BG_ENABLE);
				gd.setStroke(STROKE_WIDTH, COLOR_SURE_BTN_BG_ENABLE);
			} else {
				gd.setColor(COLOR_SURE_BTN_BG_DISABLE);
				gd.setStroke(STROKE_WIDTH, COLOR_BTN_STROKE);
			}

			setBackground(btn, gd);
			btn.setTextColor(COLOR_SURE_BTN_TITLE_ENABLE);
			btn.setTextSize(size);
		}
	}

	/**
	 * Gives a vertical white-to-light-gray gradient with rounded corners and dark title text; only
	 * the border color depends on enable.
	 */
	protected void initMsgBtnBgDrawable(Button btn, boolean enable, int size) {
		if (btn != null) {
			GradientDrawable gd = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
							Color.WHITE, COLOR_BG_MSG });

			gd.setCornerRadius(RADIUS_BTN);
			if (enable) {
				gd.setStroke(STROKE_WIDTH, COLOR_TOP_BTN);
			} else {
				gd.setStroke(STROKE_WIDTH, COLOR_BTN_STROKE);
			}
			setBackground(btn, gd);
			btn.setTextColor(COLOR_TITLE);
			btn.setTextSize(size);
		}
	}

	/**
	 * Rounded fill with a visible gray border.
	 */
	protected GradientDrawable getRoundDrawable(int color) {
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(color);
		gd.setCornerRadius(RADIUS_BTN);
		gd.setStroke(STROKE_WIDTH, COLOR_BTN_STROKE);
		return gd;
	}

	/**
	 * The stroke matches the fill, so the border is not seen and only the rounded shape shows.
	 */
	protected GradientDrawable getBgDrawable(int color) {
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(color);
		gd.setCornerRadius(RADIUS_BTN);
		gd.setStroke(STROKE_WIDTH, color);
		return gd;
	}

	/**
	 * Counts length after trimming, so an 11-digit number with spaces around it still passes; no
	 * check is made that the characters are digits.
	 */
	protected boolean isPhoneNum(String phone) {
		return !StringUtils.isEmpty(phone) && phone.trim().length() == 11;
	}
	
	
	/**
	 * Tries setBackgroundDrawable first and calls setBackground only if that throws; the three
	 * overloads below do the same for their view types.
	 */
	@SuppressLint("NewApi")
	protected void setBackground(LinearLayout layout, Drawable drawable){
		try{
			layout.setBackgroundDrawable(drawable);
		}catch(Throwable e){
			layout.setBackground(drawable);
		}
	}
	
	@SuppressLint("NewApi")
	protected void setBackground(Button button, Drawable drawable){
		try{
			button.setBackgroundDrawable(drawable);
		}catch(Throwable e){
			button.setBackground(drawable);
		}
	}
	
	
	@SuppressLint("NewApi")
	protected void setBackground(RelativeLayout layout, Drawable drawable){
		try{
			layout.setBackgroundDrawable(drawable);
		}catch(Throwable e){
			layout.setBackground(drawable);
		}
	}
	
	
	@SuppressLint("NewApi")
	protected void setBackground(TextView textView, Drawable drawable){
		try{
			textView.setBackgroundDrawable(drawable);
		}catch(Throwable e){
			textView.setBackground(drawable);
		}
	}

}
