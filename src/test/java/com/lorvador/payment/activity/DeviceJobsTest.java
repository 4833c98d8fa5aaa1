/*
 * Exercises the device-transfer, pick-list, gift, salesman and static screens against the
 * in-process backend, reusing list and dialog helpers from TerminalJobsTest and
 * TeamAndToolsScreensTest. Transfer tests read each record row's text and its shown buttons, act
 * through the confirm dialog, wait for shown() to return the expected text, and then check the
 * backend's device_transfers, terminals, presents, orders and salesman_machines rows.
 * newestTransfer reads the last entry of the device_transfers array, so it sees a new transfer
 * only after the screen's request has added it. The static pages are checked only for whether they
 * finish.
 */
package com.lorvador.payment.activity;

import static com.lorvador.payment.activity.TerminalJobsTest.clickInDialog;
import static com.lorvador.payment.activity.TerminalJobsTest.count;
import static com.lorvador.payment.activity.TeamAndToolsScreensTest.row;
import static com.lorvador.payment.activity.TerminalJobsTest.shown;
import static com.lorvador.payment.activity.TerminalJobsTest.tapInDialog;
import static com.lorvador.payment.activity.TeamAndToolsScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.BackendTest;
import com.lorvador.payment.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Device transfers that the receiver accepts, the terminal pick lists, gift devices, a salesman's terminals, static pages. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest extends BackendTest {

	/**
	 * The extras the transfer screens read: the detail id and SN name one device, while orderId
	 * and quantity stay "1" for the single-device transfers these tests make.
	 */
	static Intent device(String id, String sn) {
		return new Intent().putExtra("orderId", "1").putExtra("detailsId", id).putExtra("sn", sn).putExtra("quantity", "1");
	}

	/**
	 * True once the newest dialog exists and holds this view, so a wait can tell the intended
	 * dialog from an earlier one.
	 */
	static boolean dialogWith(int id) {
		return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null;
	}

	/** The words of the buttons that a row shows. */
	static List<String> buttons(View row) {
		// Collects the text of each shown Button, depth-first in layout order, so hidden buttons
		// drop out and the order matches the row's layout; a row without buttons gives an empty
		// list.
		List<String> out = new ArrayList<>();
		if (row instanceof Button && row.isShown()) out.add(((Button) row).getText().toString());
		if (row instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) out.addAll(buttons(((ViewGroup) row).getChildAt(i)));
		return out;
	}

	JSONObject newestTransfer() {
		// Takes the last element of the array; on an empty array the index is -1 and the call
		// throws.
		return backend.db.getJSONArray("device_transfers").getJSONObject(backend.db.getJSONArray("device_transfers").size() - 1);
	}

	@Test
	public void theReceiverAcceptsADeviceAndHoldsIt() throws Exception {
		signedIn("13800000001", "123456");
		// The management screen's record button starts the record screen, which is then built from
		// that intent.
		MachineManageActivity manage = Robolectric.buildActivity(MachineManageActivity.class).setup().get();
		manage.findViewById(R.id.transfer_recordBt).performClick();
		// visible() so the row buttons report isShown, which buttons() depends on.
		TransferRecordActivity records = Robolectric.buildActivity(TransferRecordActivity.class, shadowOf(manage).getNextStartedActivity()).setup().visible().get();
		RecyclerView list = records.findViewById(R.id.transfer_record_recyclerView);
		// Two rows: this user's own outgoing transfer and one sent to this user.
		waitFor(() -> count(list) == 2);
		assertEquals("划拨到盟友：赵六 13800000004", text(row(list, 0), R.id.textView15));
		assertEquals("划拨中", text(row(list, 0), R.id.textView49));
		assertEquals(List.of("撤回"), buttons(row(list, 0))); // the sender's own pending transfer
		assertEquals("来自盟友：李四 13800000002", text(row(list, 1), R.id.textView15));
		assertEquals("待处理", text(row(list, 1), R.id.textView49));
		assertEquals(List.of("驳回", "接收"), buttons(row(list, 1)));
		// button3 is the accept button on the incoming transfer.
		row(list, 1).findViewById(R.id.button3).performClick();
		assertEquals("确定接收此机具？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_tv)).getText().toString());
		// The confirm dialog's right button sends the accept request.
		clickInDialog(R.id.dialog_confirm_btn_right);

		waitFor(() -> shown().equals("接收成功"));
		// The list reloads after the toast, so the row's new status is awaited, not read at once.
		waitFor(() -> count(list) == 2 && text(row(list, 1), R.id.textView49).equals("接收成功"));
		assertEquals(List.of(), buttons(row(list, 1))); // a finished transfer offers nothing to do
		// The terminal from the accepted transfer now belongs to user 1, the receiver.
		assertEquals("1", backend.find("terminals", "sn", "SN20000001").getString("user_id"));
	}

	@Test
	public void theReceiverRejectsAWaitingTransferButCannotWithdrawIt() throws Exception {
		signedIn("13800000004", "654321");
		// Not made visible; performClick fires even on a hidden button, which the withdraw click
		// below depends on.
		TransferRecordActivity records = Robolectric.buildActivity(TransferRecordActivity.class).setup().get();
		RecyclerView list = records.findViewById(R.id.transfer_record_recyclerView);
		waitFor(() -> count(list) == 1);
		assertEquals("来自盟友：张三 13800000001", text(row(list, 0), R.id.textView15));
		row(list, 0).findViewById(R.id.button31).performClick(); // hidden for a receiver; the backend refuses it too
		clickInDialog(R.id.dialog_confirm_btn_right);
		// The refusal leaves the transfer at status "1", still pending.
		waitFor(() -> shown().equals("无权处理该划拨记录"));
		assertEquals("1", backend.find("device_transfers", "id", 2).getString("status"));

		// button2 is the reject button.
		row(list, 0).findViewById(R.id.button2).performClick();
		clickInDialog(R.id.dialog_confirm_btn_right);
		waitFor(() -> shown().equals("已驳回"));
		// A rejected transfer leaves the terminal with its sender, user 1.
		assertEquals("1", backend.find("terminals", "sn", "SN12000002").getString("user_id"));
	}

	@Test
	public void aDeviceGoesToTheChosenMember() throws Exception {
		signedIn("13800000001", "123456");
		TransferChooseActivity choose = Robolectric.buildActivity(TransferChooseActivity.class, device("2", "SN10000002")).setup().visible().get();
		// Confirming before a member is picked is refused on the screen.
		choose.findViewById(R.id.button_confirm).performClick();
		assertEquals("请选择一个盟友", shown());
		RecyclerView list = choose.findViewById(R.id.transfer_choose_recycler_view);
		waitFor(() -> count(list) == 2);
		assertEquals("赵六", text(row(list, 1), R.id.name));
		// The second row is picked by a touch, so the list's own click handling runs.
		tap(row(list, 1).findViewById(R.id.name));
		choose.findViewById(R.id.button_confirm).performClick();
		// The confirm dialog's button has the same id as the screen's, so it is looked up in the
		// dialog.
		clickInDialog(R.id.button_confirm);

		waitFor(() -> dialogWith(R.id.dialog_success_submit_button));
		assertEquals("您已划拨1台机具到您的盟友赵六  13800000004名下，请注意通知您的盟友接收机具",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tips_text)).getText().toString());
		// The transfer goes to user 4 and carries the detail id from device() as its one terminal
		// id.
		assertEquals("4", newestTransfer().getString("receiver_id"));
		assertEquals("[2]", newestTransfer().getJSONArray("terminal_ids").toString());
	}

	@Test
	public void aDeviceSkipsLevelsToATeamMemberFoundByPhone() throws Exception {
		signedIn("13800000001", "123456");
		TransferSkipLevelActivity skip = Robolectric.buildActivity(TransferSkipLevelActivity.class, device("2", "SN10000002")).setup().get();
		EditText phone = skip.findViewById(R.id.phone_Edt);
		// The screen looks the member up by this phone number and asks for confirmation before
		// sending.
		phone.setText("13800000003");
		skip.findViewById(R.id.submit_Btn).performClick();
		waitFor(() -> dialogWith(R.id.confirm_Btn));
		clickInDialog(R.id.confirm_Btn);
		// The transfer row is awaited first; the success dialog's message is then checked for the
		// receiver's name.
		waitFor(() -> "3".equals(newestTransfer().getString("receiver_id")));
		waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_Txv)).getText().toString().startsWith("您已划拨1台机具到您的盟友王五"));

		// A number that belongs to no team member is refused with a toast.
		phone.setText("13900000009");
		skip.findViewById(R.id.submit_Btn).performClick();
		waitFor(() -> shown().equals("该用户不是您的团队成员"));
	}

	@Test
	public void thePickListsShowMyTerminalsAndThoseToCallBack() throws Exception {
		signedIn("13800000001", "123456");
		TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class).setup().get();
		RecyclerView mine = transfer.findViewById(R.id.transfer_list);
		// Three own terminals; each row shows goods name and SN on two lines.
		waitFor(() -> count(mine) == 3);
		assertEquals("电签POS(标准版)\nSN:SN10000001", text(row(mine, 0), R.id.textView_serial_name));

		TransferRecordActivity records = Robolectric.buildActivity(TransferRecordActivity.class).setup().get();
		records.findViewById(R.id.transfer_record_callback_textView).performClick();
		// The callback screen is opened with the intent from the record screen's link.
		TransferCallbackActivity callback = Robolectric.buildActivity(TransferCallbackActivity.class, shadowOf(records).getNextStartedActivity()).setup().visible().get();
		RecyclerView list = callback.findViewById(R.id.transfer_callback_list);
		waitFor(() -> count(list) == 1);
		assertEquals("电签POS(标准版)\nSN:SN12000005", text(row(list, 0), R.id.textView_serial_name));
		// Edit mode comes first; the tap that follows selects the row, and the counter shows one
		// device.
		callback.findViewById(R.id.transfer_callback_edit).performClick();
		tap(row(list, 0).findViewById(R.id.textView_serial_name));
		assertEquals("1台", ((TextView) callback.findViewById(R.id.transfer_callback_count)).getText().toString());
	}

	@Test
	public void aGiftDeviceIsClaimedIntoAnOrder() throws Exception {
		signedIn("13800000001", "123456");
		// Lists the gift devices waiting to be claimed.
		ActivateActivity activate = Robolectric.buildActivity(ActivateActivity.class).setup().get();
		RecyclerView list = activate.findViewById(R.id.recycler_view);
		waitFor(() -> count(list) == 2);
		assertEquals("电签POS(标准版)", text(row(list, 0), R.id.tv_item_device_name));
		assertEquals("SN50000001", text(row(list, 0), R.id.tv_item_device_sn));
		// The row's action claims the gift; the screen then opens the orders list.
		row(list, 0).findViewById(R.id.ibtn_item_device_action).performClick();

		waitFor(() -> shadowOf(activate).peekNextStartedActivity() != null);
		assertEquals(OrdersActivity.class.getName(), shadowOf(activate).getNextStartedActivity().getComponent().getClassName());
		// The claim sets the gift's status to 2 and adds an order at status 3 holding the goods
		// and the address asserted below.
		assertEquals("2", backend.find("presents", "gd_id", 1).getString("status"));
		// The new order is the last element of the orders array.
		JSONObject order = backend.db.getJSONArray("orders").getJSONObject(backend.db.getJSONArray("orders").size() - 1);
		assertEquals("3", order.getString("status"));
		assertEquals("电签POS(标准版)", order.getJSONArray("goodslist").getJSONObject(0).getString("goods_name"));
		assertEquals("广东省深圳市福田区福华路8号", order.getString("receive_site"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the words' real widths lay the dialog out
	public void aSalesmanBackfillsTheOrderCodeOfATerminal() throws Exception {
		signedIn("13800000001", "123456");
		// visible() so tap finds the list rows shown with a real size.
		MachinesManageActivity machines = Robolectric.buildActivity(MachinesManageActivity.class).setup().visible().get();
		RecyclerView list = machines.findViewById(R.id.list_view);
		waitFor(() -> count(list) == 2);
		assertEquals("电签POS(标准版)  SN60000001", text(row(list, 0), R.id.goodsNameView));
		ArrayList<View> backfilled = new ArrayList<>();
		// findViewsWithText collects the views whose text matches; the second row is one
		// backfilled before this test.
		row(list, 1).findViewById(R.id.backfilledLayout).findViewsWithText(backfilled, "已补单", View.FIND_VIEWS_WITH_TEXT);
		assertTrue(backfilled.get(0).isShown()); // a row backfilled before says so
		// A touch on the backfill button opens the dialog with the order-code field.
		tap(row(list, 0).findViewById(R.id.backfillButton));
		tapInDialog(R.id.submitButton, "提交"); // the dialog is wide enough for the field and the button to show whole
		// An empty order code is refused with a toast.
		assertEquals("请输入出机订单号", shown());
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.orderCodeInput)).setText("CJ202412140001");
		tapInDialog(R.id.submitButton, "提交");

		waitFor(() -> shown().equals("补单成功"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // nothing is left to send twice
		list.getAdapter().notifyDataSetChanged(); // the row bound again, as when it scrolls back into view
		assertTrue(row(list, 0).findViewById(R.id.backfilledLayout).isShown());
		assertFalse(row(list, 0).findViewById(R.id.backfillButton).isShown());
		// The backend's row for sell id 1 now holds the code typed into the dialog.
		assertEquals("CJ202412140001", backend.find("salesman_machines", "sell_id", 1).getString("order_code"));

		// Searching with an empty SN is refused with a toast.
		machines.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入您要搜索的机器SN码", shown());
		((EditText) machines.findViewById(R.id.et_machine_sn)).setText("SN60000002");
		machines.findViewById(R.id.btn_search).performClick();
		// A search by full SN narrows the list to the single matching terminal.
		waitFor(() -> count(list) == 1);
	}

	@Test
	public void staticPagesAndARecordsDetailOpen() {
		MorePOSActivity more = Robolectric.buildActivity(MorePOSActivity.class).setup().get();
		// The header's back button finishes the screen.
		more.findViewById(R.id.common_layout_header_back).performClick();
		assertEquals(true, more.isFinishing());
		MachinesFindActivity find = Robolectric.buildActivity(MachinesFindActivity.class).setup().get();
		assertEquals(false, find.isFinishing());
		// The detail screen reads its record from a JSON string extra.
		MachineRecordDetailsActivity details = Robolectric.buildActivity(MachineRecordDetailsActivity.class,
				new Intent().putExtra("objectData", "{\"sn\":\"SN10000002\",\"goods_name\":\"电签POS(标准版)\"}")).setup().get();
		assertEquals(false, details.isFinishing());
	}
}
