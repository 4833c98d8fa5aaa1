/*
 * Robolectric tests of the statistics tab on the main page, the lists it opens, and the trading
 * volume screens. They run against the test backend, whose seeded deals lie a given number of days
 * back from today. statsTab signs in and waits for the tab's chain of queries to end before the
 * counts are read. Clicking a figure opens a list activity, and its intent extras (type,
 * query_type, product_id, date) choose what the next screen asks for. Some tests skip the network
 * and pass the response body in a stringJson or data extra. Expected figures are worked out in 万
 * (10000).
 */
package com.lorvador.payment.activity;

import static com.lorvador.payment.activity.TeamAndToolsScreensTest.row;
import static com.lorvador.payment.activity.TeamAndToolsScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvador.payment.BackendTest;
import com.lorvador.payment.R;
import com.lorvador.payment.fragment.TransactionStatsFragment;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.YearMonth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The statistics tab, the lists it opens (AddedList, AddedAgent, AddedMerchant, AddedTerminal) and the trading volume screens. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsJobsTest extends BackendTest {
	/**
	 * An ISO yyyy-MM-dd string worked out once when the class loads, and also used by
	 * PeopleJobsTest.
	 */
	static final String YESTERDAY = LocalDate.now().minusDays(1).toString();

	/** The statistics tab of the main page, once its chain of queries has ended. */
	private View statsTab() throws Exception {
		signedIn("13800000001", "123456");
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		main.findViewById(R.id.tab_rb_1).performClick();
		// A one-element array lets the lambda keep the view it finds.
		View[] tab = new View[1];
		waitFor(() -> {
			// Fragments are scanned on every poll, because the stats fragment is attached after
			// the tab click.
			for (Fragment f : main.getSupportFragmentManager().getFragments())
				if (f instanceof TransactionStatsFragment) tab[0] = f.getView();
			// A tvNum20 that is neither empty nor "0" is the sign that the chain of queries has
			// finished.
			return tab[0] != null && !text(tab[0], R.id.tvNum20).isEmpty() && !text(tab[0], R.id.tvNum20).equals("0");
		});
		return tab[0];
	}

	@Test
	public void statsStartedAgainWhileLoadingLeaveNoLoadingShown() throws Exception {
		signedIn("13800000001", "123456");
		// The controller is kept so the test can drive the activity's lifecycle.
		org.robolectric.android.controller.ActivityController<MainPageActivity> main = Robolectric.buildActivity(MainPageActivity.class).setup();
		main.get().findViewById(R.id.tab_rb_1).performClick();
		// Leaves and comes back to the activity while the tab's queries are still running.
		main.pause().stop().restart().start().resume(); // the user came back before the figures did
		// Passes only once the money figure is shown and no showing dialog contains the waiting
		// dialog's text view.
		waitFor(() -> ((TextView) main.get().findViewById(R.id.tvMoney)).getText().length() > 0
				&& ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d.findViewById(R.id.txt_waiting_dialog) != null));
	}

	@Test
	public void anExpiredSignInEndsTheStatsQueriesAtTheFirstRefusal() throws Exception {
		signedIn("13800000001", "123456");
		// The current token is read before the second sign-in replaces it.
		String token = RuntimeEnvironment.getApplication().getSharedPreferences("lorvador.User", Context.MODE_PRIVATE).getString("login_token", "");
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		long opened = System.currentTimeMillis();
		waitFor(() -> System.currentTimeMillis() - opened > 1000); // the home page has loaded
		// The second sign-in issues a new token; putting the old one back leaves the app holding a
		// token the backend no longer accepts.
		signedIn("13800000001", "123456"); // signed in on another phone: this one's token has ended
		signedInAs("1", token);
		while (shadowOf(main).getNextStartedActivity() != null);
		main.findViewById(R.id.tab_rb_1).performClick();
		waitFor(main::isFinishing);
		long refused = System.currentTimeMillis();
		// One more second lets any later refused query start another login screen before the
		// count.
		waitFor(() -> System.currentTimeMillis() - refused > 1000);
		int logins = 0;
		for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; )
			if (next.getComponent().getClassName().equals(LoginActivity.class.getName())) logins++;
		// Exactly one login screen means the queries stopped at the first refusal.
		assertEquals(1, logins);
	}

	private Intent opened(View from) {
		// The view's context must be the activity that hosts it.
		return shadowOf((android.app.Activity) from.getContext()).getNextStartedActivity();
	}

	@Test
	public void statsTabShowsYesterdaysOwnAndTeamFigures() throws Exception {
		View tab = statsTab();
		assertEquals("12000.00", text(tab, R.id.tvMoney)); // 5000 own + 3000 + 2000 + 2000 team
		assertEquals("1", text(tab, R.id.tvNum));          // one new member below the direct ones
		assertEquals("2", text(tab, R.id.tvNum2));         // two terminals received by the team
		assertEquals("3", text(tab, R.id.tvNum4));         // three team merchants ordered
		assertEquals("2", text(tab, R.id.tvNum6));         // merchants activated: one own, one team
	}

	@Test
	public void statsTabShowsTheMonthPickedInItsPicker() throws Exception {
		View tab = statsTab();
		// llTab2 opens the month picker.
		tab.findViewById(R.id.llTab2).performClick();
		PeopleJobsTest.clickInDialog("确定"); // the picker starts on this month
		// Scale 2 makes the total print with two decimals, the way tvMoney shows it, even when
		// nothing counts.
		BigDecimal month = BigDecimal.ZERO.setScale(2);
		double[][] deals = {{5000, 1}, {1200.50, 2}, {800, 40}, {3000, 1}, {9000, 3}, {2000, 1}, {2000, 1}}; // amount, days ago
		for (double[] d : deals)
			if (YearMonth.from(LocalDate.now().minusDays((long) d[1])).equals(YearMonth.now())) month = month.add(BigDecimal.valueOf(d[0]));
		String expected = month.setScale(2).toPlainString();
		// YearMonth prints as yyyy-MM, so substring(5) is the two-digit month that tvTotal shows.
		waitFor(() -> text(tab, R.id.tvMoney).equals(expected) && text(tab, R.id.tvTotal).equals(YearMonth.now().toString().substring(5)));
	}

	@Test
	public void newMerchantsListOpensTheTeamsMerchantsOfAProduct() throws Exception {
		View tab = statsTab();
		// clNum3 is the new merchants figure, which opens an AddedListActivity.
		tab.findViewById(R.id.clNum3).performClick();
		Intent listIntent = opened(tab);
		assertEquals(AddedListActivity.class.getName(), listIntent.getComponent().getClassName());

		AddedListActivity list = Robolectric.buildActivity(AddedListActivity.class, listIntent).setup().visible().get();
		assertEquals("0", text(list.getWindow().getDecorView(), R.id.text_own_total));
		assertEquals("3", text(list.getWindow().getDecorView(), R.id.text_team_total));
		RecyclerView team = list.findViewById(R.id.team_list);
		assertEquals(2, team.getAdapter().getItemCount());
		// The team list holds its two product rows but stays hidden until its panel is tapped.
		assertEquals(View.GONE, team.getVisibility());
		tap(list.findViewById(R.id.text_team_total)); // the team's panel shows its list
		tap(row(team, 0).findViewById(R.id.tv2)); // the product with most: electronic POS
		Intent merchantsIntent = shadowOf(list).getNextStartedActivity();
		assertEquals(AddedMerchantActivity.class.getName(), merchantsIntent.getComponent().getClassName());
		// type 2 is the team, product 1 is the one tapped, and query_type 5 asks for new
		// merchants.
		assertEquals("2", merchantsIntent.getStringExtra("type"));
		assertEquals("1", merchantsIntent.getStringExtra("product_id"));
		assertEquals("5", merchantsIntent.getStringExtra("query_type"));

		AddedMerchantActivity merchants = Robolectric.buildActivity(AddedMerchantActivity.class, merchantsIntent).setup().get();
		RecyclerView rows = merchants.findViewById(R.id.added_merchant_list);
		waitFor(() -> rows.getAdapter().getItemCount() == 2);
		// The first row shows the name stored for terminal SN12000005 and a masked phone.
		assertEquals(backend.find("terminals", "sn", "SN12000005").getString("merchant_name") + "  138****0004", text(row(rows, 0), R.id.tv10));
	}

	@Test
	public void activatedMerchantsAndNewTerminalsFollowTheirExtras() throws Exception {
		signedIn("13800000001", "123456");
		// query_type 7 with type 2 asks for the team's merchants activated yesterday on product 1;
		// none match, so the empty view shows.
		Intent activated = new Intent().putExtra("type", "2").putExtra("date", YESTERDAY).putExtra("product_id", "1")
				.putExtra("product_name", "电签POS").putExtra("query_type", "7");
		AddedMerchantActivity merchants = Robolectric.buildActivity(AddedMerchantActivity.class, activated).setup().get();
		waitFor(() -> merchants.findViewById(R.id.added_merchant_empty).getVisibility() == View.VISIBLE); // the team's product-1 merchant is not activated

		// The same query with type 1 asks for the user's own merchants instead.
		Intent own = new Intent().putExtra("type", "1").putExtra("date", YESTERDAY).putExtra("product_id", "1").putExtra("product_name", "电签POS");
		own.putExtra("query_type", "7");
		AddedMerchantActivity ownMerchants = Robolectric.buildActivity(AddedMerchantActivity.class, own).setup().get();
		RecyclerView ownRows = ownMerchants.findViewById(R.id.added_merchant_list);
		waitFor(() -> ownRows.getAdapter().getItemCount() == 1);
		assertEquals("南山便利店  138****0001", text(row(ownRows, 0), R.id.tv10));

		// Without a query_type extra, this team query for product 1 lists the terminals received
		// yesterday.
		Intent terminals = new Intent().putExtra("type", "2").putExtra("date", YESTERDAY).putExtra("product_id", "1").putExtra("product_name", "电签POS");
		AddedTerminalActivity received = Robolectric.buildActivity(AddedTerminalActivity.class, terminals).setup().get();
		RecyclerView rows = received.findViewById(R.id.added_terminal_list);
		waitFor(() -> rows.getAdapter().getItemCount() == 2); // SN10000003 of 王五, SN10000004 of 赵六
	}

	@Test
	public void newAgentsListOpensTheTeamsNewMembers() throws Exception {
		View tab = statsTab();
		tab.findViewById(R.id.clName).performClick();
		AddedListActivity list = Robolectric.buildActivity(AddedListActivity.class, opened(tab)).setup().visible().get();
		assertEquals("0", text(list.getWindow().getDecorView(), R.id.text_own_total));
		assertEquals("1", text(list.getWindow().getDecorView(), R.id.text_team_total));
		RecyclerView team = list.findViewById(R.id.team_list);
		tap(list.findViewById(R.id.text_team_total)); // the team's panel shows its list
		tap(row(team, 0).findViewById(R.id.bill_record_item_title_TextView));
		Intent agentsIntent = shadowOf(list).getNextStartedActivity();
		// The tapped row passes its real_type on to the agents screen.
		assertEquals("0", agentsIntent.getStringExtra("real_type"));

		AddedAgentActivity agents = Robolectric.buildActivity(AddedAgentActivity.class, agentsIntent).setup().get();
		RecyclerView rows = agents.findViewById(R.id.added_agent_list);
		waitFor(() -> rows.getAdapter().getItemCount() == 1);
		assertEquals("孙七  138****0016", text(row(rows, 0), R.id.textView107));
	}

	@Test
	public void newAgentsCountedBothOwnAndTeamShowEachListItsOwnNumber() {
		// The stringJson extra supplies the response body, so this test needs no backend sign-in.
		Intent intent = new Intent().putExtra("query_type", "11").putExtra("type", "").putExtra("time", YESTERDAY)
				.putExtra("stringJson", "{\"code\":200,\"msg\":\"\",\"data\":[{\"real_type\":0,\"own\":2,\"team\":5}]}");
		AddedListActivity list = Robolectric.buildActivity(AddedListActivity.class, intent).setup().get();
		// One data element fills both lists: own reads its own field, 2, and team reads its team
		// field, 5.
		assertEquals("2", text(row(list.findViewById(R.id.own_list), 0), R.id.bill_record_item_num_TextView));
		assertEquals("5", text(row(list.findViewById(R.id.team_list), 0), R.id.bill_record_item_num_TextView));
	}

	@Test
	public void aRefusedListsPanelsOpenNothing() {
		// Each query type gets a 401 body. Tapping both panels must leave the team list hidden.
		for (String query : new String[]{"1", "11", "2"}) { // volumes, agents, terminals
			Intent intent = new Intent().putExtra("query_type", query).putExtra("type", "").putExtra("time", YESTERDAY)
					.putExtra("stringJson", "{\"code\":401,\"msg\":\"登录已失效，请重新登录\"}");
			AddedListActivity list = Robolectric.buildActivity(AddedListActivity.class, intent).setup().visible().get();
			tap(list.findViewById(R.id.title_own_constraintLayout));
			tap(list.findViewById(R.id.agent_my_team));
			assertEquals(View.GONE, list.findViewById(R.id.team_list).getVisibility());
		}
	}

	@Test
	public void totalTradeListsTheVolumesOfItsExtra() {
		Intent intent = new Intent().putExtra("type", "1").putExtra("date", YESTERDAY).putExtra("title", "个人")
				.putExtra("data", "[{\"title\":\"电签POS\",\"count\":50000},{\"title\":\"智能POS\",\"count\":12000}]");
		TotalTradeActivity trade = Robolectric.buildActivity(TotalTradeActivity.class, intent).setup().get();
		RecyclerView list = trade.findViewById(R.id.trade_list);
		assertEquals(2, list.getAdapter().getItemCount());
		// A count of 50000 shows as 50000 / 10000 = "5.00 万".
		assertEquals("5.00 万", text(row(list, 0), R.id.statistics_text_2));
		// The title extra 个人 starts the label, and type 1 makes it a day's total.
		assertEquals("个人当日总交易量", text(trade.getWindow().getDecorView(), R.id.amount));
	}

	@Test
	public void totalTradeTypeShowsOwnAndTeamVolumes() throws Exception {
		signedIn("13800000001", "123456");
		// type 0 covers all days: the team's 3000 + 9000 + 2000 + 2000 = 16000 shows as 1.60 万.
		TotalTradeTypeActivity all = Robolectric.buildActivity(TotalTradeTypeActivity.class, new Intent().putExtra("type", "0")).setup().get();
		waitFor(() -> ((TextView) all.findViewById(R.id.facilitator_total)).getText().toString().equals("1.60 万"));
		// The own total is 7000.50 / 10000, rounded to 0.70.
		assertEquals("0.70 万", text(all.getWindow().getDecorView(), R.id.own_total)); // 5000 + 1200.50 + 800

		Intent day = new Intent().putExtra("type", "1").putExtra("date", YESTERDAY).putExtra("time_text", YESTERDAY + " 数据");
		TotalTradeTypeActivity daily = Robolectric.buildActivity(TotalTradeTypeActivity.class, day).setup().get();
		// type 1 with yesterday's date shows only the own 5000 deal: 0.50 万.
		waitFor(() -> ((TextView) daily.findViewById(R.id.own_total)).getText().toString().equals("0.50 万"));
		assertEquals("0.70 万", text(daily.getWindow().getDecorView(), R.id.facilitator_total)); // 3000 + 2000 + 2000
		assertEquals("当日交易总量", text(daily.getWindow().getDecorView(), R.id.total_type_title));

		// type 101 asks for one teammate's volume, and the date extra is yesterday's yyyy-MM
		// month.
		Intent member = new Intent().putExtra("type", "101").putExtra("teammate_id", "4").putExtra("date", YESTERDAY.substring(0, 7)).putExtra("time_text", "");
		TotalTradeTypeActivity teammate = Robolectric.buildActivity(TotalTradeTypeActivity.class, member).setup().get();
		waitFor(() -> ((TextView) teammate.findViewById(R.id.own_total)).getText().toString().equals("0.40 万")); // 赵六's 2000 + 2000
	}
}
