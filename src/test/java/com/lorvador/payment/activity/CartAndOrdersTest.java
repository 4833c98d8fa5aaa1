/*
 * Exercises the main page's cart tab and the orders screen for user 1 against `backend`. cartTab
 * signs in, opens the tab and waits until two rows have loaded. tick and the row lookups reuse
 * TeamAndToolsScreensTest helpers. The assertions cover row order, ticked totals, counts written
 * back to the cart table, and deletion in edit mode.
 */
package com.lorvador.payment.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvador.payment.BackendTest;
import com.lorvador.payment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The cart tab of the main page and the orders screen. */
@RunWith(RobolectricTestRunner.class)
public class CartAndOrdersTest extends BackendTest {

	private MainPageActivity cartTab() throws Exception {
		signedIn("13800000001", "123456");
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().visible().get();
		main.findViewById(R.id.tab_rb_2).performClick();
		// The list fills after the tab tap, so two rows are awaited before any test touches them.
		waitFor(() -> list(main).getAdapter().getItemCount() == 2);
		return main;
	}

	private static RecyclerView list(MainPageActivity main) {
		return main.findViewById(R.id.cart_list);
	}

	/**
	 * The tests treat a tap on the row's name as ticking that row.
	 */
	private static void tick(MainPageActivity main, int row) {
		tap(TeamAndToolsScreensTest.row(list(main), row).findViewById(R.id.textView_cake_name));
	}

	@Test
	public void cartTabShowsTheUsersRowsNewestFirst() throws Exception {
		MainPageActivity main = cartTab();
		assertEquals("展业物料包", TeamAndToolsScreensTest.rowText(list(main), 0, R.id.textView_cake_name));
		assertEquals("1", TeamAndToolsScreensTest.rowText(list(main), 0, R.id.textView_cake_num));
	}

	@Test
	public void tickedRowsGoToOrderConfirmation() throws Exception {
		MainPageActivity main = cartTab();
		tick(main, 1);
		main.findViewById(R.id.cart_pay_deposit).performClick();

		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(FirmOrderActivity.class.getName(), next.getComponent().getClassName());
		// Ticked row 1 is cart_id "1" for goodsId "1", and its total of 398.00 fits a count of 2
		// at 199.00 each.
		assertEquals("1", next.getStringExtra("cart_id"));
		assertEquals("1", next.getStringExtra("goodsId"));
		assertEquals("¥ 398.00", ((TextView) main.findViewById(R.id.cart_total_price)).getText().toString());
	}

	@Test
	public void plusRaisesTheCountAndTheTotalOfATickedRow() throws Exception {
		// Plus on ticked row 1 raises the count from 2 to 3 and the total from 398.00 to 597.00,
		// that is 3 × 199.00.
		MainPageActivity main = cartTab();
		tick(main, 1);
		tap(TeamAndToolsScreensTest.row(list(main), 1).findViewById(R.id.imageButton_cake_plus));

		// The stored count is awaited first, then the shown total, since both update after the
		// request.
		waitFor(() -> backend.find("cart", "cart_id", 1).getIntValue("goods_nums") == 3);
		waitFor(() -> ((TextView) main.findViewById(R.id.cart_total_price)).getText().toString().equals("¥ 597.00"));
		assertEquals("3", TeamAndToolsScreensTest.rowText(list(main), 1, R.id.textView_cake_num));
	}

	@Test
	public void minusStopsAtOne() throws Exception {
		MainPageActivity main = cartTab();
		// Row 0 is the newest, cart_id 2, with count 1. Minus is refused with a toast and the
		// stored count stays 1.
		tap(TeamAndToolsScreensTest.row(list(main), 0).findViewById(R.id.imageButton_cake_minus));
		assertEquals("该商品不能再减少", ShadowToast.getTextOfLatestToast());
		assertEquals(1, backend.find("cart", "cart_id", 2).getIntValue("goods_nums"));
	}

	@Test
	public void editModeDeletesTheTickedRows() throws Exception {
		MainPageActivity main = cartTab();
		// In edit mode the same bottom button deletes instead of paying, so ticking row 0 removes
		// cart_id 2 and leaves one type "0" row for user 1.
		main.findViewById(R.id.cart_edit).performClick();
		tick(main, 0);
		main.findViewById(R.id.cart_pay_deposit).performClick();

		waitFor(() -> list(main).getAdapter().getItemCount() == 1);
		assertEquals(1, backend.rows("cart", c -> c.getIntValue("user_id") == 1 && c.getString("type").equals("0")).size());
		assertEquals(null, backend.find("cart", "cart_id", 2));
	}

	@Test
	public void ordersEditModeAsksForAnOrderBeforeDeleting() throws Exception {
		signedIn("13800000001", "123456");
		OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().get();
		// The refresh button doubles as the edit toggle, showing the edit bar.
		orders.findViewById(R.id.refreshButton).performClick();
		assertEquals(View.VISIBLE, orders.findViewById(R.id.orders_edit_layout).getVisibility());

		// Delete with no order selected only shows a toast.
		orders.findViewById(R.id.orders_delete).performClick();
		assertEquals("请选择订单", toast());
	}
}
