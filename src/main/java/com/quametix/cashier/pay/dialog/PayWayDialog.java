/*
 * Builds a payment-method picker dialog entirely in code: onCreate lays out a title and back
 * arrow, then walks the given pay-way list and stacks one row per usable entry in a
 * RelativeLayout, ending with an add-card row. Each draw helper takes the id of the view above,
 * adds a divider through drawLine, places its row below the id drawLine returns and hands back its
 * own lowest id, so rows chain top to bottom. Clicks are reported through the PayEvent set with
 * setEvent.
 */
package com.quametix.cashier.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quametix.cashier.SFPayLog;
import com.quametix.cashier.dialog.BaseDialog;
import com.quametix.cashier.domian.CardType;
import com.quametix.cashier.domian.PayWay;
import com.quametix.cashier.event.PayEvent;
import com.quametix.cashier.pay.httpserver.PayWayInfo;
import com.quametix.cashier.utils.StringUtils;

import java.util.ArrayList;

/**
 * 支付方式选择对话框
 */
public class PayWayDialog extends BaseDialog{

	private static final String TAG = PayWayDialog.class.getSimpleName();
	/**
	 * Receiver of clicks, checked for null at every click; while unset, clicks only dismiss the
	 * dialog, and the add-card row does nothing.
	 */
	private PayEvent event;
	private TextView tvBack;
	private ArrayList<PayWayInfo> payWayList;
	/**
	 * Order amount, compared against each balance row in the same unit as PayWayInfo balances
	 * (cents).
	 */
	private long orderAmt;
	
	public PayWayDialog(Context context, ArrayList<PayWayInfo> payWayList, long tradeAmt) {
		super(context);
		this.payWayList = payWayList;
		orderAmt = tradeAmt;
	}

	public void setEvent(PayEvent event) {
		this.event = event;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		RelativeLayout root = new RelativeLayout(getContext());
		setBackground(root, getBgDrawable(COLOR_BG));

		TextView tvTitle = new TextView(getContext());
		tvTitle.setText("选择支付方式");
		tvTitle.setGravity(Gravity.CENTER);
		// Fixed id 1 seeds the id chain; the loop below starts from it, so the first divider sits
		// under the title.
		tvTitle.setId(1);
		tvTitle.setTextColor(COLOR_TITLE);
		tvTitle.setPadding(0, PD_XH_30, 0, PD_XH_30);
		tvTitle.setTextSize(SIZE_XH_40);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		root.addView(tvTitle, lp1);

		tvBack = new TextView(getContext());
		tvBack.setText("< ");
		// With no BELOW rule the back arrow sits at the top left, sharing the title's band, and
		// takes id 2.
		tvBack.setId(tvTitle.getId() + 1);
		tvBack.setTextSize(SIZE_XH_40);
		tvBack.setPadding(PD_XH_50, PD_XH_30, PD_XH_50, PD_XH_30);
		tvBack.setTextColor(COLOR_SURE_BTN_TITLE_DISABLE);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		root.addView(tvBack, lp2);

		//添加支付方式
		int id = tvTitle.getId();
		// A null list still yields the add-card row, placed directly under the title.
		if(payWayList != null){
			for(PayWayInfo payWayInfo : payWayList ){
				String payWayName = payWayInfo.getType();
				if (StringUtils.isEmpty(payWayName)) {
					continue;
				}
				// A type matches a PayWay constant regardless of case; a type not in PayWay is
				// skipped, and types other than BALANCE, POINT and QUICK are silently ignored.
				PayWay payWay;
				try {
					payWay = PayWay.valueOf(payWayName.toUpperCase());
				} catch (IllegalArgumentException e) {
					continue;
				}
				if(payWay == PayWay.BALANCE || payWay == PayWay.POINT){
					id = drawPasswordPayWay(root, id, payWayInfo);
				}else if(payWay == PayWay.QUICK){
					id = drawCard(root, id, payWayInfo);
				}
			}
		}
		// Uses whatever id the loop ended on, so the add-card row sits under the last drawn
		// payment row, or under the title when none was drawn.
		drawAddCard(root,id);

		setContentView(root);

		tvBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back closes the picker and notifies onClickShow; no pay way is chosen.
				PayWayDialog.this.dismiss();
				if (event != null) {
					event.onClickShow();
				}
			}
		});
	}
	
	/**
	 * Draws a balance or points row and returns the id of its lowest view, either the name or the
	 * insufficient-funds tip, for the next row to stack under.
	 */
	private int drawPasswordPayWay(RelativeLayout root, int id, final PayWayInfo payWayInfo){
		//添加支付方式之间的分割线
		id = drawLine(root, id);
		TextView tvPWName = new TextView(getContext());
		// Stays empty for a type that is neither BALANCE nor POINT, though onCreate only calls
		// this for those two.
		String wayName = "";
		if(payWayInfo.getType().equalsIgnoreCase(PayWay.BALANCE.toString())){
			wayName = "账号余额";
		}else if(payWayInfo.getType().equalsIgnoreCase(PayWay.POINT.toString())){
			wayName = "顺丰金";
		}
		// Balance is in cents: 12345 shows as 123.45.
		tvPWName.setText(String.format("%s (余额¥%.2f)", wayName,payWayInfo.getBalance()/100.0));
		tvPWName.setTextSize(SIZE_XH_36);
		tvPWName.setId(id + 1);
		tvPWName.setTextColor(COLOR_TITLE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, id);
		root.addView(tvPWName, lp);
		// Strictly greater, so a balance equal to the order amount is payable. With orderAmt 5000
		// and balance 4999 the row gets the tip and no click listener, so it cannot be chosen.
		if(orderAmt > payWayInfo.getBalance()){
			//余额不足时显示提示，且不可点击
			tvPWName.setPadding(PD_XH_50, PD_XH_34, PD_XH_50, 0);
			tvPWName.setTextColor(COLOR_TITLE);
			TextView tvAmtTip = new TextView(getContext());
			tvAmtTip.setText("余额不足");
			tvAmtTip.setTextSize(SIZE_XH_30);
			tvAmtTip.setId(tvPWName.getId() + 1);
			tvAmtTip.setTextColor(COLOR_SURE_BTN_TITLE_DISABLE);
			tvAmtTip.setPadding(PD_XH_50, 0, PD_XH_50, PD_XH_34);
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.BELOW, tvPWName.getId());
			root.addView(tvAmtTip, lp);
			id = tvAmtTip.getId();
		}else{
			tvPWName.setPadding(PD_XH_50, PD_XH_34, PD_XH_50, PD_XH_34);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PayWayDialog.this.dismiss();
					if (event != null) {
						event.onSelectPayWay(payWayInfo);
					}
				}
			};
			tvPWName.setOnClickListener(listener);
			id = tvPWName.getId();
		}
		return id;
	}
	
	/**
	 * Draws the final row and returns nothing. Unlike the other rows its click does not dismiss
	 * the dialog; it only calls onShowVerifyPwd on the listener.
	 */
	private void drawAddCard(RelativeLayout root, int id){
		//添加支付方式之间的分割线
		id = drawLine(root, id);

		TextView tvPWName = new TextView(getContext());
		tvPWName.setText("添加银行卡");
		tvPWName.setTextSize(SIZE_XH_36);
		tvPWName.setId(id + 1);
		tvPWName.setPadding(PD_XH_50, PD_XH_34, PD_XH_50, PD_XH_34);
		tvPWName.setTextColor(COLOR_TITLE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, id);
		root.addView(tvPWName, lp);

		TextView tvArrow = new TextView(getContext());
		tvArrow.setText("> ");
		tvArrow.setGravity(Gravity.RIGHT);
		tvArrow.setId(tvPWName.getId() + 1);
		tvArrow.setTextSize(SIZE_XH_36);
		tvArrow.setPadding(0, PD_XH_34, PD_XH_50, PD_XH_34);
		tvArrow.setTextColor(COLOR_SURE_BTN_TITLE_DISABLE);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.BELOW, id);
		// The arrow fills the width right of the name and right-aligns its text, pushing it to the
		// row's edge.
		lp2.addRule(RelativeLayout.RIGHT_OF, tvPWName.getId());
		root.addView(tvArrow, lp2);
		
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 调用银行卡添加流程
				if (event != null) {
					event.onShowVerifyPwd();
				}
			}
		};
		tvPWName.setOnClickListener(listener);
		tvArrow.setOnClickListener(listener);
	}

	/**
	 * Draws a bank card row of name text plus an arrow, both selecting this card; returns the
	 * name's id so the next row stacks beneath it.
	 */
	private int drawCard(RelativeLayout root, int id, final PayWayInfo payWayInfo) {
		// 添加支付方式之间的分割线
		id = drawLine(root, id);
		TextView tvPWName = new TextView(getContext());

		String cardName = "";
		// An unknown or null card type lands in the catch, is logged and leaves the type text
		// empty instead of failing the dialog.
		try {
			cardName = CardType.valueOf(payWayInfo.getCardType().toUpperCase()).getText();
		} catch (Exception e) {
			SFPayLog.e(TAG, String.format("卡类型[%s]异常", payWayInfo.getCardType()));
		}
		
		// Only the last four digits are shown: a number ending 1234567890 shows as (7890), and a
		// null number shows ().
		tvPWName.setText(payWayInfo.getBankName() + " " + cardName + " ("
				+ (payWayInfo.getCardNo() == null ? "" : payWayInfo.getCardNo().substring(payWayInfo.getCardNo().length() - 4))
				+ ")");

		tvPWName.setTextSize(SIZE_XH_36);
		tvPWName.setId(id + 1);
		tvPWName.setPadding(PD_XH_50, PD_XH_34, PD_XH_50, PD_XH_34);
		tvPWName.setTextColor(COLOR_TITLE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, id);
		root.addView(tvPWName, lp);

		TextView tvArrow = new TextView(getContext());
		tvArrow.setText("> ");
		tvArrow.setGravity(Gravity.RIGHT);
		tvArrow.setId(tvPWName.getId() + 1);
		tvArrow.setTextSize(SIZE_XH_36);
		tvArrow.setPadding(0, PD_XH_34, PD_XH_50, PD_XH_34);
		tvArrow.setTextColor(COLOR_SURE_BTN_TITLE_DISABLE);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.BELOW, id);
		lp2.addRule(RelativeLayout.RIGHT_OF, tvPWName.getId());
		root.addView(tvArrow, lp2);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PayWayDialog.this.dismiss();
				if (event != null) {
					event.onSelectPayWay(payWayInfo);
				}
			}
		};
		tvPWName.setOnClickListener(listener);
		tvArrow.setOnClickListener(listener);
		return tvPWName.getId();
	}
}
