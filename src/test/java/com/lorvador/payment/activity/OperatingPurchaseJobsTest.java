/*
 * Drives the operating-centre buying screens, their order and payment dialogs, and the
 * share-to-buy screens under Robolectric against the test backend from BackendTest. The purchase
 * tests sign in with a profile and store oper_id in the user preferences. They then change the
 * cart from the goods list, settle into an order screen, pick an address and pay by balance
 * through a chain of dialogs, each taken as the latest one shown after the previous click.
 * paidOrder checks the user's money left and returns the code of the user's paid operating-centre
 * order, which the completion screen's intent must carry. The share tests create a code with a
 * chosen rate and follow it through the list, its orders and one order's detail, and they check
 * that failed loads are reported.
 */
package com.lorvador.payment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lorvador.payment.BackendTest;
import com.lorvador.payment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Operating-centre purchases (OperatingBuy with OperatingOrder, Purchase with PurchaseOrder) and share to buy. */
@RunWith(RobolectricTestRunner.class)
public class OperatingPurchaseJobsTest extends BackendTest {

	/** User 1 signed in, with the operating centre id that the "me" tab's user info leaves. */
	private static void operatingCentreUser() throws Exception {
		BuyingJobsTest.signedInWithProfile();
		// commit() writes synchronously, so the centre id is stored before any screen is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("lorvador.User", Context.MODE_PRIVATE).edit().putString("oper_id", "1").commit();
	}

	private static RecyclerView list(android.app.Activity a, int id, int rows) {
		// Looks the view up again on each check and waits for both an adapter and exactly rows
		// items.
		waitFor(() -> ((RecyclerView) a.findViewById(id)).getAdapter() != null && ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount() == rows);
		return a.findViewById(id);
	}

	private String paidOrder(String userMoney) {
		// setScale(2) prints exactly two decimals, so a balance of 2809 reads "2809.00", the form
		// the tests pass.
		assertEquals(userMoney, backend.find("users", "user_id", 1).getBigDecimal("user_money").setScale(2).toString());
		// Takes the first of user 1's orders that have status "3" and type "oper". If there is
		// none, get(0) throws, and the test fails.
		return backend.rows("orders", o -> "3".equals(o.getString("status")) && o.getIntValue("user_id") == 1 && "oper".equals(o.getString("type"))).get(0).getString("order_code");
	}

	@Test
	public void operatingBuyAddsToItsCartAndItsOrderIsPaidByBalance() throws Exception {
		operatingCentreUser();
		OperatingBuyActivity buy = Robolectric.buildActivity(OperatingBuyActivity.class).setup().get();
		RecyclerView goods = list(buy, R.id.recyclerView, 2);
		// The action on the second goods row adds one to cart row 4, which then holds 4.
		TeamAndToolsScreensTest.row(goods, 1).findViewById(R.id.item_goods_action).performClick();
		waitFor(() -> backend.find("cart", "cart_id", 4).getIntValue("goods_nums") == 4);
		// The total is reworked after the cart changes, so this waits for the new sum.
		waitFor(() -> ((TextView) buy.findViewById(R.id.totalMoneyText)).getText().toString().contains("2191"));
		buy.findViewById(R.id.settleButton).performClick();
		// Settling starts the order screen.
		Intent next = shadowOf(buy).getNextStartedActivity();
		assertEquals(OperatingOrderActivity.class.getName(), next.getComponent().getClassName());

		OperatingOrderActivity order = Robolectric.buildActivity(OperatingOrderActivity.class, next).setup().visible().get();
		// Paying before an address is chosen only shows a message.
		tap(order.findViewById(R.id.btn_ForBreathe));
		assertEquals("您还没有选择收货地址", TerminalJobsTest.shown());
		tap(OnboardingJobsTest.withText(order.findViewById(R.id.cv_uFWlsjSetup), "选择收货地址")); // the way to an address, shown from the start
		ShopJobsTest.pickFirstAddress(order);
		assertEquals("张三", ((TextView) order.findViewById(R.id.tv_paUsername)).getText().toString());
		// With an address chosen, paying opens the first dialog of the payment chain.
		order.findViewById(R.id.btn_ForBreathe).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ydAgreementInstallment).performClick(); // full payment
		// Each dialog appears only after the previous choice is handled, so every step waits for
		// its own view.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rv_recyauser) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sqAgreementInstallment).performClick(); // the buyer's guide read
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rl_Balancepay) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_Balancepay).performClick();
		CheckBox balance = ShadowDialog.getLatestDialog().findViewById(R.id.checkbox1);
		assertTrue(balance.isChecked());
		assertEquals("余额支付", balance.getText().toString()); // the choice the pay button reads
		// The pay button reads the checked choice, which is balance here.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_paybutton).performClick();
		BuyingJobsTest.enterPassword("112233");

		waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
		next = shadowOf(order).getNextStartedActivity();
		assertEquals(OrdersCompletionActivity.class.getName(), next.getComponent().getClassName());
		// User 1 has 2809.00 left, and the completion screen must carry that user's paid
		// operating-centre order.
		assertEquals(paidOrder("2809.00"), next.getStringExtra("order_code"));
		// Paying empties the cart rows of type "1" for user 1.
		assertEquals(0, backend.rows("cart", c -> c.getIntValue("user_id") == 1 && "1".equals(c.getString("type"))).size());
	}

	@Test
	public void purchaseAddsOneMoreAndItsOrderIsPaidByBalance() throws Exception {
		operatingCentreUser();
		PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
		RecyclerView goods = list(purchase, R.id.recyclerView, 2);
		assertEquals("智能POS(旗舰版)", TeamAndToolsScreensTest.rowText(goods, 1, R.id.tv_name));
		waitFor(() -> "2".equals(TeamAndToolsScreensTest.rowText(goods, 1, R.id.tv_count))); // the purchase cart has loaded
		// This button adds one, so cart row 4 goes from the 2 shown to 3.
		TeamAndToolsScreensTest.row(goods, 1).findViewById(R.id.ibtn_detail).performClick();
		waitFor(() -> backend.find("cart", "cart_id", 4).getIntValue("goods_nums") == 3);
		purchase.findViewById(R.id.submitText).performClick();
		Intent next = shadowOf(purchase).getNextStartedActivity();
		assertEquals(PurchaseOrderActivity.class.getName(), next.getComponent().getClassName());

		PurchaseOrderActivity order = Robolectric.buildActivity(PurchaseOrderActivity.class, next).setup().get();
		// The order screen lists the two goods of the purchase cart before an address is picked.
		list(order, R.id.recycler_view, 2);
		ShopJobsTest.pickAddress(order, R.id.shipping_address_layout_name_layout);
		assertEquals("张三", ((TextView) order.findViewById(R.id.shipping_address_layout_name)).getText().toString());
		order.findViewById(R.id.order_purchase_submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_first).performClick(); // full payment
		// The full-payment choice leads to the guide dialog, and reading it leads to the
		// payment-type dialog.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_hint_title) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_second).performClick(); // the buyer's guide read
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.balancepay) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.balancepay).performClick();
		// With balance chosen, this confirms the payment type and asks for the password.
		ShadowDialog.getLatestDialog().findViewById(R.id.subscribe_paytype_but).performClick();
		BuyingJobsTest.enterPassword("112233");

		waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
		next = shadowOf(order).getNextStartedActivity();
		assertEquals(OrdersCompletionActivity.class.getName(), next.getComponent().getClassName());
		// Here the balance left is 3108.00.
		assertEquals(paidOrder("3108.00"), next.getStringExtra("order_code"));
	}

	@Test
	public void operatingBuysCartCountsTheMachinesAndIsEmptiedByDelete() throws Exception {
		operatingCentreUser();
		OperatingBuyActivity buy = Robolectric.buildActivity(OperatingBuyActivity.class).setup().get();
		// Waits for the loaded cart's total before opening the cart.
		waitFor(() -> ((TextView) buy.findViewById(R.id.totalMoneyText)).getText().toString().contains("1593"));
		buy.findViewById(R.id.carButton).performClick();
		android.app.Dialog cart = ShadowDialog.getLatestDialog();
		// The cart dialog counts the machines across its rows, 7 here.
		assertEquals("机具数量：7台", ((TextView) cart.findViewById(R.id.machineText)).getText().toString());
		cart.findViewById(R.id.deleteButton).performClick();

		// Deleting clears the cart, and the total drops to zero.
		waitFor(() -> ((TextView) buy.findViewById(R.id.totalMoneyText)).getText().toString().equals("¥0.00"));
		assertEquals(0, backend.rows("cart", c -> c.getIntValue("user_id") == 1 && "1".equals(c.getString("type"))).size());
		// Two other rows of user 1 remain, so deleting clears only this cart's type.
		assertEquals(2, backend.rows("cart", c -> c.getIntValue("user_id") == 1).size());
	}

	@Test
	public void aShareCodeIsCreatedListedAndItsOrdersShown() throws Exception {
		signedIn("13800000001", "123456");
		// The extras name the goods and product whose share codes are counted and made.
		Intent intent = new Intent().putExtra("goods_id", "1").putExtra("product_id", "1").putExtra("goods_desc", "激活返现").putExtra("product_name", "电签POS");
		ShareBuyDetail detail = Robolectric.buildActivity(ShareBuyDetail.class, intent).setup().visible().get();
		TextView count = detail.findViewById(R.id.share_buy_count_btn);
		// The count button shows the 2 codes that exist before one is created.
		waitFor(() -> count.getText().toString().equals("2"));
		detail.findViewById(R.id.share_buy_btn).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rate_recycler) != null);
		RecyclerView rates = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rate_recycler);
		// The rate dialog offers three rates, and the second one is chosen before confirming.
		assertEquals(3, rates.getAdapter().getItemCount());
		tap(TeamAndToolsScreensTest.row(rates, 1).findViewById(R.id.wan_TextView));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		// Confirming creates a third code for goods 1.
		waitFor(() -> backend.rows("share_codes", c -> c.getIntValue("goods_id") == 1).size() == 3);

		// The count button also opens the list of codes.
		detail.findViewById(R.id.share_buy_count_btn).performClick();
		ShareListActivity shares = Robolectric.buildActivity(ShareListActivity.class, shadowOf(detail).getNextStartedActivity()).setup().visible().get();
		RecyclerView codes = list(shares, R.id.page_RecyclerView, 3);
		// The third row's name opens the orders of its code.
		tap(TeamAndToolsScreensTest.row(codes, 2).findViewById(R.id.item_name));
		Intent toOrders = shadowOf(shares).getNextStartedActivity();
		assertEquals("S1000001", toOrders.getStringExtra("share_code"));

		ShareOrderActivity orders = Robolectric.buildActivity(ShareOrderActivity.class, toOrders).setup().visible().get();
		// That code has two orders, and the second opens its detail.
		RecyclerView rows = list(orders, R.id.page_RecyclerView, 2);
		tap(TeamAndToolsScreensTest.row(rows, 1).findViewById(R.id.item_order));
		ShareOrderDetail order = Robolectric.buildActivity(ShareOrderDetail.class, shadowOf(orders).getNextStartedActivity()).setup().get();
		assertEquals("SO20261208001", ((TextView) order.findViewById(R.id.page_tv_order_no)).getText().toString());
		// The detail shows the order number and two steps.
		assertEquals(2, ((RecyclerView) order.findViewById(R.id.page_RecyclerView)).getAdapter().getItemCount());
	}

	@Test
	public void shareCodesAndTheirOrdersThatCannotLoadSaySo() throws Exception {
		signedIn("13800000001", "123456");
		// With the backend stopped, every load fails.
		backend.stop();
		ShareListActivity shares = Robolectric.buildActivity(ShareListActivity.class, new Intent().putExtra("goods_id", "1").putExtra("product_id", "1")).setup().visible().get();
		// The list must stop refreshing even though its load failed.
		refreshEnds(shares.findViewById(R.id.refreshLayout));
		assertEquals(1, ShadowToast.shownToastCount()); // and the user is told
		ShareOrderActivity orders = Robolectric.buildActivity(ShareOrderActivity.class, new Intent().putExtra("share_code", "S1000001")).setup().visible().get();
		refreshEnds(orders.findViewById(R.id.refreshLayout));
		// The count covers every toast so far, so 2 means the orders screen added exactly one.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void aShareOrderWithoutStepsOpens() {
		// The whole order comes as JSON in objectData with no steps, and no sign-in is needed to
		// open it.
		Intent intent = new Intent().putExtra("objectData", "{\"order_no\":\"SO20261210003\",\"share_code\":\"S1000001\",\"pay_status\":\"0\"}");
		ShareOrderDetail order = Robolectric.buildActivity(ShareOrderDetail.class, intent).setup().get();
		assertEquals("SO20261210003", ((TextView) order.findViewById(R.id.page_tv_order_no)).getText().toString());
		// An order with no steps opens with an empty step list.
		assertEquals(0, ((RecyclerView) order.findViewById(R.id.page_RecyclerView)).getAdapter().getItemCount());
	}
}
