/*
 * Drives the earnings screens under Robolectric against the backend that BackendTest provides.
 * Each test signs in, builds an activity or a fragment host, waits for the asynchronous load, then
 * compares the shown text and list rows with expected constants or with backend rows. The
 * package-visible static helpers (signInFromStart, typePayPassword, button, toasted, text, rows,
 * next, day) carry the shared steps, and row lookups come from TeamAndToolsScreensTest. The
 * withdrawal tests read and change backend rows, so they compute balances from the backend at run
 * time rather than fixing them.
 */
package com.lorvador.payment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.BackendTest;
import com.lorvador.payment.R;
import com.lorvador.payment.fragment.MyWalletFragment;
import com.lorvador.payment.fragment.TransactionStatsFragment;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My earnings and what it leads to: details, filter and query, history, daily records, withdrawing, dividends. */
@RunWith(RobolectricTestRunner.class)
public class EarningsJobsTest extends BackendTest {

	/** Signs in on the sign-in screen and lets the main page load the profile, as a person starting the app does. */
	static MainPageActivity signInFromStart(String phone, String password) {
		agreed();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.id_phone)).setText(phone);
		((EditText) login.findViewById(R.id.id_password)).setText(password);
		// The click starts the sign-in request, and the main page intent appears only once that
		// request succeeds, so the next line polls for it instead of reading it at once.
		login.findViewById(R.id.id_login).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		// The main page is built from the very intent the sign-in screen started, so any extras it
		// carries reach MainPageActivity as they would in the app.
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		// Returns only after the named user preferences file holds the checked key, so callers see
		// what the main page stored there instead of racing its load.
		waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("lorvador.User", Context.MODE_PRIVATE).contains(""));
		return main;
	}

	/** Types the password on the payment keyboard that shows last. */
	static void typePayPassword(String password) {
		// Takes the most recent dialog, so it must be called right after the click that opens the
		// payment keyboard; each digit is then found by its label and clicked in order.
		Dialog keyboard = ShadowDialog.getLatestDialog();
		for (char c : password.toCharArray()) button(keyboard.getWindow().getDecorView(), "" + c).performClick();
	}

	/**
	 * Searches the view tree depth-first, children in index order. It returns the first Button or
	 * other TextView whose text equals the given string, or null when none does.
	 */
	static View button(View v, String text) {
		if (v instanceof Button && text.contentEquals(((Button) v).getText())) return v;
		if (v instanceof TextView && !(v instanceof Button) && text.contentEquals(((TextView) v).getText())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = button(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Whether the latest toast says this, shown as plain text or through the app's own toast view. */
	static boolean toasted(String message) {
		// No toast yet gives false rather than a null failure.
		if (ShadowToast.getLatestToast() == null) return false;
		// A toast with a custom view is read from its tvTips text; a toast with no view, or whose
		// view lacks tvTips, falls back to the toast's plain text.
		View tips = ShadowToast.getLatestToast().getView() == null ? null : ShadowToast.getLatestToast().getView().findViewById(R.id.tvTips);
		return message.equals(tips == null ? ShadowToast.getTextOfLatestToast() : ((TextView) tips).getText().toString());
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Counts what the adapter holds, not the rows laid out on screen, so it also works for lists
	 * that are not drawn.
	 */
	static int rows(RecyclerView list) {
		return list.getAdapter().getItemCount();
	}

	static Intent next(android.app.Activity a) {
		// Polls first because the start may come from an asynchronous callback;
		// getNextStartedActivity then also takes the intent off the queue.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** The user's balance as the screens show it. */
	private String balance(String userId) {
		// setScale(2) with no rounding mode pads 500 to 500.00 but throws if the stored amount has
		// non-zero digits beyond the second decimal. This matches the two-decimal text the screens
		// show.
		return backend.find("users", "user_id", userId).getBigDecimal("user_money").setScale(2).toPlainString();
	}

	static String day(int offset) {
		// ISO form yyyy-MM-dd; an offset of -1 is yesterday and 0 is today.
		return LocalDate.now().plusDays(offset).toString();
	}

	@Test
	public void myEarningsFromTheMineTabShowsBalanceTotalsAndItsScreens() {
		MainPageActivity main = signInFromStart("13800000001", "123456");
		main.findViewById(R.id.tab_rb_3).performClick();
		main.findViewById(R.id.layout_earnings).performClick();
		Intent intent = next(main);
		assertEquals(MyEarningsActivity.class.getName(), intent.getComponent().getClassName());

		MyEarningsActivity earnings = Robolectric.buildActivity(MyEarningsActivity.class, intent).setup().get();
		String balance = balance("1");
		// The balance is read from the backend, so this check holds whatever the backend currently
		// stores; the other two figures are expected constants.
		waitFor(() -> text(earnings, R.id.my_earnings_need_account_money).equals(balance));
		assertEquals("111.40", text(earnings, R.id.my_earnings_yesterday_money));
		assertEquals("3815.00", text(earnings, R.id.my_earnings_total_money));

		earnings.findViewById(R.id.my_earnings_channel_commission).performClick();
		// getIntExtra defaults to 0, so an intent without a type fails this check rather than
		// passing by accident.
		assertEquals(3, shadowOf(earnings).getNextStartedActivity().getIntExtra("type", 0));
		earnings.findViewById(R.id.my_earnings_invoice_check).performClick();
		assertEquals(InvoiceManageActivity.class.getName(), shadowOf(earnings).getNextStartedActivity().getComponent().getClassName());
		earnings.findViewById(R.id.my_earnings_withdraw_button).performClick();
		// next waits for this start, since it may not be immediate the way the two starts above
		// are.
		assertEquals(WithdrawDepositActivity.class.getName(), next(earnings).getComponent().getClassName());
	}

	@Test
	public void earningsDetailListsTheRowsOfItsKind() throws Exception {
		signedIn("13800000001", "123456");
		EarningsDetailActivity detail = Robolectric.buildActivity(EarningsDetailActivity.class,
				new Intent().putExtra("type", 1).putExtra("name", "")).setup().get();
		RecyclerView list = detail.findViewById(R.id.recycler_view);
		waitFor(() -> rows(list) == 2);
		assertEquals("激活返现", TeamAndToolsScreensTest.rowText(list, 0, R.id.tv_income_record_source));
		assertEquals("99.00元", TeamAndToolsScreensTest.rowText(list, 0, R.id.tv_income_record_4_amount));
		assertEquals("李四", TeamAndToolsScreensTest.rowText(list, 1, R.id.tv_income_record_5_merchant));
	}

	@Test
	public void withdrawingLowersTheBalanceAddsARecordAndShowsSuccess() {
		signInFromStart("13800000001", "123456");
		WithdrawDepositActivity withdraw = Robolectric.buildActivity(WithdrawDepositActivity.class).setup().get();
		String balance = balance("1");
		// Waits for both the balance and the card label, so the form is fully loaded before the
		// amount is entered.
		waitFor(() -> text(withdraw, R.id.balance_txt).equals("当前账户余额: " + balance) && text(withdraw, R.id.bank_card_txt).equals("工商银行(4567)"));
		((EditText) withdraw.findViewById(R.id.withdraw_amount_edt)).setText("600");
		withdraw.findViewById(R.id.withdraw_btn).performClick();
		// 112233 is the payment password this test expects to be accepted; the refusal test below
		// uses 654321 as a wrong one.
		typePayPassword("112233");

		assertEquals(WithdrawalSuccessActivity.class.getName(), next(withdraw).getComponent().getClassName());
		// BigDecimal keeps the two-decimal scale of the shown balance, so a balance of 1000.00
		// minus 600 gives 400.00. That is the same text balance() returns after the withdrawal.
		assertEquals(new java.math.BigDecimal(balance).subtract(new java.math.BigDecimal(600)).toPlainString(), balance("1"));

		WithdrawDetailActivity records = Robolectric.buildActivity(WithdrawDetailActivity.class).setup().get();
		RecyclerView list = records.findViewById(R.id.recycler_view_my_card_list);
		// Three rows means the two the user already had plus the new one, which the list shows
		// first as under review with 600.00.
		waitFor(() -> rows(list) == 3);
		assertEquals("审核中", TeamAndToolsScreensTest.rowText(list, 0, R.id.statusView));
		assertEquals("600.00", TeamAndToolsScreensTest.rowText(list, 0, R.id.amountView));
	}

	@Test
	public void withdrawalRefusesASmallAmountAWrongPasswordAndMoreThanTheBalanceAndSaysWhenNoServerAnswers() {
		signInFromStart("13800000001", "123456");
		WithdrawDepositActivity withdraw = Robolectric.buildActivity(WithdrawDepositActivity.class).setup().get();
		String balance = balance("1");
		waitFor(() -> text(withdraw, R.id.balance_txt).equals("当前账户余额: " + balance));
		EditText amount = withdraw.findViewById(R.id.withdraw_amount_edt);
		amount.setText("50");
		withdraw.findViewById(R.id.withdraw_btn).performClick();
		// Checked right after the click with no wait, so the 100 yuan minimum gives its toast
		// synchronously.
		assertEquals("提现金额需不少于100元", ShadowToast.getTextOfLatestToast());

		amount.setText("600");
		withdraw.findViewById(R.id.withdraw_btn).performClick();
		typePayPassword("654321");
		// The wrong-password message is read through toasted, which also covers the app's custom
		// toast view.
		waitFor(() -> toasted("支付密码错误"));

		backend.find("users", "user_id", "1").put("user_money", 500); // spent meanwhile
		// The amount field still holds 600, which is now above the lowered balance of 500, so this
		// attempt fails on the limit rather than on the password.
		withdraw.findViewById(R.id.withdraw_btn).performClick();
		typePayPassword("112233");
		waitFor(() -> toasted("提现金额超出可提现余额"));
		// With nothing started and the user's withdrawal count still at two, neither refused
		// attempt wrote a record.
		assertNull(shadowOf(withdraw).getNextStartedActivity());
		assertEquals(2, backend.rows("withdrawals", w -> "1".equals(w.getString("user_id"))).size());

		backend.stop(); // no server answers: the failure is shown
		// Reset so that the wait below cannot match an older toast.
		ShadowToast.reset();
		withdraw.findViewById(R.id.withdraw_btn).performClick();
		typePayPassword("112233");
		// The connection error's text reaches the toast, so the wait looks for the exception name
		// in it.
		waitFor(() -> ShadowToast.getLatestToast() != null && toast().contains("ConnectException"));

		WithdrawDepositActivity offline = Robolectric.buildActivity(WithdrawDepositActivity.class).setup().get(); // its balance never comes
		EditText typed = offline.findViewById(R.id.withdraw_amount_edt);
		typed.setText("600");
		// With no balance loaded, the all-in button leaves the typed 600 unchanged rather than
		// replacing it.
		offline.findViewById(R.id.all_in_btn).performClick();
		assertEquals("600", typed.getText().toString());
	}

	@Test
	public void filterNeedsBothDaysAndPassesThemToTheQuery() {
		Bundle none = new Bundle();
		// All eight extras are given as empty strings, so the filter opens with nothing chosen.
		for (String k : new String[]{"type", "dataType", "dataSN", "dataQS", "dataFD", "dataBelong", "dataKS", "dataJS"}) none.putString(k, "");
		EarningsFilterActivity filter = Robolectric.buildActivity(EarningsFilterActivity.class, new Intent().putExtras(none)).setup().get();
		filter.findViewById(R.id.btn_query).performClick();
		// With neither day set, the query is refused with a toast.
		assertEquals("必须选择开始和结束时间", toast());

		filter.findViewById(R.id.tv_start_date).performClick();
		// Confirming each date dialog unchanged picks its default day; the assertions below show
		// that both default to today.
		button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		filter.findViewById(R.id.tv_end_date).performClick();
		button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		filter.findViewById(R.id.btn_query).performClick();
		Intent query = shadowOf(filter).getNextStartedActivity();
		assertEquals(EarningsQueryActivity.class.getName(), query.getComponent().getClassName());
		// The start day is widened to midnight and the end day to 23:59:59, so a single chosen day
		// covers the whole day.
		assertEquals(day(0) + " 00:00:00", query.getStringExtra("dataKS"));
		assertEquals(day(0) + " 23:59:59", query.getStringExtra("dataJS"));
	}

	@Test
	public void queryShowsTheEarningsOfTheDaysAndTheirSum() throws Exception {
		signedIn("13800000001", "123456");
		Bundle days = new Bundle();
		for (String k : new String[]{"dataType", "dataSN", "dataQS", "dataFD", "dataBelong"}) days.putString(k, "");
		// The four days from three days ago through today give four rows whose amounts sum to
		// 315.00.
		days.putString("dataKS", day(-3) + " 00:00:00");
		days.putString("dataJS", day(0) + " 23:59:59");
		EarningsQueryActivity query = Robolectric.buildActivity(EarningsQueryActivity.class, new Intent().putExtras(days)).setup().get();
		RecyclerView list = query.findViewById(R.id.recycler_view);
		// Both conditions are waited on together, since the list and the sum may fill at different
		// times.
		waitFor(() -> rows(list) == 4 && text(query, R.id.earnings_all_text).equals("315.00"));
		assertEquals("4", text(query, R.id.earnings_amount_text));
		assertEquals("终端：SN10000001(南山便利店)", TeamAndToolsScreensTest.rowText(list, 0, R.id.item_name));
	}

	@Test
	public void historyEarningsShowsTheMonthsOfTheYear() throws Exception {
		signedIn("13800000001", "123456");
		TreeSet<String> months = new TreeSet<>();
		// Collects the distinct months of this user's earnings in the current year; characters 5
		// and 6 of the yyyy-MM-... in_time text are the two-digit month.
		for (JSONObject e : backend.rows("earnings", e -> "1".equals(e.getString("user_id")) && e.getString("in_time").startsWith(YearMonth.now().getYear() + "-")))
			months.add(e.getString("in_time").substring(5, 7));
		HistoryEarningsActivity history = Robolectric.buildActivity(HistoryEarningsActivity.class).setup().get();
		RecyclerView list = history.findViewById(R.id.earnings_month_list);
		waitFor(() -> rows(list) == months.size());
		if (!months.isEmpty()) // none yet on the year's first day
			assertEquals(Integer.parseInt(months.last()) + " 月", TeamAndToolsScreensTest.rowText(list, months.size() - 1, R.id.textView_monthly_text));
		assertEquals(YearMonth.now().getYear() + "年", text(history, R.id.history_earnings_text_year));
	}

	@Test
	public void dailyRecordShowsTheDaysIncomeAndItsSum() throws Exception {
		signedIn("13800000001", "123456");
		EarningsRecordActivity record = Robolectric.buildActivity(EarningsRecordActivity.class,
				new Intent().putExtra("date", day(-1)).putExtra("nowType", "0")).setup().get();
		waitFor(() -> text(record, R.id.earnings_withdrawals_text).equals("111.40"));
		RecyclerView list = record.findViewById(R.id.show_recycler);
		assertEquals(2, rows(list));
		assertEquals("+ 12.40", TeamAndToolsScreensTest.rowText(list, 0, R.id.amount));
	}

	@Test
	public void earningsListShowsADaysIncomeBySourceForTheUserOrAnEmployee() throws Exception {
		signedIn("13800000001", "123456");
		EarningsListActivity own = Robolectric.buildActivity(EarningsListActivity.class,
				new Intent().putExtra("date", day(-1)).putExtra("time_text", day(-1))).setup().get();
		RecyclerView list = own.findViewById(R.id.rv_list);
		waitFor(() -> rows(list) == 2);
		assertEquals("当日收益", text(own, R.id.tv_list_title));
		assertEquals("交易分润", TeamAndToolsScreensTest.rowText(list, 0, R.id.item_title));
		assertEquals("12.4元", TeamAndToolsScreensTest.rowText(list, 0, R.id.item_tag));

		EarningsListActivity employee = Robolectric.buildActivity(EarningsListActivity.class,
				new Intent().putExtra("date", day(-3)).putExtra("time_text", day(-3)).putExtra("userId", "2")).setup().get();
		RecyclerView employeeList = employee.findViewById(R.id.rv_list);
		waitFor(() -> rows(employeeList) == 2);
		assertEquals("激活返现", TeamAndToolsScreensTest.rowText(employeeList, 1, R.id.item_title));
	}

	@Test
	public void walletShowsEarningsOrWithdrawals() throws Exception {
		signedIn("13800000001", "123456");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// newInstance(2) shows withdrawals here and newInstance(1) shows earnings below. commitNow
		// attaches the fragment synchronously, before its list is looked up.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MyWalletFragment.newInstance(2)).commitNow();
		RecyclerView list = host.findViewById(R.id.recycler_merchant);
		waitFor(() -> rows(list) == 2);
		assertEquals("已到账", TeamAndToolsScreensTest.rowText(list, 1, R.id.statusText));

		// A second host is used so the lookup by the same id cannot find the first fragment's
		// list.
		FragmentActivity host2 = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host2.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MyWalletFragment.newInstance(1)).commitNow();
		RecyclerView earnings = host2.findViewById(R.id.recycler_merchant);
		waitFor(() -> rows(earnings) == 6);
		assertEquals("交易分润", TeamAndToolsScreensTest.rowText(earnings, 0, R.id.incomeSource));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void dividendFromHomeShowsTheSummaryAndTheMonths() throws Exception {
		signedIn("13800000001", "123456");
		// visible() attaches the window, so the decor view has a size to draw into below.
		DividendActivity dividend = Robolectric.buildActivity(DividendActivity.class, new Intent().putExtra("dividendType", 1)).setup().visible().get();
		RecyclerView months = dividend.findViewById(R.id.recycler_view_dividend);
		waitFor(() -> text(dividend, R.id.history_sum).equals("154.00") && rows(months) == 2);
		assertEquals("88.00", TeamAndToolsScreensTest.rowText(months, 0, R.id.tv_sum_money));

		View help = dividend.findViewById(R.id.help_icon), root = dividend.getWindow().getDecorView();
		// Draws the whole window into a bitmap and then samples the help icon's pixels in window
		// coordinates; the drawing needs the native graphics mode set on this test.
		Bitmap seen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(seen));
		int[] at = new int[2];
		help.getLocationInWindow(at);
		assertEquals(Color.WHITE, seen.getPixel(at[0] + help.getWidth() / 2, at[1] + help.getHeight() / 2)); // the white icon...
		// The pixel just inside the icon's top-left corner must be dark, with luminance under 0.5,
		// so the white centre stands out.
		assertTrue(Color.luminance(seen.getPixel(at[0] + 1, at[1] + 1)) < 0.5f); // ...on a colour that sets it off
		tap(help);
		assertEquals("分红说明", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void operatingCentreDividendOpensAMonthsDetails() throws Exception {
		signedIn("13800000001", "123456");
		DividendOperActivity oper = Robolectric.buildActivity(DividendOperActivity.class).setup().visible().get();
		RecyclerView months = oper.findViewById(R.id.recycler_view);
		waitFor(() -> text(oper, R.id.id_history).equals("750.00") && rows(months) == 2);
		// The first month row is the month 33 days back, in yyyy-MM form taken from the first
		// seven characters of the ISO date.
		String month = LocalDate.now().minusDays(33).toString().substring(0, 7);
		assertEquals(month, TeamAndToolsScreensTest.rowText(months, 0, R.id.time));
		// Tapping the row passes that month on as dataDate, and the detail screen below is built
		// from that intent.
		tap(TeamAndToolsScreensTest.row(months, 0).findViewById(R.id.time));
		Intent intent = shadowOf(oper).getNextStartedActivity();
		assertEquals(month, intent.getStringExtra("dataDate"));

		DividendDetailActivity detail = Robolectric.buildActivity(DividendDetailActivity.class, intent).setup().get();
		RecyclerView list = detail.findViewById(R.id.dividend_detail_recycler_view);
		waitFor(() -> rows(list) == 2);
		assertEquals("商户名：福田水果店", TeamAndToolsScreensTest.rowText(list, 0, R.id.name));
	}

	@Test
	public void addedEarnFromTheStatisticsTabShowsTheDaysEarningsBySource() throws Exception {
		signedIn("13800000001", "123456");
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		main.findViewById(R.id.tab_rb_1).performClick();
		// A one-element array lets the lambda store the view, since captured locals must be
		// effectively final.
		View[] tab = new View[1];
		waitFor(() -> {
			// The fragment list is scanned on each poll because the stats fragment may appear only
			// after the tab click.
			for (Fragment f : main.getSupportFragmentManager().getFragments())
				if (f instanceof TransactionStatsFragment) tab[0] = f.getView();
			// Waits until the tab's view exists and its figure has loaded before tapping into it.
			return tab[0] != null && "111.40".contentEquals(((TextView) tab[0].findViewById(R.id.tvNum20)).getText());
		});
		tab[0].findViewById(R.id.layoutSY).performClick();

		AddedEarnActivity earn = Robolectric.buildActivity(AddedEarnActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		RecyclerView list = earn.findViewById(R.id.added_earn_list);
		assertEquals(2, rows(list));
		assertEquals("交易分润", TeamAndToolsScreensTest.rowText(list, 0, R.id.bill_record_item_title_TextView));
		assertEquals("激活返现", TeamAndToolsScreensTest.rowText(list, 1, R.id.bill_record_item_title_TextView));
	}
}
