/*
 * Drives the orders list and the order details screen in Robolectric against the test backend,
 * signing in first and then checking both the screens and the backend's orders and users records.
 * The static helpers find a status tab's list among the pager's fragments, open an order's details
 * by its code and wait for it to load, read the status text and press OK on the latest confirm
 * dialog. Tests that act on an order open its details and press one of its buttons, confirming
 * where a dialog asks. They then wait for the screen to finish or its status to change before
 * reading the backend or reloading the list.
 */
package com.lorvador.payment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.lorvador.payment.BackendTest;
import com.lorvador.payment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The orders screen by status and one order: pay, cancel, delete, remind shipment, track. */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobsTest extends BackendTest {

	/** The list of the orders tab of this status type, once it has the given number of rows. */
	private static RecyclerView tab(OrdersActivity orders, int type, int rows) {
		// A one-element array lets the polling lambda store the view it finds, because a lambda
		// can only capture effectively final locals.
		RecyclerView[] list = new RecyclerView[1];
		waitFor(() -> {
			// Scans every attached fragment and keeps the one whose "type" argument matches and
			// whose view exists; a tab that is not yet created has no view, so later polls pick it
			// up once it appears.
			for (Fragment f : orders.getSupportFragmentManager().getFragments())
				if (f.getArguments().getInt("type") == type && f.getView() != null) list[0] = f.getView().findViewById(R.id.orders_list);
			// The wait ends only when the list exists and holds exactly the expected number of
			// rows, so a caller passing 0 waits for an empty list that has been found.
			return list[0] != null && list[0].getAdapter().getItemCount() == rows;
		});
		return list[0];
	}

	/** The order of this code as its goods row in the orders list opens it. */
	private OrderDetailsActivity details(String code) {
		// Gives the intent an order_code and a "check" type, so the details screen opens straight
		// away without a tap in the list.
		Intent intent = new Intent().putExtra("order_code", code).putExtra("type", "check");
		OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
		// Waiting until the q12 view shows the requested code makes sure the order has loaded
		// before a test reads q3 or presses a button.
		waitFor(() -> ((TextView) details.findViewById(R.id.q12)).getText().toString().equals(code));
		return details;
	}

	private static String status(OrderDetailsActivity details) {
		return ((TextView) details.findViewById(R.id.q3)).getText().toString();
	}

	/**
	 * Acts on the most recent dialog, so it must be called right after the click that opens the
	 * confirm dialog.
	 */
	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_order_cancel_ok_btn).performClick();
	}

	@Test
	public void eachTabListsTheUsersOrdersOfItsStatusAndOpensOne() throws Exception {
		signedIn("13800000001", "123456");
		OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().visible().get();
		// Type 0 is the unfiltered tab; for this user it must hold five orders.
		RecyclerView all = tab(orders, 0, 5);
		assertEquals("订单号:PO202412100003", TeamAndToolsScreensTest.rowText(all, 0, R.id.orderCode));
		assertEquals(java.util.List.of(), DeviceJobsTest.buttons(TeamAndToolsScreensTest.row(all, 0))); // no blank bars under the order
		((TabLayout) orders.findViewById(R.id.tabLayout)).getTabAt(2).select();
		RecyclerView awaitingShipment = tab(orders, 3, 1);
		assertEquals("¥ 39.80", TeamAndToolsScreensTest.rowText(awaitingShipment, 0, R.id.payment));

		RecyclerView goods = TeamAndToolsScreensTest.row(awaitingShipment, 0).findViewById(R.id.goodsRecyclerView);
		ViewPager pages = orders.findViewById(R.id.viewPager);
		// Advancing the main looper by a second lets the pager's tab change run its scheduled
		// work.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		pages.computeScroll(); // the frame that ends the pager's slide to the tab (no frames are drawn here)
		// Tapping the goods name inside the order row starts the details screen with that order's
		// code.
		tap(TeamAndToolsScreensTest.row(goods, 0).findViewById(R.id.textView_cake_name));
		Intent next = shadowOf(orders).getNextStartedActivity();
		assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("PO202412110004", next.getStringExtra("order_code"));
	}

	@Test
	public void cancellingAnUnpaidOrderTakesItOffItsTab() throws Exception {
		signedIn("13800000001", "123456");
		ActivityController<OrdersActivity> controller = Robolectric.buildActivity(OrdersActivity.class).setup();
		// The unpaid tab (type 1) is loaded with its one row first, so the later resume has to
		// reload a list that was already shown.
		tab(controller.get(), 1, 1);
		OrderDetailsActivity details = details("PO202412100003");
		assertEquals("等待缴押", status(details));
		details.findViewById(R.id.q23_1).performClick();
		confirm();

		// The details screen finishes itself after the cancel, and the backend then holds status
		// "0" for order 3.
		waitFor(details::isFinishing);
		assertEquals("0", backend.find("orders", "order_id", 3).getString("status"));
		// Pausing and resuming the list activity makes it fetch again, after which the type 1 tab
		// must be empty.
		controller.pause().resume();
		tab(controller.get(), 1, 0);
	}

	@Test
	public void deletingAnInvalidOrderRemovesItFromTheList() throws Exception {
		signedIn("13800000001", "123456");
		OrderDetailsActivity details = details("PO202412050006");
		assertEquals("订单已失效", status(details));
		details.findViewById(R.id.q23_2).performClick();
		confirm();

		waitFor(details::isFinishing);
		// A new list built after the delete shows four orders instead of five, while the backend
		// row is kept with its deleted flag set.
		OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().get();
		tab(orders, 0, 4);
		assertEquals(true, backend.find("orders", "order_id", 6).getBooleanValue("deleted"));
	}

	@Test
	public void payingAnUnpaidOrderByBalanceShowsItAwaitingShipment() throws Exception {
		BuyingJobsTest.signedInWithProfile();
		OrderDetailsActivity details = details("PO202412100003");
		details.findViewById(R.id.q21_payNow).performClick();
		// The sheet is closed once and checked as hidden, then the pay button must show a sheet
		// again.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.submit_order_pay_dialog_close));
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the sheet closes; paying opens it again
		details.findViewById(R.id.q21_payNow).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		// The balance option is chosen before buy, and the password entry completes the payment.
		sheet.findViewById(R.id.submit_order_pay_dialog_balance_layout).performClick();
		sheet.findViewById(R.id.submit_order_pay_dialog_buy).performClick();
		BuyingJobsTest.enterPassword("112233");

		waitFor(() -> status(details).equals("等待发货"));
		assertEquals("余额支付", ((TextView) details.findViewById(R.id.orderDetailsPayTypeText)).getText().toString());
		// The balance is scaled to two decimals so the comparison does not depend on how many
		// trailing zeros the backend stores.
		assertEquals("4701.00", backend.find("users", "user_id", 1).getBigDecimal("user_money").setScale(2).toString());
	}

	@Test
	public void completionPageOpensThePaidOrder() {
		// No sign-in happens here; the details button's intent must carry the same order_code the
		// page was started with.
		OrdersCompletionActivity done = Robolectric.buildActivity(OrdersCompletionActivity.class, new Intent().putExtra("order_code", "PO202412110004")).setup().get();
		done.findViewById(R.id.detailButton).performClick();

		Intent next = shadowOf(done).getNextStartedActivity();
		assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("PO202412110004", next.getStringExtra("order_code"));
	}

	@Test
	public void remindingShipmentIsAcceptedOnce() throws Exception {
		signedIn("13800000001", "123456");
		OrderDetailsActivity details = details("PO202412110004");
		// The first press and a second press on the same order must produce different toasts, so
		// the backend has to remember the reminder between the two calls.
		details.findViewById(R.id.q21_1).performClick();
		waitFor(() -> "已提醒商家尽快发货".equals(ShadowToast.getTextOfLatestToast()));
		details.findViewById(R.id.q21_1).performClick();
		waitFor(() -> "已提醒过发货，请耐心等待".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aShippedOrderIsTrackedByItsCourierNumber() throws Exception {
		signedIn("13800000001", "123456");
		OrderDetailsActivity details = details("PO202412080005");
		// The q17 view must show the courier number stored with this shipped order.
		assertEquals("ZT2000000005", ((TextView) details.findViewById(R.id.q17)).getText().toString());
		details.findViewById(R.id.logisticsButton).performClick();
		Intent next = shadowOf(details).getNextStartedActivity();
		assertEquals(LogisticsActivity.class.getName(), next.getComponent().getClassName());

		// The started intent is replayed into a real logistics activity, which must list two
		// tracking entries with the asserted one first.
		LogisticsActivity logistics = Robolectric.buildActivity(LogisticsActivity.class, next).setup().get();
		RecyclerView list = logistics.findViewById(R.id.logisti_rlv);
		waitFor(() -> list.getAdapter().getItemCount() == 2);
		assertEquals("【广州】快件已到达转运中心", TeamAndToolsScreensTest.rowText(list, 0, R.id.tv_content));
	}
}
