/*
 * Shows a bank-card form in a dialog whose layout is built entirely in code: a line with the
 * card's bank, type and number, then one input row per dynamic field, then an optional SMS-code
 * row, then a confirm button. Views are stacked in one RelativeLayout by chaining ids: each draw
 * method receives the id of the view above, gives its own views ids counting up from it, and
 * returns the id of its lowest view for the next block. One shared TextWatcher enables or disables
 * the send and confirm buttons as text changes, and a 30-second countdown blocks re-sending. On
 * confirm, each field is checked against its regex and the values are packed into a Bundle for the
 * PayEvent set through setEvent.
 */
package com.quametix.cashier.pay.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quametix.cashier.SFPayLog;
import com.quametix.cashier.dialog.BaseDialog;
import com.quametix.cashier.domian.CardType;
import com.quametix.cashier.event.PayEvent;
import com.quametix.cashier.pay.httpserver.DynamicFields;
import com.quametix.cashier.pay.httpserver.PayWayInfo;
import com.quametix.cashier.service.PayActivity;
import com.quametix.cashier.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener only for the send-code button, which is registered in onCreate when
 * SMS is required; onSendSmsSucceed comes from PayActivity.SendSmsListener.
 */
public class PayCreditDialog extends BaseDialog implements View.OnClickListener, PayActivity.SendSmsListener {
    private static final String TAG = PayCreditDialog.class.getSimpleName();
    private Button btnPay,btSend;
    private TextView tvBack, tvSmsTip;
    private EditText etSms, curDateText;
    private CountDownTimer timer;
    /**
     * Supplies everything shown and sent: bank name, card number and type, dynamic fields, the SMS
     * flag and the codes put into the result Bundle.
     */
    private PayWayInfo payWayInfo;

    /**
     * Set true when the send button is clicked and false when the countdown ends, so the text
     * watcher does not re-enable the send button while seconds are still counting down.
     */
    private boolean isTimer = false;
    /**
     * 银行是否需要短信验证码
     */
    private boolean bankSendSMS;

    /**
     * Set in onCreate before drawSendSMS and drawPayBtn run; both read it to decide the initial
     * enabled state of their buttons.
     */
    private boolean hasDynamicFields;

    /**
     * Holds each dynamic field's EditText in drawing order, each tagged with its DynamicFields;
     * hasFieldEmpty, validation and the JSON payload all iterate it.
     */
    private ArrayList<EditText> etList = new ArrayList<>();
    /**
     * May stay null; every use checks it first, so without it the dialog still works but reports
     * nothing.
     */
    private PayEvent event;

    public PayCreditDialog(Context context, PayWayInfo payWayInfo) {
        super(context);
        this.payWayInfo = payWayInfo;
        // Only the exact string "true" turns on the SMS row; any other value, including a
        // different letter case, leaves it off.
        bankSendSMS = payWayInfo.getBankSendSMS().equals("true");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout rlayout = new RelativeLayout(getContext());
        rlayout.setMinimumHeight(300);
        setBackground(rlayout, getBgDrawable(COLOR_BG));
        rlayout.setPadding(0, 0, 0, PD_XH_36);

        TextView tvtitle = new TextView(getContext());
        tvtitle.setText("输入银行卡信息");
        tvtitle.setGravity(Gravity.CENTER);
        // The title takes id 1 and starts the id chain that every later block counts up from.
        tvtitle.setId(1);
        tvtitle.setTextColor(COLOR_TITLE);
        tvtitle.setPadding(0, PD_XH_30, 0, PD_XH_30);
        tvtitle.setTextSize(SIZE_XH_40);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        rlayout.addView(tvtitle, titleParams);

        tvBack = new TextView(getContext());
        tvBack.setText("< ");
        tvBack.setId(tvtitle.getId() + 1);
        tvBack.setTextSize(SIZE_XH_40);
        tvBack.setTextColor(COLOR_SURE_BTN_TITLE_DISABLE);
        tvBack.setPadding(PD_XH_34, PD_XH_30, PD_XH_34, PD_XH_30);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Added with no placement rules, so it sits at the top-left corner, overlapping the
        // full-width title row.
        rlayout.addView(tvBack, backParams);

        int curLayoutId = tvtitle.getId();
        String cardTypeName = "";
        // CardType.valueOf throws when the card type is not a constant name; the exception is
        // logged and cardTypeName stays empty, so drawing continues.
        try {
            cardTypeName = CardType.valueOf(payWayInfo.getCardType()).getText();
        } catch (Exception e) {
            SFPayLog.e(TAG, String.format("卡类型[%s]异常", payWayInfo.getCardType()));
        }

        // An empty list draws no rows. Otherwise only the first element is checked; when it is
        // non-null, every element is drawn as an input row.
        hasDynamicFields = payWayInfo.getDynamicFields() != null && !payWayInfo.getDynamicFields().isEmpty()
                && payWayInfo.getDynamicFields().get(0)!= null;

        // The blocks must be drawn in this order because each one is placed below the id returned
        // by the previous one.
        curLayoutId = drawCard(rlayout, curLayoutId, payWayInfo.getBankName(), cardTypeName, payWayInfo.getCardNo());
        if (hasDynamicFields) {
            for (DynamicFields dynamicField : payWayInfo.getDynamicFields()) {
                curLayoutId = drawCardVerifyInfo(rlayout, curLayoutId, dynamicField);
            }
        }
        if (bankSendSMS) {
            curLayoutId = drawSendSMS(rlayout, curLayoutId);
        }
        drawPayBtn(rlayout, curLayoutId);

        // The dialog takes 88.5% of the screen width, rounded to the nearest pixel: 1080 px gives
        // 1080 × 0.885 + 0.5 = 956.3, cast to 956.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(displayMetrics.widthPixels * 0.885 + 0.5), RelativeLayout.LayoutParams.WRAP_CONTENT);
        setContentView(rlayout, params);
        // btSend exists only when the SMS row was drawn, so the listener is attached only in that
        // case.
        if (bankSendSMS)
            btSend.setOnClickListener(this);
        // Counts down 30 seconds in 1-second ticks; the label shows whole seconds left, so 29999
        // ms reads as 29.
        timer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btSend.setText(millisUntilFinished / 1000 + "秒后重获");
            }

            @Override
            public void onFinish() {
                btSend.setText("获取验证码");
                isTimer = false;
                // After the countdown, the send button comes back only if every dynamic field is
                // filled; otherwise it stays disabled until the text watcher sees the fields
                // completed.
                if (!hasFieldEmpty()) {
                    btSend.setEnabled(true);
                    initMsgBtnBgDrawable(btSend, true, SIZE_XH_36);
                }
            }
        };
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this dialog, then tells the event to show what comes next.
                dismiss();
                if (event != null)
                    event.onClickShow();
            }
        });
        if (bankSendSMS) {
            // The SMS box gets the same watcher as the fields but starts disabled;
            // onSendSmsSucceed enables it once a code has been sent.
            etSms.addTextChangedListener(textWatcher);
            etSms.setEnabled(false);
        }
    }

    public void setEvent(PayEvent event) {
        this.event = event;
    }

    private void drawPayBtn(RelativeLayout rlayout, int beforeId) {
        btnPay = new Button(getContext());
        btnPay.setGravity(Gravity.CENTER_HORIZONTAL);
        btnPay.setText("确定");
        btnPay.setId(beforeId + 1);
        // With nothing to fill in, the button is enabled at once; else the text watcher enables it.
        btnPay.setEnabled(!hasDynamicFields && !bankSendSMS);
        initBtnBgDrawable(btnPay, btnPay.isEnabled(), SIZE_XH_40);
        btnPay.setPadding(0, PD_XH_44, 0, PD_XH_44);
        RelativeLayout.LayoutParams btnpayParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        btnpayParams.setMargins(PD_XH_34, PD_XH_60, PD_XH_34, PD_XH_5);
        btnpayParams.addRule(RelativeLayout.BELOW, beforeId);
        rlayout.addView(btnPay, btnpayParams);
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields without a regex are skipped. String.matches needs the whole text to
                // match, so "12a" fails against a digits-only pattern. The first failing field
                // shows a toast and ends the click without sending anything.
                for (EditText et : etList) {
                    DynamicFields dynamicFields = (DynamicFields) et.getTag();
                    String regexp = dynamicFields.getRegExpr();
                    if (regexp != null && !et.getText().toString().matches(regexp)) {
                        Toast.makeText(getContext(), "输入格式不正确", Toast.LENGTH_LONG).show();
                        return;
                    }

                }
                // The keyboard is hidden only after all fields pass validation.
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // 隐藏软键盘
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(
                            v.getApplicationWindowToken(), 0);
                }
                // With no event set, a valid click only hides the keyboard.
                if (event != null) {
                    Bundle bundle = new Bundle();
                    JSONArray array = new JSONArray();
                    try {

                        for (EditText et : etList) {
                            JSONObject object = new JSONObject();
                            object.put("value", et.getText().toString());
                            DynamicFields dynamicFields = (DynamicFields) et.getTag();
                            // Null field attributes are stored as the literal text "null", not as
                            // a JSON null.
                            object.put("fieldCode", dynamicFields.getFieldCode() == null ? "null" : dynamicFields.getFieldCode());
                            object.put("fieldType", dynamicFields.getFieldType() == null ? "null" : dynamicFields.getFieldType());
                            object.put("defaultValue", dynamicFields.getDefaultValue() == null ? "null" : dynamicFields.getDefaultValue());
                            object.put("maxLen", dynamicFields.getMaxLen());
                            object.put("regExpr", dynamicFields.getRegExpr() == null ? "null" : dynamicFields.getRegExpr());
                            array.put(object);
                        }
                    } catch (Exception e) {
                        SFPayLog.e(TAG, "快捷支付参数转换json异常：" + e.getMessage());
                    }
                    bundle.putString("payFieldsVal", array.toString());
                    // smsCode is an empty string when the bank needs no SMS code, so the key is
                    // always present.
                    bundle.putString("smsCode", bankSendSMS ? etSms.getText().toString() : "");
                    bundle.putString("cardType", payWayInfo.getCardType());
                    bundle.putString("bankCode", payWayInfo.getBankCode());
                    bundle.putString("sfBankCode", payWayInfo.getSfBankCode());
                    bundle.putString("verifyRef", payWayInfo.getVerifyRef());
                    SFPayLog.d("确定按钮被点击\t", "开始onInputFinish");
                    event.onInputFinish(bundle);
                }
            }
        });
    }

    /**
     * Shared by every dynamic field and the SMS box; every change re-derives both button states
     * from the current text of all of them.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // True as soon as any dynamic field is empty; false when there are no dynamic fields
            // at all.
            boolean isEmpty = hasFieldEmpty();
            if (bankSendSMS) {
                String sms = etSms.getText().toString();
                // With SMS on, any empty field disables both the send and the confirm button.
                if (isEmpty) {
                    if (btSend.isEnabled()) {
                        btSend.setEnabled(false);
                        initBtnBgDrawable(btSend, false, SIZE_XH_40);
                    }
                    if (btnPay.isEnabled()) {
                        btnPay.setEnabled(false);
                        initBtnBgDrawable(btnPay, false, SIZE_XH_40);
                    }
                } else {
                    // Send is re-enabled once all fields are filled, unless the countdown is still
                    // running.
                    if (!btSend.isEnabled() && !isTimer) {
                        btSend.setEnabled(true);
                        initBtnBgDrawable(btSend, true, SIZE_XH_40);
                    }

                    // isEmpty is reused here to mean the SMS code is empty. The pay button changes
                    // only when its state disagrees: an empty code with pay enabled gives true ==
                    // true, so pay is disabled; a typed code with pay disabled gives false ==
                    // false, so pay is enabled.
                    isEmpty = StringUtils.isEmpty(sms) || sms.length() == 0;
                    if (isEmpty == btnPay.isEnabled()) {
                        btnPay.setEnabled(!isEmpty);
                        initBtnBgDrawable(btnPay, !isEmpty, SIZE_XH_40);
                    }
                }
            } else if (hasDynamicFields) {
                if (isEmpty) {
                    if (btnPay.isEnabled()) {
                        btnPay.setEnabled(false);
                        initBtnBgDrawable(btnPay, false, SIZE_XH_40);
                    }
                } else {
                    btnPay.setEnabled(!isEmpty);
                    initBtnBgDrawable(btnPay, !isEmpty, SIZE_XH_40);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Draws a separator below beforeId, then the card text below that separator; the returned id
     * is the separator's id + 1.
     */
    private int drawCard(RelativeLayout rlayout, int beforeId, String bankName, String cardTypeName, String cardNo) {
        int cardLineId = drawLine(rlayout, beforeId);
        TextView tvPWName = new TextView(getContext());
        // cardNo is shown exactly as given. cardTypeName is empty when the card type did not map
        // to a CardType.
        tvPWName.setText(bankName + " " + cardTypeName + " " + cardNo);
        tvPWName.setTextSize(SIZE_XH_36);
        tvPWName.setId(cardLineId + 1);
        tvPWName.setPadding(PD_XH_34, PD_XH_34, 0, PD_XH_34);
        tvPWName.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams tvPWNameParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvPWNameParam.addRule(RelativeLayout.BELOW, cardLineId);
        rlayout.addView(tvPWName, tvPWNameParam);
        return tvPWName.getId();
    }

    /**
     * Places a white row below before, with a label and an input inside it. The label gets id
     * before + 1, the input before + 2 and the row before + 3, which is returned. The row's id is
     * set after it is added, which is fine because only later blocks refer to it.
     */
    private int drawCardVerifyInfo(RelativeLayout rlayout, int before, DynamicFields dynamicFields) {
        RelativeLayout fieldRow = new RelativeLayout(getContext());
        fieldRow.setPadding(0, PD_XH_5, 0, PD_XH_5);
        setBackground(fieldRow, getRoundDrawable(Color.WHITE));
        RelativeLayout.LayoutParams fieldRowParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        fieldRowParams.addRule(RelativeLayout.BELOW, before);
        fieldRowParams.setMargins(PD_XH_34, PD_XH_30, PD_XH_34, PD_XH_30);
        rlayout.addView(fieldRow, fieldRowParams);

        TextView tvFieldText = new TextView(getContext());
        tvFieldText.setText(dynamicFields.getFieldText());
        tvFieldText.setGravity(Gravity.CENTER_VERTICAL);
        tvFieldText.setTextSize(PD_XH_36);
        tvFieldText.setId(before + 1);
        tvFieldText.setPadding(PD_XH_20, PD_XH_26, 0, PD_XH_26);
        RelativeLayout.LayoutParams fieldTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        fieldTextParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        fieldRow.addView(tvFieldText, fieldTextParams);

        EditText etField = new EditText(getContext());
        etField.setGravity(Gravity.CENTER_VERTICAL);
        etField.setId(tvFieldText.getId() + 1);
        etField.setTextSize(PD_XH_36);
        etField.setHint(dynamicFields.getPlaceholder());
        etField.setBackgroundColor(Color.TRANSPARENT);
        // Typing in this field runs the shared watcher, which decides the button states.
        etField.addTextChangedListener(textWatcher);
        etField.setPadding(PD_XH_5, 0, 0, 0);
        // The tag carries the field's definition to validation and to the JSON payload at confirm
        // time.
        etField.setTag(dynamicFields);
        etList.add(etField);
        // Only fields whose type is exactly "date" get the focus listener that opens a date
        // picker.
        if (!StringUtils.isEmpty(dynamicFields.getFieldType()) && dynamicFields.getFieldType().equals("date"))
            etField.setOnFocusChangeListener(dateFocusChangeListener);
        RelativeLayout.LayoutParams etParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        etParams.addRule(RelativeLayout.RIGHT_OF, tvFieldText.getId());
        etParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        etParams.setMargins(0, PD_XH_5, 0, 0);
        fieldRow.addView(etField, etParams);
        fieldRow.setId(etField.getId() + 1);
        return fieldRow.getId();
    }

    /**
     * Adds the send button (beforeId + 1), the SMS box (+ 2) and a hidden tip (+ 3) and returns
     * the tip's id. The send button starts enabled only when there are no dynamic fields to fill
     * first.
     */
    private int drawSendSMS(RelativeLayout rlayout, int beforeId) {
        btSend = new Button(getContext());
        btSend.setGravity(Gravity.CENTER);
        btSend.setTextSize(SIZE_XH_36);
        btSend.setText("获取校验码");
        btSend.setId(beforeId + 1);
        btSend.setEnabled(!hasDynamicFields);
        initMsgBtnBgDrawable(btSend, !hasDynamicFields, SIZE_XH_36);
        RelativeLayout.LayoutParams sendParams = new RelativeLayout.LayoutParams(
                (int) (displayMetrics.widthPixels * 0.35 + 0.5), (int) (displayMetrics.heightPixels * 0.085 + 0.5));
        sendParams.addRule(RelativeLayout.BELOW, beforeId);
        // The button lines up with the right edge of the block above; the SMS box is then placed
        // to its left with matching bottoms.
        sendParams.addRule(RelativeLayout.ALIGN_RIGHT, beforeId);

        sendParams.setMargins(0, PD_XH_34, PD_XH_34, PD_XH_34);
        rlayout.addView(btSend, sendParams);

        etSms = new EditText(getContext());
        etSms.setGravity(Gravity.CENTER);
        etSms.setHint("输入短信验证码");
        etSms.setId(btSend.getId() + 1);
        etSms.setTextSize(SIZE_XH_36);
        etSms.setMaxLines(1);
        // The code is a single line of at most 10 characters, entered on a numeric keyboard.
        etSms.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        etSms.setInputType(InputType.TYPE_CLASS_NUMBER);
        setBackground(etSms, getRoundDrawable(Color.WHITE));
        RelativeLayout.LayoutParams smsParams = new RelativeLayout.LayoutParams(
                (int) (displayMetrics.widthPixels * 0.43 + 0.5), (int) (displayMetrics.heightPixels * 0.085 + 0.5));

        smsParams.addRule(RelativeLayout.BELOW, beforeId);
        smsParams.addRule(RelativeLayout.ALIGN_BOTTOM, btSend.getId());
        smsParams.addRule(RelativeLayout.LEFT_OF, btSend.getId());
        smsParams.setMargins(PD_XH_34, PD_XH_34, PD_XH_34, PD_XH_34);
        rlayout.addView(etSms, smsParams);

        tvSmsTip = new TextView(getContext());
        tvSmsTip.setText("手机验证码已发送至您银行预留手机号");
        tvSmsTip.setTextSize(SIZE_XH_34);
        tvSmsTip.setGravity(Gravity.CENTER_HORIZONTAL);
        tvSmsTip.setId(etSms.getId() + 1);
        // Made visible by the send-button click.
        tvSmsTip.setVisibility(View.GONE);
        RelativeLayout.LayoutParams tvSmsParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvSmsParams.setMargins(PD_XH_34, PD_XH_34, PD_XH_34, PD_XH_34);
        tvSmsParams.addRule(RelativeLayout.BELOW, etSms.getId());
        rlayout.addView(tvSmsTip, tvSmsParams);

        return tvSmsTip.getId();
    }

    private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Writes the picked date as year, month and day with no separators. The picker's month
            // is zero-based, so index 2 becomes "03"; day 5 becomes "05".
            if (curDateText != null) {
                monthOfYear = monthOfYear + 1;
                String month = "";
                if (monthOfYear < 10)
                    month = "0" + monthOfYear;
                else
                    month = "" + monthOfYear;
                String day = "";
                if (dayOfMonth < 10)
                    day = "0" + dayOfMonth;
                else
                    day = "" + dayOfMonth;
                curDateText.setText(String.format("%s%s%s", year, month, day));
            }
        }
    };

    private View.OnFocusChangeListener dateFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v instanceof EditText) {
                if (hasFocus) {
                    // Stores the focused field so dateListener knows where to write, then opens a
                    // picker preset to today.
                    curDateText = (EditText) v;
                    Calendar calendar = Calendar.getInstance();
                    DatePickerDialog dialog = new DatePickerDialog(getContext(), dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                            .get(Calendar.DAY_OF_MONTH));
                    dialog.show();
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // isTimer is set before the countdown starts so the text watcher cannot re-enable the
        // button in between. The event gets null as its argument.
        tvSmsTip.setVisibility(View.VISIBLE);
        isTimer = true;
        timer.start();
        btSend.setEnabled(false);
        initBtnBgDrawable(btSend, false, SIZE_XH_36);
        if (event != null) {
            event.onSmsBtnClick(null);
        }
    }

    /**
     * Returns true at the first dynamic field whose text StringUtils.isEmpty reports as empty;
     * with no fields it returns false.
     */
    private boolean hasFieldEmpty() {
        boolean isEmpty = false;
        for (EditText et : etList) {
            if (StringUtils.isEmpty(et.getText().toString())) {
                isEmpty = true;
                break;
            }
        }
        return isEmpty;
    }

    @Override
    public void onSendSmsSucceed() {
        // The null check covers a dialog with no SMS row and a call made before onCreate has drawn
        // it.
        if (etSms != null)
            etSms.setEnabled(true);
    }
}
