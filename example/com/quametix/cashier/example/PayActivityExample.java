package com.quametix.cashier.example;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quametix.cashier.CashierHost;
import com.quametix.cashier.dialog.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import gateway.GatewayStandIn;

/**
 * The start: a merchant's launch of PayActivity in Robolectric against the gateway stand-in.
 * Run with `mvn -q test -Dtest=PayActivityExample [-Dorder.<extra>=<value> ...]`; prints the
 * dialog that shows, or the result code and extras when the activity finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityExample {

	@Test
	public void run() throws Exception {
		// Started outside the try, so the finally only stops a gateway that actually came up.
		GatewayStandIn gateway = CashierHost.seededGateway();
		try {
			// The defaults give a PAY order of 1250 fen, shown as 12.50. A non-numeric
			// order.orderAmt fails here with NumberFormatException.
			Bundle order = CashierHost.order(System.getProperty("order.tradeType", "PAY"),
					Long.parseLong(System.getProperty("order.orderAmt", "1250")));
			for (String extra : new String[] { "orderGoodsName", "orderMobileNo", "sessionId", "businessNo", "sfbusinessNo",
					"paymentList" }) {
				// Only the properties that are set replace CashierHost.order's values, and each
				// one is stored as a String.
				if (System.getProperty("order." + extra) != null) {
					order.putString(extra, System.getProperty("order." + extra));
				}
			}
			CashierHost host = new CashierHost();
			host.launch(order);
			// Finishing is tested first, so a finished activity prints its result even if a dialog
			// is also up.
			CashierHost.idleUntil("a dialog or the result", () -> host.activity.isFinishing() || shownDialog() != null);
			if (host.activity.isFinishing()) {
				System.out.println("result code: " + host.awaitResult());
				Bundle extras = host.resultExtras();
				for (String key : extras.keySet()) {
					System.out.println("  " + key + " = " + extras.get(key));
				}
			} else {
				Dialog dialog = shownDialog();
				System.out.println("dialog: " + dialog.getClass().getSimpleName());
				for (View text : CashierHost.views(dialog,
						view -> view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)) {
					System.out.println("  " + ((TextView) text).getText());
				}
			}
		} finally {
			gateway.stop();
		}
	}

	/**
	 * Progress dialogs are skipped, so a spinner during a gateway call does not end the wait
	 * early. Only the newest dialog is checked.
	 */
	private static Dialog shownDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? dialog : null;
	}
}
