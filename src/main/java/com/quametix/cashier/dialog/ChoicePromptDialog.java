package com.quametix.cashier.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quametix.cashier.event.PayEvent;

public class ChoicePromptDialog extends BaseDialog implements View.OnClickListener {

	private String positive,negative,content;
	private TextView tvPositive,tvNegative,tvContent;
	
	/**
	 * May be null; onClick then only dismisses.
	 */
	private PayEvent event;
	
	
	public ChoicePromptDialog(Context context,String content,String positive,String negative, PayEvent event) {
		super(context);
		this.positive = positive;
		this.negative = negative;
		this.content = content;
		this.event = event;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		boolean noNegative = (negative == null || negative.isEmpty());
		
		RelativeLayout rootLayout = new RelativeLayout(getContext());
		// Raw pixel minimums, not scaled by density.
		rootLayout.setMinimumHeight(100);
		rootLayout.setMinimumWidth(300);
		setBackground(rootLayout, getBgDrawable(COLOR_BG));
		
		tvContent = new TextView(getContext());
		tvContent.setId(1);
		tvContent.setText(content);
		tvContent.setTextSize(SIZE_XH_36);
		tvContent.setGravity(Gravity.CENTER_HORIZONTAL);
		tvContent.setTextColor(COLOR_TITLE);
		tvContent.setPadding(PD_XH_34, PD_XH_56, PD_XH_34, 0);
		tvContent.setLineSpacing(1, 1.5f);
		RelativeLayout.LayoutParams lpCont = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rootLayout.addView(tvContent,lpCont);
		
		// The line takes id 2 from the content's id 1, so the buttons that follow get 3, 4 and 5.
		int lineId = drawLine(rootLayout, tvContent.getId());
		
		tvPositive = new TextView(getContext());
		tvPositive.setText(positive);
		tvPositive.setId(lineId+1);
		tvPositive.setTextSize(SIZE_XH_38);
		tvPositive.setTextColor(COLOR_BTN_OK);
		tvPositive.setGravity(Gravity.CENTER_HORIZONTAL);
		tvPositive.setPadding(0, PD_XH_32, 0, PD_XH_32);
		// Width is full when there is one button, otherwise 45% of the screen, rounded; on a
		// 1080-pixel screen that is (int)(486+0.5) = 486.
		RelativeLayout.LayoutParams lpPos = new RelativeLayout.LayoutParams(noNegative ? RelativeLayout.LayoutParams.MATCH_PARENT : (int)(displayMetrics.widthPixels*0.45+0.5), RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		if (!noNegative) {
			RelativeLayout rlButtons = new RelativeLayout(getContext());
			RelativeLayout.LayoutParams buttonsLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			buttonsLp.addRule(RelativeLayout.BELOW, lineId);
			rlButtons.setLayoutParams(buttonsLp);
			
			//positive
			rlButtons.addView(tvPositive, lpPos);
			
			//center line
			View line = new View(getContext());
			line.setBackgroundColor(COLOR_LINE);
			line.setId(tvPositive.getId() + 1);
			RelativeLayout.LayoutParams lineLp = new RelativeLayout.LayoutParams(1, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lineLp.addRule(RelativeLayout.ALIGN_TOP, tvPositive.getId());
			lineLp.addRule(RelativeLayout.ALIGN_BOTTOM, tvPositive.getId());
			// Height follows the positive button's top and bottom, and the line sits in the
			// horizontal centre between the two halves.
			lineLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			rlButtons.addView(line, lineLp);
			
			tvNegative = new TextView(getContext());
			tvNegative.setText(negative);
			tvNegative.setId(line.getId()+1);
			tvNegative.setTextSize(SIZE_XH_38);
			tvNegative.setTextColor(COLOR_BTN_OK);
			tvNegative.setGravity(Gravity.CENTER_HORIZONTAL);
			tvNegative.setPadding(0, PD_XH_32, 0, PD_XH_32);
			RelativeLayout.LayoutParams lpNeg = new RelativeLayout.LayoutParams((int)(displayMetrics.widthPixels*0.45+0.5), RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Pinned to the right edge so the positive button stays on the left.
			lpNeg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			rlButtons.addView(tvNegative, lpNeg);
			
			rootLayout.addView(rlButtons);
		}else {
			// With one button it hangs straight under the separator line in the root layout.
			lpPos.addRule(RelativeLayout.BELOW, lineId);
			rootLayout.addView(tvPositive, lpPos);
		}
		
		setContentView(rootLayout);
		tvPositive.setOnClickListener(this);
		if (!noNegative) {
			tvNegative.setOnClickListener(this);
		}
	}

	/**
	 * Dismisses before the handler runs, so the dialog is already closing when onClickShow or
	 * onClickExit is called.
	 */
	@Override
	public void onClick(View v) {
		dismiss();
		// ids: 3 is the positive button, 5 the negative one
		switch (v.getId()) {
	        case 3:
	        	if(event!=null)
	        	event.onClickShow();
	            break;
	        case 5:
	        	if(event!=null)
	        	event.onClickExit();
	            break;
		}
	}

}
