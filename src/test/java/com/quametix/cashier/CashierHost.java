package com.quametix.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quametix.cashier.pay.dialog.PayDialog;
import com.quametix.cashier.service.PayActivity;
import com.quametix.cashier.service.QuameTixService;
import com.quametix.cashier.utils.StringUtils;
import com.quametix.cashier.widget.PasswordInputView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import gateway.GatewayStandIn;

/**
 * The host's part of a run in Robolectric: the payment Service bound for PayActivity's bind
 * Intent, the activity started with an order, the main looper idled while workers wait. As a
 * rule it runs the seeded gateway stand-in around each test.
 */
public class CashierHost extends ExternalResource {

	public static final String MOBILE = "13800138000";
	public static final String SESSION = "session-13800138000";
	public static final String LOGIN_PWD = "login123";
	public static final String PAY_PWD = "123456";

	public PayActivity activity;
	public GatewayStandIn gateway;

	@Override
	protected void before() throws Exception {
		gateway = seededGateway();
	}

	@Override
	protected void after() {
		gateway.stop();
	}

	/** Starts the stand-in with one member: 30.00 balance, 60.00 points, two cards. */
	public static GatewayStandIn seededGateway() throws Exception {
		GatewayStandIn gateway = new GatewayStandIn().start();
		// Amounts are in cents: 3000 is 30.00 balance and 6000 is 60.00 points.
		gateway.addMember(MOBILE, LOGIN_PWD, PAY_PWD, 3000, 6000);
		gateway.addSession(SESSION, MOBILE);
		gateway.addCard(MOBILE, "11110", "招商银行", "CMB", "DEBIT", "6225880012342648", true,
				"[{\"fieldCode\":\"expDate\",\"fieldText\":\"有效期\",\"placeholder\":\"输入有效期\",\"fieldType\":\"date\"},"
						+ "{\"fieldCode\":\"CCV2\",\"fieldText\":\"CCV2\",\"placeholder\":\"输入CCV2\",\"fieldType\":\"string\"}]");
		gateway.addCard(MOBILE, "122222", "建设银行", "CBC", "CREDIT", "4367420012343343", false, null);
		return gateway;
	}

	/** An order as a merchant app puts it in the extras. */
	public static Bundle order(String tradeType, long amount) {
		Bundle b = new Bundle();
		b.putString("tradeType", tradeType);
		b.putLong("orderAmt", amount);
		b.putString("orderGoodsName", "测试商品");
		b.putString("orderMobileNo", MOBILE);
		b.putString("sessionId", SESSION);
		b.putString("orderMerchantId", "测试商户");
		b.putString("orderRequestTime", StringUtils.getDateString());
		b.putSerializable("className", Activity.class);
		return b;
	}

	public PayActivity launch(Bundle order) {
		Application app = RuntimeEnvironment.getApplication();
		// The service is set up and its binder registered before the activity is built, because
		// setup() runs onCreate, which binds.
		QuameTixService service = Robolectric.setupService(QuameTixService.class);
		serve(service.onBind(null));
		// Unbinding, for example when the activity finishes, does not call onServiceDisconnected
		// on its connection.
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
		activity = Robolectric.buildActivity(PayActivity.class, new Intent(app, PayActivity.class).putExtras(order))
				.setup().get();
		return activity;
	}

	/** The binder that the next bind of PayActivity's Intent connects to. */
	public static void serve(IBinder binder) {
		Application app = RuntimeEnvironment.getApplication();
		// Must equal the Intent PayActivity binds with, action and package alike, or the shadow
		// does not connect this binder.
		Intent bind = new Intent("com.quametix.cashier.service.IQuameTix").setPackage(app.getPackageName());
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, QuameTixService.class),
				binder);
	}

	/** Lays the dialog out as a layout pass does; asserts the box's bottom is the button's. */
	public static void assertBottomsAligned(Dialog dialog, View box, View button) {
		View decor = dialog.getWindow().getDecorView();
		// Measured as a window 1080 wide and at most 1920 tall.
		decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
		decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
		// The box's LayoutParams must be MarginLayoutParams, or the cast throws.
		assertEquals(button.getBottom(), box.getBottom() + ((ViewGroup.MarginLayoutParams) box.getLayoutParams()).bottomMargin);
	}

	/** Idles the main looper until the condition holds (20 s at most). */
	public static void idleUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Worker threads post results some time later, so the loop idles, checks and sleeps
			// until they arrive.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// Checked after the condition, so the last idle still counts. The 20 s deadline starts
			// at the call.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The newest showing dialog of that class, waited for. */
	public static <T extends Dialog> T await(Class<T> type) {
		idleUntil(type.getSimpleName(), () -> showing(type) != null);
		return showing(type);
	}

	public static <T extends Dialog> T showing(Class<T> type) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Newest first. Dismissed dialogs stay in the shown list, so isShowing is checked.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
				return type.cast(shown.get(i));
			}
		}
		return null;
	}

	public int awaitResult() {
		// Waiting for finishing ensures setResult has run before the code is read.
		idleUntil("the activity to finish", () -> activity.isFinishing());
		return shadowOf(activity).getResultCode();
	}

	public Bundle resultExtras() {
		// Assumes a result Intent was set; getResultIntent is null otherwise.
		return shadowOf(activity).getResultIntent().getExtras();
	}

	/** Types the password into the showing pay dialog. */
	public static void typePassword(String password) {
		// setText fires the view's watcher, so a 6-character password triggers onFinish as if
		// typed.
		find(await(PayDialog.class), PasswordInputView.class).setText(password);
	}

	/** The views under the dialog's window that match, in tree order. */
	public static List<View> views(Dialog dialog, Predicate<View> match) {
		List<View> found = new ArrayList<View>();
		collect(dialog.getWindow().getDecorView(), match, found);
		return found;
	}

	/** The first view of that class under the dialog's window. */
	public static <V extends View> V find(Dialog dialog, Class<V> type) {
		// Tree order is depth-first, a parent before its children, so the first match is the
		// outermost and earliest one.
		List<View> found = views(dialog, type::isInstance);
		return found.isEmpty() ? null : type.cast(found.get(0));
	}

	/** The first visible TextView (or Button) whose text is that text. */
	public static TextView text(Dialog dialog, String text) {
		// isShown excludes views under hidden parents, and the whole text must match exactly.
		List<View> found = views(dialog,
				view -> view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString()));
		return found.isEmpty() ? null : (TextView) found.get(0);
	}

	public static void click(Dialog dialog, String text) {
		TextView view = text(dialog, text);
		assertTrue("no \"" + text + "\" in " + dialog.getClass().getSimpleName(), view != null);
		view.performClick();
	}

	private static void collect(View view, Predicate<View> match, List<View> found) {
		// The root itself can match.
		if (match.test(view)) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), match, found);
			}
		}
	}
}
