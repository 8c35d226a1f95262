/*
 * Builds a payment result screen entirely in code, using the platform's android.R.style.Theme and
 * values fixed in the constructor: goods name, amount, receiver and pay way. All views sit in one
 * RelativeLayout, stacked by BELOW rules: title, round check icon, goods name, price, a line, a
 * white receiver and pay-way block, another line, and a done button. Each view's id is the
 * previous id plus one, and the id returned by drawLine becomes the anchor for the next view.
 * Pressing the done button dismisses the screen and calls onClickExit on the PayEvent when one was
 * given.
 */
package com.quametix.cashier.pay.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quametix.cashier.dialog.BaseDialog;
import com.quametix.cashier.event.PayEvent;
import com.quametix.cashier.utils.StringUtils;

public class PayFinishDialog extends BaseDialog implements View.OnClickListener {

	/**
	 * May be null; the done button then only dismisses.
	 */
	private PayEvent event;
	private String goodsName;
	private TextView tvTitle;
	/**
	 * Amount as a long, shown through StringUtils.long2Decimal.
	 */
	private long amt;
	private String receiver;
	private String payWay;
	private Context activity;

	public PayFinishDialog(Context activity, String goodsName, long amt, String receiver, String payWay, PayEvent event) {
		super(activity, android.R.style.Theme);
		this.activity = activity;
		this.goodsName = goodsName;
		this.amt = amt;
		this.receiver = receiver;
		this.payWay = payWay;
		this.event = event;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RelativeLayout root = new RelativeLayout(getContext());

		setBackground(root, getBgDrawable(COLOR_DIALOG_BG));

		tvTitle = new TextView(getContext());
		tvTitle.setPadding(0, PD_XH_44, 0, PD_XH_44);
		tvTitle.setText("交易详情");
		// Id 1 starts the chain. Each later view takes the previous id plus one so that BELOW
		// rules can refer to it.
		tvTitle.setId(1);
		tvTitle.setTextSize(SIZE_XH_40);
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextColor(Color.WHITE);
		tvTitle.setBackgroundColor(COLOR_SURE_BTN_BG_ENABLE);
		RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		root.addView(tvTitle, titleLp);
		
		/**
		 * 背景
		 */
		int radius = PD_XH_136;
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(COLOR_ICON_OK);
		gd.setCornerRadius(radius);
		// The stroke uses the fill color, so no separate ring shows around the circle.
		gd.setStroke(STROKE_WIDTH, COLOR_ICON_OK);

		TextView tvIcon = new TextView(getContext());
		tvIcon.setText("√");
		tvIcon.setId(tvTitle.getId() + 1);
		tvIcon.setTextSize(SIZE_XH_100);
		tvIcon.setGravity(Gravity.CENTER);
		setBackground(tvIcon, gd);
		tvIcon.setTextColor(Color.WHITE);

		// Width and height are both twice the corner radius, which keeps the shape a circle.
		RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(radius * 2, radius * 2);
		iconLp.setMargins(0, PD_XH_60, 0, PD_XH_34);
		iconLp.addRule(RelativeLayout.BELOW, tvTitle.getId());
		iconLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		root.addView(tvIcon, iconLp);

		TextView tvSucceed = new TextView(getContext());
		tvSucceed.setText(goodsName);
		tvSucceed.setId(tvIcon.getId() + 1);
		tvSucceed.setTextSize(SIZE_XH_30);
		tvSucceed.setTextColor(COLOR_TOP_BTN);

		RelativeLayout.LayoutParams succeedLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		succeedLp.addRule(RelativeLayout.BELOW, tvIcon.getId());
		succeedLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		root.addView(tvSucceed, succeedLp);

		TextView tvPrice = new TextView(getContext());
		tvPrice.setText(StringUtils.long2Decimal(amt));
		tvPrice.setId(tvSucceed.getId() + 1);
		tvPrice.setTextSize(SIZE_XH_56);
		tvPrice.setTextColor(COLOR_TITLE);
		tvPrice.getPaint().setFakeBoldText(true);

		RelativeLayout.LayoutParams priceLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		priceLp.addRule(RelativeLayout.BELOW, tvSucceed.getId());
		priceLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		priceLp.setMargins(0, PD_XH_20, 0, PD_XH_44);

		root.addView(tvPrice, priceLp);

		// drawLine adds a line below the price, and its returned id anchors the detail block.
		int id = drawLine(root, tvPrice.getId());

		RelativeLayout detailRl = new RelativeLayout(getContext());
		detailRl.setPadding(PD_XH_34, PD_XH_30, PD_XH_34, PD_XH_36);
		detailRl.setBackgroundColor(Color.WHITE);

		// These params are built now, but the block is added only after its own id is set, because
		// the second line must be placed below that id.
		RelativeLayout.LayoutParams detailLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		detailLp.addRule(RelativeLayout.BELOW, id);

		TextView tvReceiver = new TextView(getContext());
		tvReceiver.setText("收款方");
		// Continues the chain from the id that drawLine returned.
		tvReceiver.setId(id + 1);
		tvReceiver.setTextSize(SIZE_XH_36);
		tvReceiver.setTextColor(COLOR_TOP_BTN);

		RelativeLayout.LayoutParams receiverLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		detailRl.addView(tvReceiver, receiverLp);

		TextView tvReceiverName = new TextView(getContext());
		tvReceiverName.setText(receiver);
		tvReceiverName.setTextSize(SIZE_XH_36);
		tvReceiverName.setId(tvReceiver.getId() + 1);
		tvReceiverName.setTextColor(COLOR_TITLE);

		RelativeLayout.LayoutParams receiverNameLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The label stays at the left and the receiver name aligns to the right edge of the same
		// row.
		receiverNameLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		detailRl.addView(tvReceiverName, receiverNameLp);

		TextView tvPayStyle = new TextView(getContext());
		tvPayStyle.setText("支付方式");
		tvPayStyle.setTextSize(SIZE_XH_36);
		tvPayStyle.setTextColor(COLOR_TOP_BTN);
		tvPayStyle.setId(tvReceiverName.getId() + 1);

		RelativeLayout.LayoutParams payStyleLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Second row: the label sits below the first label, and its value sits below the first
		// value on the right, so both columns line up.
		payStyleLp.addRule(RelativeLayout.BELOW, tvReceiver.getId());
		payStyleLp.setMargins(0, PD_XH_30, 0, 0);
		detailRl.addView(tvPayStyle, payStyleLp);

		TextView tvPayStyleName = new TextView(getContext());
		tvPayStyleName.setText(payWay);
		tvPayStyleName.setTextSize(SIZE_XH_36);
		tvPayStyleName.setTextColor(COLOR_TITLE);
		tvPayStyleName.setId(tvPayStyle.getId() + 1);

		RelativeLayout.LayoutParams payStyleNameLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		payStyleNameLp.addRule(RelativeLayout.BELOW, tvReceiverName.getId());
		payStyleNameLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		payStyleNameLp.setMargins(0, PD_XH_30, 0, 0);
		detailRl.addView(tvPayStyleName, payStyleNameLp);

		// Set after the children took their ids, so the block gets the next free number in the
		// chain.
		detailRl.setId(tvPayStyleName.getId() + 1);
		root.addView(detailRl, detailLp);

		// The second line goes below the detail block, and its id anchors the done button.
		id = drawLine(root, detailRl.getId());

		Button doneBtn = new Button(getContext());
		doneBtn.setText("完成");
		doneBtn.setGravity(Gravity.CENTER_HORIZONTAL);
		doneBtn.setPadding(0, PD_XH_44, 0, PD_XH_44);
		initBtnBgDrawable(doneBtn, true, SIZE_XH_40);

		RelativeLayout.LayoutParams doneLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		doneLp.addRule(RelativeLayout.BELOW, id);
		doneLp.setMargins(PD_XH_34, PD_XH_60, PD_XH_34, 0);
		root.addView(doneBtn, doneLp);

		doneBtn.setOnClickListener(this);

		setContentView(root, FILL_LP);

	}

	@Override
	public void onClick(View v) {
		// Only the done button uses this listener: it dismisses, then calls onClickExit.
		dismiss();
		if (event != null) {
			event.onClickExit();
		}
	}

}
