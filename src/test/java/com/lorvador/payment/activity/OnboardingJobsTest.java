/*
 * Drives the merchant onboarding screens under Robolectric against the test backend held in
 * BackendTest's backend field, and checks both what the screens show and what the backend's tables
 * hold afterwards. Every test signs in first. It then walks from screen to screen by taking the
 * intent the previous screen started (next and open from MerchantJobsTest) and building the next
 * activity from it, so the steps must run in the order a user would take them. Small helpers type
 * into fields, find views by their text or rows by a cell's text, and hand a picker's or camera's
 * result back to the screen that asked for it with receiveResult. The history tests share the
 * history helper, which opens OpenHistoryActivity and moves to one state's page.
 */
package com.lorvador.payment.activity;

import static com.lorvador.payment.activity.MerchantJobsTest.loaded;
import static com.lorvador.payment.activity.MerchantJobsTest.next;
import static com.lorvador.payment.activity.MerchantJobsTest.open;
import static com.lorvador.payment.activity.TeamAndToolsScreensTest.row;
import static com.lorvador.payment.activity.TeamAndToolsScreensTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.lorvador.payment.BackendTest;
import com.lorvador.payment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Onboarding a merchant: guide list, type, phone check, store step, papers, history, status, SN binding. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingJobsTest extends BackendTest {

	/**
	 * Replaces the field's whole text, so passing "" clears it, as storeStepNamesTheMissingContact
	 * does before saving.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		// The cast to TextView also covers EditText, so this reads both labels and inputs.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The view under root whose text is the given one. */
	static View withText(View root, String text) {
		// Searches depth-first, with children in index order, so the first match in layout order
		// wins. contentEquals compares against any CharSequence, so a styled text still matches.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
		// A view that is neither a matching TextView nor a ViewGroup ends this branch and falls
		// through to null.
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) return found;
			}
		// Null means nothing under root has the text, so callers that chain isShown() or
		// performClick() fail right there.
		return null;
	}

	private static int rowWith(RecyclerView list, int id, String text) {
		// Asks rowText for each adapter position from 0 to getItemCount()-1 and returns the first
		// whose cell with the given id equals the text. When no row matches, it throws an
		// AssertionError carrying the text, so the test names what it could not find.
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) if (text.equals(rowText(list, i, id))) return i;
		throw new AssertionError(text);
	}

	/** Taps a row of a picker screen opened for a result and hands the result back to the caller. */
	private static <T extends Activity> void pick(Activity caller, Class<T> picker, int list, int rows, int nameId, int tapId, String... names) {
		// The caller must already have started the picker for a result. This takes that pending
		// intent off the queue, and the same intent is matched again in receiveResult below.
		Intent request = shadowOf(caller).getNextStartedActivity();
		// The picker is built with the caller's intent so that it gets the request's extras.
		T screen = org.robolectric.Robolectric.buildActivity(picker, request).setup().visible().get();
		// Waits until the first level holds exactly rows items before any tap.
		RecyclerView items = loaded(screen, list, rows);
		for (String name : names) {
			// Each name is awaited before it is tapped, because an earlier tap can replace the
			// rows; the address picker goes province, then city, then district.
			waitFor(() -> {
				for (int i = 0; i < items.getAdapter().getItemCount(); i++) if (name.equals(rowText(items, i, nameId))) return true;
				return false;
			});
			// Finds the row through rowWith, then the view inside it that takes the tap, which can
			// be the name itself or the row's whole layout.
			View target = row(items, rowWith(items, nameId, name)).findViewById(tapId);
			if (target instanceof TextView) tap(target); // a row's name, tapped as a finger does
			else target.performClick();
		}
		// The last tap must have finished the picker, or there would be no result to hand back.
		assertTrue(screen.isFinishing());
		// Delivers the picker's result code and data to the caller as the system would, which runs
		// the caller's onActivityResult.
		shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** OpenType of the first guide, reached from the home tab's menu. */
	private OpenTypeActivity typeScreen() throws Exception {
		// Every path to the type screen needs a signed-in user before the home menu loads.
		signedIn("13800000001", "123456");
		MainPageActivity main = org.robolectric.Robolectric.buildActivity(MainPageActivity.class).setup().visible().get();
		// The home menu shows one row per row of the backend's functions table, so that table's
		// size is the count to wait for.
		RecyclerView menu = loaded(main, R.id.recycler_btn, backend.table("functions").size());
		// Taps the item's name as a finger would, rather than calling performClick on the row.
		tap(row(menu, rowWith(menu, R.id.fun_name, "开通商户")).findViewById(R.id.fun_name));
		OpenMerchantActivity guides = open(OpenMerchantActivity.class, next(main, OpenMerchantActivity.class));
		// Three guides must load, and the first must be the POS onboarding one, because its button
		// below opens the type screen.
		RecyclerView list = loaded(guides, R.id.rv_tab, 3);
		assertEquals("电签POS商户入网", rowText(list, 0, R.id.tv_item_open_merchant_title));
		row(list, 0).findViewById(R.id.btn_item_open_merchant_miniProgram).performClick();
		return open(OpenTypeActivity.class, next(guides, OpenTypeActivity.class));
	}

	@Test
	public void phoneCheckYieldsARecordAndTheStoreStepOpensForIt() throws Exception {
		OpenTypeActivity types = typeScreen();
		// The type-one layout comes back as merchant_type "1" on the store step's intent.
		types.findViewById(R.id.merchantTypeOneLayout).performClick();
		OpenVerifyActivity verify = open(OpenVerifyActivity.class, next(types, OpenVerifyActivity.class));
		type(verify, R.id.verify_phone, "13911113333");
		verify.findViewById(R.id.verify_send).performClick();
		// The code is sent asynchronously, so this waits for the sent toast before using the code.
		waitFor(() -> ShadowToast.getLatestToast() != null && "验证码已发送".equals(toast()));
		// Reads the code the backend issued for this phone, so the check passes.
		type(verify, R.id.verify_msg, backend.smsCode("13911113333"));
		verify.findViewById(R.id.verify_submit).performClick();
		// The check is answered asynchronously, and a started screen means it succeeded.
		waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);

		Intent store = next(verify, OpenIntoStoreActivity.class);
		// dataJson carries only the new record's require_id, 7, and the same id finds the record
		// below.
		assertEquals("7", store.getStringExtra("dataJson"));
		assertEquals("1", store.getStringExtra("merchant_type"));
		// The record the check made is looked up by that id and tied to sub-account 1 and user 1.
		JSONObject record = backend.find("open_records", "require_id", 7);
		assertEquals("1", record.getString("son_id"));
		assertEquals("1", record.getString("user_id"));
		OpenIntoStoreActivity screen = open(OpenIntoStoreActivity.class, store);
		// The store screen fills the verified phone in after it opens, so this waits for it.
		waitFor(() -> "13911113333".equals(text(screen, R.id.activity_open_into_store_phone_number)));
	}

	@Test
	public void aWrongSmsCodeMakesNoRecord() throws Exception {
		OpenTypeActivity types = typeScreen();
		types.findViewById(R.id.merchantTypeZeroLayout).performClick();
		OpenVerifyActivity verify = open(OpenVerifyActivity.class, next(types, OpenVerifyActivity.class));
		type(verify, R.id.verify_phone, "13911113333");
		verify.findViewById(R.id.verify_send).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null && "验证码已发送".equals(toast()));
		// Picks whichever of the two six-digit codes differs from the one issued. If the backend
		// sent 000000, the entry is 111111, so it is wrong in every case.
		type(verify, R.id.verify_msg, "000000".equals(backend.smsCode("13911113333")) ? "111111" : "000000");
		verify.findViewById(R.id.verify_submit).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null && "验证码错误或已失效".equals(toast()));
		// The table still holds its six rows, so the failed check added none.
		assertEquals(6, backend.table("open_records").size());
	}

	@Test
	public void guideStepsShowTheirImages() throws Exception {
		signedIn("13800000001", "123456");
		// Opens the guide list directly with an empty intent, without going through the home menu.
		OpenMerchantActivity guides = open(OpenMerchantActivity.class, new Intent());
		RecyclerView list = loaded(guides, R.id.rv_tab, 3);
		// The app-register button of the first guide opens its step list rather than the type
		// screen.
		row(list, 0).findViewById(R.id.btn_item_open_merchant_appRegister).performClick();
		OpenProcessActivity steps = open(OpenProcessActivity.class, next(guides, OpenProcessActivity.class));
		assertEquals("电签POS商户入网", text(steps, R.id.open_process_title));
		// The steps screen takes the guide's title and shows two steps.
		assertEquals(2, ((RecyclerView) steps.findViewById(R.id.open_process_list)).getAdapter().getItemCount());
	}

	@Test
	public void storeStepSavesCategoryAreaAndPolicy() throws Exception {
		signedIn("13800000001", "123456");
		// A create step with dataJson "1" loads record 1's details. merchant_type "2" is the type
		// whose papers, checked below, begin with a licence.
		Intent intent = new Intent().putExtra("type", "create").putExtra("merchant_type", "2").putExtra("dataJson", "1");
		OpenIntoStoreActivity store = open(OpenIntoStoreActivity.class, intent);
		// Waits until record 1's details fill the form before typing the contact into it.
		waitFor(() -> "郭记小炒".equals(text(store, R.id.activity_open_into_store_merchant_name)));
		type(store, R.id.activity_open_into_store_linkman_name, "郭师傅");

		store.findViewById(R.id.activity_open_into_store_merchant_category).performClick();
		// On the category picker, the name is also the view that takes the tap.
		pick(store, OpenCategoryActivity.class, R.id.recycler_view, 2, R.id.merchantNameView, R.id.merchantNameView, "零售");
		store.findViewById(R.id.activity_open_into_store_merchant_classify).performClick();
		// On the classify picker, the tap goes to the row's layout, not to its name.
		pick(store, OpenClassifyActivity.class, R.id.recycler_view, 2, R.id.name, R.id.layout, "便利店");
		store.findViewById(R.id.activity_open_into_store_merchant_address).performClick();
		// The address picker takes three taps in order: province, city and district.
		pick(store, OpenAddressActivity.class, R.id.recycler_view, 2, R.id.tv_name, R.id.layout_root, "北京市", "北京市", "朝阳区");
		// The three chosen names are joined with no separator.
		assertEquals("北京市北京市朝阳区", text(store, R.id.activity_open_into_store_merchant_address));
		// The policy arrives asynchronously and is kept only in a private field, so it is read by
		// reflection.
		waitFor(() -> "P2001".equals(field(store, "policyId")));

		store.findViewById(R.id.activity_open_into_store_save_btn).performClick();
		// The save is answered asynchronously, and the papers screen opens only after it succeeds.
		waitFor(() -> shadowOf(store).peekNextStartedActivity() != null);
		OpenIntoPapersActivity papers = MerchantJobsTest.openShown(OpenIntoPapersActivity.class, next(store, OpenIntoPapersActivity.class));
		View licence = papers.findViewById(R.id.business_license_button); // a company's papers start with its licence, a slot like the others
		// The licence caption must be on screen, and the licence slot must be as tall as the ID
		// back slot.
		assertTrue(withText(papers.getWindow().getDecorView(), "营业执照").isShown() && licence.getHeight() == papers.findViewById(R.id.id_back_button).getHeight());
		// The saved category, MCC, district and policy all land on record 1 in the backend.
		JSONObject record = backend.find("open_records", "require_id", 1);
		assertEquals("便利店", record.getString("second_level_name"));
		assertEquals("5499", record.getString("mcc_code"));
		assertEquals("朝阳区", record.getString("country"));
		assertEquals("P2001", record.getString("policy_id"));
	}

	@Test
	public void aHistoryRecordWithoutAPolicyLooksItUp() throws Exception {
		signedIn("13800000001", "123456");
		// Works on a clone, so removing the key does not change the row the backend keeps.
		JSONObject data = (JSONObject) backend.find("open_records", "require_id", 1).clone();
		data.remove("policy_id"); // as a record's details come when the backend has none
		// A history step takes the whole record as a JSON string under "data" in dataJson, not a
		// bare id.
		Intent intent = new Intent().putExtra("type", "history").putExtra("merchant_type", "0").putExtra("dataJson", new JSONObject().fluentPut("data", data).toJSONString());
		OpenIntoStoreActivity store = open(OpenIntoStoreActivity.class, intent);
		// String.valueOf turns a null field into "null", whose first letter is "n", so the wait
		// goes on until a policy starting with "P" has been looked up.
		waitFor(() -> "P".equals(String.valueOf(field(store, "policyId")).substring(0, 1)));
	}

	@Test
	public void storeStepNamesTheMissingContact() throws Exception {
		signedIn("13800000001", "123456");
		OpenIntoStoreActivity store = open(OpenIntoStoreActivity.class, new Intent().putExtra("type", "create").putExtra("merchant_type", "0").putExtra("dataJson", "1"));
		waitFor(() -> "郭记小炒".equals(text(store, R.id.activity_open_into_store_merchant_name)));
		// Clearing the contact while the rest of the form is filled isolates this one rule.
		type(store, R.id.activity_open_into_store_linkman_name, "");
		store.findViewById(R.id.activity_open_into_store_save_btn).performClick();
		// Asserted right after the click with no wait, so the check runs before any request is
		// sent.
		assertEquals("未填写联系人", toast());
	}

	@Test
	public void storeStepWhoseDetailsFailedGoesBack() throws Exception {
		signedIn("13800000001", "123456");
		// The field is static and outlives a single screen, so it is set before the screen is
		// built.
		OpenIntoStoreActivity.merchantDataJson = ""; // the app's first store step: no record kept yet
		// No record in the backend has require_id 99, so loading the details fails.
		OpenIntoStoreActivity store = open(OpenIntoStoreActivity.class, new Intent().putExtra("type", "create").putExtra("merchant_type", "0").putExtra("dataJson", "99"));
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("进件记录不存在", toast());
		// Clears the failure toast so that the wait below sees only the toast that follows going
		// back.
		ShadowToast.reset();
		// Going back from a step whose details failed still sends a save.
		store.findViewById(R.id.layout_menu_navigation_back).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null); // the save is sent and answered
	}

	/** A screen's private state that nothing shows (the policy the Shengpay host answered, the URL of an uploaded photo). */
	static Object field(Object screen, String name) {
		try {
			// getDeclaredField looks only at the screen's own class, not at its superclasses.
			java.lang.reflect.Field f = screen.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(screen);
		} catch (ReflectiveOperationException e) {
			// A missing field, or one that cannot be read, becomes an AssertionError, so the test
			// fails at the call.
			throw new AssertionError(e);
		}
	}

	/** Takes a photo for the papers screen with the camera that a finger on its slot opens; the slot says what it takes and is as big as the others. */
	private static void photo(OpenIntoPapersActivity papers, int button, String caption) {
		// The caption names what the slot takes, and it must be visible before the tap.
		assertTrue(withText(papers.getWindow().getDecorView(), caption).isShown());
		// For the front slot itself this compares the slot with itself, which always passes.
		assertEquals(papers.findViewById(R.id.id_front_button).getHeight(), papers.findViewById(button).getHeight());
		tap(papers.findViewById(button));
		// The tap started the camera for a result, and this request is matched again in
		// receiveResult.
		Intent request = shadowOf(papers).getNextStartedActivity();
		CameraActivity camera = open(CameraActivity.class, request);
		// Presses the camera's capture control, found by its label.
		withText(camera.getWindow().getDecorView(), "拍照").performClick();
		// Hands the photo back to the papers screen, which starts its upload.
		shadowOf(papers).receiveResult(request, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
	}

	private static void pickDate(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// The latest dialog is the date picker the click just opened.
		Dialog picker = ShadowDialog.getLatestDialog();
		// Confirms the date the picker opens on.
		withText(picker.getWindow().getDecorView(), "确认").performClick();
	}

	@Test
	public void papersAreUploadedAndHandTheRecordInForReview() throws Exception {
		signedIn("13800000001", "123456");
		// The camera and storage permissions must be granted before the papers screen's slots ask
		// for them.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		OpenIntoStoreActivity store = open(OpenIntoStoreActivity.class, new Intent().putExtra("type", "create").putExtra("merchant_type", "0").putExtra("dataJson", "1"));
		waitFor(() -> "郭记小炒".equals(text(store, R.id.activity_open_into_store_merchant_name)));
		type(store, R.id.activity_open_into_store_linkman_name, "郭师傅");
		store.findViewById(R.id.activity_open_into_store_save_btn).performClick();
		waitFor(() -> shadowOf(store).peekNextStartedActivity() != null);

		OpenIntoPapersActivity papers = MerchantJobsTest.openShown(OpenIntoPapersActivity.class, next(store, OpenIntoPapersActivity.class));
		// Submitting with no photos reports the first missing paper, the ID's front.
		papers.findViewById(R.id.submit_button).performClick();
		assertEquals("请上传身份证人像面", toast());
		photo(papers, R.id.id_front_button, "法人身份证人像面");
		photo(papers, R.id.id_back_button, "法人身份证国徽面");
		photo(papers, R.id.hand_held_id_button, "法人手持身份证照");
		// Each URL field stays "" until its upload is answered, so this waits for all three.
		waitFor(() -> !"".equals(field(papers, "legalIdFrontUrl")) && !"".equals(field(papers, "legalIdBackUrl")) && !"".equals(field(papers, "legalHandIdUrl")));
		// Takes the hand-held photo again, which is what the empty file written below will make
		// fail.
		photo(papers, R.id.hand_held_id_button, "法人手持身份证照");
		java.nio.file.Files.write(com.lorvador.payment.custom.FileUtil.getSaveFile(papers).toPath(), new byte[0]); // the bucket refuses what comes empty
		waitFor(() -> ShadowToast.getLatestToast() != null && "上传图片失败".equals(toast()));
		// After the failed upload, submitting must complain about the hand-held photo.
		papers.findViewById(R.id.submit_button).performClick();
		assertEquals("请上传手持身份证照片", toast()); // not the earlier photo's address
		photo(papers, R.id.hand_held_id_button, "法人手持身份证照");
		waitFor(() -> !"".equals(field(papers, "legalHandIdUrl")));
		type(papers, R.id.name_id_edit, "郭大勇");
		// The ID number and the two dates must be filled before submit moves on.
		type(papers, R.id.id_edit, "11010519491231002X");
		pickDate(papers, R.id.id_start_date_text);
		pickDate(papers, R.id.id_end_date_text);
		papers.findViewById(R.id.submit_button).performClick();
		// The submission is answered asynchronously, and the bank step opens when it succeeds.
		waitFor(() -> shadowOf(papers).peekNextStartedActivity() != null);

		next(papers, OpenIntoBankActivity.class);
		JSONObject record = backend.find("open_records", "require_id", 1);
		// A handed-in record's status becomes 1, and the name typed on the papers becomes the
		// merchant's name.
		assertEquals(1, record.getIntValue("status"));
		assertEquals("郭大勇", record.getString("merchant_name"));
		assertTrue(record.getString("legal_hand_id_url").startsWith("https://demo-bucket.oss.example/new_power/real_img/1")); // the stand-in takes only uploaded files
	}

	/** The onboarding history of the first guide, opened from its type screen, on the page of one state that a finger picks by its tab's word. */
	private static RecyclerView history(OpenHistoryActivity[] screen, String tab, int position, int rows) {
		OpenTypeActivity types = open(OpenTypeActivity.class, new Intent().putExtra("", "1"));
		// The ok button of the type screen opens the onboarding history.
		types.findViewById(R.id.ok).performClick();
		// The screen goes back to the caller through the one-element array, because the method
		// returns the page's list.
		screen[0] = Robolectric.buildActivity(OpenHistoryActivity.class, next(types, OpenHistoryActivity.class)).setup().visible().get();
		androidx.viewpager.widget.ViewPager pager = screen[0].findViewById(R.id.vp_pager);
		// The pages are set up asynchronously, so the pager has no adapter at first.
		waitFor(() -> pager.getAdapter() != null);
		// Finds the tab by its word inside the refresh layout and taps it, and the pager must then
		// show that tab's position.
		tap(withText(screen[0].findViewById(R.id.srl_refresh), tab));
		assertEquals(position, pager.getCurrentItem());
		// Returns that page's list once it holds exactly rows items.
		return MerchantStatesTest.page(screen[0], R.id.vp_pager, position, R.id.recycler_view, rows);
	}

	@Test
	public void historyContinuesAnUnfinishedRecord() throws Exception {
		signedIn("13800000001", "123456");
		OpenHistoryActivity[] screen = new OpenHistoryActivity[1];
		// The unfinished page is at position 0 and holds one row.
		RecyclerView unfinished = history(screen, "待完善", 0, 1);
		OperatingCentreJobsTest.assertShowsArt(((View) unfinished.getParent()).findViewById(R.id.bg)); // the page's picture above its list
		// An unfinished record's second button reads as continuing to fill it in.
		assertEquals("继续填写", rowText(unfinished, 0, R.id.second_button));
		row(unfinished, 0).findViewById(R.id.second_button).performClick();
		waitFor(() -> shadowOf(screen[0]).peekNextStartedActivity() != null);

		Intent intent = next(screen[0], OpenIntoStoreActivity.class);
		// The details are carried in the intent as a history step, and the store screen shows them
		// as soon as it opens.
		assertEquals("history", intent.getStringExtra("type"));
		OpenIntoStoreActivity store = open(OpenIntoStoreActivity.class, intent);
		assertEquals("郭记小炒", text(store, R.id.activity_open_into_store_merchant_name));
		assertEquals("广东省深圳市南山区", text(store, R.id.activity_open_into_store_merchant_address));
	}

	@Test
	public void aRecordLeftBeforeItsDetailsCameOpensNothing() throws Exception {
		signedIn("13800000001", "123456");
		OpenTypeActivity types = open(OpenTypeActivity.class, new Intent().putExtra("", "1"));
		types.findViewById(R.id.ok).performClick();
		// Keeps the controller so that the test can drive the history screen's lifecycle itself.
		org.robolectric.android.controller.ActivityController<OpenHistoryActivity> history =
				Robolectric.buildActivity(OpenHistoryActivity.class, next(types, OpenHistoryActivity.class)).setup().visible();
		waitFor(() -> ((androidx.viewpager.widget.ViewPager) history.get().findViewById(R.id.vp_pager)).getAdapter() != null);
		RecyclerView unfinished = MerchantStatesTest.page(history.get(), R.id.vp_pager, 0, R.id.recycler_view, 1);
		// This click asks the backend for the record's details.
		row(unfinished, 0).findViewById(R.id.second_button).performClick();
		history.pause().stop().destroy(); // the user leaves before the details come
		// Waits in real time for the answer to arrive, then runs whatever it posted to the main
		// thread.
		Thread.sleep(1000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Once the screen is destroyed, the answer must not start the store step.
		assertEquals(null, shadowOf(history.get()).getNextStartedActivity());
	}

	@Test
	public void historyPulledAgainShowsTheNewState() throws Exception {
		signedIn("13800000001", "123456");
		OpenHistoryActivity[] screen = new OpenHistoryActivity[1];
		history(screen, "审核中", 1, 1);
		// Changes the backend's row directly, so only a fresh load can show the new name.
		backend.find("open_records", "require_id", 2).put("merchant_name", "陈记面馆二");
		// refreshLayout is a static field of OpenHistoryActivity, reached here through the class.
		OpenHistoryActivity.refreshLayout.autoRefresh();
		refreshEnds(OpenHistoryActivity.refreshLayout);
		// The page is looked up again after the refresh and must hold the row with its new name.
		RecyclerView inReview = MerchantStatesTest.page(screen[0], R.id.vp_pager, 1, R.id.recycler_view, 1);
		assertEquals("陈记面馆二", rowText(inReview, 0, R.id.name));
	}

	@Test
	public void statusQueryTellsTheReviewState() throws Exception {
		signedIn("13800000001", "123456");
		OpenHistoryActivity[] screen = new OpenHistoryActivity[1];
		RecyclerView inReview = history(screen, "审核中", 1, 1);
		assertEquals("陈记面馆", rowText(inReview, 0, R.id.name));
		// On a record still in review, the second button queries the status and shows it as a
		// toast.
		row(inReview, 0).findViewById(R.id.second_button).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null && "入网审核中，请耐心等待".equals(toast()));
	}

	/** OpenSn of the onboarded record 3, reached from its history row's further actions. */
	private OpenSnActivity binding() throws Exception {
		signedIn("13800000001", "123456");
		OpenHistoryActivity[] screen = new OpenHistoryActivity[1];
		// The page of onboarded records is at position 3 and holds record 3.
		RecyclerView done = history(screen, "已入网", 3, 1);
		assertEquals("林记烧腊", rowText(done, 0, R.id.name));
		row(done, 0).findViewById(R.id.second_button).performClick();
		// The second button of an onboarded row opens a dialog of further actions, and the SN
		// entry in it opens binding.
		ShadowDialog.getLatestDialog().findViewById(R.id.sn_layout).performClick();
		Intent intent = next(screen[0], OpenSnActivity.class);
		assertEquals("3", intent.getStringExtra("require_id"));
		OpenSnActivity sn = open(OpenSnActivity.class, intent);
		// Record 3 already lists one bound terminal.
		loaded(sn, R.id.recyclerView, 1);
		return sn;
	}

	private static void bind(OpenSnActivity sn, String number) {
		// The add button opens an input dialog, and its ok button sends the number.
		sn.findViewById(R.id.addButton).performClick();
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.message)).setText(number);
		input.findViewById(R.id.ok).performClick();
	}

	@Test
	public void aBoundTerminalIsListedAndShownOnTheRecord() throws Exception {
		OpenSnActivity sn = binding();
		bind(sn, "SN10000002");
		RecyclerView binds = sn.findViewById(R.id.recyclerView);
		// A successful binding reloads the list with the new terminal as its second row.
		waitFor(() -> binds.getAdapter().getItemCount() == 2);
		assertEquals("绑定成功", toast());
		// The backend marks the terminal with record 3's merchant name.
		assertEquals("林记烧腊", backend.find("terminals", "sn", "SN10000002").getString("merchant_name"));

		OpenHistoryActivity[] screen = new OpenHistoryActivity[1];
		RecyclerView done = history(screen, "已入网", 3, 1);
		// The history row builds its terminal line from the record's terminalNOs after the
		// binding.
		String terminalNo = backend.find("open_records", "require_id", 3).getString("terminalNOs");
		assertEquals("终端编号:" + terminalNo + " (用于商户首次登录)", rowText(done, 0, R.id.sn));
	}

	@Test
	public void aTerminalOfAnotherMerchantIsNotBound() throws Exception {
		OpenSnActivity sn = binding();
		bind(sn, "SN10000001");
		// This number is already bound to another merchant, so the backend refuses it.
		waitFor(() -> ShadowToast.getLatestToast() != null && "该机具已绑定商户".equals(toast()));
		// The refused binding leaves record 3 with no terminal numbers.
		assertEquals("", backend.find("open_records", "require_id", 3).getString("terminalNOs"));
	}
}
