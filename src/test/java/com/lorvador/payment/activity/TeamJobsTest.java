/*
 * Drives the team screens under Robolectric against the backend whose tables the test reads and
 * writes through the backend field. Each test signs in as a seeded user, builds an activity, waits
 * for its lists to load, and then checks rows, toasts, started intents and the stored rows. The
 * static list helper finds a RecyclerView inside a tab fragment by the fragment's class and its
 * title_id argument, so the tabbed screens (contacts, upgrade records) can be read one page at a
 * time. Navigation is followed by building the next activity from the intent the click started, so
 * the next screen gets the extras the previous one put in. Write actions are checked twice: by the
 * toast the screen shows and by the row the backend route changed.
 */
package com.lorvador.payment.activity;

import static com.lorvador.payment.activity.TeamAndToolsScreensTest.row;
import static com.lorvador.payment.activity.TeamAndToolsScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.BackendTest;
import com.lorvador.payment.R;
import com.lorvador.payment.fragment.MailListFragment;
import com.lorvador.payment.fragment.UpgradeRecordFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The team's contacts, members' levels (Level, Demotion, MemberSelect, MemberAdjust), upgrade records and the "king" progress. */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest extends BackendTest {

	/** The list of the hosted fragment of this class whose arguments hold title_id = type. */
	static RecyclerView list(FragmentActivity host, Class<? extends Fragment> type, int titleId, int listId) {
		// Fragments are matched on the title_id argument as well as the class, because one
		// fragment class is shown once per tab. A match that has no view yet is skipped, and null
		// is returned until one has a view, which is why callers test for null inside their wait.
		// getArguments() is read on every fragment of the type, so each of them must have been
		// given arguments.
		for (Fragment f : host.getSupportFragmentManager().getFragments())
			if (type.isInstance(f) && f.getArguments().getInt("title_id") == titleId && f.getView() != null) return f.getView().findViewById(listId);
		return null;
	}

	/**
	 * Reads the stored users row, so a level written by a backend route shows here without another
	 * request.
	 */
	private JSONObject user(String id) {
		return backend.find("users", "user_id", id);
	}

	@Test
	public void contactsListTheTeamByRealName() throws Exception {
		signedIn("13800000001", "123456");
		ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		// The list is looked up again on each check because the fragment and its adapter exist
		// only some time after setup returns; both rows must be present before their text is read.
		waitFor(() -> list(contacts, MailListFragment.class, 1, R.id.show_recycler) != null
				&& list(contacts, MailListFragment.class, 1, R.id.show_recycler).getAdapter().getItemCount() == 2);
		RecyclerView real = list(contacts, MailListFragment.class, 1, R.id.show_recycler);
		// The row text joins the real name, two spaces and the phone, masked the way
		// TextEditUtilTest expects: the first three and last four digits kept.
		assertEquals("李四  138****0002", text(row(real, 0), R.id.textView107)); // newest first
		assertEquals("赵六  138****0004", text(row(real, 1), R.id.textView107));

		((androidx.viewpager.widget.ViewPager) contacts.findViewById(R.id.contacts_view_pager)).setCurrentItem(1);
		waitFor(() -> list(contacts, MailListFragment.class, 0, R.id.show_recycler) != null
				&& list(contacts, MailListFragment.class, 0, R.id.show_recycler).getAdapter().getItemCount() == 2);
		assertEquals("孙七  138****0016", text(row(list(contacts, MailListFragment.class, 0, R.id.show_recycler), 0), R.id.textView107));
	}

	@Test
	public void anExpiredSessionLeadsToSignIn() {
		signedInAs("1", "expired");
		UpgradeRecordActivity records = Robolectric.buildActivity(UpgradeRecordActivity.class).setup().get();
		// A one-element array lets the lambda keep the intent it took. getNextStartedActivity
		// removes the intent from Robolectric's queue, so a second call would not return it again.
		Intent[] next = new Intent[1];
		// Polled, because the move to the sign-in screen happens only after the reply to the
		// screen's first request arrives.
		waitFor(() -> (next[0] = shadowOf(records).getNextStartedActivity()) != null);
		assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
	}

	@Test
	public void levelShowsTheSupportAndRecruitingProgress() throws Exception {
		signedIn("13800000002", "123456");
		LevelActivity level = Robolectric.buildActivity(LevelActivity.class).setup().get();
		RecyclerView list = level.findViewById(R.id.record_rv);
		waitFor(() -> list.getAdapter().getItemCount() == 4); // support four, support five, own activations, recruits
		assertEquals("个人及团队再新增7", text(row(list, 0), R.id.content)); // 3 of the 10 that four-level 1 asks for

		com.scwang.smartrefresh.layout.SmartRefreshLayout pull = level.findViewById(R.id.refresh_layout);
		pull.autoRefresh();
		refreshEnds(pull);
		// The count is still 4 after the pull-to-refresh ends, which shows that a reload replaces
		// the rows rather than appending them to those already shown.
		assertEquals(4, list.getAdapter().getItemCount());
	}

	/** Members who joined this month under one of the user's agents: what the agent's pick-ups count. */
	private void recruits(String agent, int count) {
		// Each recruit is a copy of member 16 with a fresh id, a phone built from that id, and
		// create_time set to now, so it counts as a pick-up of the given agent this month. For
		// example, an id of 25 gives "139" + 10000025, which is the 11-digit "13910000025".
		for (int i = 0; i < count; i++) {
			// fastjson's clone is a shallow copy of the map, so the fluentPut calls below change
			// only the new row and leave user 16's row as it was.
			JSONObject member = (JSONObject) backend.find("users", "user_id", 16).clone();
			long id = backend.nextId("users", "user_id");
			member.fluentPut("user_id", id).fluentPut("user_phone", "139" + (10000000 + id)).fluentPut("referrer_id", agent).put("create_time", BackendServer.now());
			// Added straight to the table, not through a route; the screen sees the new rows on
			// its next load.
			backend.table("users").add(member);
		}
	}

	@Test
	public void recruitingLevelCountsEachAgentAtEveryThresholdItReaches() throws Exception {
		signedIn("13800000001", "123456");
		recruits("2", 3);
		recruits("4", 3); // two agents with 3 or 4 each: V7
		LevelActivity level = Robolectric.buildActivity(LevelActivity.class).setup().get();
		RecyclerView list = level.findViewById(R.id.record_rv);
		// The last row names the next level still out of reach; with both agents below 5 pick-ups,
		// it is the V8 step.
		String v8 = "2个代理及以上提货5台终端次月可升V8";
		waitFor(() -> list.getAdapter().getItemCount() > 0 && v8.equals(text(row(list, list.getAdapter().getItemCount() - 1), R.id.content)));

		recruits("2", 56);
		recruits("4", 26); // 59 or 60, and 29 or 30: both reach 20, one reaches 50
		com.scwang.smartrefresh.layout.SmartRefreshLayout pull = level.findViewById(R.id.refresh_layout);
		// The open screen is refreshed rather than rebuilt, which checks that a reload recounts
		// the thresholds from the new recruits.
		pull.autoRefresh();
		refreshEnds(pull);
		assertEquals("1个代理及以上提货50台终端次月可升V12", text(row(list, list.getAdapter().getItemCount() - 1), R.id.content));
	}

	@Test
	public void demotionAsksToLowerAMembersLevel() throws Exception {
		signedIn("13800000001", "123456");
		// DemotionActivity reads the sub_id and user_phone extras. Member 16 must be in user 1's
		// team, because the backend's member check refuses anyone else for both getUserTrueLevel
		// and applyDownLevel.
		Intent intent = new Intent().putExtra("sub_id", "16").putExtra("user_phone", "13800000016");
		DemotionActivity demotion = Robolectric.buildActivity(DemotionActivity.class, intent).setup().get();
		View level1 = demotion.findViewById(R.id.BtnOne), level2 = demotion.findViewById(R.id.BtnTwo);
		// The level buttons are enabled only after the member's level and true level arrive, so
		// this wait marks the end of the load.
		waitFor(() -> level1.isEnabled());
		assertEquals("孙七", ((TextView) demotion.findViewById(R.id.TxtName)).getText().toString());
		// applyDownLevel refuses any level at or above user_level or below true_level, so the
		// enabled buttons match what the backend accepts.
		assertEquals(false, level2.isEnabled()); // only from the true level (1) up to one below the level (2)

		demotion.findViewById(R.id.BtnConfirm).performClick();
		// The screen itself refuses a confirm with no level chosen: the toast is read at once,
		// with no wait.
		assertEquals("请先选择您要更改的等级", ShadowToast.getTextOfLatestToast());

		level1.performClick();
		demotion.findViewById(R.id.BtnConfirm).performClick();
		// The activity finishes after the backend's reply, so the toast read next is the message
		// that applyDownLevel returns.
		waitFor(demotion::isFinishing);
		assertEquals("调级申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
		// The demotion row keeps the asking user as user_id, the member as sub_id, and the chosen
		// target as level, with status 0 until it is reviewed.
		JSONObject asked = backend.find("demotions", "sub_id", "16");
		assertEquals(1, asked.getIntValue("level"));
		assertEquals("1", asked.getString("user_id"));
	}

	@Test
	public void memberSelectAndAdjustRaiseAMembersLevel() throws Exception {
		signedIn("13800000001", "123456");
		// visible() adds the activity's window as in a running app, so the rows below can be
		// tapped as on a device.
		MemberSelectActivity select = Robolectric.buildActivity(MemberSelectActivity.class).setup().visible().get();
		RecyclerView members = select.findViewById(R.id.rv_recycler_view);
		waitFor(() -> members.getAdapter().getItemCount() == 2);
		select.findViewById(R.id.btn_confirm).performClick();
		// Confirming with no member selected gives a toast and starts nothing.
		assertEquals("请选择一个盟友", ShadowToast.getTextOfLatestToast());

		// Tapping the second row's name selects that member; the intent checked below carries its
		// id, 4.
		tap(row(members, 1).findViewById(R.id.name));
		select.findViewById(R.id.btn_confirm).performClick();
		// The intent is read at once because the click starts MemberAdjustActivity without a
		// backend call.
		Intent next = shadowOf(select).getNextStartedActivity();
		assertEquals(MemberAdjustActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("4", next.getStringExtra("userId"));

		MemberAdjustActivity adjust = Robolectric.buildActivity(MemberAdjustActivity.class, next).setup().get();
		View level3 = adjust.findViewById(R.id.btn_member_adjust_level3);
		// The level buttons wait for queryMerchantAllyNumber, which counts the member's activated
		// terminals and direct recruits.
		waitFor(level3::isEnabled);
		assertEquals(false, adjust.findViewById(R.id.btn_member_adjust_level6).isEnabled()); // 2 merchants, 1 ally: not enough for V6
		level3.performClick();
		// updateSubordinateLevel accepts only a level above the member's current one, so choosing
		// 3 has to be a raise for member 4.
		adjust.findViewById(R.id.btn_member_adjust_submit).performClick();
		waitFor(adjust::isFinishing);
		assertEquals("等级调整成功", ShadowToast.getTextOfLatestToast());
		assertEquals(3, user("4").getIntValue("user_level"));
	}

	@Test
	public void upgradeRecordsListTheWaitingOnesAndConsent() throws Exception {
		signedIn("13800000001", "123456");
		UpgradeRecordActivity records = Robolectric.buildActivity(UpgradeRecordActivity.class).setup().visible().get();
		TextView badge = records.findViewById(R.id.TxtMsgNum);
		// The badge and the two tabs load through separate requests, so all three are awaited
		// together. untreatedNumber counts the user's records with status 1; title_id 1 shows
		// those records and title_id 2 shows the handled ones.
		waitFor(() -> badge.getText().toString().equals("2")
				&& list(records, UpgradeRecordFragment.class, 1, R.id.recyclerView).getAdapter().getItemCount() == 2
				&& list(records, UpgradeRecordFragment.class, 2, R.id.recyclerView).getAdapter().getItemCount() == 2);
		RecyclerView waiting = list(records, UpgradeRecordFragment.class, 1, R.id.recyclerView);
		// Records come newest first by create_time, and the name and phone are shown together with
		// no gap.
		assertEquals("赵六13800000004", text(row(waiting, 0), R.id.name));

		tap(OnboardingJobsTest.withText(row(waiting, 0), "通过")); // the button whose word is 通过 consents
		// The consented record leaves the waiting tab, and the badge drops by one.
		waitFor(() -> waiting.getAdapter().getItemCount() == 1);
		assertEquals("1", badge.getText().toString());
		// upgradeConsent sets status 2 and gives the member the level the record applied for, here
		// 2 for member 4.
		assertEquals(2, backend.find("upgrade_records", "id", 1).getIntValue("status"));
		assertEquals(2, user("4").getIntValue("user_level"));
	}

	@Test
	public void applyOfficialRejectsAnApplicationWithPhotos() throws Exception {
		signedIn("13800000001", "123456");
		UpgradeRecordActivity records = Robolectric.buildActivity(UpgradeRecordActivity.class).setup().visible().get();
		waitFor(() -> list(records, UpgradeRecordFragment.class, 1, R.id.recyclerView).getAdapter().getItemCount() == 2);
		RecyclerView waiting = list(records, UpgradeRecordFragment.class, 1, R.id.recyclerView);
		tap(OnboardingJobsTest.withText(row(waiting, 1), "驳回")); // the button whose word is 驳回 opens the rejection form
		// The second waiting row is record 2, and its id reaches the rejection form as a string
		// extra.
		Intent next = shadowOf(records).getNextStartedActivity();
		assertEquals(ApplyOfficialActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("record_id"));

		ApplyOfficialActivity apply = Robolectric.buildActivity(ApplyOfficialActivity.class, next).setup().visible().get();
		((EditText) apply.findViewById(R.id.activity_applyOfficial_reason_editText)).setText("太短");
		apply.findViewById(R.id.activity_applyOfficial_submit_button).performClick();
		// The screen refuses a reason under 10 characters before sending anything; "太短" has 2
		// characters.
		assertEquals("申请说明不少于10个字符", ShadowToast.getTextOfLatestToast());

		GridView photos = apply.findViewById(R.id.activity_applyOfficial_certificate_myGridView);
		waitFor(() -> photos.getChildCount() > 0 && ((ImageView) photos.getChildAt(0).findViewById(R.id.select_img)).getDrawable() != null); // Glide loads the plus
		tap(photos.getChildAt(0).findViewById(R.id.select_img)); // the plus cell, as a finger does
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); // the grid clicks once the pressed state ends
		Intent pick = shadowOf(apply).getNextStartedActivityForResult().intent;
		// A real 20 by 20 PNG is written so the picked file holds image data that the screen can
		// load and upload.
		File photo = File.createTempFile("proof", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ArrayList<String> picked = new ArrayList<>();
		picked.add(photo.getPath());
		// The picker's answer is delivered as its result: RESULT_OK, with the paths under
		// "result", the extra the screen reads.
		shadowOf(apply).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", picked));
		// The counter shows the picked photos against the limit of 8; the plus cell is not
		// counted.
		assertEquals("上传凭证(1/8)", ((TextView) apply.findViewById(R.id.activity_applyOfficial_certificateCount_textView)).getText().toString());

		((EditText) apply.findViewById(R.id.activity_applyOfficial_reason_editText)).setText("团队交易量数据有误，暂不同意升级");
		apply.findViewById(R.id.activity_applyOfficial_submit_button).performClick();
		waitFor(apply::isFinishing);
		JSONObject record = backend.find("upgrade_records", "id", 2);
		// With type 1, rejectOrApplyUnionIntervene sets status 3, stores the reason, and keeps
		// img_list split on commas with blank parts dropped, so one uploaded photo gives a
		// one-element reject_img.
		assertEquals(3, record.getIntValue("status"));
		assertEquals("团队交易量数据有误，暂不同意升级", record.getString("reject_reason"));
		assertEquals(1, record.getJSONArray("reject_img").size());
	}

	@Test
	public void applyOfficialRejectsWithoutPhotosAndKeepsARemovedOne() throws Exception {
		signedIn("13800000001", "123456");
		ApplyOfficialActivity apply = Robolectric.buildActivity(ApplyOfficialActivity.class, new Intent().putExtra("record_id", "2").putExtra("record_type", "1")).setup().visible().get();
		File photo = File.createTempFile("proof", ".png");
		// The result is handed in directly, skipping the picker; the request code 101 has to be
		// the one the screen checks for the photo to be added.
		apply.onActivityResult(101, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", new ArrayList<>(List.of(photo.getPath()))));
		GridView photos = apply.findViewById(R.id.activity_applyOfficial_certificate_myGridView);
		// Two cells: the picked photo, followed by the plus cell.
		waitFor(() -> photos.getChildCount() == 2);
		tap(photos.getChildAt(0).findViewById(R.id.item_popupwindow_remove_ib));
		assertEquals("上传凭证(0/8)", ((TextView) apply.findViewById(R.id.activity_applyOfficial_certificateCount_textView)).getText().toString());
		assertTrue(photo.exists()); // the grid lets go of the photo, the device keeps it

		((EditText) apply.findViewById(R.id.activity_applyOfficial_reason_editText)).setText("团队交易量数据有误，暂不同意升级");
		apply.findViewById(R.id.activity_applyOfficial_submit_button).performClick();
		waitFor(apply::isFinishing); // photos are optional: the rejection goes out without any
		// An empty img_list leaves reject_img empty, yet the record still moves to status 3.
		assertEquals(3, backend.find("upgrade_records", "id", 2).getIntValue("status"));
	}

	@Test
	public void sevenPickedPhotosLeaveThePlusCellForAnEighth() throws Exception {
		signedIn("13800000001", "123456");
		ApplyOfficialActivity apply = Robolectric.buildActivity(ApplyOfficialActivity.class, new Intent().putExtra("record_id", "2").putExtra("record_type", "1")).setup().visible().get();
		GridView photos = apply.findViewById(R.id.activity_applyOfficial_certificate_myGridView);
		waitFor(() -> photos.getChildCount() > 0 && ((ImageView) photos.getChildAt(0).findViewById(R.id.select_img)).getDrawable() != null);
		tap(photos.getChildAt(0).findViewById(R.id.select_img));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		Intent pick = shadowOf(apply).getNextStartedActivityForResult().intent;
		// The same path appears seven times; the assertion shows that each entry is added as a
		// separate photo.
		ArrayList<String> picked = new ArrayList<>(java.util.Collections.nCopies(7, File.createTempFile("proof", ".png").getPath()));
		shadowOf(apply).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", picked));
		assertEquals(8, photos.getAdapter().getCount()); // the limit is 8: seven photos and the plus cell
	}

	@Test
	public void kingProgressShowsEachStepOfTheCampaign() throws Exception {
		signedIn("13800000001", "123456");
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		// The third tab holds the campaign entry that is clicked next.
		main.findViewById(R.id.tab_rb_3).performClick();
		main.findViewById(R.id.layout_no_send).performClick(); // the user takes part (is_king 1)
		Intent[] next = new Intent[1];
		// Started intents are taken one at a time until the king screen's intent comes; any intent
		// started before it is dropped from the queue.
		waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null && next[0].getComponent().getClassName().equals(KingProgressActivity.class.getName()));
		KingProgressActivity king = Robolectric.buildActivity(KingProgressActivity.class, next[0]).setup().get();
		RecyclerView list = king.findViewById(R.id.king_progress_list);
		// One row per step in the king_steps table.
		waitFor(() -> list.getAdapter().getItemCount() == 3);
		// kingProgress tests a met target before the end date, so a step that has reached its
		// target shows as met even while it is still running. A running step below target gets 1,
		// and a step not yet started gets 0.
		assertEquals("已达标", text(row(list, 0), R.id.status));
		// The sum covers only the user's own terminals' deals between the step's start and end
		// times, shown with two decimals.
		assertEquals("累计交易:    6200.50", text(row(list, 0), R.id.totalSales));
		assertEquals("考核中", text(row(list, 1), R.id.status));
		assertEquals("未开始", text(row(list, 2), R.id.status));
	}
}
