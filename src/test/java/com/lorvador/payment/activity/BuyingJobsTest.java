/*
 * Drives the machine-buying screens in Robolectric against the in-process backend from
 * BackendTest, then checks the backend's tables as well as the screens. Most payment tests start
 * from buyNow, which signs in with a full profile, walks from the product list to the goods page
 * and through the buy-now dialog, and returns the confirmation screen once the receiver's name has
 * loaded. Each test then submits, picks a method in the payment sheet and, for balance, taps a
 * password on the pay keyboard, which is found by scanning the newest dialog's buttons. Results
 * are read from the activity the screen starts next and from the orders, users and cart rows.
 */
package com.lorvador.payment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.BackendTest;
import com.lorvador.payment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Applying for machines: product tabs, one goods, buying it now and paying. */
@RunWith(RobolectricTestRunner.class)
public class BuyingJobsTest extends BackendTest {

	/**
	 * Signed in as user 1, with what the main page's user info leaves in lorvador.User (certified, pay password set), and the
	 * phone and storage permissions that the order screens ask for granted.
	 */
	static void signedInWithProfile() throws Exception {
		// Signs in over the backend's HTTP, so token, cookie and agreement are stored as the login
		// screen leaves them; the writes that follow add the profile fields the order screens
		// read.
		signedIn("13800000001", "123456");
		RuntimeEnvironment.getApplication().getSharedPreferences("lorvador.User", Context.MODE_PRIVATE).edit()
				.putString("real_status", "2").putString("pay_pwd", "1").putString("", "1").putString("user_phone", "13800000001").commit();
		// Granted before any screen opens, so the order screens find both permissions already
		// held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * Reads a TextView's current text; it throws ClassCastException if the id belongs to another
	 * kind of view, and NullPointerException if the activity has no view with that id.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the digits of a password on the pay keyboard that is showing. */
	static void enterPassword(String digits) {
		// The keyboard is looked up in the newest dialog's window, so this must run after the
		// payment sheet has opened it; each digit is found by its button label and clicked in
		// order, so "112233" makes six clicks.
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		for (char c : digits.toCharArray()) key(root, "" + c).performClick();
	}

	/**
	 * Depth-first search of the view tree for the first Button whose text equals the label; it
	 * returns null when none matches, and the caller's performClick then throws
	 * NullPointerException.
	 */
	private static View key(View v, String label) {
		if (v instanceof Button && ((Button) v).getText().toString().equals(label)) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = key(((ViewGroup) v).getChildAt(i), label);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Looks up the order row by the code that the pay screen passes to the activity it starts
	 * next.
	 */
	private JSONObject order(String code) {
		return backend.find("orders", "order_code", code);
	}

	/** From the product tab to one goods: its banner, price and count; buy now opens the confirmation with the goods. */
	private BuyNowActivity buyNow() throws Exception {
		signedInWithProfile();
		// visible() attaches the window, which the tap below needs, since tap asserts that the
		// view is shown and has a real size.
		MachineryApplyActivity apply = Robolectric.buildActivity(MachineryApplyActivity.class, new Intent().putExtra("product_id", "1")).setup().visible().get();
		// The list may be absent until the product's goods arrive, so both the view and the single
		// expected row are checked before anything is read.
		waitFor(() -> apply.findViewById(R.id.rv_recyclerview) != null && ((RecyclerView) apply.findViewById(R.id.rv_recyclerview)).getAdapter().getItemCount() == 1);
		RecyclerView list = apply.findViewById(R.id.rv_recyclerview);
		assertEquals("电签POS(标准版)", TeamAndToolsScreensTest.rowText(list, 0, R.id.item_title));
		// tap sends down and up through the window and lets the pressed-state delay pass, so the
		// row's click fires as it would from a finger.
		tap(TeamAndToolsScreensTest.row(list, 0).findViewById(R.id.item_title));
		// getNextStartedActivity takes the recorded intent off the queue; it is then used to build
		// the goods screen with the same extras.
		Intent toGoods = shadowOf(apply).getNextStartedActivity();
		assertEquals("1", toGoods.getStringExtra("goods_id"));

		GoodsDetailsActivity goods = Robolectric.buildActivity(GoodsDetailsActivity.class, toGoods).setup().get();
		waitFor(() -> text(goods, R.id.goods_name).length() > 0);
		assertEquals("199.00", text(goods, R.id.goods_price));
		// The banner's first child is its ViewPager; two pages are expected for this goods.
		assertEquals(2, ((ViewPager) ((ViewGroup) goods.findViewById(R.id.banner)).getChildAt(0)).getAdapter().getCount());
		assertEquals(1, ((RecyclerView) goods.findViewById(R.id.goods_list)).getAdapter().getItemCount());
		// Buy now opens a dialog first; only the confirmation button inside it starts
		// BuyNowActivity.
		goods.findViewById(R.id.buy_button).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_buy_button).performClick();
		Intent toBuy = shadowOf(goods).getNextStartedActivity();
		assertEquals(BuyNowActivity.class.getName(), toBuy.getComponent().getClassName());

		BuyNowActivity buy = Robolectric.buildActivity(BuyNowActivity.class, toBuy).setup().get();
		// The receiver name fills in only after the address request returns, so its text is the
		// sign that the screen is ready to submit.
		waitFor(() -> text(buy, R.id.buynow_receiver_name).length() > 0);
		return buy;
	}

	@Test
	public void aProductWithNoGoodsIsStillShared() throws Exception {
		signedInWithProfile();
		// Clearing the goods table leaves the product with an empty goods list, the case this test
		// covers.
		backend.table("goods").clear();
		MachineryApplyActivity apply = Robolectric.buildActivity(MachineryApplyActivity.class, new Intent().putExtra("product_id", "1")).setup().visible().get();
		waitFor(() -> apply.findViewById(R.id.bt_share) != null && apply.findViewById(R.id.bt_share).isShown());
		// The test passes as long as this click throws nothing.
		apply.findViewById(R.id.bt_share).performClick(); // the share goes out without a description
	}

	@Test
	public void goodsAddedToTheCartLandInTheUsersCart() throws Exception {
		signedInWithProfile();
		// The goods screen is opened directly, with the extras another screen would pass to it.
		Intent intent = new Intent().putExtra("goods_id", "2").putExtra("now_type", "").putExtra("product_name", "智能POS").putExtra("goods_desc", "扫码刷卡");
		GoodsDetailsActivity goods = Robolectric.buildActivity(GoodsDetailsActivity.class, intent).setup().get();
		waitFor(() -> text(goods, R.id.goods_name).length() > 0);
		goods.findViewById(R.id.add_cart_button).performClick();

		// The cart toast carries a custom view, so the wait is for that view and not only for the
		// toast.
		waitFor(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null);
		// Read from the text id of the toast's own view, unlike toast() in BackendTest, which
		// reads tvTips.
		assertEquals("加入购物车成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
		// Exactly one cart row for goods 2 with type "0" must exist, so a second insert would also
		// fail the test.
		assertEquals(1, backend.rows("cart", c -> c.getIntValue("goods_id") == 2 && c.getString("type").equals("0")).size());
	}

	@Test
	public void buyingNowPaidByBalanceLowersTheBalanceAndMarksTheOrderPaid() throws Exception {
		BuyNowActivity buy = buyNow();
		assertEquals("收货人：张三", text(buy, R.id.buynow_receiver_name));
		buy.findViewById(R.id.buynow_submit_button).performClick();
		// The sheet can appear before its content, so the wait also checks that the balance row is
		// in it.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_payment_method_balance_layout) != null);
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.dialog_payment_method_balance_layout).performClick();
		// The amount is awaited before paying so the sheet holds the order total: 199.00 for one
		// goods at the price asserted in buyNow.
		waitFor(() -> ((TextView) sheet.findViewById(R.id.dialog_payment_method_order_amount_text)).getText().toString().equals("¥ 199.00"));
		sheet.findViewById(R.id.dialog_payment_method_go_payment_button).performClick();
		// A password that the backend accepts; the next test enters one that it rejects.
		enterPassword("112233");

		// peek leaves the intent in place, so getNextStartedActivity can take it on the next line.
		waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);
		Intent next = shadowOf(buy).getNextStartedActivity();
		assertEquals(OrdersCompletionActivity.class.getName(), next.getComponent().getClassName());
		JSONObject order = order(next.getStringExtra("order_code"));
		// Status "3" is the paid state this test names; the unpaid cases below keep "1".
		assertEquals("3", order.getString("status"));
		// The balance drops by the price: 5000.00, as the wrong-password test shows untouched,
		// minus 199.00 gives 4801.00; setScale(2) fixes two decimals so the string compares
		// exactly.
		assertEquals("4801.00", backend.find("users", "user_id", 1).getBigDecimal("user_money").setScale(2).toString());
	}

	@Test
	public void aWrongPayPasswordShowsTheMessageAndLeavesTheOrderUnpaid() throws Exception {
		BuyNowActivity buy = buyNow();
		buy.findViewById(R.id.buynow_submit_button).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_payment_method_balance_layout) != null);
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.dialog_payment_method_balance_layout).performClick();
		sheet.findViewById(R.id.dialog_payment_method_go_payment_button).performClick();
		enterPassword("000000");

		waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);
		Intent next = shadowOf(buy).getNextStartedActivity();
		// A failed payment goes to the order details screen instead of the completion screen, and
		// the order stays at status "1".
		assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", order(next.getStringExtra("order_code")).getString("status"));
		// The balance stays at 5000.00, since nothing was charged.
		assertEquals("5000.00", backend.find("users", "user_id", 1).getBigDecimal("user_money").setScale(2).toString());
	}

	@Test
	public void buyingWithoutAnAddressAsksForOne() throws Exception {
		// This user gets the empty-address layout, as the wait below checks, so the submit has no
		// address to use.
		signedIn("13800000004", "654321");
		// The goods travel as a JSON string extra, the form BuyNowActivity reads here in place of
		// a goods id.
		Intent intent = new Intent().putExtra("dataObject", "{\"goods_id\":3,\"goods_name\":\"展业物料包\",\"goods_price\":19.90,\"min_img\":\"https://assets.example/goods/3.png\"}");
		BuyNowActivity buy = Robolectric.buildActivity(BuyNowActivity.class, intent).setup().get();
		waitFor(() -> buy.findViewById(R.id.buynow_address_empty_layout).getVisibility() == View.VISIBLE);
		buy.findViewById(R.id.buynow_submit_button).performClick();

		// The toast is there at once after the click, and no order row exists for user 4
		// afterwards.
		assertEquals("您还没有选择收货地址", ShadowToast.getTextOfLatestToast());
		assertEquals(0, backend.rows("orders", o -> o.getIntValue("user_id") == 4).size());
	}

	@Test
	public void alipayAnswersUnpaidAndTheOrderStaysUnpaid() throws Exception {
		BuyNowActivity buy = buyNow();
		buy.findViewById(R.id.buynow_submit_button).performClick();
		// The sheet can appear before its content, so the wait checks that the Alipay row is in
		// it.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_payment_method_alipay_layout) != null);
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.dialog_payment_method_alipay_layout).performClick();
		sheet.findViewById(R.id.dialog_payment_method_go_payment_button).performClick();

		waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);
		Intent next = shadowOf(buy).getNextStartedActivity();
		// The Alipay answer of unpaid takes the same route as a wrong password: order details,
		// with the order left at status "1".
		assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", order(next.getStringExtra("order_code")).getString("status"));
	}
}
