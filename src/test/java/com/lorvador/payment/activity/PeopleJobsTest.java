/*
 * Robolectric tests of the operating centre's people screens (employee list, adding an employee,
 * employee performance and its detail screens), run against the test backend that BackendTest
 * provides. Each test signs in, opens a screen, and follows the app by clicking an entry, taking
 * the intent Robolectric recorded, and building the next activity from that intent. Loading is
 * asynchronous, so checks wait with waitFor until rows or figures appear. The results are then
 * read from views and, for the add flow, from the backend's stored rows.
 */
package com.lorvador.payment.activity;

import static com.lorvador.payment.activity.StatisticsJobsTest.YESTERDAY;
import static com.lorvador.payment.activity.TeamAndToolsScreensTest.row;
import static com.lorvador.payment.activity.TeamAndToolsScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvador.payment.BackendTest;
import com.lorvador.payment.R;
import com.lorvador.payment.fragment.MerchantNewFragment;
import com.lorvador.payment.fragment.NewAlliesFragment;

import java.time.YearMonth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** People management of the operating centre (employees, their performance) and the service provider's screens. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest extends BackendTest {

	/**
	 * Clicks the view and returns the intent the click started, taking it off Robolectric's queue
	 * of started activities; it returns null when the click started nothing.
	 */
	private static Intent clicked(Activity from, int id) {
		from.findViewById(id).performClick();
		return shadowOf(from).getNextStartedActivity();
	}

	/**
	 * Throws ClassCastException if the view with this id is not a TextView.
	 */
	private static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the view showing this text in the latest dialog (the date picker's confirm button). */
	static void clickInDialog(String label) {
		// A dialog must already have been shown; the search runs over that dialog window's whole
		// view tree.
		Dialog dialog = ShadowDialog.getLatestDialog();
		View found = find(dialog.getWindow().getDecorView(), label);
		// The assertion gives a clear failure when no view carries the label, instead of a
		// NullPointerException at the click.
		assertNotNull(found);
		found.performClick();
	}

	/**
	 * Depth-first search that returns the first view, in child order, whose whole text equals the
	 * label; null when nothing in the subtree matches.
	 */
	private static View find(View v, String label) {
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), label);
				if (f != null) return f;
			}
		return null;
	}

	@Test
	public void employeesAreListedAndAdded() throws Exception {
		// The new employee's boss_id is checked against "1" below, which is this account's
		// user_id.
		signedIn("13800000001", "123456");
		PeopleManagementActivity people = Robolectric.buildActivity(PeopleManagementActivity.class).setup().get();
		EmployeesListActivity list = Robolectric.buildActivity(EmployeesListActivity.class, clicked(people, R.id.employees_list_layout)).setup().get();
		RecyclerView rows = list.findViewById(R.id.rv_employees_list);
		// Two seeded employees are expected before anything is added; the list fills in after the
		// screen is built.
		waitFor(() -> rows.getAdapter().getItemCount() == 2);
		assertEquals("李四", text(row(rows, 0), R.id.nameView));

		EmployeesAddActivity add = Robolectric.buildActivity(EmployeesAddActivity.class, clicked(list, R.id.tv_employees_add)).setup().get();
		((EditText) add.findViewById(R.id.administrator_name_edit)).setText("周八");
		((EditText) add.findViewById(R.id.id_card_edit)).setText("440305199505051234");
		((EditText) add.findViewById(R.id.phone_edit)).setText("1390000");
		// The seven-digit phone must be refused with the phone toast, so the screen stays open for
		// the second attempt.
		add.findViewById(R.id.employees_add_submit_button).performClick();
		waitFor(() -> "请输入正确的手机号".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

		((EditText) add.findViewById(R.id.phone_edit)).setText("13900000088");
		((EditText) add.findViewById(R.id.level_edit)).setText("2");
		// With a full phone number and a level filled in, a successful submit finishes the
		// activity, which is what the wait below watches for.
		add.findViewById(R.id.employees_add_submit_button).performClick();
		waitFor(add::isFinishing);
		assertEquals("员工添加成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// The new user is looked up by phone, and that user_id ties the employees row and the
		// users row to the checks that follow.
		String id = backend.find("users", "user_phone", "13900000088").getString("user_id");
		assertEquals("1", backend.find("employees", "user_id", id).getString("boss_id"));
		assertEquals(2, backend.find("users", "user_id", id).getIntValue("user_level"));

		// A new list activity loads afresh, so the added employee shows as a third row.
		EmployeesListActivity again = Robolectric.buildActivity(EmployeesListActivity.class).setup().get();
		RecyclerView all = again.findViewById(R.id.rv_employees_list);
		waitFor(() -> all.getAdapter().getItemCount() == 3);
		// The first row's action button opens the settings screen of that row's employee, 李四.
		row(all, 0).findViewById(R.id.actionButton).performClick();
		EmployeesSettingActivity setting = Robolectric.buildActivity(EmployeesSettingActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
		assertEquals("姓名：李四", shown(setting, R.id.employees_setting_name));
	}

	@Test
	public void employeePerformanceShowsDayAndMonthFigures() throws Exception {
		signedIn("13800000001", "123456");
		PeopleManagementActivity people = Robolectric.buildActivity(PeopleManagementActivity.class).setup().get();
		EmployeesPerformanceActivity performance = Robolectric.buildActivity(EmployeesPerformanceActivity.class,
				clicked(people, R.id.employees_performance_layout)).setup().visible().get();
		RecyclerView rows = performance.findViewById(R.id.rv_employees_list);
		waitFor(() -> rows.getAdapter().getItemCount() == 2);
		tap(row(rows, 0).findViewById(R.id.performance_name_text)); // 李四: 9000 three days ago, 3000 yesterday
		PerformanceDetailsActivity chart = Robolectric.buildActivity(PerformanceDetailsActivity.class, shadowOf(performance).getNextStartedActivity()).setup().get();
		// Bars 5 and 7 hold three days ago and yesterday; 9000 against 3000 must make the first
		// bar taller.
		View threeDaysAgo = chart.findViewById(R.id.bar_view_5), yesterday = chart.findViewById(R.id.bar_view_7);
		// 3000 reads as 0.30万, that is 3000 / 10000. The height check waits for layout, because
		// bars measure 0 until laid out.
		waitFor(() -> shown(chart, R.id.value_label_7).equals("0.30万") && yesterday.getHeight() > 0);
		assertTrue(threeDaysAgo.getHeight() > yesterday.getHeight());
		tap(row(rows, 1).findViewById(R.id.performance_name_text));
		Intent next = shadowOf(performance).getNextStartedActivity();
		// The second row passes its user's id, 4, to the details screen.
		assertEquals("4", next.getStringExtra("userId"));

		PerformanceDetailsActivity details = Robolectric.buildActivity(PerformanceDetailsActivity.class, next).setup().get();
		// The figures are in units of 万: 4000 / 10000 gives 0.40万.
		waitFor(() -> shown(details, R.id.volume_value).equals("0.40万")); // yesterday: 2000 + 2000
		assertEquals("150.0元", shown(details, R.id.income_value));
		assertEquals("2个", shown(details, R.id.new_merchant_value));
		assertEquals("1个", shown(details, R.id.new_ally_value));
		assertEquals("1个", shown(details, R.id.activated_merchant_value));

		details.findViewById(R.id.month_picker_layout).performClick();
		// Confirming without changing anything keeps the picker's starting month, the current one.
		clickInDialog("确定");
		// The month total includes yesterday only when yesterday falls in the current month. On
		// the first day of a month yesterday belongs to the previous month, so the expected total
		// is 0.00万.
		String month = YESTERDAY.startsWith(YearMonth.now().toString()) ? "0.40万" : "0.00万";
		// YearMonth prints as yyyy-MM, so substring(5) leaves the two-digit month that the title
		// starts with.
		waitFor(() -> shown(details, R.id.volume_title).equals(YearMonth.now().toString().substring(5) + "月交易总量") && shown(details, R.id.volume_value).equals(month));
	}

	@Test
	public void performanceDetailsOpenTheEmployeesAlliesMerchantsEarningsAndVolume() throws Exception {
		signedIn("13800000001", "123456");
		// Opens details directly with the userId extra, as the performance list's row click does.
		Intent intent = new Intent().putExtra("userId", "4");
		PerformanceDetailsActivity details = Robolectric.buildActivity(PerformanceDetailsActivity.class, intent).setup().get();
		waitFor(() -> shown(details, R.id.volume_value).equals("0.40万"));

		Intent allies = clicked(details, R.id.new_allies_layout);
		assertEquals(NewAlliesActivity.class.getName(), allies.getComponent().getClassName());
		NewAlliesActivity newAllies = Robolectric.buildActivity(NewAlliesActivity.class, allies).setup().get();
		// The fragment may not exist yet, so the list is null-checked before its count is read on
		// each poll.
		waitFor(() -> TeamJobsTest.list(newAllies, NewAlliesFragment.class, 0, R.id.recycler_view) != null
				&& TeamJobsTest.list(newAllies, NewAlliesFragment.class, 0, R.id.recycler_view).getAdapter().getItemCount() == 1);
		assertEquals("孙七  138****0016", text(row(TeamJobsTest.list(newAllies, NewAlliesFragment.class, 0, R.id.recycler_view), 0), R.id.textView107));

		Intent merchants = clicked(details, R.id.new_merchant_layout);
		// The clicked entry passes the same userId on to the merchants screen.
		assertEquals("4", merchants.getStringExtra("userId"));
		MerchantsNewActivity newMerchants = Robolectric.buildActivity(MerchantsNewActivity.class, merchants).setup().get();
		androidx.viewpager.widget.ViewPager tabs = newMerchants.findViewById(R.id.merchants_new_vp);
		// The pager gets its adapter only later, so switching tabs earlier could have no page to
		// go to.
		waitFor(() -> tabs.getAdapter() != null);
		tabs.setCurrentItem(1); // not yet activated: 龙华药房, 宝安五金店
		waitFor(() -> TeamJobsTest.list(newMerchants, MerchantNewFragment.class, 0, R.id.recycler_view) != null
				&& TeamJobsTest.list(newMerchants, MerchantNewFragment.class, 0, R.id.recycler_view).getAdapter().getItemCount() == 2);

		MerchantsActivatedActivity activated = Robolectric.buildActivity(MerchantsActivatedActivity.class, clicked(details, R.id.activated_merchant_layout)).setup().get();
		RecyclerView activatedRows = activated.findViewById(R.id.recycle_activated_merchant_menu);
		waitFor(() -> activatedRows.getAdapter().getItemCount() == 1); // the one the day's figures count

		EarningsListActivity earnings = Robolectric.buildActivity(EarningsListActivity.class, clicked(details, R.id.earnings_layout)).setup().get();
		RecyclerView incomes = earnings.findViewById(R.id.rv_list);
		waitFor(() -> incomes.getAdapter().getItemCount() == 1); // 赵六's activation reward of yesterday

		Intent volume = clicked(details, R.id.total_trade_type_layout);
		TotalTradeTypeActivity trade = Robolectric.buildActivity(TotalTradeTypeActivity.class, volume).setup().get();
		// This screen writes a space before 万, unlike the details screen's 0.40万; the four days'
		// own volume is 0.40 and the team part is zero.
		waitFor(() -> shown(trade, R.id.own_total).equals("0.40 万"));
		assertEquals("0.00 万", shown(trade, R.id.facilitator_total));
	}
}
