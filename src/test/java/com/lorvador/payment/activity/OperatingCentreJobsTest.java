/*
 * Robolectric tests for the operating centre screens, all run as the centre's owner against the
 * test backend. Terminals move through a chain of screens. A range search adds them to the
 * transfer list by setting in_list. The inventory screen lists them and starts the contacts screen
 * with a details_id. There a receiver is looked up, a package is chosen on OperatingSNActivity,
 * and the confirmed transfer sets the terminals' user_id and the oper_transfers row's status. The
 * record screen confirms transfers that are waiting and refuses finished ones. The package choice
 * is read from OperatingContactsActivity's static goodsIds, which is shared between activity
 * instances. Row access, counts, toasts and dialog taps come from helpers in other test classes.
 */
package com.lorvador.payment.activity;

import static com.lorvador.payment.activity.TerminalJobsTest.count;
import static com.lorvador.payment.activity.TeamAndToolsScreensTest.row;
import static com.lorvador.payment.activity.TerminalJobsTest.shown;
import static com.lorvador.payment.activity.TerminalJobsTest.tapInDialog;
import static com.lorvador.payment.activity.TeamAndToolsScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvador.payment.BackendTest;
import com.lorvador.payment.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The operating centre: its stock, searching it, the transfer list, transfers to users and employees, their records. */
@RunWith(RobolectricTestRunner.class)
public class OperatingCentreJobsTest extends BackendTest {

	/** Signed in as the owner of operating centre 1, with the centre's id where LoginActivity keeps it. */
	static void centreOwner() throws Exception {
		// commit writes the oper_id synchronously, so the centre id is stored before any screen
		// built afterwards reads it.
		signedIn("13800000001", "123456");
		RuntimeEnvironment.getApplication().getSharedPreferences("lorvador.User", Context.MODE_PRIVATE).edit().putString("oper_id", "1").commit();
	}

	String holder(String sn) {
		// The user_id on the terminal row, used to see whether a transfer moved the terminal.
		return backend.find("terminals", "sn", sn).getString("user_id");
	}

	@Test
	public void dashboardCountsTheStockAndOpensTheTerminalsOfAType() throws Exception {
		centreOwner();
		OperatingCenterActivity centre = Robolectric.buildActivity(OperatingCenterActivity.class).setup().visible().get();
		RecyclerView types = centre.findViewById(R.id.task_list);
		// The dashboard lists 2 types and a stock of 5. The first type holds 3 terminals, and
		// tapping it opens their list.
		waitFor(() -> count(types) == 2);
		assertEquals("5", ((TextView) centre.findViewById(R.id.all_machines)).getText().toString());
		assertEquals("电签POS", text(row(types, 0), R.id.bill_record_item_title_TextView));
		assertEquals("3", text(row(types, 0), R.id.bill_record_item_num_TextView));
		tap(row(types, 0).findViewById(R.id.bill_record_item_title_TextView));

		Intent next = shadowOf(centre).getNextStartedActivity();
		// The intent names the type, and the details screen lists its 3 terminals, starting with
		// SN30000001.
		assertEquals("电签POS", next.getStringExtra("type_name"));
		OperatingDetailsActivity details = Robolectric.buildActivity(OperatingDetailsActivity.class, next).setup().get();
		RecyclerView list = details.findViewById(R.id.recycler_view);
		waitFor(() -> count(list) == 3);
		assertEquals("3", ((TextView) details.findViewById(R.id.number_text)).getText().toString());
		assertEquals("SN30000001", text(row(list, 0), R.id.txt_sn_code));
	}

	@Test
	public void terminalsFoundBySnRangeJoinTheTransferList() throws Exception {
		centreOwner();
		OperatingSearchActivity search = Robolectric.buildActivity(OperatingSearchActivity.class).setup().get();
		// The list already holds one terminal, so the count reading "1" shows that the screen has
		// loaded.
		waitFor(() -> ((TextView) search.findViewById(R.id.TransferCountText)).getText().toString().equals("1"));
		((EditText) search.findViewById(R.id.SnStartEdit)).setText("SN30000001");
		((EditText) search.findViewById(R.id.SnEndEdit)).setText("SN30000009");
		search.findViewById(R.id.SearchButton).performClick();
		RecyclerView list = search.findViewById(R.id.RecyclerView);
		// The range from SN30000001 to SN30000009 matches 2 terminals. Each row is labelled with
		// the model, four spaces, then the sn.
		waitFor(() -> count(list) == 2);
		assertEquals("机器数量：2", ((TextView) search.findViewById(R.id.MachineCountText)).getText().toString());
		assertEquals("电签POS(标准版)    SN30000001", text(row(list, 0), R.id.tv_name));
		// Select all marks both rows, and the transfer button adds them to the list and then opens
		// the inventory screen.
		search.findViewById(R.id.SelectAllCheckBox).performClick();
		assertEquals("2台", ((TextView) search.findViewById(R.id.SelectedCountText)).getText().toString());
		search.findViewById(R.id.TransferButton).performClick();

		waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
		assertEquals(OperatingInventoryActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
		assertEquals("已加入划拨清单", shown());
		// in_list set to "1" marks SN30000002 as being on the transfer list.
		assertEquals("1", backend.find("terminals", "sn", "SN30000002").getString("in_list"));
	}

	@Test
	public void aScannedSnFillsTheRangeAndOneEndIsNeeded() throws Exception {
		centreOwner();
		OperatingSearchActivity search = Robolectric.buildActivity(OperatingSearchActivity.class).setup().visible().get();
		// With both ends empty, the search is refused with a toast.
		search.findViewById(R.id.SearchButton).performClick();
		assertEquals("sn码区间开始和结束必须填写一个", shown());

		search.findViewById(R.id.ScanSnEndButton).performClick();
		// The scan button starts CaptureActivity for a result. The scanned sn comes back as the
		// "result" extra with RESULT_OK and fills the end field.
		Intent scan = shadowOf(search).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		shadowOf(search).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "SN40000001"));
		assertEquals("SN40000001", ((EditText) search.findViewById(R.id.SnEndEdit)).getText().toString());
		search.findViewById(R.id.SearchButton).performClick();
		RecyclerView list = search.findViewById(R.id.RecyclerView);
		waitFor(() -> count(list) == 1);
		// Searching with only the end filled copies the same sn into the start, so the search
		// covers that single terminal.
		assertEquals("SN40000001", ((EditText) search.findViewById(R.id.SnStartEdit)).getText().toString());

		((EditText) search.findViewById(R.id.SnStartEdit)).setText("SN40000000"); // a range that holds no terminal
		((EditText) search.findViewById(R.id.SnEndEdit)).setText("SN40000000");
		search.findViewById(R.id.SearchButton).performClick();
		// The search finds no terminal, and the placeholder image is shown.
		waitFor(() -> count(list) == 0);
		assertShowsArt(search.findViewById(R.id.EmptyImage)); // the empty list's placeholder
	}

	/** An image a person sees: shown, and drawing something. */
	static void assertShowsArt(ImageView image) {
		// isShown holds only when the view and all its parents are visible and attached to a
		// window, so the screen must be displayed for this to pass.
		assertTrue(image.isShown() && image.getDrawable() != null);
	}

	@Test
	public void theTransferListGoesToAUserAndTheConfirmedTransferMovesItsTerminals() throws Exception {
		centreOwner();
		OperatingInventoryActivity inventory = Robolectric.buildActivity(OperatingInventoryActivity.class).setup().visible().get();
		RecyclerView list = inventory.findViewById(R.id.order_rec);
		waitFor(() -> count(list) == 1);
		// The single terminal on the list is SN30000003, and tapping its row selects it before
		// submit.
		assertEquals("电签POS(标准版)    SN30000003", text(row(list, 0), R.id.tv2));
		tap(row(list, 0).findViewById(R.id.tv2));
		inventory.findViewById(R.id.submit_but).performClick();
		Intent next = shadowOf(inventory).getNextStartedActivity();
		// The inventory screen starts the contacts screen with details_id "12".
		assertEquals("12", next.getStringExtra("details_id"));

		OperatingContactsActivity contacts = Robolectric.buildActivity(OperatingContactsActivity.class, next).setup().visible().get();
		// Without typeE, the screen looks up a user account.
		assertEquals("请输入用户账号", ((TextView) contacts.findViewById(R.id.tv_hint)).getText().toString());
		((EditText) contacts.findViewById(R.id.et_phone)).setText("13800000004");
		contacts.findViewById(R.id.bt_search).performClick();
		// A found user is shown in a dialog with the name. Its bt_cancel button reads "确认" and
		// accepts that receiver.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_name) != null);
		assertEquals("赵六", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_name)).getText().toString());
		tapInDialog(R.id.bt_cancel, "确认"); // the receiver is the one meant
		RecyclerView goods = contacts.findViewById(R.id.rv_goods);
		waitFor(() -> count(goods) == 1);
		// With the receiver accepted, the goods list shows the 1 terminal and its price.
		assertEquals("1台", ((TextView) contacts.findViewById(R.id.tv_total_num)).getText().toString());
		assertEquals("¥ 199.00", ((TextView) contacts.findViewById(R.id.tv_total_money)).getText().toString());

		// the package of the goods row, picked on OperatingSNActivity
		tap(row(goods, 0).findViewById(R.id.order_goods_name_TextView));
		// Tapping the goods row opens OperatingSNActivity with the intent the contacts screen
		// started, listing the one package.
		OperatingSNActivity packages = Robolectric.buildActivity(OperatingSNActivity.class, shadowOf(contacts).getNextStartedActivity()).setup().visible().get();
		RecyclerView packageList = packages.findViewById(R.id.recyclerView1);
		assertEquals(1, count(packageList));
		tap(row(packageList, 0).findViewById(R.id.tv2));
		assertEquals("已选择电签POS(标准版)", shown());
		// Picking the package shows a toast and stores its id "1" in the static goodsIds that the
		// contacts screen reads.
		assertEquals("1", OperatingContactsActivity.goodsIds.get(0));

		// The transfer button creates oper_transfers row 4 for receiver 4 before the payment
		// dialog appears.
		contacts.findViewById(R.id.bt_transfer).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm) != null);
		assertEquals("4", backend.find("oper_transfers", "id", 4).getString("receiver_id"));
		assertEquals("是否收到机具款199.00元？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_total_money)).getText().toString());
		// Confirming that payment was received finishes the transfer: SN30000003 now belongs to
		// user 4 and the row's status is 2.
		tapInDialog(R.id.bt_cancel, "是，确认划拨"); // the payment for the terminals was received
		waitFor(() -> shown().equals("划拨成功"));
		assertEquals("4", holder("SN30000003"));
		assertEquals(2, backend.find("oper_transfers", "id", 4).getIntValue("status"));

		// A new inventory screen finds the list empty and shows its placeholder.
		OperatingInventoryActivity emptied = Robolectric.buildActivity(OperatingInventoryActivity.class).setup().visible().get();
		waitFor(() -> emptied.findViewById(R.id.empty_view).isShown()); // the list is empty now
		assertShowsArt(emptied.findViewById(R.id.empty_view));
	}

	@Test
	public void anEmployeeMustBelongToTheCentre() throws Exception {
		centreOwner();
		OperatingContactsActivity contacts = Robolectric.buildActivity(OperatingContactsActivity.class,
				new Intent().putExtra("details_id", "12").putExtra("typeE", "1")).setup().get();
		assertEquals("请输入员工账号", ((TextView) contacts.findViewById(R.id.tv_hint)).getText().toString());
		EditText phone = contacts.findViewById(R.id.et_phone);
		// A 6-digit account is refused at once with a toast, before any lookup.
		phone.setText("138000");
		contacts.findViewById(R.id.bt_search).performClick();
		assertEquals("请输入完整的盟友账号", shown());
		// 13800000004 exists as a user but is not an employee of this centre, so the lookup is
		// refused. 13800000002 is found and shown in the dialog.
		phone.setText("13800000004");
		contacts.findViewById(R.id.bt_search).performClick();
		waitFor(() -> shown().equals("该员工不存在"));

		phone.setText("13800000002");
		contacts.findViewById(R.id.bt_search).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_name) != null);
		assertEquals("李四", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void recordsConfirmAWaitingTransferAndRefuseAFinishedOne() throws Exception {
		centreOwner();
		OperatingRecordActivity records = Robolectric.buildActivity(OperatingRecordActivity.class).setup().visible().get();
		RecyclerView list = records.findViewById(R.id.rcv_activity_operating_record);
		// Three records. Row 0 is waiting, is worth 299.00 and offers two buttons.
		waitFor(() -> count(list) == 3);
		assertEquals("划拨到：赵六  13800000004", text(row(list, 0), R.id.transfer_target_text));
		assertEquals("划拨中", text(row(list, 0), R.id.text_4));
		assertEquals("¥ 299.00", text(row(list, 0), R.id.total_money_text));
		assertEquals(List.of("撤回", "确认划拨"), DeviceJobsTest.buttons(row(list, 0)));
		// Clicking negative_button on the waiting row moves SN40000002 to user 4 and turns the row
		// to "划拨成功", so on this row that button confirms the transfer.
		row(list, 0).findViewById(R.id.negative_button).performClick();
		waitFor(() -> holder("SN40000002").equals("4"));
		waitFor(() -> count(list) == 3 && text(row(list, 0), R.id.text_4).equals("划拨成功"));
		assertEquals(List.of(), DeviceJobsTest.buttons(row(list, 0))); // a finished transfer offers nothing to do
		assertEquals(List.of(), DeviceJobsTest.buttons(row(list, 1)));

		row(list, 1).findViewById(R.id.positive_button).performClick(); // hidden on a finished row; the backend refuses it too
		// The backend's refusal is shown as a toast.
		waitFor(() -> shown().equals("该划拨已处理"));
	}

	@Test
	public void theHubShowsTheStockAndTheListSize() throws Exception {
		centreOwner();
		OperatingTransferActivity hub = Robolectric.buildActivity(OperatingTransferActivity.class).setup().get();
		RecyclerView list = hub.findViewById(R.id.machineList);
		// The hub shows 2 stock types and a transfer list of 1.
		waitFor(() -> count(list) == 2 && ((TextView) hub.findViewById(R.id.transferCount)).getText().toString().equals("1"));
		// Each entry starts its screen, and getNextStartedActivity takes each start in turn:
		// search, then inventory, then records.
		hub.findViewById(R.id.searchView).performClick();
		assertEquals(OperatingSearchActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		hub.findViewById(R.id.inventoryLayout).performClick();
		assertEquals(OperatingInventoryActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		hub.findViewById(R.id.recordView).performClick();
		assertEquals(OperatingRecordActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
	}
}
