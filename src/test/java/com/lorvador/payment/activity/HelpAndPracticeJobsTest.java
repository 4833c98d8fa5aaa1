/*
 * Runs the help, guide, protocol, practice and recruitment screens for signed-in users against
 * `backend`. Lists are awaited until their rows load, rows are tapped, and started intents are
 * checked or used to build the next screen. morePages lengthens a stored guide beyond one screen
 * so lastPageReached can check that tapping the last page scrolls it fully into view. The quiz
 * test answers ten questions in a fixed pattern and checks the final count.
 */
package com.lorvador.payment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.BackendTest;
import com.lorvador.payment.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Help (common problems, usage help, newbie guide, registration process), the protocol pages, the practice quiz and the recruitment form. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndPracticeJobsTest extends BackendTest {

	/**
	 * Delegates to TeamAndToolsScreensTest.row, so all tests here find rows the same way.
	 */
	private static View row(RecyclerView list, int i) {
		return TeamAndToolsScreensTest.row(list, i);
	}

	@Test
	public void commonProblemsListTheQuestionsAndUnfoldTheirAnswers() throws Exception {
		signedIn("13800000001", "123456");
		CommonProblemsActivity problems = Robolectric.buildActivity(CommonProblemsActivity.class).setup().visible().get();
		RecyclerView list = problems.findViewById(R.id.recyclerView_Layout);
		waitFor(() -> list.getAdapter().getItemCount() == 2);
		// endsWith allows any text before the question itself.
		assertTrue(((TextView) row(list, 0).findViewById(R.id.textView_problem)).getText().toString().endsWith("如何提现"));
		tap(row(list, 0).findViewById(R.id.textView_problem));
		// Tapping the question unfolds a nested list holding its two answers.
		assertEquals(2, ((RecyclerView) row(list, 0).findViewById(R.id.recyclerList)).getAdapter().getItemCount());
		assertTrue(row(list, 0).findViewById(R.id.recyclerList).isShown());
	}

	@Test
	public void usingHelpTabsListTheirGuidesAndOpenOne() throws Exception {
		signedIn("13800000001", "123456");
		UsingHelpActivity help = Robolectric.buildActivity(UsingHelpActivity.class).setup().visible().get();
		ViewPager pager = help.findViewById(R.id.mViewPage2);
		RecyclerView training = pager.getChildAt(0).findViewById(R.id.rv);
		waitFor(() -> training.getAdapter().getItemCount() == 2);
		assertEquals("如何邀请盟友", TeamAndToolsScreensTest.rowText(training, 0, R.id.title_text));
		// Setting the page without smooth scroll makes page 1 current at once, and its list is
		// then read from pager child 1.
		pager.setCurrentItem(1, false);
		RecyclerView allies = pager.getChildAt(1).findViewById(R.id.rv);
		waitFor(() -> allies.getAdapter().getItemCount() == 2);
		tap(row(allies, 1).findViewById(R.id.title_text));

		Intent next = shadowOf(help).getNextStartedActivity();
		assertEquals(NewbieGuideDetailsActivity.class.getName(), next.getComponent().getClassName());
		// The guide travels as JSON in dataJson, so its title is checked by parsing the extra.
		assertEquals("盟友等级说明", JSON.parseObject(next.getStringExtra("dataJson")).getString("title"));
	}

	@Test
	public void newbieGuideOpensAGuideWithItsPages() throws Exception {
		signedIn("13800000001", "123456");
		// Guide 4 is lengthened before the screen loads it, so the details screen shows 6 pages.
		morePages(4);
		Intent intent = new Intent().putExtra("headline", "新手指南").putExtra("now_type", 2);
		NewbieGuideActivity guide = Robolectric.buildActivity(NewbieGuideActivity.class, intent).setup().visible().get();
		RecyclerView list = guide.findViewById(R.id.recyclerView);
		waitFor(() -> list.getAdapter().getItemCount() == 2);
		tap(row(list, 0).findViewById(R.id.title_text));

		NewbieGuideDetailsActivity details = Robolectric.buildActivity(NewbieGuideDetailsActivity.class, shadowOf(guide).getNextStartedActivity()).setup().visible().get();
		RecyclerView pages = details.findViewById(R.id.rvVideo);
		assertEquals(6, pages.getAdapter().getItemCount());
		lastPageReached(pages);
	}

	/** Four more pages in the guide, six in all: more than a screen holds. */
	private void morePages(int guide) {
		// Changes the JSONArray held in `backend`'s guide row in place, so later loads of that
		// guide see the extra pages. It needs at least two existing pages, since indexes 0 and 1
		// are read.
		JSONArray pages = backend.find("guides", "id", guide).getJSONArray("listimg");
		pages.addAll(List.of(pages.get(0), pages.get(1), pages.get(0), pages.get(1)));
	}

	/** The page scrolls to the guide's last page, which is then seen whole. */
	private static void lastPageReached(RecyclerView pages) {
		// findViewHolderForAdapterPosition returns a holder only for a laid-out position, so the
		// last page must already be bound before the tap.
		View last = pages.findViewHolderForAdapterPosition(pages.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.video_cover);
		tap(last);
		Rect seen = new Rect();
		// A true result with the visible height equal to the view's height means no part of the
		// last page is clipped.
		assertTrue(last.getGlobalVisibleRect(seen) && seen.height() == last.getHeight());
	}

	@Test
	public void registerProcessOpensAGuideAndPlaysItsVideo() throws Exception {
		signedIn("13800000001", "123456");
		// Guide 1 is lengthened before the register process screen opens it.
		morePages(1);
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().visible().get();
		tap(HomeContentJobsTest.menuItem(main, "注册流程"));
		RegisterProcessActivity process = Robolectric.buildActivity(RegisterProcessActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
		RecyclerView list = process.findViewById(R.id.process_list);
		waitFor(() -> list.getAdapter().getItemCount() == 2);
		tap(row(list, 1).findViewById(R.id.txt_title));

		Intent next = shadowOf(process).getNextStartedActivity();
		assertEquals(RegistrationProcessDetailsActivity.class.getName(), next.getComponent().getClassName());
		RegistrationProcessDetailsActivity details = Robolectric.buildActivity(RegistrationProcessDetailsActivity.class, next).setup().visible().get();
		RecyclerView pages = details.findViewById(R.id.imageList);
		assertEquals("如何注册与实名", ((TextView) details.findViewById(R.id.textTitle)).getText().toString());
		lastPageReached(pages);
		// Row 0's play button starts PlayVideoActivity with the guide's video URL.
		row(pages, 0).findViewById(R.id.play_button).performClick();
		Intent video = shadowOf(details).getNextStartedActivity();
		assertEquals(PlayVideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("https://assets.example/guide/1.mp4", video.getStringExtra("video_url"));
		// The player is only set up with that intent, to check that it starts from it.
		Robolectric.buildActivity(PlayVideoActivity.class, video).setup();
	}

	@Test
	public void registrationProcessListsTheRegistrationGuides() throws Exception {
		signedIn("13800000001", "123456");
		RegistrationProcessActivity process = Robolectric.buildActivity(RegistrationProcessActivity.class).setup().get();
		RecyclerView list = process.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getItemCount() == 2);
		assertEquals("如何划拨机具", TeamAndToolsScreensTest.rowText(list, 0, R.id.title_text));
	}

	@Test
	public void protocolPagesShowTheImagesOfTheirType() throws Exception {
		signedIn("13800000001", "123456");
		// Types "1" and "101" each load two pages, and type "6" has none, so it toasts instead.
		RegisterProtocolActivity user = Robolectric.buildActivity(RegisterProtocolActivity.class, new Intent().putExtra("type", "1")).setup().get();
		RecyclerView userPages = user.findViewById(R.id.listview);
		waitFor(() -> userPages.getAdapter().getItemCount() == 2);
		assertEquals("用户协议", ((TextView) user.findViewById(R.id.register_protcol_title_name)).getText().toString());

		RegisterProtocolActivity income = Robolectric.buildActivity(RegisterProtocolActivity.class, new Intent().putExtra("type", "101")).setup().get();
		RecyclerView incomePages = income.findViewById(R.id.listview);
		waitFor(() -> incomePages.getAdapter().getItemCount() == 2);

		Robolectric.buildActivity(RegisterProtocolActivity.class, new Intent().putExtra("type", "6")).setup();
		waitFor(() -> "暂无相关内容".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void practiceQuizCountsTheRightAnswers() throws Exception {
		signedIn("13800000001", "123456");
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().visible().get();
		tap(main.findViewById(R.id.home_choose_layout));
		Intent toPractice = shadowOf(main).getNextStartedActivity();
		assertEquals(PracticeNotifyActivity.class.getName(), toPractice.getComponent().getClassName());
		PracticeNotifyActivity notify = Robolectric.buildActivity(PracticeNotifyActivity.class, toPractice).setup().visible().get();
		tap(notify.findViewById(R.id.btn_practice));
		PracticeQuestionsActivity quiz = Robolectric.buildActivity(PracticeQuestionsActivity.class, shadowOf(notify).getNextStartedActivity()).setup().visible().get();
		TextView progress = quiz.findViewById(R.id.practice_questions_progress);
		// The progress text is awaited until the first of ten questions has loaded.
		waitFor(() -> "1 / 10".contentEquals(progress.getText()));

		// The answers run right, wrong, right, then six right for questions 4 to 9, and wrong on
		// the last, so 1 + 1 + 6 = 8 of 10 are right.
		answer(quiz, 0);                  // right
		// The looper is idled so a right answer moves on before the hidden state is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(quiz.findViewById(R.id.detailAnswer).isShown());   // no answer before one is given
		assertFalse(quiz.findViewById(R.id.detailAnalysis).isShown());
		assertFalse(quiz.findViewById(R.id.detailSubmit).isShown());
		answer(quiz, 0);                  // wrong: the answer and its analysis show, then on to the next
		assertTrue(quiz.findViewById(R.id.detailAnswer).isShown());
		assertEquals("发现套现须立即停止服务并上报。", ((TextView) quiz.findViewById(R.id.detailAnalysis)).getText().toString());
		assertTrue(quiz.findViewById(R.id.detailAnalysis).isShown());
		// After a wrong answer, the same button moves on to the next question.
		tap(quiz.findViewById(R.id.detailSubmit));
		answer(quiz, 1);                  // right
		for (int right : new int[]{0, 1, 0, 2, 0, 1}) answer(quiz, right); // questions 4 to 9
		answer(quiz, 1);                  // the last one wrong: the paper is handed in
		// After the last answer, the button turns into hand-in, and tapping it shows the count.
		assertEquals("提交试卷", ((TextView) quiz.findViewById(R.id.detailSubmit)).getText().toString());
		tap(quiz.findViewById(R.id.detailSubmit));
		assertEquals("答对 8 题，共 10 题", ((TextView) quiz.findViewById(R.id.practice_questions_result)).getText().toString());
	}

	@Test
	public void practiceOfAnEndedSessionSendsTheUserToSignIn() {
		// An expired token makes the quiz load fail, and the screen then starts LoginActivity.
		signedInAs("1", "expired-token");
		PracticeQuestionsActivity quiz = Robolectric.buildActivity(PracticeQuestionsActivity.class).setup().visible().get();
		waitFor(() -> shadowOf(quiz).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());
	}

	private static void answer(PracticeQuestionsActivity quiz, int option) {
		// The looper is idled before the tap so the options of the current question are bound, and
		// after it so the posted work of the answer has run.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		RecyclerView options = quiz.findViewById(R.id.optionList);
		tap(row(options, option).findViewById(R.id.tv_14));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void recruitmentFormIsSubmittedAndAnEmptyFieldIsRefused() throws Exception {
		signedIn("13800000002", "123456");
		OperatingRecruitActivity form = Robolectric.buildActivity(OperatingRecruitActivity.class).setup().get();
		// A submission with empty fields is refused at once with a toast.
		form.findViewById(R.id.btn_activity_operating_recruit_submit).performClick();
		assertEquals("请将招募信息填写完整", ShadowToast.getTextOfLatestToast());

		((EditText) form.findViewById(R.id.et_activity_operating_recruit_recommend_name)).setText("李四");
		((EditText) form.findViewById(R.id.et_activity_operating_recruit_recommend_phone)).setText("13800000002");
		((EditText) form.findViewById(R.id.et_activity_operating_recruit_company_name)).setText("李氏商贸");
		((EditText) form.findViewById(R.id.et_activity_operating_recruit_company_scale)).setText("50人");
		((EditText) form.findViewById(R.id.et_activity_operating_recruit_city)).setText("深圳");
		((EditText) form.findViewById(R.id.et_activity_operating_intention_explain)).setText("开设深圳运营中心");
		form.findViewById(R.id.btn_activity_operating_recruit_submit).performClick();
		waitFor(form::isFinishing);
		assertEquals("提交成功，我们将尽快与您联系", ShadowToast.getTextOfLatestToast());
		// The stored recruits row for user "2" must hold the typed company name.
		JSONObject saved = backend.find("recruits", "user_id", "2");
		assertEquals("李氏商贸", saved.getString("company_name"));
	}
}
