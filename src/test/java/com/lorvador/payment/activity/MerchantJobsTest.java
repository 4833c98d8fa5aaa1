/*
 * Robolectric tests that drive the merchant screens against the test backend from BackendTest,
 * with most of them signed in as one agent. The common path starts on the main page's tab, goes to
 * the category list, then to a category's merchants, then to one merchant's details, and from
 * there into remarks, deals, benefits and the event schedule. The helpers open an activity, take
 * the intent it started from its shadow and check where it goes, and hand a list to waitFor until
 * its adapter holds the expected number of rows. details() builds the shared path to SN10000001's
 * details, and tests find its rows by title rather than by position. Some tests read or change the
 * backend's merchants table to check what a screen saved or shows.
 */
package com.lorvador.payment.activity;

import static com.lorvador.payment.activity.TeamAndToolsScreensTest.row;
import static com.lorvador.payment.activity.TeamAndToolsScreensTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvador.payment.BackendTest;
import com.lorvador.payment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Merchant management from the "mine" tab: categories, a category's merchants, one merchant and what it links to. */
@RunWith(RobolectricTestRunner.class)
public class MerchantJobsTest extends BackendTest {

	/**
	 * Runs the activity through setup but does not make it visible, so its views take
	 * performClick. Use openShown when a view has to be on screen to be tapped.
	 */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The screen opened and shown, so a finger can tap it. */
	static <T extends Activity> T openShown(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().visible().get();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call reads the next start in
	 * turn. If nothing was started, next is null and getComponent throws, which fails the test.
	 * The class is compared by name, so passing the wrong expected class fails at once.
	 */
	static Intent next(Activity from, Class<?> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * The list is returned only after the condition given to waitFor sees exactly rows items, e.g.
	 * 2 categories. An adapter that was never set makes getAdapter() null inside the condition.
	 */
	static RecyclerView loaded(Activity screen, int id, int rows) {
		RecyclerView list = screen.findViewById(id);
		waitFor(() -> list.getAdapter().getItemCount() == rows);
		return list;
	}

	/** The merchant details of SN10000001, opened by tapping it in its category's list. */
	private MerchantDetailsActivity details() throws Exception {
		// The session has to exist before MainPageActivity is built, so the screens opened after
		// it load this account's data.
		signedIn("13800000001", "123456");
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		main.findViewById(R.id.tab_rb_3).performClick();
		main.findViewById(R.id.layout_merchant).performClick();
		// The manage screen is made visible because its first row is tapped further down.
		MerchantManageActivity manage = Robolectric.buildActivity(MerchantManageActivity.class, next(main, MerchantManageActivity.class)).setup().visible().get();
		// Two categories are expected. Row 0's title and row 1's counts are read as text once the
		// list is loaded.
		RecyclerView kinds = loaded(manage, R.id.recyclerView, 2);
		assertEquals("电签POS", rowText(kinds, 0, R.id.bill_record_item_title_TextView));
		assertEquals("在手机具: 2", rowText(kinds, 1, R.id.order_list_item_amount_TextView));
		assertEquals("入网商户: 1", rowText(kinds, 1, R.id.order_list_item_number_TextView));
		// The tap on row 0 starts MerchantListActivity for that category, and next() then reads
		// that start from the manage screen.
		tap(row(kinds, 0).findViewById(R.id.bill_record_item_title_TextView));

		MerchantListActivity list = openShown(MerchantListActivity.class, next(manage, MerchantListActivity.class));
		// The category holds two merchants: the first is active, the second is not. Row 0 is the
		// one whose details are opened.
		RecyclerView merchants = loaded(list, R.id.recyclerView, 2);
		assertEquals("南山便利店", rowText(merchants, 0, R.id.item_name));
		assertEquals("已激活", rowText(merchants, 0, R.id.item_merchant_activateStatus));
		assertEquals("未激活", rowText(merchants, 1, R.id.item_merchant_activateStatus));
		tap(row(merchants, 0).findViewById(R.id.item_name));
		// Only the activity is returned. Its rows load afterwards, so each caller waits for the 8
		// rows with loaded().
		return openShown(MerchantDetailsActivity.class, next(list, MerchantDetailsActivity.class));
	}

	/**
	 * Scans the rows in order and returns the first one whose titleView text equals the title. If
	 * none matches, it throws an AssertionError carrying the title, so the test fails and names
	 * the missing row.
	 */
	private static int rowTitled(RecyclerView list, String title) {
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) if (title.equals(rowText(list, i, R.id.titleView))) return i;
		throw new AssertionError(title);
	}

	@Test
	public void merchantManagementLeadsToAMerchantsDetails() throws Exception {
		MerchantDetailsActivity details = details();
		// The details screen lists 8 rows. The three checked here are found by their titles.
		RecyclerView rows = loaded(details, R.id.rv_recycler_view, 8);
		assertEquals("南山便利店", rowText(rows, rowTitled(rows, "商户名称"), R.id.contentView));
		assertEquals("周末营业", rowText(rows, rowTitled(rows, "备注"), R.id.contentView));
		assertEquals("115.00元", rowText(rows, rowTitled(rows, "累计收益"), R.id.contentView));
	}

	@Test
	public void aRemarkHoldingTheLettersNullIsShown() throws Exception {
		// The backend record is changed before details() loads it. The remark holds the letters
		// null inside annulled, and the assertion expects that text shown exactly as stored.
		backend.find("merchants", "sn", "SN10000001").put("merchant_remarks", "contract annulled");
		RecyclerView rows = loaded(details(), R.id.rv_recycler_view, 8);
		assertEquals("contract annulled", rowText(rows, rowTitled(rows, "备注"), R.id.contentView));
	}

	@Test
	public void remarksAreSavedAndShownAgain() throws Exception {
		MerchantDetailsActivity details = details();
		RecyclerView rows = loaded(details, R.id.rv_recycler_view, 8);
		tap(row(rows, rowTitled(rows, "备注")).findViewById(R.id.titleView));
		// Tapping the remark row starts the editor for a result. The recorded intent carries the
		// terminal's sn, opens the editor, and is used again later to send the result back to the
		// details screen.
		Intent edit = shadowOf(details).getNextStartedActivityForResult().intent;
		assertEquals("SN10000001", edit.getStringExtra("sn"));
		MerchantsRemarksActivity remarks = open(MerchantsRemarksActivity.class, edit);
		// The editor starts filled with the stored remark, so the details screen passed the
		// current value along.
		assertEquals("周末营业", ((EditText) remarks.findViewById(R.id.remarks_input)).getText().toString());
		((EditText) remarks.findViewById(R.id.remarks_input)).setText("周一休息");
		remarks.findViewById(R.id.submit_btn).performClick();
		// After submit, the test waits for the editor to finish. Only then are the toast and the
		// saved backend value checked.
		waitFor(remarks::isFinishing);
		assertEquals("修改备注成功", ShadowToast.getTextOfLatestToast());
		assertEquals("周一休息", backend.find("merchants", "sn", "SN10000001").getString("merchant_remarks"));

		// Result code 200 and the editor's result intent go back to the details screen. The next
		// step waits until the remark row shows the new text without reloading the screen.
		shadowOf(details).receiveResult(edit, 200, shadowOf(remarks).getResultIntent());
		waitFor(() -> "周一休息".equals(rowText(rows, rowTitled(rows, "备注"), R.id.contentView)));
	}

	@Test
	public void unchangedRemarksAreNotSent() {
		// Opened directly with a remark that equals the stored one. Submitting unchanged text only
		// shows a toast and leaves the editor open.
		MerchantsRemarksActivity remarks = open(MerchantsRemarksActivity.class, new Intent().putExtra("sn", "SN10000001").putExtra("remarks", "周末营业"));
		remarks.findViewById(R.id.submit_btn).performClick();
		assertEquals("未修改任何内容!!", ShadowToast.getTextOfLatestToast());
		assertEquals(false, remarks.isFinishing());
	}

	@Test
	public void aBoundMerchantsTerminalShowsItsStateDealsAndRemarks() throws Exception {
		signedIn("13800000001", "123456");
		// The list is opened with its title and type "2" extras, skipping the category screen.
		MerchantListActivity list = openShown(MerchantListActivity.class, new Intent().putExtra("title", "智能POS").putExtra("type", "2"));
		RecyclerView merchants = loaded(list, R.id.recyclerView, 2);
		assertEquals("已绑定", rowText(merchants, 0, R.id.item_merchant_activateStatus));
		tap(row(merchants, 0).findViewById(R.id.item_name));
		// Tapping a bound merchant opens MerchantMachinesActivity, not the details screen. The
		// intent it gets has type "1", even though the list was opened with type "2".
		Intent intent = next(list, MerchantMachinesActivity.class);
		assertEquals("1", intent.getStringExtra("type"));

		MerchantMachinesActivity machines = open(MerchantMachinesActivity.class, intent);
		TextView name = machines.findViewById(R.id.tv_merchant_machines_name);
		// The name appears once the terminal's data has loaded. Status and reward are asserted
		// right after it.
		waitFor(() -> "蛇口早餐铺".contentEquals(name.getText()));
		assertEquals("已绑定", ((TextView) machines.findViewById(R.id.tv_merchant_machines_status)).getText().toString());
		assertEquals("可奖励99元", ((TextView) machines.findViewById(R.id.tv_merchant_machines_reward)).getText().toString());
		TextView count = machines.findViewById(R.id.tv_merchant_machines_transaction_count);
		// The deal count is waited for on its own before its exact value is checked.
		waitFor(() -> count.getText().toString().startsWith("交易笔数"));
		assertEquals("交易笔数：0", count.getText().toString());

		((EditText) machines.findViewById(R.id.et_merchant_machines_remarks)).setText("上午营业");
		// The back button sends the edited remark. The backend row for SN12000001 is checked
		// repeatedly until it holds that remark.
		machines.findViewById(R.id.ibtn_merchant_machines_back).performClick();
		waitFor(() -> "上午营业".equals(backend.find("merchants", "sn", "SN12000001").getString("merchant_remarks")));
	}

	@Test
	public void dealsOfAMerchantAreFilteredByCardType() throws Exception {
		MerchantDetailsActivity details = details();
		RecyclerView rows = loaded(details, R.id.rv_recycler_view, 8);
		tap(row(rows, rowTitled(rows, "累计交易")).findViewById(R.id.titleView));
		MerchantsDealActivity deal = open(MerchantsDealActivity.class, next(details, MerchantsDealActivity.class));
		// The summary has 3 rows, and row 0 counts 3 deals. mdeal_entry opens the full deal list.
		RecyclerView summary = loaded(deal, R.id.mdeal_list, 3);
		assertEquals("3笔", rowText(summary, 0, R.id.content));
		deal.findViewById(R.id.mdeal_entry).performClick();

		MerchantsDealDetailsActivity list = open(MerchantsDealDetailsActivity.class, next(deal, MerchantsDealDetailsActivity.class));
		RecyclerView deals = loaded(list, R.id.mdeal_list, 3);
		// Opening the filter, choosing the credit card type and pressing rebtn narrows the 3 deals
		// to 1, worth 5000.00.
		list.findViewById(R.id.dd_filter_tog).performClick();
		list.findViewById(R.id.dd_credit).performClick();
		list.findViewById(R.id.rebtn).performClick();
		waitFor(() -> deals.getAdapter().getItemCount() == 1);
		assertEquals("5000.00", rowText(deals, 0, R.id.deal_money_text));
	}

	@Test
	public void benefitsOfAMerchantOpenTheirRecords() throws Exception {
		MerchantDetailsActivity details = details();
		RecyclerView rows = loaded(details, R.id.rv_recycler_view, 8);
		tap(row(rows, rowTitled(rows, "累计收益")).findViewById(R.id.titleView));
		// The screen is opened visible because a row on it is tapped next.
		MerchantsBenefitActivity benefit = openShown(MerchantsBenefitActivity.class, next(details, MerchantsBenefitActivity.class));
		RecyclerView kinds = loaded(benefit, R.id.recycle_merchBeny_four, 2);
		assertEquals("16.00元", rowText(kinds, 1, R.id.content));
		tap(row(kinds, 1).findViewById(R.id.content));

		// Row 1 of the benefit kinds opens BenefitTypeActivity for the same sn. Its list holds 2
		// records, with the first worth 12.40元.
		Intent intent = next(benefit, BenefitTypeActivity.class);
		assertEquals("SN10000001", intent.getStringExtra("sn"));
		BenefitTypeActivity records = open(BenefitTypeActivity.class, intent);
		RecyclerView list = loaded(records, R.id.recycler_view, 2);
		assertEquals("12.40元", rowText(list, 0, R.id.benefit_money_text));
		assertEquals("交易分润", rowText(list, 0, R.id.benefit_title_text));
	}

	@Test
	public void eventScheduleShowsTheMerchantsTerminal() throws Exception {
		MerchantDetailsActivity details = details();
		RecyclerView rows = loaded(details, R.id.rv_recycler_view, 8);
		tap(row(rows, rowTitled(rows, "活动进度")).findViewById(R.id.titleView));
		EventScheduleActivity event = open(EventScheduleActivity.class, next(details, EventScheduleActivity.class));
		assertEquals("SN：SN10000001", ((TextView) event.findViewById(R.id.event_schedule_sn)).getText().toString());
	}

	@Test
	public void benefitDetailsShowTheRecordItIsGiven() {
		// The record arrives as a JSON string in the objectData extra. in_money 99 is shown as "99
		// 元", and in_sources is shown as given.
		Intent intent = new Intent().putExtra("objectData", "{\"in_money\":99,\"in_sources\":\"激活返现\",\"in_time\":\"2026-12-13 09:05:00\",\"deal_money\":5000,\"user_level\":3,\"create_time\":\"2026-12-13 09:05:00\"}");
		BenefitDetailsActivity details = open(BenefitDetailsActivity.class, intent);
		assertEquals("99 元", ((TextView) details.findViewById(R.id.in_money_text)).getText().toString());
		assertEquals("激活返现", ((TextView) details.findViewById(R.id.in_sources_text)).getText().toString());
	}

	@Test
	public void anotherAgentsTerminalIsRefused() throws Exception {
		signedIn("13800000001", "123456");
		// SN20000001 belongs to another agent, and the screen is opened with type "2".
		open(MerchantMachinesActivity.class, new Intent().putExtra("sn", "SN20000001").putExtra("type", "2"));
		waitFor(() -> ShadowToast.shownToastCount() == 2); // the details and the deals are both refused
		// Both requests are refused with the same toast, so the latest toast's text is enough to
		// check.
		assertEquals("机具不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anExpiredSessionSendsMerchantManagementToSignIn() {
		// A session whose token the backend rejects. Opening the manage screen should lead to the
		// sign-in screen.
		agreed();
		signedInAs("1", "expired-token");
		MerchantManageActivity manage = open(MerchantManageActivity.class, new Intent());
		// peekNextStartedActivity leaves the intent in place, so next() can still take it and
		// check that it is LoginActivity.
		waitFor(() -> shadowOf(manage).peekNextStartedActivity() != null);
		next(manage, LoginActivity.class);
	}
}
