/*
 * Exercises the message centre, notice and message lists, home-page notices, notification
 * switches, IM group management and the JPush receiver, each against the backend rows that
 * BackendTest seeds for user 1. Helpers find notices by notice_id, add older notices to force a
 * second page, and simulate a pull-up drag on a refresh layout to load more. The next() helper
 * takes the intent that a screen just started, checks its target class and builds that screen, so
 * the tests walk screen to screen the way a user would. Static state that the screens share, the
 * base URL and MessageListActivity.editMode, is reset by the tests that change it.
 */
package com.lorvador.payment.activity;

import static com.lorvador.payment.activity.TeamAndToolsScreensTest.row;
import static com.lorvador.payment.activity.TeamAndToolsScreensTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.BackendTest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.custom.TextSwitchView;
import com.lorvador.payment.service.JPushService;
import com.scwang.smartrefresh.layout.api.RefreshFooter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.JPushMessageReceiver;

/** Messages, notices, notification settings, IM groups and push. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest extends BackendTest {

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static int count(RecyclerView list) {
		// This is the adapter's count of items, which can differ from the number of child views
		// laid out.
		return list.getAdapter().getItemCount();
	}

	private JSONObject notice(int id) {
		// This looks up the seeded notice whose notice_id matches; the read and deleted arrays on
		// it record user ids.
		return backend.find("notices", "notice_id", id);
	}

	private static boolean has(JSONObject row, String key, String uid) {
		// This is false when the array is missing; String.valueOf lets a stored number 1 and a
		// stored string "1" both match uid "1".
		return row.getJSONArray(key) != null && row.getJSONArray(key).stream().anyMatch(v -> String.valueOf(v).equals(uid));
	}

	/** n notices of a type for user 1, older than the seed's, so they fill the later pages. */
	private void oldNotices(String type, int n) {
		// Ids start at 100 so as not to collide with the seed's ids, for example 100 to 119 for n
		// = 20. The empty read array leaves each of them unread.
		for (int i = 0; i < n; i++) backend.table("notices").add(JSONObject.parseObject("{\"notice_id\":" + (100 + i) + ",\"user_id\":1,\"type\":\"" + type
				+ "\",\"urgent\":\"0\",\"notice_title\":\"旧消息\",\"notice_content\":\"旧消息\",\"notice_time\":\"2000-01-01 00:00:00\",\"read\":[]}"));
	}

	/** A finger's pull up at the end of a list in a refresh layout, then the wait until the load ends. */
	static void pullUp(RecyclerView list) {
		View footer = dragUp(list);
		// A visible footer right after the drag shows that a load-more started; waiting for it to
		// hide covers both success and failure.
		assertTrue(footer instanceof RefreshFooter && footer.isShown());
		waitFor(() -> !footer.isShown());
	}

	/** A finger's pull up at the end of a list in a refresh layout; gives the layout's footer. */
	static View dragUp(RecyclerView list) {
		// The list must sit at its end, unable to scroll further down, or the drag would only
		// scroll it instead of pulling the footer.
		list.scrollToPosition(list.getAdapter().getItemCount() - 1);
		waitFor(() -> !list.canScrollVertically(1));
		ViewGroup layout = (ViewGroup) list.getParent();
		// The drag runs from 80% to 20% of the layout's height at its horizontal centre, for
		// example from y 800 to y 200 on a 1000 px layout.
		float x = layout.getWidth() / 2f, from = layout.getHeight() * 0.8f, to = layout.getHeight() * 0.2f;
		long now = SystemClock.uptimeMillis();
		// The down, move and up events are 50 ms apart and are sent to the refresh layout, not the
		// list, so that the layout's own touch handling sees the pull.
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, from, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, to, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, to, 0));
		// The footer is taken to be the layout's last child; pullUp asserts that it really is a
		// RefreshFooter.
		return layout.getChildAt(layout.getChildCount() - 1);
	}

	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// The assert fails the test if a different screen or no screen was started, before
		// anything is built.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().visible().get();
	}

	// ---- the message centre ----

	@Test
	public void messageCentreOpensATypeAndReadingANoticeLowersItsCount() throws Exception {
		signedIn("13800000001", "123456");
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		main.findViewById(R.id.tab_rb_3).performClick();
		main.findViewById(R.id.layout_message).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(MessageCenterActivity.class.getName(), open.getComponent().getClassName());
		// The controller is kept, not just the activity, so that the screen can later be taken
		// through stop and restart.
		ActivityController<MessageCenterActivity> centre = Robolectric.buildActivity(MessageCenterActivity.class, open).setup().visible();
		RecyclerView types = centre.get().findViewById(R.id.recycler_view);
		waitFor(() -> count(types) == 3);
		assertEquals("官方消息", rowText(types, 0, R.id.notification_type_text));
		// The first type starts with two unread notices; reading one of them should bring this to
		// 1.
		assertEquals("2", rowText(types, 0, R.id.notification_no_read_num));
		assertEquals("本周六凌晨系统维护两小时", rowText(types, 0, R.id.notification_full_text));

		tap(row(types, 0).findViewById(R.id.notification_type_text));
		NotificationListActivity list = next(centre.get(), NotificationListActivity.class);
		assertEquals("官方消息", ((TextView) list.findViewById(R.id.notice_list_title)).getText().toString());
		RecyclerView notices = list.findViewById(R.id.user_notice_list_view);
		waitFor(() -> count(notices) == 2);
		assertEquals("系统维护通知", rowText(notices, 0, R.id.tv_title));

		tap(row(notices, 0).findViewById(R.id.tv_title));
		NotificationDetailsActivity details = next(list, NotificationDetailsActivity.class);
		assertEquals("本周六凌晨系统维护两小时", ((TextView) details.findViewById(R.id.tvIntroduction)).getText().toString());
		// Opening the details is what records user 1 in notice 2's read array on the backend.
		waitFor(() -> has(notice(2), "read", "1"));

		// Returning to the screen through this lifecycle sequence is what makes it reload its
		// counts, which now drop from 2 to 1.
		centre.pause().stop().restart().start().resume();
		waitFor(() -> "1".equals(rowText(types, 0, R.id.notification_no_read_num)));
	}

	@Test
	public void noticeDeletedFromATypesListLeavesIt() throws Exception {
		signedIn("13800000001", "123456");
		Intent open = new Intent(app(), NotificationListActivity.class).putExtra("type", "2").putExtra("name", "盟友消息");
		NotificationListActivity list = Robolectric.buildActivity(NotificationListActivity.class, open).setup().visible().get();
		RecyclerView notices = list.findViewById(R.id.user_notice_list_view);
		waitFor(() -> count(notices) == 2);
		assertEquals("盟友实名认证", rowText(notices, 0, R.id.tv_title));

		tap(row(notices, 0).findViewById(R.id.tv_detail)); // the row's 删除
		waitFor(() -> count(notices) == 1);
		assertEquals("新盟友加入", rowText(notices, 0, R.id.tv_title));
		// The deleted row is notice 7, and the backend marks it deleted for user 1 without
		// removing it.
		assertTrue(has(notice(7), "deleted", "1"));
	}

	@Test
	public void noticeListLoadsAPageAgainAfterItFailedOnce() throws Exception {
		signedIn("13800000001", "123456");
		oldNotices("2", 20); // 22 with the seed's two: page 2 holds one
		Intent open = new Intent(app(), NotificationListActivity.class).putExtra("type", "2").putExtra("name", "盟友消息");
		RecyclerView notices = Robolectric.buildActivity(NotificationListActivity.class, open).setup().visible().get().findViewById(R.id.user_notice_list_view);
		// The first page shows 21 of the 22 notices, leaving one for the second page.
		waitFor(() -> count(notices) == 21);
		String online = PaymentApplication.baseUrl;
		// baseUrl is static, so the finally block restores it; otherwise every later request in
		// the run would fail.
		PaymentApplication.baseUrl = "http://offline.example/payapp/"; // no such host: the load-more fails
		try {
			pullUp(notices);
		} finally {
			PaymentApplication.baseUrl = online;
		}
		// A failed load leaves the rows as they were.
		assertEquals(21, count(notices));
		pullUp(notices);
		// The second pull loads the missing page, so the failed attempt did not move the list past
		// it.
		assertEquals(22, count(notices));
	}

	@Test
	public void messageListOpensANoticeAndMarksItRead() throws Exception {
		signedIn("13800000001", "123456");
		Intent open = new Intent(app(), MessageListActivity.class).putExtra("type", "1").putExtra("name", "收益消息");
		MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class, open).setup().visible().get();
		RecyclerView messages = list.findViewById(R.id.message_list);
		waitFor(() -> count(messages) == 2);
		assertEquals("收益到账", rowText(messages, 0, R.id.message_title_text));
		assertEquals("分润到账", rowText(messages, 1, R.id.message_title_text));

		tap(row(messages, 1).findViewById(R.id.message_title_text));
		MessageDetailsActivity details = next(list, MessageDetailsActivity.class);
		assertEquals("您有一笔交易分润已到账", ((TextView) details.findViewById(R.id.notice_content)).getText().toString());
		// The details screen shows the same time text as the row it was opened from.
		assertEquals(rowText(messages, 1, R.id.message_time_text), ((TextView) details.findViewById(R.id.notice_time)).getText().toString());
		waitFor(() -> has(notice(5), "read", "1"));
	}

	@Test
	public void messageListDeletesTheSelectedNoticesAndAsksForASelection() throws Exception {
		signedIn("13800000001", "123456");
		Intent open = new Intent(app(), MessageListActivity.class).putExtra("type", "1").putExtra("name", "收益消息");
		MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class, open).setup().get();
		RecyclerView messages = list.findViewById(R.id.message_list);
		waitFor(() -> count(messages) == 2);
		// The header's right button switches the list into edit mode, which shows the bottom bar
		// with the select and delete controls.
		list.findViewById(R.id.common_layout_header_right).performClick();

		list.findViewById(R.id.message_list_bottom_bar_delete).performClick();
		// With nothing selected, the refusal is immediate, so no wait is needed.
		assertEquals("您未选中任何消息", ShadowToast.getTextOfLatestToast());

		((CheckBox) list.findViewById(R.id.message_list_bottom_bar_select)).setChecked(true);
		list.findViewById(R.id.message_list_bottom_bar_delete).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && count(messages) == 0);
		// Notices 3 and 5 are the two rows of this type; both get user 1 in their deleted arrays.
		assertTrue(has(notice(3), "deleted", "1") && has(notice(5), "deleted", "1"));
		// editMode is static, so it is cleared here so that later tests open the list outside edit
		// mode.
		MessageListActivity.editMode = 0;
	}

	@Test
	public void messageListSelectAllDeletesTheRowsOfEveryLoadedPage() throws Exception {
		signedIn("13800000001", "123456");
		// Here the first page holds 12 rows, and the pull-up adds the 13th.
		oldNotices("1", 11); // 13 with the seed's two: page 2 holds one
		Intent open = new Intent(app(), MessageListActivity.class).putExtra("type", "1").putExtra("name", "收益消息");
		MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class, open).setup().visible().get();
		RecyclerView messages = list.findViewById(R.id.message_list);
		waitFor(() -> count(messages) == 12);
		pullUp(messages);
		assertEquals(13, count(messages));
		list.findViewById(R.id.common_layout_header_right).performClick();
		((CheckBox) list.findViewById(R.id.message_list_bottom_bar_select)).setChecked(true);
		list.findViewById(R.id.message_list_bottom_bar_delete).performClick();
		// All 13 rows go, including the one loaded by the pull, so select-all covers every loaded
		// page and not just the first.
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && count(messages) == 0);
		MessageListActivity.editMode = 0;
	}

	// ---- the home page's notices ----

	@Test
	public void homeNoticesLeadToTheOfficialListAndTheEmergencyNoticeIsMarkedRead() throws Exception {
		signedIn("13800000001", "123456");
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		// The urgent notice appears as an alert dialog once the home page's notice request
		// returns.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		Dialog urgent = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("系统维护通知", ((TextView) urgent.findViewById(R.id.tv_titles)).getText().toString());
		urgent.findViewById(R.id.tv_read).performClick();
		// Its read button records notice 2 as read by user 1, as opening it from a list does.
		waitFor(() -> has(notice(2), "read", "1"));

		TextSwitchView ticker = main.findViewById(R.id.notice_switch);
		// The ticker is only clickable after its first text has loaded.
		waitFor(() -> ((TextView) ticker.getCurrentView()).getText().length() > 0);
		ticker.getCurrentView().performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(NotificationListActivity.class.getName(), next.getComponent().getClassName());
		// The ticker opens the notice list with type "0".
		assertEquals("0", next.getStringExtra("type"));
	}

	// ---- notification settings ----

	@Test
	public void notificationSwitchIsSavedAndShownAgain() throws Exception {
		signedIn("13800000001", "123456");
		NotificationSwitchActivity settings = Robolectric.buildActivity(NotificationSwitchActivity.class).setup().get();
		Switch income = settings.findViewById(R.id.notice_switch_vip_income);
		Switch regist = settings.findViewById(R.id.notice_switch_vip_regist);
		// The switches start from the saved settings: income on and registration off.
		waitFor(() -> income.isChecked());
		assertEquals(false, regist.isChecked());

		// Each switch saves on its own click, and the toast confirms the new state after the
		// backend answers.
		income.performClick();
		waitFor(() -> "已关闭通知".equals(ShadowToast.getTextOfLatestToast()));
		regist.performClick();
		waitFor(() -> "已开启通知".equals(ShadowToast.getTextOfLatestToast()));
		// After income is switched off, its stored setting reads 2.
		assertEquals(2, backend.find("notice_settings", "user_id", 1).getIntValue("income_type"));

		NotificationSwitchActivity again = Robolectric.buildActivity(NotificationSwitchActivity.class).setup().get();
		Switch regist2 = again.findViewById(R.id.notice_switch_vip_regist);
		waitFor(() -> regist2.isChecked());
		// A fresh screen reads the saved settings back, so both switches show the flipped states.
		assertEquals(false, ((Switch) again.findViewById(R.id.notice_switch_vip_income)).isChecked());
	}

	@Test
	public void expiredSessionSendsTheMessageScreensToSignIn() throws Exception {
		signedIn("13800000001", "123456");
		// This replaces the signed-in token with one that the backend rejects, so the screen's
		// first request reports an expired session.
		signedInAs("1", "expired");
		NotificationSwitchActivity settings = Robolectric.buildActivity(NotificationSwitchActivity.class).setup().get();
		// On that answer the screen finishes itself and starts the sign-in screen with a toast.
		waitFor(() -> settings.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
	}

	// ---- groups ----

	@Test
	public void groupsListsTheUsersGroups() throws Exception {
		signedIn("13800000001", "123456");
		GroupsActivity groups = Robolectric.buildActivity(GroupsActivity.class).setup().get();
		RecyclerView list = groups.findViewById(R.id.recycler_list);
		waitFor(() -> count(list) == 2);
		assertEquals("张三的团队群", rowText(list, 0, R.id.group_name_text));
		assertEquals("李四的团队群", rowText(list, 1, R.id.group_name_text));
	}

	/** Conversation of a group -> its management: the members, and the mute dialog. */
	private GroupManageActivity manage(String groupId) throws Exception {
		// Every group case runs as user 1, who owns group 1 but not group 2.
		signedIn("13800000001", "123456");
		Intent open = new Intent(app(), ConversationActivity.class).putExtra("targetId", groupId);
		ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
		conversation.findViewById(R.id.manage_Layout).performClick();
		Intent next = shadowOf(conversation).getNextStartedActivity();
		assertEquals(GroupManageActivity.class.getName(), next.getComponent().getClassName());
		GroupManageActivity manage = Robolectric.buildActivity(GroupManageActivity.class, next).setup().visible().get();
		RecyclerView members = manage.findViewById(R.id.recycler_list);
		// Both groups list three members, so the wait returns once the member list has loaded.
		waitFor(() -> count(members) == 3);
		return manage;
	}

	private static Dialog muteFor(GroupManageActivity manage, int member, int choice) {
		RecyclerView members = manage.findViewById(R.id.recycler_list);
		// Tapping a member's name opens the mute dialog; the choice and the complete button are
		// then pressed in order.
		tap(row(members, member).findViewById(R.id.text_1));
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(choice).performClick();
		dialog.findViewById(R.id.btn_complete).performClick();
		return dialog;
	}

	@Test
	public void groupOwnerSeesTheMembersAndMutesOne() throws Exception {
		GroupManageActivity manage = manage("1");
		RecyclerView members = manage.findViewById(R.id.recycler_list);
		assertEquals("李四", rowText(members, 1, R.id.text_1));
		assertEquals("13800000002", rowText(members, 1, R.id.user_phone_text));

		Dialog dialog = muteFor(manage, 1, R.id.layout_mute_30);
		waitFor(() -> !dialog.isShowing());
		assertEquals("李四已禁言30分钟", ShadowToast.getTextOfLatestToast());
		JSONObject mute = backend.find("groups", "group_id", 1).getJSONArray("mutes").getJSONObject(0);
		// Joining user_id and minute lets one assert check that member 2 was muted for 30 minutes.
		assertEquals("2:30", mute.getString("user_id") + ":" + mute.getString("minute"));
	}

	@Test
	public void onlyTheGroupOwnerMayMute() throws Exception {
		GroupManageActivity manage = manage("2");
		Dialog dialog = muteFor(manage, 1, R.id.layout_mute_forever);
		waitFor(() -> !dialog.isShowing());
		assertEquals("只有群主可以禁言", ShadowToast.getTextOfLatestToast());
		// The refused mute leaves group 2's mutes array empty.
		assertEquals(0, backend.find("groups", "group_id", 2).getJSONArray("mutes").size());
	}

	@Test
	public void conversationListGoesBackToTheMainPage() {
		// No sign-in is needed: the back button alone is under test.
		ConversationListActivity conversations = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
		conversations.findViewById(R.id.conversation_back_Button).performClick();
		assertEquals(MainPageActivity.class.getName(), shadowOf(conversations).getNextStartedActivity().getComponent().getClassName());
		assertTrue(conversations.isFinishing());
	}

	// ---- push ----

	/** What the JPush SDK sends the app's receiver (the manifest's RECEIVE_MESSAGE receiver) for one event. */
	private static void push(String event, Intent extras) {
		// The broadcast carries the receive action, the app's package as both category and target
		// package, and the event name, so that it reaches the app's own JPush receiver as the
		// SDK's would.
		app().sendBroadcast(extras.setAction(JPushMessageReceiver.RECEIVE_MESSAGE).addCategory(app().getPackageName())
				.setPackage(app().getPackageName()).putExtra(JPushMessageReceiver.EVENT, event));
		// The condition is already met, so the call serves only to let the queued broadcast be
		// handled before the caller asserts.
		waitFor(() -> true);
	}

	@Test
	public void openedNotificationBringsASignedInUserToTheMessageCentre() throws Exception {
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, new Intent().putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "收益到账"));
		// With no one signed in, opening the notification starts no screen.
		assertNull(shadowOf(app()).getNextStartedActivity());

		signedIn("13800000001", "123456");
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, new Intent().putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "收益到账")
				.putExtra(JPushInterface.EXTRA_ALERT, "您有一笔激活返现已到账"));
		Intent next = shadowOf(app()).getNextStartedActivity();
		assertEquals(MessageCenterActivity.class.getName(), next.getComponent().getClassName());
		// The notification title is passed on to the message centre under the SDK's title key.
		assertEquals("收益到账", next.getStringExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"));
	}

	@Test
	public void receivedMessageIsPassedOnAndAliasResultsAreLogged() {
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, new Intent().putExtra(JPushInterface.EXTRA_MESSAGE, "新订单"));
		// A received custom message is relayed as a broadcast with the action
		// com.jiguang.demo.message and the text under msg.
		Intent relayed = shadowOf(app()).getBroadcastIntents().stream().filter(i -> "com.jiguang.demo.message".equals(i.getAction())).findFirst().get();
		assertEquals("新订单", relayed.getStringExtra("msg"));

		push(JPushMessageReceiver.ALIAS_RESULT, new Intent().putExtra("alias", "1"));
		// Without an error_code the alias result logs success; with one it logs failure with that
		// code.
		push(JPushMessageReceiver.ALIAS_RESULT, new Intent().putExtra("alias", "1").putExtra("error_code", 6002));
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("推送 alias 1 操作成功")));
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("推送 alias 1 操作失败, errorCode = 6002")));

		Intent sdk = new Intent("cn.jiguang.user.service.action").setPackage(app().getPackageName());
		// The SDK's user-service action must resolve to the app's JPushService in the manifest.
		assertEquals(JPushService.class.getName(), app().getPackageManager().resolveService(sdk, 0).serviceInfo.name);
	}

	@Test
	public void pushPrivacyTextOpensFromItsCallers() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.id_phone)).setText("13800000001");
		((TextView) login.findViewById(R.id.id_password)).setText("123456");
		login.findViewById(R.id.id_login).performClick();
		// Signing in shows a dialog, and its third-provider link leads to the JPush protocol text.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_thirdProvider).performClick();
		JPushProtocolActivity protocol = next(login, JPushProtocolActivity.class);
		assertTrue(((TextView) protocol.findViewById(R.id.jpush_protocol_text)).getText().toString().contains("极光SDK"));

		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		about.findViewById(R.id.jpush_text).performClick();
		// The about screen's JPush link opens the same protocol screen.
		next(about, JPushProtocolActivity.class);

		PrivacyTxtActivity privacy = Robolectric.buildActivity(PrivacyTxtActivity.class).setup().get();
		privacy.findViewById(R.id.navigatorTV).performClick();
		// The privacy text screen's navigator link opens it as well.
		next(privacy, JPushProtocolActivity.class);
	}
}
