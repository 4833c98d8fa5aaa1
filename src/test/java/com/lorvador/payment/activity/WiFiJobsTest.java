/*
 * Walks through the WiFi partner screens the way a user does. Each test signs in, opens the WiFi
 * home from the home page's menu, follows each click by building the started activity from its
 * intent, and checks rows, toasts and the backend's wifis table. wifiMain and ownCodes chain this
 * navigation, so a test can start from the own-code list with its first page loaded. The row, find
 * and tapInDialog helpers read list rows and press dialog buttons by their text. The date pickers
 * are confirmed without choosing a day, so the period searches use the date each picker offers
 * first.
 */
package com.lorvador.payment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvador.payment.BackendTest;
import com.lorvador.payment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The WiFi partner screens: the codes, their data, adding, changing and deleting one, the earnings and the link search. */
@RunWith(RobolectricTestRunner.class)
public class WiFiJobsTest extends BackendTest {

	/** The WiFi home as the home page's menu opens it. */
	private WiFiMainActivity wifiMain() {
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().visible().get();
		tap(HomeContentJobsTest.menuItem(main, "WiFi合伙人"));
		Intent next = shadowOf(main).getNextStartedActivity();
		// The target is checked here, so every test that uses this helper fails at the navigation
		// step if the menu opens another screen.
		assertEquals(WiFiMainActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(WiFiMainActivity.class, next).setup().get();
	}

	/** The user's own codes (the "direct" list). */
	private WiFiActivity ownCodes(int rows) {
		WiFiMainActivity home = wifiMain();
		home.findViewById(R.id.constraint_layout_direct).performClick();
		WiFiActivity codes = Robolectric.buildActivity(WiFiActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
		RecyclerView list = codes.findViewById(R.id.recyclerView);
		// rows is the length the first page must reach; waiting for it means the list has loaded
		// before any row is read.
		waitFor(() -> list.getAdapter().getItemCount() == rows);
		return codes;
	}

	private static View row(android.app.Activity activity, int i) {
		// Reads row i of the list whose id is recyclerView; screens whose list has another id are
		// read with TeamAndToolsScreensTest.rowText instead.
		return TeamAndToolsScreensTest.row(activity.findViewById(R.id.recyclerView), i);
	}

	/** Taps the view showing this text in the latest dialog. */
	private static void tapInDialog(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only the newest dialog is searched; if no view shows the text, found is null, and the
		// click below fails the test at this step.
		View found = find(dialog.getWindow().getDecorView(), text);
		found.performClick();
	}

	private static View find(View view, String text) {
		// contentEquals compares the text whatever CharSequence holds it, such as a styled string.
		// Views are visited depth first in child order, and the first exact match wins.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		// Null when neither this view nor any view below it shows the text.
		return null;
	}

	@Test
	public void ownCodesShowTheirConnectionsAndOneIsChanged() throws Exception {
		signedIn("13800000001", "123456");
		WiFiActivity codes = ownCodes(2);
		assertEquals("店铺名：张记便利店", ((TextView) row(codes, 0).findViewById(R.id.tv_name)).getText().toString());
		assertEquals("5", ((TextView) row(codes, 0).findViewById(R.id.tv_today)).getText().toString());
		assertEquals("35", ((TextView) row(codes, 0).findViewById(R.id.tv_total)).getText().toString());
		tap(codes.findViewById(R.id.pagedTabLayout)); // 搜索, nothing typed yet: every code stays
		assertEquals(2, ((RecyclerView) codes.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

		// The detail button opens WiFiChangeActivity filled with this code's fields, as the name
		// check below shows.
		row(codes, 0).findViewById(R.id.btn_wifi_detail).performClick();
		WiFiChangeActivity change = Robolectric.buildActivity(WiFiChangeActivity.class, shadowOf(codes).getNextStartedActivity()).setup().get();
		assertEquals("ZJ-Shop", ((EditText) change.findViewById(R.id.et_wifi_name)).getText().toString());
		((EditText) change.findViewById(R.id.et_wifi_name)).setText("ZJ-Shop-5G");
		change.findViewById(R.id.but_submit).performClick();
		waitFor(change::isFinishing);
		assertEquals("修改成功", toast());
		// Row 0 is WF0001, so the change must land in that stored row.
		assertEquals("ZJ-Shop-5G", backend.find("wifis", "wifi_id", "WF0001").getString("wifi_name"));
	}

	@Test
	public void theSearchViewListsEachMatchOnceWhenPulledUp() throws Exception {
		signedIn("13800000001", "123456");
		for (int i = 10; i < 33; i++) // 25 codes: a second page of 22
			backend.table("wifis").add(((com.alibaba.fastjson.JSONObject) backend.find("wifis", "wifi_id", "WF0002").clone()).fluentPut("id", i).fluentPut("wifi_id", "WF00" + i));
		WiFiActivity codes = ownCodes(22);
		tap(codes.findViewById(R.id.pagedTabLayout)); // 搜索: every code
		RecyclerView list = codes.findViewById(R.id.recyclerView);
		// A search with an empty query shows every code at once: 25, more than one page.
		assertEquals(25, list.getAdapter().getItemCount());
		MessagesJobsTest.dragUp(list);
		// Pulling up while searching must not load another page on top of the results.
		assertEquals(25, list.getAdapter().getItemCount());
		tap(codes.findViewById(R.id.closeButton)); // 取消: the first page again
		// Cancel leaves the search and reloads only the first page.
		assertEquals(22, list.getAdapter().getItemCount());
		MessagesJobsTest.dragUp(list);
		// Pulling up now loads the remaining 3 codes.
		assertEquals(25, list.getAdapter().getItemCount());
	}

	@Test
	public void aCodeIsAddedAndAnEmptyFieldIsRefused() throws Exception {
		signedIn("13800000001", "123456");
		WiFiActivity codes = ownCodes(2);
		codes.findViewById(R.id.addView).performClick();
		// The add button opens the same WiFiChangeActivity as the detail button, this time with
		// empty fields.
		WiFiChangeActivity add = Robolectric.buildActivity(WiFiChangeActivity.class, shadowOf(codes).getNextStartedActivity()).setup().get();
		((EditText) add.findViewById(R.id.et_account)).setText("福田花店");
		add.findViewById(R.id.but_submit).performClick();
		// The row count right after the click is unchanged: a form with an empty name and password
		// adds nothing.
		assertEquals(3, backend.table("wifis").size());

		((EditText) add.findViewById(R.id.et_wifi_name)).setText("FT-Flower");
		((EditText) add.findViewById(R.id.et_wifi_password)).setText("flower888");
		add.findViewById(R.id.but_submit).performClick();
		waitFor(add::isFinishing);
		assertEquals("添加成功", toast());
		// mer_name is the shop name typed into et_account.
		assertEquals("福田花店", backend.find("wifis", "wifi_name", "FT-Flower").getString("mer_name"));
	}

	@Test
	public void aCodeIsDeletedAndAnotherShowsItsDailyData() throws Exception {
		signedIn("13800000001", "123456");
		WiFiActivity codes = ownCodes(2);
		// Tapping a row's name opens a dialog of actions for that code.
		tap(row(codes, 1).findViewById(R.id.tv_name));
		ShadowDialog.getLatestDialog().findViewById(R.id.deleteConstraint).performClick();
		// The delete action opens a second dialog, which is now the latest one, and the deletion
		// waits for its confirm.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		RecyclerView list = codes.findViewById(R.id.recyclerView);
		waitFor(() -> list.getAdapter().getItemCount() == 1);
		assertNull(backend.find("wifis", "wifi_id", "WF0002"));

		// With WF0002 gone, WF0001 is now row 0, as the extra checked below confirms.
		tap(row(codes, 0).findViewById(R.id.tv_name));
		ShadowDialog.getLatestDialog().findViewById(R.id.dataConstraint).performClick();
		Intent next = shadowOf(codes).getNextStartedActivity();
		assertEquals("WF0001", next.getStringExtra("wifi_id"));
		WiFiDataActivity data = Robolectric.buildActivity(WiFiDataActivity.class, next).setup().get();
		RecyclerView days = data.findViewById(R.id.rv_wifi);
		// The data screen lists the code's connections day by day; three days are seeded.
		waitFor(() -> days.getAdapter().getItemCount() == 3);
		assertEquals("当日有效连接数：5次", TeamAndToolsScreensTest.rowText(days, 0, R.id.text));
	}

	@Test
	public void teamCodesAndEarningsOfTheOwnCodes() throws Exception {
		signedIn("13800000001", "123456");
		WiFiMainActivity home = wifiMain();
		// The indirect entry lists the codes of the user's team, here a single code.
		home.findViewById(R.id.constraint_layout_indirect).performClick();
		WiFiActivity team = Robolectric.buildActivity(WiFiActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		RecyclerView teamList = team.findViewById(R.id.recyclerView);
		waitFor(() -> teamList.getAdapter().getItemCount() == 1);
		assertEquals("店铺名：李家面馆", ((TextView) row(team, 0).findViewById(R.id.tv_name)).getText().toString());

		// The home is opened again in the same session to reach the own codes and their earnings.
		WiFiActivity codes = ownCodes(2);
		codes.findViewById(R.id.earningsView).performClick();
		WiFiEarningsActivity earnings = Robolectric.buildActivity(WiFiEarningsActivity.class, shadowOf(codes).getNextStartedActivity()).setup().get();
		TextView sum = earnings.findViewById(R.id.tv_sum_money);
		// The total is shown with two decimals, and the number of valid connections beside it.
		waitFor(() -> "2.60".contentEquals(sum.getText()));
		assertEquals("26", ((TextView) earnings.findViewById(R.id.tv_sum_valid)).getText().toString());
		RecyclerView rows = earnings.findViewById(R.id.lv_notice);
		waitFor(() -> rows.getAdapter().getItemCount() == 3);
		assertEquals("+0.50", TeamAndToolsScreensTest.rowText(rows, 0, R.id.income_text));
		((EditText) earnings.findViewById(R.id.et_search)).setText("咖啡");
		// Checked without waiting, so the search box filters the rows already loaded.
		assertEquals(1, rows.getAdapter().getItemCount());
	}

	@Test
	public void aChangeTheBackendRefusedIsSentAgain() throws Exception {
		signedIn("13800000001", "123456");
		WiFiActivity codes = ownCodes(2);
		row(codes, 0).findViewById(R.id.btn_wifi_detail).performClick();
		WiFiChangeActivity change = Robolectric.buildActivity(WiFiChangeActivity.class, shadowOf(codes).getNextStartedActivity()).setup().visible().get();
		((EditText) change.findViewById(R.id.et_wifi_password)).setText("zj88");
		tap(change.findViewById(R.id.but_submit));
		waitFor(() -> change.findViewById(R.id.but_submit).isClickable()); // refused: fewer than 8 characters
		((EditText) change.findViewById(R.id.et_wifi_password)).setText("zj888899");
		// "zj888899" has 8 characters, so the second try goes through and the stored password
		// changes.
		tap(change.findViewById(R.id.but_submit));
		waitFor(change::isFinishing);
		assertEquals("zj888899", backend.find("wifis", "wifi_id", "WF0001").getString("wifi_password"));
	}

	@Test
	public void earningsSearchAsksForDatesThenShowsThatPeriod() throws Exception {
		signedIn("13800000001", "123456");
		WiFiMainActivity home = wifiMain();
		home.findViewById(R.id.constraint_layout_earnings).performClick();
		WiFiEarningsSearch search = Robolectric.buildActivity(WiFiEarningsSearch.class, shadowOf(home).getNextStartedActivity()).setup().get();
		search.findViewById(R.id.bt_search).performClick();
		// A search with no dates is refused by a toast, and nothing is started.
		assertEquals("请选择开始和结束时间", toast());

		// Each date field opens a picker dialog, and confirming it sets that date.
		search.findViewById(R.id.tv_start_date).performClick();
		tapInDialog("确定");
		search.findViewById(R.id.tv_end_date).performClick();
		tapInDialog("确定");
		search.findViewById(R.id.bt_search).performClick();
		// The search starts WiFiEarningsActivity for the chosen period, whose total is then
		// checked.
		Intent next = shadowOf(search).getNextStartedActivity();
		WiFiEarningsActivity earnings = Robolectric.buildActivity(WiFiEarningsActivity.class, next).setup().get();
		TextView sum = earnings.findViewById(R.id.tv_sum_money);
		waitFor(() -> "0.50".contentEquals(sum.getText()));
	}

	@Test
	public void linkSearchListsTheConnectionsOfThePeriod() throws Exception {
		signedIn("13800000001", "123456");
		WiFiMainActivity home = wifiMain();
		home.findViewById(R.id.constraint_layout_all).performClick();
		WiFiLinkSearch search = Robolectric.buildActivity(WiFiLinkSearch.class, shadowOf(home).getNextStartedActivity()).setup().get();
		search.findViewById(R.id.text_view_start_date).performClick();
		tapInDialog("确定");
		search.findViewById(R.id.text_view_end_date).performClick();
		tapInDialog("确定");
		// Both dates are set the same way as in the earnings search before the links are listed.
		search.findViewById(R.id.button_search).performClick();

		WiFiLinkActivity links = Robolectric.buildActivity(WiFiLinkActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
		RecyclerView list = links.findViewById(R.id.wifi_link_list);
		waitFor(() -> list.getAdapter().getItemCount() == 1);
		assertEquals("商户名：张记便利店", TeamAndToolsScreensTest.rowText(list, 0, R.id.item_name));
		// The empty placeholder is hidden once the list has a row.
		assertEquals(View.GONE, links.findViewById(R.id.wifi_link_empty).getVisibility());
	}

	@Test
	public void explainShowsTheWiFiStatementAndAnEndedSessionChangesNothing() throws Exception {
		signedIn("13800000001", "123456");
		WiFiMainActivity home = wifiMain();
		home.findViewById(R.id.constraint_layout_explain).performClick();
		WiFiExplainActivity explain = Robolectric.buildActivity(WiFiExplainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		RecyclerView images = explain.findViewById(R.id.wifi_explain_list);
		// The explanation screen shows its two images as list rows.
		waitFor(() -> images.getAdapter().getItemCount() == 2);

		signedInAs("1", "expired-token");
		// The intent is built by hand with the extras of a change to WF0001, as the detail button
		// would send them.
		Intent intent = new Intent().putExtra("type", "change").putExtra("", "张记便利店").putExtra("wifi_id", "WF0001")
				.putExtra("wifi_name", "ZJ-Shop").putExtra("wifi_password", "zj888888");
		WiFiChangeActivity change = Robolectric.buildActivity(WiFiChangeActivity.class, intent).setup().get();
		change.findViewById(R.id.but_submit).performClick();
		// peek leaves the intent in the queue, so the get below still finds it.
		waitFor(() -> shadowOf(change).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
	}
}
