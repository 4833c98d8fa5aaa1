/*
 * Exercises the home page and what it opens under Robolectric against the backend that BackendTest
 * provides: menu entries, banners, the level source line, the activities area, the novice lucky
 * draw and the turntable. Tests build the screens and wait on the main looper or on wall-clock
 * time for loads and animations. They then tap views and check the started intents, shown text,
 * dialogs, toasts or backend rows. started drains the queue of started intents into short names so
 * each tap's result is compared alone, and menuItem finds a menu label once the menu has loaded.
 */
package com.lorvador.payment.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.BackendTest;
import com.lorvador.payment.R;
import com.lorvador.payment.custom.LuckyRewardGridView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home page's menu and banners, the activities, the novice tasks with their lucky draw, and the turntable. */
@RunWith(RobolectricTestRunner.class)
public class HomeContentJobsTest extends BackendTest {

	/** The class names (and data_url extras) of what each started intent opens, in order. */
	private static List<String> started(android.app.Activity activity) {
		// Drains the queue of started intents, so a later call only sees starts made after this
		// one. A component such as .activity.DividendActivity becomes DividendActivity, and an
		// intent with data_url gets the URL appended after a space.
		List<String> out = new ArrayList<>();
		for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; )
			out.add(next.getComponent().getShortClassName().replace(".activity.", "")
					+ (next.hasExtra("data_url") ? " " + next.getStringExtra("data_url") : ""));
		return out;
	}

	/** The name of the home page's menu entry with this name, once the menu has loaded (a finger taps there). */
	static View menuItem(MainPageActivity main, String name) {
		RecyclerView menu = main.findViewById(R.id.recycler_btn);
		// Waits for at least one entry; if no entry carries the name, the loop ends and an
		// AssertionError is thrown.
		waitFor(() -> menu.getAdapter().getItemCount() > 0);
		for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
			View row = TeamAndToolsScreensTest.row(menu, i);
			// Returns the name's text view itself rather than the row, so a tap lands on the
			// label.
			if (name.contentEquals(((TextView) row.findViewById(R.id.fun_name)).getText())) return row.findViewById(R.id.fun_name);
		}
		throw new AssertionError("no menu entry " + name);
	}

	@Test
	public void homeMenuItemsOpenTheirScreens() throws Exception {
		BuyingJobsTest.signedInWithProfile(); // certified, as the sign-in leaves it
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().visible().get();
		Map<String, String> screens = Map.ofEntries(Map.entry("机具申领", "MachineryApplyActivity"), Map.entry("材料商城", "MaterialsMallActivity"),
				Map.entry("新手帮助", "UsingHelpActivity"), Map.entry("注册流程", "RegisterProcessActivity"), Map.entry("业务拓展", "BusinessDevelopmentActivity"),
				Map.entry("招聘海报", "OperatingCenterActivity"), Map.entry("WiFi合伙人", "WiFiMainActivity"),
				Map.entry("平台介绍", "WebpageActivity https://guide.example/html/about.html"), Map.entry("活动专区", "ActivitiesAreaActivity"), Map.entry("卡贷专区", "CardOrLoansActivity"),
				Map.entry("开通商户", "OpenMerchantActivity"), Map.entry("公排分红", "DividendActivity"));
		RecyclerView menu = main.findViewById(R.id.recycler_btn);
		// Waits for one menu entry per row of the backend's functions table. The next check ties
		// that count to the twelve expected screens, so every entry must have a map entry.
		waitFor(() -> menu.getAdapter().getItemCount() == backend.table("functions").size());
		assertEquals(screens.size(), menu.getAdapter().getItemCount());
		for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
			TextView name = TeamAndToolsScreensTest.row(menu, i).findViewById(R.id.fun_name);
			tap(name);
			// Each tap must start exactly one screen, and the entry's name is the assertion
			// message. A name missing from the map makes List.of throw on the null.
			assertEquals(name.getText().toString(), List.of(screens.get(name.getText().toString())), started(main));
		}

		tap(menuItem(main, "平台介绍"));
		WebpageActivity page = Robolectric.buildActivity(WebpageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The data_url extra reaches the web view, which loads that exact URL.
		assertEquals("https://guide.example/html/about.html", shadowOf((WebView) page.findViewById(R.id.webpage_view)).getLastLoadedUrl());
	}

	@Test
	public void homeBannersOpenTheActivitiesRecruitmentAndCampaignPages() throws Exception {
		signedIn("13800000003", "123456");
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().visible().get();
		View banner = main.findViewById(R.id.banner_home);
		// The banner's first child is taken as its ViewPager.
		ViewPager pages = (ViewPager) ((ViewGroup) banner).getChildAt(0);
		waitFor(() -> banner.isShown() && pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
		// Discards the intents the page started while loading, so only the banner taps are
		// counted.
		started(main);
		for (int i = 0; i < 3; i++) {
			// Switching without animation makes each tap hit the page that was just selected.
			pages.setCurrentItem(i, false);
			tap(banner); // the home page scrolls to the banner
		}
		android.graphics.Rect seen = new android.graphics.Rect();
		banner.getGlobalVisibleRect(seen);
		assertEquals(banner.getHeight(), seen.height()); // seen whole

		List<String> opened = started(main);
		// Sorting makes the check independent of the order in which the three pages were opened.
		opened.sort(null);
		assertEquals(List.of("ActivitiesAreaActivity", "KingShowActivity", "RecruitPictureActivity"), opened);
		tap(main.findViewById(R.id.home_machinery_apply)); // further down the page; not yet certified
		assertEquals("实名认证提示", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_text)).getText().toString());

		backend.table("banners").add(backend.table("banners").get(0)); // a fourth banner, shown by the next pull
		((com.scwang.smartrefresh.layout.SmartRefreshLayout) main.findViewById(R.id.refreshLayout)).autoRefresh();
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return pages.getAdapter().getCount() == 4;
		});
	}

	@Test
	public void aLevelFromTheFourthPeriodShowsWhenItEnds() throws Exception {
		signedIn("13800000002", "123456");
		backend.find("users", "user_id", 2).put("true_level", 0); // the level comes from the fourth period's support alone
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().visible().get();
		waitFor(() -> "(来源：第四期政策)".contentEquals(((TextView) main.findViewById(R.id.TxtSource)).getText()));
		// The level text is the fourth period's end time from support row 1, followed by 截止.
		assertEquals(backend.find("supports", "id", 1).getString("end_time") + "截止", ((TextView) main.findViewById(R.id.TxtLevel)).getText().toString());
	}

	@Test
	public void activitiesTabsListRunningAndEndedOnesAndOpenTheirDetails() throws Exception {
		signedIn("13800000001", "123456");
		ActivitiesAreaActivity area = Robolectric.buildActivity(ActivitiesAreaActivity.class).setup().visible().get();
		ViewPager pager = area.findViewById(R.id.view_pager);
		// The pager's first child holds the running tab's list; once selected, the second child
		// holds the ended tab's list.
		RecyclerView running = pager.getChildAt(0).findViewById(R.id.recycler_view);
		waitFor(() -> running.getAdapter().getItemCount() == 2);
		assertEquals("活动中", TeamAndToolsScreensTest.rowText(running, 1, R.id.status));
		tap(TeamAndToolsScreensTest.row(running, 0).findViewById(R.id.status));
		// The first running activity opens its own screen, while the second opens the generic
		// details screen with its id as a string extra.
		assertEquals(KingShowActivity.class.getName(), shadowOf(area).getNextStartedActivity().getComponent().getClassName());
		tap(TeamAndToolsScreensTest.row(running, 1).findViewById(R.id.status));
		Intent details = shadowOf(area).getNextStartedActivity();
		assertEquals(ActivitiesDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("54", details.getStringExtra("activity_id"));

		pager.setCurrentItem(1);
		RecyclerView ended = pager.getChildAt(1).findViewById(R.id.recycler_view);
		waitFor(() -> ended.getAdapter().getItemCount() == 2);
		assertEquals("已结束", TeamAndToolsScreensTest.rowText(ended, 0, R.id.status));

		// Built from the intent captured from the second row, so the details load for activity 54.
		ActivitiesDetailsActivity shown = Robolectric.buildActivity(ActivitiesDetailsActivity.class, details).setup().get();
		RecyclerView images = shown.findViewById(R.id.details_recycler_view);
		waitFor(() -> images.getAdapter().getItemCount() == 3);
	}

	/** The task icons' resources (the code names them by number). */
	private static final int DONE = R.drawable.task_yes, NOT_DONE = R.drawable.task_no;

	/**
	 * Returns the resource id the icon's drawable was created from, read through Robolectric's
	 * shadow, or 0 when the view has no drawable. The checks therefore compare resources, not
	 * images.
	 */
	private static int icon(LuckyTaskActivity task, int id) {
		android.graphics.drawable.Drawable d = ((android.widget.ImageView) task.findViewById(id)).getDrawable();
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	@Test
	public void novicesDrawIsThePrizeTheBackendPicksAndIsRecorded() throws Exception {
		signedIn("13800000002", "123456");
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		main.findViewById(R.id.iv_lucky_task_one).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		LuckyTaskActivity task = Robolectric.buildActivity(LuckyTaskActivity.class, intent).setup().get();
		TextView total = task.findViewById(R.id.textView30);
		// The trading task's label marks the end of the load, so the three icons are checked only
		// after it appears.
		waitFor(() -> "交易满一万元".contentEquals(total.getText()));
		assertEquals(DONE, icon(task, R.id.imageView33));     // certified
		assertEquals(NOT_DONE, icon(task, R.id.imageView34)); // no terminal bought yet
		assertEquals(DONE, icon(task, R.id.imageView37));     // 10000 traded

		// The first tap starts the draw; the second, more than 3 s of wall time later, stops it.
		task.findViewById(R.id.drawButton).performClick();
		long started = System.currentTimeMillis();
		waitFor(() -> System.currentTimeMillis() - started > 3000); // the button takes no second tap within 3 s
		task.findViewById(R.id.drawButton).performClick();
		// Advances the main looper one second per poll so the stop and the draw request complete,
		// until the user's draw row is marked with status 1.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			JSONObject draw = backend.find("lotto_draws", "user_id", "2");
			return draw != null && "1".equals(draw.getString("status"));
		});
		JSONObject draw = backend.find("lotto_draws", "user_id", "2");
		// The dialog names the reward the backend stored, so the prize shown is the one picked
		// there.
		assertEquals("恭喜您！抽中" + draw.getString("reward"),
				((TextView) ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.textView14)).getText().toString());
		assertEquals("1", backend.find("users", "user_id", 2).getString("two_reward_status"));
		waitFor(() -> icon(task, R.id.imageView35) == R.drawable.novice_task_status_done); // the task's "rewarded" mark after the reload
		assertEquals(8, ((android.widget.GridView) task.findViewById(R.id.lotteryGridView)).getAdapter().getCount()); // the prize grid
	}

	@Test
	public void aDrawTheBackendRefusesCanBeTriedAgain() throws Exception {
		signedIn("13800000002", "123456");
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		main.findViewById(R.id.iv_lucky_task_one).performClick();
		LuckyTaskActivity task = Robolectric.buildActivity(LuckyTaskActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		waitFor(() -> "交易满一万元".contentEquals(((TextView) task.findViewById(R.id.textView30)).getText()));
		View draw = task.findViewById(R.id.drawButton);
		draw.performClick();
		backend.find("users", "user_id", 2).put("novice", "0"); // the draw is gone by the time it is stopped
		long started = System.currentTimeMillis();
		waitFor(() -> System.currentTimeMillis() - started > 3000);
		draw.performClick();
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// The button coming back enabled and the grid no longer running show the screen
			// recovered from the refusal and allows another try.
			return draw.isEnabled();
		});
		assertEquals(false, ((LuckyRewardGridView) task.findViewById(R.id.lotteryGridView)).isGameRunning());
	}

	@Test
	public void drawWithoutAFinishedTaskSaysSo() throws Exception {
		signedIn("13800000001", "123456");
		LuckyTaskActivity task = Robolectric.buildActivity(LuckyTaskActivity.class, new Intent().putExtra("type", "2")).setup().get();
		// textView31 showing 0 marks the end of the load; with no finished task the draw is
		// refused at once with a toast.
		waitFor(() -> "0".contentEquals(((TextView) task.findViewById(R.id.textView31)).getText()));
		task.findViewById(R.id.drawButton).performClick();
		assertEquals("抽奖次数不足", toast());
	}

	@Test
	public void turntableShowsThePrizesAndStopsOnOne() throws Exception {
		signedIn("13800000002", "123456");
		LuckyTurntableActivity turntable = Robolectric.buildActivity(LuckyTurntableActivity.class).setup().get();
		// Lets the screen's start-up work on the main looper finish before the first tap.
		waitFor(() -> shadowOf(Looper.getMainLooper()).isIdle());
		turntable.findViewById(R.id.startButton).performClick();
		// The first tap starts the turn and the second stops it; the looper is then advanced one
		// second per poll until the prize toast appears.
		turntable.findViewById(R.id.startButton).performClick();
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return ShadowToast.getLatestToast() != null;
		});
		assertEquals("现金红包5元", toast());
	}

	@Test
	public void turntableComingBackPulsesItsButtonOnce() throws Exception {
		signedIn("13800000002", "123456");
		org.robolectric.android.controller.ActivityController<LuckyTurntableActivity> screen = Robolectric.buildActivity(LuckyTurntableActivity.class).create().start().resume();
		// pulseAnimator is read by reflection through OnboardingJobsTest.field, before and after
		// the stop-and-restart cycle.
		android.animation.Animator first = (android.animation.Animator) OnboardingJobsTest.field(screen.get(), "pulseAnimator");
		screen.pause().stop().restart().start().resume(); // within the pulse's first beat
		// The old animator is no longer started while the field's current one is, so the two are
		// different objects and only the newer one runs after coming back.
		assertEquals(false, first.isStarted());
		assertEquals(true, ((android.animation.Animator) OnboardingJobsTest.field(screen.get(), "pulseAnimator")).isStarted());
	}

	@Test
	public void turntableWithoutPrizesKeepsTurning() throws Exception {
		signedIn("13800000002", "123456");
		// Clearing the prize table gives the screen an empty prize list.
		backend.table("lotto_rewards").clear();
		LuckyTurntableActivity turntable = Robolectric.buildActivity(LuckyTurntableActivity.class).setup().get();
		long opened = System.currentTimeMillis();
		waitFor(() -> System.currentTimeMillis() - opened > 500); // the empty prize list has come
		turntable.findViewById(R.id.startButton).performClick();
		turntable.findViewById(R.id.startButton).performClick();
		// Five seconds of main-looper time after both taps still yields no toast, since no prize
		// can be named.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(null, ShadowToast.getLatestToast()); // no prize named
	}
}
