/*
 * These tests cover the cart's order confirmation and payment, WeChat's answers to pay and share
 * requests, address adding and editing, the materials mall and the older goods page, all run under
 * Robolectric against the in-test backend. fromWeChat builds the intent a WeChat entry screen is
 * started with, so a WeChat answer can be replayed without the app. pickAddress and
 * pickFirstAddress take the order screen's started-for-result intent, run the address list on it
 * and feed the list's result back through receiveResult, standing in for the system. The static
 * WXPayEntryActivity.orderCode is shared between the order flow and the entry screen. The tests
 * check both what the screens show and the backend rows for cart, orders and addresses.
 */
package com.lorvador.payment.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.BackendTest;
import com.lorvador.payment.R;
import com.lorvador.payment.wxapi.WXEntryActivity;
import com.lorvador.payment.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart's order confirmation and WeChat's answers, shipping addresses, the materials mall and the older goods page. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest extends BackendTest {

	/** The intent that WeChat starts an entry screen with when it hands back this answer. */
	static Intent fromWeChat(BaseResp resp) {
		Bundle extras = new Bundle();
		// toBundle writes the answer's own fields, such as errCode, into the extras the entry
		// screen reads.
		resp.toBundle(extras);
		// The checksum call below takes the same content, SDK version and package values that the
		// three extras beside it carry, so a change to one value must be made in both places.
		return new Intent().putExtras(extras).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
				.putExtra("_mmessage_content", "").putExtra("_mmessage_sdkVersion", 0x28000000).putExtra("_mmessage_appPackage", "com.tencent.mm")
				.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a("", 0x28000000, "com.tencent.mm"));
	}

	/** Picks the user's first (default) address in the address list that a tap on the order screen's address area opens. */
	static void pickAddress(Activity screen, int addressArea) {
		screen.findViewById(addressArea).performClick();
		pickFirstAddress(screen);
	}

	/** Picks the user's first (default) address in the address list that the order screen has just opened. */
	static void pickFirstAddress(Activity screen) {
		// The list is started for a result, so it is taken from the for-result queue; the request
		// intent is needed again below to route the result.
		Intent toList = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).getNextStartedActivity(); // the same start, off the plain list too
		// The list is built from the order screen's own request intent, so it runs in whatever
		// mode that intent asks for.
		ShippingAddressActivity list = Robolectric.buildActivity(ShippingAddressActivity.class, toList).setup().get();
		ViewGroup rows = list.findViewById(R.id.shipping_address_layout);
		// Rows arrive from the backend after setup, so the first click waits for at least one.
		waitFor(() -> rows.getChildCount() > 0);
		rows.getChildAt(0).performClick();
		// receiveResult hands the list's result code and intent to the order screen as the answer
		// to toList, as the system would when the list finishes.
		shadowOf(screen).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void cartOrderPaidThroughWeChatStaysUnpaidWhenWeChatAnswersCancelled() throws Exception {
		BuyingJobsTest.signedInWithProfile();
		// The code is cleared so the wait below only passes once this order sets a new one.
		WXPayEntryActivity.orderCode = "";
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().visible().get();
		// tab_rb_2 opens the cart tab that holds cart_list.
		main.findViewById(R.id.tab_rb_2).performClick();
		RecyclerView cart = main.findViewById(R.id.cart_list);
		// This user's cart holds two items; the second one is tapped before paying.
		waitFor(() -> cart.getAdapter().getItemCount() == 2);
		tap(TeamAndToolsScreensTest.row(cart, 1).findViewById(R.id.textView_cake_name));
		main.findViewById(R.id.cart_pay_deposit).performClick();

		FirmOrderActivity firm = Robolectric.buildActivity(FirmOrderActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		tap(firm.findViewById(R.id.no_address_layout)); // the blank path answers this user's support fund, no address
		// The tap above opened the address list for a result, so the first address is picked
		// straight from the list without another click.
		pickFirstAddress(firm);
		assertEquals("张三", text(firm, R.id.receiver_name));
		tap(firm.findViewById(R.id.btn_submit));
		// The payment sheet is only shown after the order is placed, so the wait checks for a
		// dialog that has the WeChat option.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.wechat_layout) != null);
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.wechat_layout).performClick();
		// The price is filled in after WeChat is chosen; 398.00 is the amount for the tapped cart
		// item.
		waitFor(() -> ((TextView) sheet.findViewById(R.id.price)).getText().toString().equals("398.00"));
		sheet.findViewById(R.id.confirm_button).performClick();
		// The confirm step sets orderCode once the order exists, and that code is read before
		// WeChat answers.
		waitFor(() -> !WXPayEntryActivity.orderCode.isEmpty());
		String code = WXPayEntryActivity.orderCode;
		// The cart row is already gone before any payment answer, so placing the order is what
		// removes it.
		assertEquals(null, backend.find("cart", "cart_id", 1));

		PayResp cancelled = new PayResp();
		cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		// Replaying a cancel answer through fromWeChat runs the entry screen as if WeChat had
		// returned.
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(cancelled)).setup().get();
		Intent next = shadowOf(entry).getNextStartedActivity();
		assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
		// The entry screen passes on the static orderCode, so the details page opens for the order
		// just placed.
		assertEquals(code, next.getStringExtra("order_code"));
		// A cancelled answer leaves the order at status "1", which the test treats as unpaid.
		assertEquals("1", backend.find("orders", "order_code", code).getString("status"));
	}

	@Test
	public void cartOrderWithAWrongPayPasswordShowsTheMessageAndStaysUnpaid() throws Exception {
		BuyingJobsTest.signedInWithProfile();
		// The order screen is opened directly with a cart extra set of cart_id 2, an empty
		// list_data, price 19.90 and goods 3, without going through the cart tab.
		Intent toOrder = new Intent().putExtra("cart_id", "2").putExtra("list_data", "[]").putExtra("price", "19.90").putExtra("goodsId", "3");
		FirmOrderActivity firm = Robolectric.buildActivity(FirmOrderActivity.class, toOrder).setup().get();
		// Here the address area is address_layout, the one shown when the order screen already has
		// an address, unlike no_address_layout above.
		pickAddress(firm, R.id.address_layout);
		firm.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.balance_layout) != null);
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.balance_layout).performClick();
		// 19.90 is the price passed in the intent, shown once the balance option is chosen.
		waitFor(() -> ((TextView) sheet.findViewById(R.id.price)).getText().toString().equals("19.90"));
		sheet.findViewById(R.id.confirm_button).performClick();
		// 654321 is not this user's pay password, so the rejection path runs.
		BuyingJobsTest.enterPassword("654321");

		waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// Even after the rejection, the screen moves on to the order's details, and the order is
		// still at status "1".
		Intent next = shadowOf(firm).getNextStartedActivity();
		assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", backend.find("orders", "order_code", next.getStringExtra("order_code")).getString("status"));
	}

	@Test
	public void weChatsPaidAnswerOpensTheCompletionPage() {
		// The entry screen reads the static code, not an extra, so the code is set directly
		// without placing an order.
		WXPayEntryActivity.orderCode = "PO202412100003";
		PayResp paid = new PayResp();
		paid.errCode = BaseResp.ErrCode.ERR_OK;
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(paid)).setup().get();

		Intent next = shadowOf(entry).getNextStartedActivity();
		assertEquals(OrdersCompletionActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("PO202412100003", next.getStringExtra("order_code"));
	}

	@Test
	public void weChatsShareAnswerClosesItsEntryScreen() {
		SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
		shared.errCode = BaseResp.ErrCode.ERR_OK;
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(shared)).setup().get();
		// A successful share answer shows a toast and closes the entry screen with nothing
		// started.
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals(true, entry.isFinishing());
	}

	private EditAddressActivity editor(JSONObject address) {
		// The address goes in as a JSON string in "data", the same shape the list passes when it
		// opens the editor.
		return Robolectric.buildActivity(EditAddressActivity.class, new Intent().putExtra("data", address.toJSONString())).setup().get();
	}

	@Test
	public void aNewDefaultAddressIsTheOneTheOrderScreensTake() throws Exception {
		BuyingJobsTest.signedInWithProfile();
		ShippingAddressActivity list = Robolectric.buildActivity(ShippingAddressActivity.class).setup().get();
		list.findViewById(R.id.shipping_address_add).performClick();
		EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		((EditText) edit.findViewById(R.id.receive_name_edit)).setText("王小明");
		((EditText) edit.findViewById(R.id.receive_phone_edit)).setText("13900000009");
		((TextView) edit.findViewById(R.id.region_text)).setText("浙江省杭州市西湖区");
		((EditText) edit.findViewById(R.id.detail_address_edit)).setText("文三路9号");
		((Switch) edit.findViewById(R.id.default_switch)).setChecked(true);
		edit.findViewById(R.id.edit_address_submit_button).performClick();

		// Saving finishes the editor only after the backend answers, so the checks wait for it.
		waitFor(edit::isFinishing);
		// The old default, receive_id 2, is set to is_default "0" when the new address becomes the
		// default.
		assertEquals("0", backend.find("addresses", "receive_id", 2).getString("is_default"));
		GoodsDetailsActivity goods = Robolectric.buildActivity(GoodsDetailsActivity.class, new Intent().putExtra("goods_id", "3").putExtra("now_type", "")).setup().get();
		// The goods page loads its name from the backend; buying before that would act on an empty
		// page.
		waitFor(() -> text(goods, R.id.goods_name).length() > 0);
		goods.findViewById(R.id.buy_button).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_buy_button).performClick();
		BuyNowActivity buy = Robolectric.buildActivity(BuyNowActivity.class, shadowOf(goods).getNextStartedActivity()).setup().get();
		// BuyNow fills in the default address after it loads, and the new address's name shows
		// there, so the order screens use the new default.
		waitFor(() -> text(buy, R.id.buynow_receiver_name).equals("收货人：王小明"));
		assertEquals("收货地址：浙江省杭州市西湖区文三路9号", text(buy, R.id.buynow_receiver_address));
	}

	@Test
	public void anEditedAddressKeepsItsIdAndTakesTheNewText() throws Exception {
		signedIn("13800000001", "123456");
		// The editor is given the backend's own row for receive_id 1, so the save keeps that id.
		EditAddressActivity edit = editor(backend.find("addresses", "receive_id", 1));
		((EditText) edit.findViewById(R.id.detail_address_edit)).setText("科技园路2号");
		edit.findViewById(R.id.edit_address_submit_button).performClick();

		waitFor(edit::isFinishing);
		// The detail field is stored as datail_site, with that spelling, in the backend row.
		assertEquals("科技园路2号", backend.find("addresses", "receive_id", 1).getString("datail_site"));
		// User 1 still has two addresses, so editing updated the row rather than adding one.
		assertEquals(2, backend.rows("addresses", a -> a.getIntValue("user_id") == 1).size());
	}

	@Test
	public void anAddressWithoutNameOrWithABadPhoneIsNotSaved() throws Exception {
		signedIn("13800000001", "123456");
		// An empty receive_id marks an address that is not saved yet.
		JSONObject blank = JSON.parseObject("{\"receive_id\":\"\",\"receive_name\":\"\",\"receive_phone\":\"\",\"receive_site\":\"\",\"datail_site\":\"\",\"is_default\":\"0\"}");
		EditAddressActivity edit = editor(blank);
		edit.findViewById(R.id.edit_address_submit_button).performClick();
		// No wait is needed: the empty-name message is shown at once on submit.
		assertEquals("收件人不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) edit.findViewById(R.id.receive_name_edit)).setText("王小明");
		((EditText) edit.findViewById(R.id.receive_phone_edit)).setText("12345");
		((TextView) edit.findViewById(R.id.region_text)).setText("浙江省杭州市西湖区");
		((EditText) edit.findViewById(R.id.detail_address_edit)).setText("文三路9号");
		edit.findViewById(R.id.edit_address_submit_button).performClick();
		// The phone message may come later than the name message, so it is polled.
		waitFor(() -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
		// Neither submit added a row; user 1 still has two addresses.
		assertEquals(2, backend.rows("addresses", a -> a.getIntValue("user_id") == 1).size());
	}

	@Test
	public void materialsMallListsEachTypesGoodsAndOpensOne() {
		MaterialsMallActivity mall = Robolectric.buildActivity(MaterialsMallActivity.class).setup().visible().get();
		// The list view is looked up again on each poll because it may not exist until the mall
		// has loaded, hence the null check before its adapter is read.
		waitFor(() -> mall.findViewById(R.id.rv_recyclerview) != null && ((RecyclerView) mall.findViewById(R.id.rv_recyclerview)).getAdapter().getItemCount() == 1);
		RecyclerView list = mall.findViewById(R.id.rv_recyclerview);
		assertEquals("展业物料包", TeamAndToolsScreensTest.rowText(list, 0, R.id.item_title));
		tap(TeamAndToolsScreensTest.row(list, 0).findViewById(R.id.item_title));

		Intent next = shadowOf(mall).getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName(), next.getComponent().getClassName());
		// The mall's one item opens the newer goods page for goods 3.
		assertEquals("3", next.getStringExtra("goods_id"));
	}

	@Test
	public void olderGoodsPageAddsToTheCartAndBuysNow() throws Exception {
		signedIn("13800000001", "123456");
		CommodityDetailsActivity goods = Robolectric.buildActivity(CommodityDetailsActivity.class, new Intent().putExtra("goods_id", "2")).setup().get();
		// The title comes from the backend, so the buttons are only used once goods 2 has loaded.
		waitFor(() -> text(goods, R.id.labelText_Layout).equals("智能POS(旗舰版)"));
		goods.findViewById(R.id.addCart_Button).performClick();
		waitFor(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
		// Exactly one cart row of type "0" for goods 2 shows the add went through once.
		assertEquals(1, backend.rows("cart", c -> c.getIntValue("goods_id") == 2 && c.getString("type").equals("0")).size());

		goods.findViewById(R.id.buyNow_Button).performClick();
		Intent next = shadowOf(goods).getNextStartedActivity();
		assertEquals(BuyNowActivity.class.getName(), next.getComponent().getClassName());
		// Buy-now passes the whole goods JSON as "dataObject" instead of only an id.
		assertEquals("2", JSON.parseObject(next.getStringExtra("dataObject")).getString("goods_id"));
	}
}
