/*
 * Each test builds one screen under Robolectric, drives it by clicks or taps, and then checks one
 * of three things: which screen it starts next, the extras it passes, or the text it shows. Tests
 * that need a session call signedIn first. Lists filled from the backend are polled with waitFor
 * before any row is read. ShippingAddressActivity's static pickMode is set before the list is
 * built, and it decides whether a tapped row finishes the list with a result or opens the editor.
 */
package com.lorvador.payment.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lorvador.payment.BackendTest;
import com.lorvador.payment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The screens the "me" tab opens: settings, shipping addresses, the profile's signature, merchants by product, usage help. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest extends BackendTest {

	@Test
	public void settingRowsOpenTheirScreens() {
		// setup() takes the activity through create, start and resume, so its rows are clickable
		// without a visible window.
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// rows[i] must start screens[i], so the two arrays must keep the same length and order.
		int[] rows = {R.id.setting_login_pwd, R.id.setting_mobile, R.id.setting_notification, R.id.setting_about, R.id.setting_privacy, R.id.setting_cancel_account};
		Class<?>[] screens = {ChangeLoginPwdActivity.class, ChangeMobileActivity.class, NotificationSwitchActivity.class, AboutUsActivity.class, PrivacyTxtActivity.class, CancelAccountActivity.class};
		for (int i = 0; i < rows.length; i++) {
			setting.findViewById(rows[i]).performClick();
			// getNextStartedActivity removes the oldest unchecked start, so each click's start is
			// checked once, in click order.
			assertEquals(screens[i].getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** The address list as the order screens (pickMode 101) or the "me" tab (pickMode 0) open it; the default comes first. */
	private ShippingAddressActivity addresses(int pickMode) throws Exception {
		signedIn("13800000001", "123456");
		// pickMode is a static field, not an intent extra, so it is set on the class before the
		// list is built.
		ShippingAddressActivity.pickMode = pickMode;
		ShippingAddressActivity list = Robolectric.buildActivity(ShippingAddressActivity.class).setup().visible().get();
		// Waiting for the second row means both of this user's addresses have loaded before row 0
		// is read.
		waitFor(() -> row(list, 1) != null);
		// The two tests below show the order: with this user, row 0 carries receive_id 2 and row 1
		// carries receive_id 1.
		assertEquals("广东省深圳市福田区福华路8号", ((TextView) row(list, 0).findViewById(R.id.shipping_address_site)).getText().toString());
		return list;
	}

	/**
	 * getChildAt returns null past the last child, which is what the wait in addresses polls on.
	 */
	private static View row(Activity list, int i) {
		return ((ViewGroup) list.findViewById(R.id.shipping_address_layout)).getChildAt(i);
	}

	@Test
	public void pickedAddressGoesBackToTheOrder() throws Exception {
		ShippingAddressActivity list = addresses(101);
		tap(row(list, 1).findViewById(R.id.shipping_address_site));

		ShadowActivity shadow = shadowOf(list);
		// The result code echoes the pickMode of 101 that the order screens use.
		assertEquals(101, shadow.getResultCode());
		// The picked row travels back as a JSON string in the "data" extra; tapping row 1 gives
		// receive_id "1".
		assertEquals("1", JSON.parseObject(shadow.getResultIntent().getStringExtra("data")).getString("receive_id"));
		assertEquals(true, list.isFinishing());
	}

	@Test
	public void addressTappedFromMinePageOpensForEditing() throws Exception {
		ShippingAddressActivity list = addresses(0);
		tap(row(list, 0).findViewById(R.id.shipping_address_site));

		// With pickMode 0 no result is set; a started screen is checked instead.
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(EditAddressActivity.class.getName(), next.getComponent().getClassName());
		// Row 0 is the default address, receive_id "2", and it is handed to the editor whole in
		// "data".
		assertEquals("2", JSON.parseObject(next.getStringExtra("data")).getString("receive_id"));
	}

	@Test
	public void savedSignatureShowsOnTheProfile() throws Exception {
		signedIn("13800000001", "123456");
		PersonalDataActivity profile = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
		assertEquals("", ((TextView) profile.findViewById(R.id.btn_signature_placeholder)).getText().toString()); // no placeholder word
		profile.findViewById(R.id.Lyt_signature).performClick();
		// The signature screen is built from the intent the profile actually started, so it gets
		// whatever extras the profile passed.
		SignatureActivity signature = Robolectric.buildActivity(SignatureActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
		((EditText) signature.findViewById(R.id.signature_edit)).setText("诚信经营");
		signature.findViewById(R.id.signature_save).performClick();

		// The profile stays open throughout, so its own label must show the saved text after the
		// signature screen saves.
		assertEquals("诚信经营", ((TextView) profile.findViewById(R.id.tv_signature)).getText().toString());
		assertEquals(true, signature.isFinishing());
	}

	@Test
	public void merchantCategoriesShowTheUsersCountsAndOpenTheirList() throws Exception {
		signedIn("13800000001", "123456");
		// visible() attaches a window so the RecyclerView lays out and creates the row views
		// looked up below.
		TraderTypeActivity types = Robolectric.buildActivity(TraderTypeActivity.class).setup().visible().get();
		RecyclerView list = types.findViewById(R.id.trader_type_list);
		waitFor(() -> list.getAdapter().getItemCount() == 2);
		// Row 0 is the first category; its counts come from this user's backend data.
		assertEquals("在手机具: 2", TeamAndToolsScreensTest.rowText(list, 0, R.id.order_list_item_amount_TextView));
		assertEquals("入网商户: 1", TeamAndToolsScreensTest.rowText(list, 0, R.id.order_list_item_number_TextView));
		tap(TeamAndToolsScreensTest.row(list, 0).findViewById(R.id.bill_record_item_title_TextView));

		Intent next = shadowOf(types).getNextStartedActivity();
		assertEquals(MerchantListActivity.class.getName(), next.getComponent().getClassName());
		// The first category is passed on as type "1".
		assertEquals("1", next.getStringExtra("type"));
	}

	@Test
	public void usageHelpListsTheGuidesAndOpensOne() {
		// No signedIn here: the help list loads without a session.
		DirectionActivity help = Robolectric.buildActivity(DirectionActivity.class).setup().visible().get();
		RecyclerView list = help.findViewById(R.id.direction_list);
		waitFor(() -> list.getAdapter().getItemCount() == 2);
		assertEquals("如何划拨机具", TeamAndToolsScreensTest.rowText(list, 0, R.id.title_text));
		tap(TeamAndToolsScreensTest.row(list, 0).findViewById(R.id.title_text));

		Intent next = shadowOf(help).getNextStartedActivity();
		assertEquals(NewbieGuideDetailsActivity.class.getName(), next.getComponent().getClassName());
		// The guide's JSON goes along as "dataJson"; the first guide's listimg array holds one
		// image.
		assertEquals(1, JSON.parseObject(next.getStringExtra("dataJson")).getJSONArray("listimg").size());
	}
}
