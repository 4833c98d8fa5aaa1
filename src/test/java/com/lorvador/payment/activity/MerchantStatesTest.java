/*
 * Robolectric tests for merchant lists grouped by state, each shown on a ViewPager page or a plain
 * list, checked against the test backend. page() selects a pager position, finds that page's
 * fragment by the tag FragmentPagerAdapter gives it, and waits until its list reaches a row count.
 * Dates come from backend rows through day(), so the queries follow whatever dates the seeded data
 * carries. Employee views are chosen with a userId extra, and leaving it out queries the signed-in
 * user or the team.
 */
package com.lorvador.payment.activity;

import static com.lorvador.payment.activity.MerchantJobsTest.next;
import static com.lorvador.payment.activity.MerchantJobsTest.open;
import static com.lorvador.payment.activity.TeamAndToolsScreensTest.row;
import static com.lorvador.payment.activity.TeamAndToolsScreensTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorvador.payment.BackendTest;
import com.lorvador.payment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Merchants by state: my merchants, cloud merchants, merchants to maintain, by status, new and activated for a date. */
@RunWith(RobolectricTestRunner.class)
public class MerchantStatesTest extends BackendTest {

	/** The list of the pager's page, once it holds the given number of rows. */
	static RecyclerView page(FragmentActivity screen, int pager, int position, int list, int rows) {
		// Selecting the position first makes the pager create that page's fragment.
		ViewPager viewPager = screen.findViewById(pager);
		viewPager.setCurrentItem(position);
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<item id>", so the
		// tag is rebuilt from the pager id and the adapter's item id. An adapter of any other type
		// makes this cast throw.
		String tag = "android:switcher:" + pager + ":" + ((androidx.fragment.app.FragmentPagerAdapter) viewPager.getAdapter()).getItemId(position);
		// Until the page is created, the fragment may be missing or may have no view yet. Either
		// case counts as not ready instead of throwing.
		waitFor(() -> {
			Fragment f = screen.getSupportFragmentManager().findFragmentByTag(tag);
			RecyclerView r = f == null || f.getView() == null ? null : f.getView().findViewById(list);
			return r != null && r.getAdapter() != null && r.getAdapter().getItemCount() == rows;
		});
		// The lookup is repeated after the condition holds, so the returned list is the one that
		// had the expected rows.
		return screen.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(list);
	}

	/**
	 * Takes the first 10 characters of the column, so "2026-12-13 09:05:00" gives "2026-12-13". A
	 * value shorter than 10 characters throws.
	 */
	private String day(String sn, String table, String key) {
		return backend.find(table, "sn", sn).getString(key).substring(0, 10);
	}

	@Test
	public void myMerchantsAreListedByActivationState() throws Exception {
		signedIn("13800000001", "123456");
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		main.findViewById(R.id.tab_rb_3).performClick();
		main.findViewById(R.id.layout_service_my_merchant).performClick();
		MyMerchantActivity mine = open(MyMerchantActivity.class, next(main, MyMerchantActivity.class));
		// Page 0 lists all 4 merchants. Page 2 holds the one bound merchant, whose name and code
		// are read.
		assertEquals(4, page(mine, R.id.my_merchant_viewpage, 0, R.id.recycler_merchant, 4).getAdapter().getItemCount());
		RecyclerView bound = page(mine, R.id.my_merchant_viewpage, 2, R.id.recycler_merchant, 1);
		assertEquals("蛇口早餐铺", rowText(bound, 0, R.id.merchantName));
		assertEquals("M1201", rowText(bound, 0, R.id.merchantCode));
	}

	@Test
	public void cloudMerchantsOpenATerminalsDetails() throws Exception {
		signedIn("13800000001", "123456");
		// Made visible so that a row on its first page can be tapped.
		CloudMerchantsActivity cloud = Robolectric.buildActivity(CloudMerchantsActivity.class, new Intent()).setup().visible().get();
		RecyclerView activated = page(cloud, R.id.my_wallet_long_view_pager, 0, R.id.recyclerView, 2);
		assertEquals("南山便利店", rowText(activated, 0, R.id.item_name));
		tap(row(activated, 0).findViewById(R.id.item_name));
		Intent intent = next(cloud, MerchantMachinesActivity.class);
		assertEquals("SN10000001", intent.getStringExtra("sn"));
		// The terminal screen is opened with type "2" from this list.
		assertEquals("2", intent.getStringExtra("type"));

		MerchantMachinesActivity machine = open(MerchantMachinesActivity.class, intent);
		TextView reward = machine.findViewById(R.id.tv_merchant_machines_reward);
		waitFor(() -> "已奖励99元".contentEquals(reward.getText()));
		// The year comes from the device clock, and the expected count is the number of
		// SN10000001's deals dated in that year. The figure follows the data instead of being
		// fixed, because the year query is the one in use.
		String year = new java.text.SimpleDateFormat("yyyy").format(new java.util.Date());
		long deals = backend.rows("deals", d -> "SN10000001".equals(d.getString("sn")) && d.getString("deal_time").startsWith(year)).size();
		RecyclerView list = machine.findViewById(R.id.rv_merchant_machines);
		waitFor(() -> list.getAdapter().getItemCount() == deals);
		assertEquals("交易笔数：" + deals, ((TextView) machine.findViewById(R.id.tv_merchant_machines_transaction_count)).getText().toString());
		// Only the year query carries the selected background. The day and month queries keep the
		// plain one.
		assertEquals(R.drawable.gradient_round_select, background(machine, R.id.ll_merchant_machines_year_query)); // the query in use
		assertEquals(R.drawable.round_select, background(machine, R.id.ll_merchant_machines_day_query));
		assertEquals(R.drawable.round_select, background(machine, R.id.ll_merchant_machines_month_query));
	}

	private static int background(android.app.Activity screen, int id) {
		// Returns the resource id the drawable was loaded from, which lets a background be
		// compared to a drawable resource.
		return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void merchantsToMaintainAreSplitByRecentDeals() throws Exception {
		signedIn("13800000001", "123456");
		MerchantsMaintainActivity maintain = open(MerchantsMaintainActivity.class, new Intent());
		// Each of the two pages holds one merchant, checked by the start of its contact text.
		RecyclerView visit = page(maintain, R.id.merchants_maintain_vp, 0, R.id.recycler_view, 1);
		assertTrue(rowText(visit, 0, R.id.textView107).startsWith("刘先生"));
		RecyclerView active = page(maintain, R.id.merchants_maintain_vp, 1, R.id.recycler_view, 1);
		assertTrue(rowText(active, 0, R.id.textView107).startsWith("王老板"));
	}

	@Test
	public void merchantsByStatusOpenFromPersonalData() throws Exception {
		signedIn("13800000001", "123456");
		PersonalDataActivity profile = open(PersonalDataActivity.class, new Intent());
		// The merchants row of the personal data screen opens the status screen. Its page 0 holds
		// 2 rows and page 1 holds 1.
		profile.findViewById(R.id.Rlt_merchants).performClick();
		MerchantsDetailActivity detail = open(MerchantsDetailActivity.class, next(profile, MerchantsDetailActivity.class));
		RecyclerView activated = page(detail, R.id.merchants_detail_vp, 0, R.id.rv_recyclerview, 2);
		assertTrue(rowText(activated, 0, R.id.tv10).startsWith("王老板"));
		RecyclerView waiting = page(detail, R.id.merchants_detail_vp, 1, R.id.rv_recyclerview, 1);
		assertTrue(rowText(waiting, 0, R.id.tv10).startsWith("陈女士"));
	}

	/** The names on the "not activated" page of MerchantsNew, as many as its tab title counts. */
	private static List<String> notActivated(MerchantsNewActivity fresh) {
		TabLayout tabs = fresh.findViewById(R.id.merchants_new_tab);
		// The titles are read only after both tabs exist.
		waitFor(() -> tabs.getTabCount() == 2);
		String title = tabs.getTabAt(1).getText().toString();
		// Every non-digit is removed from the second tab's title, so a title such as "未激活(3)"
		// gives 3. A title with no digit makes parseInt throw.
		int count = Integer.parseInt(title.replaceAll("\\D", ""));
		// The page must hold exactly as many rows as the title counts.
		RecyclerView list = page(fresh, R.id.merchants_new_vp, 1, R.id.recycler_view, count);
		List<String> names = new ArrayList<>();
		// Keeps the first word of each row's text up to a space.
		for (int i = 0; i < count; i++) names.add(rowText(list, i, R.id.tv10).split(" ")[0]);
		return names;
	}

	@Test
	public void newMerchantsOfAnEmployeeForADay() throws Exception {
		signedIn("13800000001", "123456");
		// The date of SN12000005's order, and userId "4" limits the list to that employee's
		// merchants.
		String date = day("SN12000005", "merchants", "order_time");
		List<String> names = notActivated(open(MerchantsNewActivity.class, new Intent().putExtra("title", "新增商户").putExtra("date", date)
				.putExtra("time_text", date).putExtra("userId", "4")));
		assertTrue(names.contains("郑女士"));
		assertFalse(names.contains("孙女士")); // user 2's
	}

	@Test
	public void newMerchantsOfTheTeamForADay() throws Exception {
		signedIn("13800000001", "123456");
		String date = day("SN12000003", "merchants", "order_time");
		// Without userId the list covers the team, so a merchant of user 2 for that day appears.
		List<String> names = notActivated(open(MerchantsNewActivity.class, new Intent().putExtra("title", "新增商户").putExtra("date", date).putExtra("time_text", date)));
		assertTrue(names.contains("孙女士"));
	}

	@Test
	public void activatedMerchantsForADayOfTheUserAndOfAnEmployee() throws Exception {
		signedIn("13800000001", "123456");
		// Without userId the screen lists the signed-in user's own activations for the day that
		// SN10000001 was opened.
		String date = day("SN10000001", "terminals", "open_time");
		MerchantsActivatedActivity own = open(MerchantsActivatedActivity.class, new Intent().putExtra("date", date).putExtra("time_text", date));
		RecyclerView list = own.findViewById(R.id.recycle_activated_merchant_menu);
		waitFor(() -> list.getAdapter().getItemCount() == 1);
		assertTrue(rowText(list, 0, R.id.user_item_name_TextView).startsWith("王老板"));

		String employeeDate = day("SN12000004", "terminals", "open_time");
		// With userId "4", the day SN12000004 was opened lists that employee's one merchant.
		MerchantsActivatedActivity employee = open(MerchantsActivatedActivity.class, new Intent().putExtra("date", employeeDate)
				.putExtra("time_text", employeeDate).putExtra("userId", "4"));
		RecyclerView employees = employee.findViewById(R.id.recycle_activated_merchant_menu);
		waitFor(() -> employees.getAdapter().getItemCount() == 1);
		assertTrue(rowText(employees, 0, R.id.user_item_name_TextView).startsWith("吴先生"));
	}

	@Test
	public void merchantInformationTakesThePickedCity() {
		// Opened without signing in. Clicking the city field opens a picker dialog.
		MerchantInformationActivity info = open(MerchantInformationActivity.class, new Intent());
		info.findViewById(R.id.cityEdit).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// Confirming the picker without changing it fills the field with the first province, city
		// and district joined together.
		View ok = OnboardingJobsTest.withText(picker.getWindow().getDecorView(), "确定");
		ok.performClick();
		assertEquals("北京市北京市东城区", ((TextView) info.findViewById(R.id.cityEdit)).getText().toString());
	}
}
