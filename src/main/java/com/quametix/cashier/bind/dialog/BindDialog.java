/*
 * Shows a full-screen dialog that hosts a WebView for binding a bank card. Above the page sit a
 * nav bar (back arrow, hidden complete button, title and an optional phone line) and a retry text
 * that is shown when loading fails. The page reports back through URLs starting with
 * "sypayscheme:". A three-part URL stores card number, bank code and card type. A two-part URL
 * carries a result flag and a URL-encoded message: a "true" flag reveals the complete button, and
 * a non-blank message is shown as a toast. Tapping complete closes the dialog and hands the three
 * stored values to the PayEvent callback.
 */
package com.quametix.cashier.bind.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.quametix.cashier.SFPayLog;
import com.quametix.cashier.dialog.BaseDialog;
import com.quametix.cashier.dialog.ChoicePromptDialog;
import com.quametix.cashier.dialog.ProgressDialog;
import com.quametix.cashier.event.PayEvent;

import java.net.URLDecoder;

/**
 * Tells clicks on the back button, complete button and error text apart by view ids 1, 2 and 3,
 * which are set in setUpNav.
 */
public class BindDialog extends BaseDialog implements View.OnClickListener {
    private WebView mWebView;
    private LinearLayout mContent;
    private ProgressDialog mSpinner;
    private TextView mTitle;
    private TextView backBtn, completeBtn;
    /**
     * Fills the space below the nav bar when loading fails; tapping it reloads mUrl.
     */
    private TextView tvError;// 获取失败

    /**
     * When this is null, a new DialogWebViewClient is created each time a client is installed.
     */
    private DialogWebViewClient diaClient;
    /**
     * These stay null until a matching sypayscheme URL arrives, so the complete callback can
     * receive null card values.
     */
    private String bankCardNum, bankCodeVal, cardTypeVal, showTxt, result;
    /**
     * Posts to the looper of the thread that constructs the dialog.
     */
    private Handler mHandler = new Handler();

    private String mUrl;
    private String phoneNum;
    private String TAG = "BindDialog";

    private PayEvent event;

    /**
     * The platform full-screen theme is used. url is loaded first and again on retry, and phone
     * decides the nav bar layout.
     */
    public BindDialog(Context context, PayEvent paycallback, String url, String phone) {
        super(context, android.R.style.Theme);
        event = paycallback;
        mUrl = url;
        phoneNum = phone;
        SFPayLog.d(TAG, "phoneNum:" + phoneNum);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before setUpWebView, because that method shows the spinner at once.
        mSpinner = new ProgressDialog(getContext(), "Loading...");
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mContent = new LinearLayout(getContext());
        mContent.setOrientation(LinearLayout.VERTICAL);
        // Android requires window features to be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Nav bar first, then error text, then WebView, so they stack top to bottom in the
        // vertical layout.
        setUpNav();
        setUpWebView();
        addContentView(mContent, FILL_LP);
    }

    private void setUpNav() {
        RelativeLayout navLayout = new RelativeLayout(getContext());
        // 设置顶部布局背景色
        navLayout.setBackgroundColor(COLOR_SURE_BTN_BG_ENABLE);
        backBtn = new TextView(getContext());
        backBtn.setText("< ");
        backBtn.setTextSize(SIZE_XH_56);
        backBtn.setPadding(PD_XH_56, 0, 0, 0);
        backBtn.setGravity(Gravity.CENTER);
        backBtn.setTextColor(Color.WHITE);
        backBtn.setId(1);
        backBtn.setOnClickListener(this);
        LayoutParams backLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        navLayout.addView(backBtn, backLp);

        completeBtn = new TextView(getContext());
        completeBtn.setText("完成");
        completeBtn.setTextSize(SIZE_XH_40);
        completeBtn.setGravity(Gravity.CENTER);
        completeBtn.setTextColor(Color.WHITE);
        LayoutParams completeLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        completeLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        completeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        completeLp.setMargins(0, 0, PD_XH_56, 0);
        navLayout.addView(completeBtn, completeLp);
        // Stays hidden until a callback URL arrives with a "true" result.
        completeBtn.setVisibility(View.GONE);
        completeBtn.setId(backBtn.getId() + 1);
        completeBtn.setOnClickListener(this);

        // A null or empty phone gives a centered title with larger padding and no phone line.
        boolean hasPhoneNum;
        if (phoneNum == null || phoneNum.isEmpty()) {
            hasPhoneNum = false;
        } else {
            hasPhoneNum = true;
        }

        mTitle = new TextView(getContext());
        mTitle.setId(1);
        mTitle.setText("顺手付");
        mTitle.setTextSize(SIZE_XH_40);
        if (hasPhoneNum) {
            mTitle.setPadding(0, PD_XH_26, 0, PD_XH_10);
        } else {
            mTitle.setPadding(0, PD_XH_44, 0, PD_XH_44);
        }

        mTitle.setTextColor(Color.WHITE);
        mTitle.setMaxLines(1);
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        if (hasPhoneNum) {
            titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        } else {
            titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        }
        navLayout.addView(mTitle, titleLayoutParams);

        if (hasPhoneNum) {
            TextView tvPhone = new TextView(getContext());
            tvPhone.setText(formatPhoneNum(phoneNum));
            tvPhone.setTextSize(SIZE_XH_30);
            RelativeLayout.LayoutParams phoneLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            phoneLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            // Places the phone line under the title by referring to the title's id.
            phoneLayoutParams.addRule(RelativeLayout.BELOW, mTitle.getId());
            phoneLayoutParams.setMargins(0, 0, 0, PD_XH_20);
            navLayout.addView(tvPhone, phoneLayoutParams);
        }

        mContent.addView(navLayout, new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        tvError = new TextView(getContext());
        tvError.setText("网速不给力，点击重新加载！");
        tvError.setTextSize(SIZE_XH_56);
        tvError.setTextColor(COLOR_SURE_BTN_TITLE_DISABLE);
        tvError.setGravity(Gravity.CENTER);
        tvError.setVisibility(View.GONE);
        tvError.setId(completeBtn.getId() + 1);
        tvError.setOnClickListener(this);

        // Gone by default. When shown, it takes the full remaining height while the WebView is
        // made invisible.
        mContent.addView(tvError, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

    }

    private void setUpWebView() {
        mWebView = new WebView(getContext());
        mWebView.requestFocus(View.FOCUS_DOWN);// 没有调用requestFocus或者是没有手动点击一下webview区域的时候是接收不到按键的
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        // Installed before loadUrl so the first load also goes through onPageStarted and
        // onPageFinished and stays behind the spinner.
        mWebView.setWebViewClient(diaClient == null ? new DialogWebViewClient() : diaClient);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Dismissed in onPageFinished.
        mSpinner.show();
        mWebView.loadUrl(mUrl);
        mWebView.setLayoutParams(FILL_LP);
        mContent.addView(mWebView);
        mWebView.setWebChromeClient(new MyWebChromeClient());
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            ChoicePromptDialog pd = new ChoicePromptDialog(getContext(), message, "确定", null, null);
            pd.setCancelable(false);
            pd.show();

            result.confirm();
            return true;
        }
    }

    private class DialogWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            SFPayLog.d(TAG, "获取到的url：" + url);
            if (!url.startsWith("sypayscheme:")) { // 如果是其他的scheme，交给webview本身来处理
                mSpinner.show();
                // Any other URL is loaded in this same view, with the spinner shown again.
                view.loadUrl(url);
            } else {
                // Takes the text after the first colon and splits it on "|". Java drops trailing
                // empty parts, so "sypayscheme:true|" yields one value and is ignored by the
                // default case. "sypayscheme:A|B|C" yields three values, and
                // "sypayscheme:true|Bound" yields result "true" with showTxt "Bound".
                String bankInfo = url.substring(url.indexOf(":") + 1);
                String[] values = bankInfo.split("\\|");
                switch (values.length) {
                    case 3: // 绑定银行卡
                        bankCardNum = values[0];
                        bankCodeVal = values[1];
                        cardTypeVal = values[2];
                        // The posted task reads the field when it runs, so it logs whatever value
                        // is current at that moment.
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                SFPayLog.d(TAG, "bankCardNum:" + bankCardNum);
                            }
                        });
                        break;
                    case 2: // 回调
                        result = values[0];
                        // The one-argument decode uses the platform default charset and turns "+"
                        // into a space.
                        showTxt = URLDecoder.decode(values[1]);
                        // Only "true", in any letter case, shows the button. Any other value
                        // leaves it as it is and never hides it.
                        if (Boolean.parseBoolean(result)) {
                            completeBtn.setVisibility(View.VISIBLE);
                        }
                        // A message that is blank or the literal text "null" produces no toast.
                        if (showTxt != null && !showTxt.equals("null") && !showTxt.trim().equals("")) {
                            Toast.makeText(getContext(), showTxt, Toast.LENGTH_LONG).show();
                        }
                        break;

                    default:
                        break;
                }
            }

            return true; // 已处理：其他url已交给webview加载，scheme不再由webview加载
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            SFPayLog.d(TAG, "onReceivedError:" + failingUrl.toString() + ",errorCode" + errorCode);
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            tvError.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Every page start hides the page and shows the spinner, and onPageFinished reverses
            // both.
            mWebView.setVisibility(View.INVISIBLE);
            mSpinner.show();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            SFPayLog.d(TAG, "title:" + mWebView.getTitle());
            // A non-empty page title replaces the nav title. Otherwise the previous title stays.
            String title = mWebView.getTitle();
            if (title != null && title.length() > 0) {
                mTitle.setText(title);
            }
            BindDialog.this.mSpinner.dismiss();
            mWebView.setVisibility(View.VISIBLE);
            SFPayLog.d(TAG, "title:加载完成");
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDeal = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {// back键
            boolean isGoBack = mWebView.canGoBack();
            if (isGoBack) {
                mWebView.goBack();// 返回前一个页面
            } else {
                dismiss();
            }
            isDeal = true;
        } else {
            isDeal = super.onKeyDown(keyCode, event);
        }
        return isDeal;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 1:// 返回按钮
                boolean isGoBack = mWebView.canGoBack();
                if (isGoBack) {
                    mWebView.goBack();// 返回前一个页面
                } else {
                    dismiss();
                }
                break;
            case 2:
                // Closes the dialog first, then passes the stored card values, which may still be
                // null, to the callback.
                dismiss();
                if (event != null) {
                    event.onBindBankCard(bankCardNum, bankCodeVal, cardTypeVal);
                }
                break;
            case 3:
                tvError.setVisibility(View.GONE);
                // Reinstalls a client, then reloads the original URL rather than the page that
                // failed.
                mWebView.setWebViewClient(diaClient == null ? new DialogWebViewClient() : diaClient);
                mWebView.loadUrl(mUrl);

                break;
        }

    }

}
