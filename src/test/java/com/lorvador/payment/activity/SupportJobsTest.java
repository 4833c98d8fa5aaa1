/*
 * These tests drive support policies four and five, the support fund with its limit records and
 * bills, repayment from the balance, and the cards/loans zone, all under Robolectric against the
 * in-test backend. They reuse row, text and password helpers from EarningsJobsTest and
 * TeamAndToolsScreensTest. The user 13800000002 holds the support data: its pay password 112233 is
 * accepted and 665544 is rejected. Several tests check backend rows after a UI step, such as
 * supports.is_valid and users.user_money. The bill and repayment screens get their month extras
 * from the current date, not fixed values.
 */
package com.lorvador.payment.activity;

import static com.lorvador.payment.activity.EarningsJobsTest.next;
import static com.lorvador.payment.activity.EarningsJobsTest.rows;
import static com.lorvador.payment.activity.EarningsJobsTest.text;
import static com.lorvador.payment.activity.EarningsJobsTest.toasted;
import static com.lorvador.payment.activity.EarningsJobsTest.typePayPassword;
import static com.lorvador.payment.activity.TeamAndToolsScreensTest.row;
import static com.lorvador.payment.activity.TeamAndToolsScreensTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorvador.payment.BackendTest;
import com.lorvador.payment.R;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Support policies four and five, the support fund with its bills, and the cards/loans zone. */
@RunWith(RobolectricTestRunner.class)
public class SupportJobsTest extends BackendTest {

	@Test
	public void supportFourFromTheMineTabAbandonsTheRatingWithThePayPassword() {
		// The sign-in goes through the start screen, which returns the main page with a session in
		// place.
		MainPageActivity main = EarningsJobsTest.signInFromStart("13800000002", "123456");
		// tab_rb_3 is the mine tab, which holds the support-four entry.
		main.findViewById(R.id.tab_rb_3).performClick();
		main.findViewById(R.id.layout_support_four).performClick();
		SupportFourActivity four = Robolectric.buildActivity(SupportFourActivity.class, next(main)).setup().get();
		// The count is loaded after setup, so the checks wait for "3" before reading the screen.
		waitFor(() -> text(four, R.id.nums_text).equals("3"));
		assertEquals("有效", listedValidity(four));
		assertEquals("放弃评级", text(four, R.id.pay_button)); // says what it does: it abandons the rating

		four.findViewById(R.id.pay_button).performClick();
		// The button first opens a confirm dialog; confirming it leads to the pay password entry.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_text).performClick();
		typePayPassword("665544");
		waitFor(() -> toasted("支付密码错误"));
		// The rejected password leaves the supports row at is_valid 0.
		assertEquals(0, backend.find("supports", "id", 1).getIntValue("is_valid"));

		four.findViewById(R.id.pay_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_text).performClick();
		typePayPassword("112233");
		// Only the accepted password abandons the rating, and the list then shows it as no longer
		// valid.
		waitFor(() -> toasted("已放弃定级"));
		assertEquals("无效", listedValidity(four));
	}

	/** The validity that SupportList, opened from SupportFour's list button, shows for the rating. */
	private static String listedValidity(SupportFourActivity four) {
		// A new list screen is built on each call, so the validity read is the current one, not
		// one from a previous call.
		four.findViewById(R.id.list_button).performClick();
		SupportListActivity list = Robolectric.buildActivity(SupportListActivity.class, next(four)).setup().get();
		RecyclerView history = list.findViewById(R.id.recyclerView);
		waitFor(() -> rows(history) == 1);
		return rowText(history, 0, R.id.txt_validity);
	}

	@Test
	public void supportFiveShowsTheRatingAndItsHistory() throws Exception {
		signedIn("13800000002", "123456");
		SupportFiveActivity five = Robolectric.buildActivity(SupportFiveActivity.class).setup().get();
		// Level "2" and count "1" are this user's policy-five values from the backend.
		waitFor(() -> text(five, R.id.five_level_text_view).equals("2"));
		assertEquals("1", text(five, R.id.nums_text_view));
		five.findViewById(R.id.action_button).performClick();
		Intent intent = shadowOf(five).getNextStartedActivity();
		// Policy five opens the same history list as policy four, with supportType "3".
		assertEquals("3", intent.getStringExtra("supportType"));

		SupportListActivity list = Robolectric.buildActivity(SupportListActivity.class, intent).setup().get();
		RecyclerView history = list.findViewById(R.id.recyclerView);
		waitFor(() -> rows(history) == 1);
	}

	@Test
	public void supportMoneyShowsTheFundAndItsLimitRecords() throws Exception {
		signedIn("13800000002", "123456");
		SupportMoneyActivity money = Robolectric.buildActivity(SupportMoneyActivity.class).setup().get();
		// The balance is the limit less what is used: 20000.00 − 450.00 = 19550.00.
		waitFor(() -> text(money, R.id.TxtBalance).equals("19550.00"));
		assertEquals("20000.00", text(money, R.id.TxtLimit));
		money.findViewById(R.id.limitLayout).performClick();

		SupportLimitActivity limit = Robolectric.buildActivity(SupportLimitActivity.class, shadowOf(money).getNextStartedActivity()).setup().get();
		waitFor(() -> text(limit, R.id.TxtUsed).equals("450.00"));
		// The records are on the pager's first page, so the list is looked up inside that page's
		// view.
		RecyclerView records = ((ViewPager) limit.findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.recyclerView);
		waitFor(() -> rows(records) == 5);
		// The newest record is the refund for order PO202412010005.
		assertEquals("订单退款-订单PO202412010005", rowText(records, 0, R.id.txt_title));
	}

	@Test
	public void repayingTheBillWithThePayPasswordSettlesItAndFreesTheLimit() {
		EarningsJobsTest.signInFromStart("13800000002", "123456");
		SupportBillActivity bill = Robolectric.buildActivity(SupportBillActivity.class).setup().visible().get();
		// 150.00 is what remains for this month, out of 450.00 owed in all.
		waitFor(() -> text(bill, R.id.bb_already_text).equals("150.00"));
		assertEquals("总计待还 450.00元", text(bill, R.id.but_payable_text));
		assertTrue(bill.findViewById(R.id.bb_already_text).isShown());

		pay(bill, "665544");
		waitFor(() -> toasted("支付密码错误"));
		pay(bill, "112233");
		// The settled layout is only shown after a successful repayment.
		waitFor(() -> bill.findViewById(R.id.bb_would_settle_layout).getVisibility() == View.VISIBLE);
		ArrayList<View> settled = new ArrayList<>();
		bill.findViewById(R.id.bb_would_settle_layout).findViewsWithText(settled, "已结清", View.FIND_VIEWS_WITH_TEXT);
		assertTrue(settled.get(0).isShown()); // the settled month says so
		assertEquals("还款成功", ShadowToast.getTextOfLatestToast());
		// Repaying this month's 150.00 takes the total from 450.00 to 300.00.
		assertEquals("总计待还 300.00元", text(bill, R.id.but_payable_text));
		// a settled month shows no remaining amount nor its last repayment day
		assertFalse(bill.findViewById(R.id.bb_already_text).isShown());
		assertFalse(bill.findViewById(R.id.bb_final_payment_text).isShown());
		// 50.00 is what remains of the balance after the 150.00 repayment.
		assertEquals("50.00", backend.find("users", "user_id", "2").getBigDecimal("user_money").toPlainString());

		SupportLimitActivity limit = Robolectric.buildActivity(SupportLimitActivity.class).setup().get();
		// The limit freed by the repayment shows as usable: 19550.00 + 150.00 = 19700.00.
		waitFor(() -> text(limit, R.id.TxtUsable).equals("19700.00"));
	}

	@Test
	public void payingWhileTheNextMonthLoadsPaysTheMonthShown() {
		EarningsJobsTest.signInFromStart("13800000002", "123456");
		SupportBillActivity bill = Robolectric.buildActivity(SupportBillActivity.class).setup().visible().get();
		waitFor(() -> text(bill, R.id.bb_already_text).equals("150.00"));
		// Clicking the next month and paying at once means the payment starts before that month
		// has loaded.
		bill.findViewById(R.id.bb_next_month_layout).performClick(); // its bill has not come yet
		pay(bill, "112233");
		waitFor(() -> toasted("还款成功"));
		// The balance drops by the shown month's 150.00 to 50.00, the same as a plain repayment.
		assertEquals("50.00", backend.find("users", "user_id", "2").getBigDecimal("user_money").toPlainString());
	}

	private static void pay(SupportBillActivity bill, String password) {
		bill.findViewById(R.id.bb_pay_btn).performClick();
		// The pay click has just shown the sheet, so the latest dialog is taken to be that sheet.
		Dialog sheet = ShadowDialog.getLatestDialog();
		// The balance option is chosen before paying, so the pay password entry follows.
		sheet.findViewById(R.id.dpw_balance_layout).performClick();
		sheet.findViewById(R.id.dpw_pay_btn).performClick();
		typePayPassword(password);
	}

	@Test
	public void billItemsOpenTheirDetails() throws Exception {
		signedIn("13800000002", "123456");
		// The month is the current one, passed as year and month numbers.
		SupportBillListActivity bills = Robolectric.buildActivity(SupportBillListActivity.class, new Intent()
				.putExtra("now_year", YearMonth.now().getYear()).putExtra("now_month", YearMonth.now().getMonthValue())).setup().visible().get();
		RecyclerView list = bills.findViewById(R.id.rv_bill_list);
		waitFor(() -> rows(list) == 1);
		// The current month has one bill: the support-fund payment for order PO202412010005.
		assertEquals("扶持金支付-订单PO202412010005", rowText(list, 0, R.id.tv_title));
		tap(row(list, 0).findViewById(R.id.tv_title));
		Intent intent = shadowOf(bills).getNextStartedActivity();
		// Tapping the bill passes its id, "4", to the details screen.
		assertEquals("4", intent.getStringExtra("bill_id"));

		SupportBillDetailsActivity details = Robolectric.buildActivity(SupportBillDetailsActivity.class, intent).setup().get();
		// The details load after setup, so the wait checks the amount of −250.00 before reading
		// the order number.
		waitFor(() -> text(details, R.id.consumption_amount_text_view).equals("-250.00"));
		assertEquals("PO202412010005", text(details, R.id.order_number_text_view));
	}

	@Test
	public void historyOverdueRefundAndRepaidListsShowTheirBills() throws Exception {
		signedIn("13800000002", "123456");
		SupportHistoryBillActivity history = Robolectric.buildActivity(SupportHistoryBillActivity.class).setup().visible().get();
		RecyclerView years = history.findViewById(R.id.content_recycler_view);
		waitFor(() -> rows(years) > 0);
		// Each year row holds its own list of months, and the first month of the first year is
		// picked.
		RecyclerView months = row(years, 0).findViewById(R.id.month_list);
		tap(row(months, 0).findViewById(R.id.title));
		YearMonth now = YearMonth.now();
		// The month is not zero-padded: a year with month 3 gives "year-3", built the same way the
		// screen returns it.
		assertEquals(now.getYear() + "-" + now.getMonthValue(), shadowOf(history).getResultIntent().getStringExtra("date"));

		SupportOverdueActivity overdue = Robolectric.buildActivity(SupportOverdueActivity.class).setup().get();
		RecyclerView late = overdue.findViewById(R.id.list);
		waitFor(() -> rows(late) == 1);
		// The one overdue row shows 300.00.
		assertEquals("300.00", rowText(late, 0, R.id.tv1));

		SupportRefundActivity refund = Robolectric.buildActivity(SupportRefundActivity.class).setup().get();
		RecyclerView refunds = refund.findViewById(R.id.list);
		waitFor(() -> rows(refunds) == 1);
		assertEquals("订单退款", rowText(refunds, 0, R.id.tv4));

		// Taking the month from 45 days back points at a month before the current one, where the
		// one active repayment is expected.
		YearMonth repaid = YearMonth.from(LocalDate.now().minusDays(45));
		SupportAlreadyActivity already = Robolectric.buildActivity(SupportAlreadyActivity.class, new Intent()
				.putExtra("now_year", repaid.getYear()).putExtra("now_month", repaid.getMonthValue())).setup().get();
		RecyclerView paid = already.findViewById(R.id.support_already_list);
		waitFor(() -> rows(paid) == 1);
		assertEquals("主动还款", rowText(paid, 0, R.id.tv4));
	}

	@Test
	public void cardOrLoansFromHomeListsItsGridAndOpensAnItem() throws Exception {
		BuyingJobsTest.signedInWithProfile();
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().visible().get();
		// The zone is found on the home page by its label, not by a view id.
		tap(HomeContentJobsTest.menuItem(main, "卡贷专区"));
		CardOrLoansActivity zone = Robolectric.buildActivity(CardOrLoansActivity.class, next(main)).setup().visible().get();
		RecyclerView grid = zone.findViewById(R.id.settingRecyclerView);
		// The grid loads two items; the second one opens the loan page checked below.
		waitFor(() -> rows(grid) == 2);
		assertEquals("贷款专区", text(zone, R.id.cardorloanTitle));
		tap(row(grid, 1).findViewById(R.id.title));
		Intent intent = shadowOf(zone).getNextStartedActivity();
		// The item's link goes to the web screen as the data_url extra.
		assertEquals("https://loans.example/business", intent.getStringExtra("data_url"));

		AgentWebActivity web = Robolectric.buildActivity(AgentWebActivity.class, intent).setup().get();
		assertEquals("商户经营贷", text(web, R.id.agent_web_title));
		// The web screen loads the same URL it was given, as the shadow WebView records.
		assertEquals("https://loans.example/business", shadowOf((WebView) web.findViewById(R.id.agent_web_view)).getLastLoadedUrl());
	}

	@Test
	public void explanationAndDetailPagesShowTheirImages() throws Exception {
		signedIn("13800000001", "123456");
		// The url extra is left empty; the two images below still load.
		LoansCardExplainActivity explain = Robolectric.buildActivity(LoansCardExplainActivity.class,
				new Intent().putExtra("url", "").putExtra("name", "办卡说明")).setup().get();
		RecyclerView images = explain.findViewById(R.id.id_rv);
		waitFor(() -> rows(images) == 2);

		ActivitiesDetailsActivity details = Robolectric.buildActivity(ActivitiesDetailsActivity.class, new Intent().putExtra("activity_id", "")
				.putExtra("details", "[\"https://assets.example/loan/1_a.png\",\"https://assets.example/loan/1_b.png\",\"https://assets.example/loan/1_c.png\"]")).setup().get();
		// No wait is needed: the three image URLs come from the "details" extra, so the list is
		// filled during setup.
		assertEquals(3, rows(details.findViewById(R.id.details_recycler_view)));

		BillingInformationActivity billing = Robolectric.buildActivity(BillingInformationActivity.class).setup().get();
		// The back button in the title bar finishes the billing screen.
		billing.findViewById(R.id.title_back_button).performClick();
		assertEquals(true, billing.isFinishing());
	}
}
