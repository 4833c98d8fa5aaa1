/*
 * Robolectric tests that walk the terminal screens: from the mine tab through product types,
 * terminal lists and details, then transfer, receiver lookup by phone, and the transfer records.
 * Each step takes the intent the previous screen started (with getNextStartedActivity or
 * getNextStartedActivityForResult) and builds the next activity from it, so the extras flow on as
 * in the app. Results from child screens are fed back with receiveResult. Dialog buttons are
 * checked by their labels before tapping, and outcomes are read from toasts through shown() and
 * from the backend's terminal rows through terminal(sn).
 */
package com.lorvador.payment.activity;

import static com.lorvador.payment.activity.TeamAndToolsScreensTest.row;
import static com.lorvador.payment.activity.TeamAndToolsScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.BackendTest;
import com.lorvador.payment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My terminals, transferring them to a team member, their records, gift devices and a salesman's terminals. */
@RunWith(RobolectricTestRunner.class)
public class TerminalJobsTest extends BackendTest {

	/**
	 * Returns -1 while no adapter is set yet, so a waitFor on a count keeps polling instead of
	 * throwing on a screen that has not attached its adapter.
	 */
	static int count(RecyclerView list) {
		return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
	}

	/** Clicks a view of the latest dialog (the screens set their own content view into it). */
	static void clickInDialog(int id) {
		// getLatestDialog gives null when no dialog has been shown, and the click then throws.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(id).performClick();
	}

	/** Taps a button of the latest dialog as a finger does, once its word says the choice the person makes. */
	static void tapInDialog(int id, String word) {
		TextView button = ShadowDialog.getLatestDialog().findViewById(id);
		// The label is checked first because the same id carries different choices in successive
		// dialogs: cancel_button reads "同意并继续" in the notice and "返现归他" in the cashback choice.
		assertEquals(word, button.getText().toString());
		tap(button);
	}

	/** The text of the latest plain toast (these screens set their text on Toast.makeText's own view). */
	static String shown() {
		// String.valueOf turns a missing toast's null into "null", so comparisons inside waitFor
		// fail plainly instead of throwing.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	JSONObject terminal(String sn) {
		return backend.find("terminals", "sn", sn);
	}

	@Test
	public void theMineTabOpensTheTerminalScreens() throws Exception {
		signedIn("13800000001", "123456");
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		// The mine tab has to be selected before its items are clicked.
		main.findViewById(R.id.tab_rb_3).performClick();
		// items and screens are parallel arrays: clicking items[i] must start screens[i], so the
		// first item opens MachineManageActivity.
		int[] items = {R.id.layout_service_operating_center, R.id.layout_my_machine, R.id.layout_service_merchant_manage,
				R.id.layout_service_activate, R.id.layout_machines_find};
		Class<?>[] screens = {MachineManageActivity.class, OperatingCenterActivity.class, MachinesManageActivity.class,
				ActivateActivity.class, MachinesFindActivity.class};
		for (int i = 0; i < items.length; i++) {
			main.findViewById(items[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// intent its own click started.
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void terminalTypesOpenMyTerminalsOfThatProduct() throws Exception {
		signedIn("13800000001", "123456");
		MachineManageActivity manage = Robolectric.buildActivity(MachineManageActivity.class).setup().get();
		manage.findViewById(R.id.terminal_typeBt).performClick();
		Intent next = shadowOf(manage).getNextStartedActivity();
		assertEquals(TerminalTypeActivity.class.getName(), next.getComponent().getClassName());

		// Building from `next` gives the types screen the extras MachineManageActivity put in it.
		TerminalTypeActivity types = Robolectric.buildActivity(TerminalTypeActivity.class, next).setup().visible().get();
		RecyclerView typeList = types.findViewById(R.id.list);
		waitFor(() -> count(typeList) == 2);
		assertEquals("电签POS", text(row(typeList, 0), R.id.productName));
		// "nums" shows 2 for 电签POS, the same two terminals listed by the terminals screen below.
		assertEquals("2", text(row(typeList, 0), R.id.nums));
		tap(row(typeList, 0).findViewById(R.id.productName));
		Intent mine = shadowOf(types).getNextStartedActivity();
		// The tapped product passes type "0" and its product_id "1" to MyMachineActivity.
		assertEquals("0", mine.getStringExtra("type"));
		assertEquals("1", mine.getStringExtra("product_id"));

		MyMachineActivity terminals = Robolectric.buildActivity(MyMachineActivity.class, mine).setup().visible().get();
		RecyclerView list = terminals.findViewById(R.id.my_machine_rv);
		waitFor(() -> count(list) == 2);
		assertEquals("SN:SN10000001", text(row(list, 0), R.id.tv_sn));
		assertEquals("SN:SN10000002", text(row(list, 1), R.id.tv_sn));

		// a terminal of my own (type 0): its details offer no cancelling of a cashback
		tap(row(list, 0).findViewById(R.id.tv_sn));
		// The terminals screen opens details for a result, so the details are built from the
		// for-result intent.
		MachineDetailsActivity details = Robolectric.buildActivity(MachineDetailsActivity.class,
				shadowOf(terminals).getNextStartedActivityForResult().intent).setup().visible().get();
		assertEquals("电签POS", ((TextView) details.findViewById(R.id.product_nameTv)).getText().toString());
		// isShown is false when the button or any parent is not visible.
		assertEquals(false, details.findViewById(R.id.cancel_btn).isShown());
	}

	@Test
	public void aTransferredTerminalsCashbackIsGivenBackToItsHolder() throws Exception {
		signedIn("13800000001", "123456");
		MachineManageActivity manage = Robolectric.buildActivity(MachineManageActivity.class).setup().get();
		manage.findViewById(R.id.machine_typeTone).performClick();
		MachineTypeActivity types = Robolectric.buildActivity(MachineTypeActivity.class, shadowOf(manage).getNextStartedActivity()).setup().visible().get();
		RecyclerView typeList = types.findViewById(R.id.recycler_view);
		// This path through machine_typeTone lists a single product with one terminal, SN12000005.
		waitFor(() -> count(typeList) == 1);
		assertEquals("电签POS", text(row(typeList, 0), R.id.tv_item_product_name));
		tap(row(typeList, 0).findViewById(R.id.tv_item_product_name));

		MyMachineActivity terminals = Robolectric.buildActivity(MyMachineActivity.class, shadowOf(types).getNextStartedActivity()).setup().visible().get();
		RecyclerView list = terminals.findViewById(R.id.my_machine_rv);
		waitFor(() -> count(list) == 1);
		assertEquals("SN:SN12000005", text(row(list, 0), R.id.tv_sn));
		tap(row(list, 0).findViewById(R.id.tv_sn));

		Intent detail = shadowOf(terminals).getNextStartedActivityForResult().intent;
		MachineDetailsActivity details = Robolectric.buildActivity(MachineDetailsActivity.class, detail).setup().visible().get();
		assertEquals("电签POS", ((TextView) details.findViewById(R.id.product_nameTv)).getText().toString());
		assertEquals("取消返现归我", ((TextView) details.findViewById(R.id.cancel_btn)).getText().toString());
		tap(details.findViewById(R.id.cancel_btn));
		// The cancel request completes after the tap returns, so the test waits until details
		// finishes.
		waitFor(details::isFinishing);

		assertEquals("已取消返现归我", shown());
		assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
		// Cancelling leaves return_user_id as an empty string in the backend row, not a removed
		// field.
		assertEquals("", terminal("SN12000005").getString("return_user_id"));
	}

	@Test
	public void terminalsGoToTheMemberFoundByPhoneAndTheRecordsShowIt() throws Exception {
		signedIn("13800000001", "123456");
		MachineTransferActivity transfer = Robolectric.buildActivity(MachineTransferActivity.class).setup().visible().get();
		// The click is repeated on each poll until a shown dialog exists, so a click made before
		// the product choices are ready does not fail the test.
		waitFor(() -> {
			transfer.findViewById(R.id.product_layout).performClick();
			return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
		});
		// The product choices are a RecyclerView inside that dialog; row 0 picks the product whose
		// terminals then fill the screen's list.
		RecyclerView products = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
		tap(row(products, 0).findViewById(R.id.name_text));
		RecyclerView list = transfer.findViewById(R.id.recycler_view);
		waitFor(() -> count(list) == 2);
		// This list writes "SN：" with a full-width colon, unlike the "SN:" on MyMachineActivity.
		assertEquals("SN：SN10000002", text(row(list, 1), R.id.name));
		tap(row(list, 1).findViewById(R.id.name));

		// the receiver: found by phone on TransferObjectActivity
		transfer.findViewById(R.id.receiver_layout).performClick();
		Intent find = shadowOf(transfer).getNextStartedActivityForResult().intent;
		TransferObjectActivity object = Robolectric.buildActivity(TransferObjectActivity.class, find).setup().get();
		((EditText) object.findViewById(R.id.phone_input)).setText("13800000004");
		object.findViewById(R.id.confirm_button).performClick();
		// The phone lookup finishes after the click, so the test waits for the confirm dialog that
		// carries the found user's name.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_user_name) != null);
		assertEquals("赵六", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_user_name)).getText().toString());
		clickInDialog(R.id.button_confirm);
		assertEquals(Activity.RESULT_OK, shadowOf(object).getResultCode());
		// The receiver screen's own result intent is delivered to the transfer screen, as Android
		// would on return.
		shadowOf(transfer).receiveResult(find, Activity.RESULT_OK, shadowOf(object).getResultIntent());
		assertEquals("赵六", ((TextView) transfer.findViewById(R.id.receiver_name_text)).getText().toString());

		// following the words: agree to the notice, then choose who gets the cashback
		transfer.findViewById(R.id.submit_button).performClick();
		tapInDialog(R.id.cancel_button, "同意并继续");
		// With the cashback kept by the sender, SN10000002 moves to user 4 and return_user_id
		// records user 1.
		tapInDialog(R.id.confirm_button, "返现归我");
		// A transferred terminal leaves the list, so the count goes from 2 to 1.
		waitFor(() -> count(list) == 1);
		assertEquals("划拨成功", shown());
		assertEquals("4", terminal("SN10000002").getString("user_id"));
		assertEquals("1", terminal("SN10000002").getString("return_user_id"));

		// After the first transfer only SN10000001 is left, at row 0.
		tap(row(list, 0).findViewById(R.id.name));
		transfer.findViewById(R.id.submit_button).performClick();
		tapInDialog(R.id.cancel_button, "同意并继续");
		// Choosing "返现归他" leaves return_user_id empty for SN10000001 and empties the list.
		tapInDialog(R.id.cancel_button, "返现归他");
		waitFor(() -> count(list) == 0);
		assertEquals("4", terminal("SN10000001").getString("user_id"));
		assertEquals("", terminal("SN10000001").getString("return_user_id"));

		transfer.findViewById(R.id.record_button).performClick();
		MachineRecordActivity records = Robolectric.buildActivity(MachineRecordActivity.class, shadowOf(transfer).getNextStartedActivity()).setup().get();
		RecyclerView recordList = records.findViewById(R.id.recycler_view);
		// Four records are awaited; the later transfer (SN10000001) is at row 0 and the earlier
		// one (SN10000002) at row 1.
		waitFor(() -> count(recordList) == 4);
		assertEquals("划拨到盟友：赵六 13800000004", text(row(recordList, 1), R.id.title));
		assertEquals("SN:SN10000002", text(row(recordList, 1), R.id.sn));
		assertEquals("SN:SN10000001", text(row(recordList, 0), R.id.sn));
	}

	@Test
	public void theReceiverMustBeATeamMemberWithAFullPhone() throws Exception {
		signedIn("13800000001", "123456");
		TransferObjectActivity object = Robolectric.buildActivity(TransferObjectActivity.class).setup().get();
		EditText phone = object.findViewById(R.id.phone_input);
		phone.setText("1380000");
		object.findViewById(R.id.confirm_button).performClick();
		// A seven-digit phone is rejected without a request, so the toast is checked at once
		// without waitFor.
		assertEquals("请输入完整的盟友账号", shown());

		phone.setText("13900000009");
		object.findViewById(R.id.confirm_button).performClick();
		// A full phone that is not in the team is rejected only after the lookup reply, hence the
		// wait.
		waitFor(() -> shown().equals("该用户不是您的团队成员"));
		// After that refusal the screen stays open for another try.
		assertEquals(false, object.isFinishing());
	}

	@Test
	public void anEndedSessionLeadsToTheLogin() {
		// This session is one the backend no longer accepts; the records screen must report that,
		// finish, and open LoginActivity.
		signedInAs("1", "expired");
		MachineRecordActivity records = Robolectric.buildActivity(MachineRecordActivity.class).setup().get();
		waitFor(records::isFinishing);
		assertEquals("登录已失效，请重新登录", shown());
		assertEquals(LoginActivity.class.getName(), shadowOf(records).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void transferNeedsAReceiverAndATerminal() throws Exception {
		signedIn("13800000001", "123456");
		MachineTransferActivity transfer = Robolectric.buildActivity(MachineTransferActivity.class).setup().get();
		transfer.findViewById(R.id.submit_button).performClick();
		// With nothing chosen, the receiver is checked before the terminal.
		assertEquals("请先选择代理商", shown());

		// These are the result extras the transfer screen reads for its receiver.
		Intent receiver = new Intent().putExtra("receive_id", "4").putExtra("receive_level", "1").putExtra("receive_name", "赵六");
		transfer.findViewById(R.id.receiver_layout).performClick();
		shadowOf(transfer).receiveResult(shadowOf(transfer).getNextStartedActivityForResult().intent, Activity.RESULT_OK, receiver);
		transfer.findViewById(R.id.submit_button).performClick();
		// With a receiver set, the missing terminal is reported next.
		assertEquals("请先选择您要划拨的终端", shown());
	}
}
