/*
 * Robolectric tests of the app's start and sign-in: the launcher guide, the main page's tabs when
 * signed out and signed in, the "mine" tab's grid of entries, failed sign-ins, and an expired
 * session. signIn fills in and submits the login screen. mineTab builds on it to reach the main
 * page's "mine" tab with the user's data loaded. mineEntry then finds a grid entry by its label.
 * Outcomes are read from the next started activity, the latest dialog or toast, and the app's
 * shared preferences.
 */
package com.lorvador.payment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvador.payment.BackendTest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.custom.MyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the app's start: the guide, the main page and its tabs, signing in, an expired session. */
@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest extends BackendTest {

	/**
	 * The application context holds the shared preferences and package manager that the checks
	 * read.
	 */
	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void guideLeadsToMainPageAndMarksFirstRunDone() {
		// The package's launch intent must resolve to the guide screen.
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertEquals(GuidanceActivity.class.getName(), launch.getComponent().getClassName());
		// visible() attaches the window, so views are laid out and shown before they are tapped.
		GuidanceActivity guide = Robolectric.buildActivity(GuidanceActivity.class, launch).setup().visible().get();

		tap(guide.findViewById(R.id.btn_start));

		assertEquals(MainPageActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// Finishing the guide stores "no" under isFirst; the empty default makes a missing value
		// fail the check.
		assertEquals("no", app().getSharedPreferences("lorvador.isFirst", Context.MODE_PRIVATE).getString("isFirst", ""));
	}

	@Test
	public void mainPageHasFourTabsAndSendsLoggedOutUserToSignIn() {
		agreed();
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().visible().get();
		// The pager holds four pages.
		assertEquals(4, ((MyViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount());

		tap(main.findViewById(R.id.tab_rb_3));
		// While signed out, the "mine" tab starts no activity but shows its signed-out part,
		// unlike tab 1 further down.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(main.findViewById(R.id.button_login).isShown()); // the signed-out part only
		assertEquals("未登录", ((TextView) main.findViewById(R.id.text_logged_out)).getText().toString());
		assertTrue(main.findViewById(R.id.text_logged_out).isShown());
		// Every part that needs a signed-in user must stay hidden.
		for (int signedInPart : new int[]{R.id.layout_logged_in, R.id.text_name, R.id.text_button_enterprise, R.id.layout_change_card, R.id.layout_bind_bank_information}) {
			assertFalse(main.findViewById(signedInPart).isShown());
		}
		tap(main.findViewById(R.id.layout_service_customer_service)); // 在线客服 opens its share dialog signed out too
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Dismissing the dialog lets the next tap reach the activity.
		ShadowDialog.getLatestDialog().dismiss();
		tap(main.findViewById(R.id.button_login));
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.tab_rb_1).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Fills the login form and submits it without waiting, so each caller waits for whichever
	 * outcome it expects. The eye toggle is checked here because every sign-in passes through it.
	 */
	private static LoginActivity signIn(String phone, String password) {
		agreed();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
		((EditText) login.findViewById(R.id.id_phone)).setText(phone);
		((EditText) login.findViewById(R.id.id_password)).setText(password);
		tap(login.findViewById(R.id.id_toggle_pwd));
		// HideReturnsTransformationMethod means the password's characters are shown in plain text.
		assertTrue(((EditText) login.findViewById(R.id.id_password)).getTransformationMethod() instanceof HideReturnsTransformationMethod); // the eye shows the password
		login.findViewById(R.id.id_login).performClick();
		return login;
	}

	@Test
	public void signingInReachesMainPageWithTheUsersData() {
		MainPageActivity main = mineTab("13800000001", "张三");
		// The signed-in user's id is stored in the lorvador.User preferences.
		assertEquals("1", app().getSharedPreferences("lorvador.User", Context.MODE_PRIVATE).getString("user_id", ""));
		assertEquals("13800000001", ((TextView) main.findViewById(R.id.text_phone)).getText().toString());
	}

	/** The "mine" tab's function entry named so, found among the grid's shown rows; null when the grid has none. */
	static View mineEntry(RecyclerView grid, String name) {
		// Walks every adapter position. Positions without a laid-out holder are skipped. The
		// result is the label view, not its cell.
		for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
			RecyclerView.ViewHolder row = grid.findViewHolderForAdapterPosition(i);
			if (row == null) continue; // a hidden entry of no height need not be laid out
			TextView label = row.itemView.findViewById(R.id.tv_label);
			if (name.contentEquals(label.getText())) return label;
		}
		return null;
	}

	/** The "mine" tab of a person signed in from the start (sign-in leads to the main page), shown once their data has come. */
	static MainPageActivity mineTab(String phone, String name) {
		// Every caller's account shares this password.
		LoginActivity login = signIn(phone, "123456");
		// peek leaves the intent in the queue, so the next line can still take it.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainPageActivity.class.getName(), next.getComponent().getClassName());
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class, next).setup().visible().get();
		tap(main.findViewById(R.id.tab_rb_3));
		// The name appears only once the user's data has come in, after the tab is shown.
		waitFor(() -> name.contentEquals(((TextView) main.findViewById(R.id.text_name)).getText()));
		return main;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // labels are measured and wrap as on a device
	public void aFingerOnEachMineEntryOpensItsScreen() {
		MainPageActivity main = mineTab("13800000001", "张三");
		RecyclerView grid = main.findViewById(R.id.recycler_view_service);
		// Cells are checked against the first child's height and a four-column layout. Worked
		// example: the fifth shown entry (shown = 4) must sit at left 0, top h; the sixth at left
		// width / 4, top h.
		int shown = 0, h = grid.getChildAt(0).getHeight();
		for (int i = 0; i < grid.getAdapter().getItemCount(); i++) { // the shown entries read row by row, in cells of one height
			View cell = grid.findViewHolderForAdapterPosition(i).itemView;
			// Hidden entries have zero height and are skipped without advancing the shown count,
			// so no gap is left where they would be.
			if (cell.getHeight() == 0) continue;
			assertEquals(h, cell.getHeight());
			assertEquals(shown % 4 * grid.getWidth() / 4, cell.getLeft());
			assertEquals(shown++ / 4 * h, cell.getTop());
		}
		// The count of rows rounds up: nine shown entries give (9 + 3) / 4 = 3 rows, so the grid
		// is 3h tall.
		assertEquals((shown + 3) / 4 * h, grid.getHeight()); // and no blank row below them
		String[] names = {"运营中心", "商户管理", "我的终端", "盟友通讯录", "授权书", "使用帮助", "常见问题", "设置", "地推王"};
		// Matched to names by index: the entry at names[i] must open screens[i].
		Class<?>[] screens = {OperatingCenterActivity.class, TraderTypeActivity.class, MachineManageActivity.class, ContactsActivity.class,
				FacilitatorAccreditActivity.class, DirectionActivity.class, CommonProblemsActivity.class, SettingActivity.class, KingProgressActivity.class};
		for (int i = 0; i < names.length; i++) {
			tap(mineEntry(grid, names[i]));
			// A one-element array lets the lambda keep the intent it took from the queue.
			Intent[] next = new Intent[1];
			waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
			// The entry's name is the assertion message, so a failure shows which entry opened the
			// wrong screen.
			assertEquals(names[i], screens[i].getName(), next[0].getComponent().getClassName());
		}
		for (String share : new String[]{"分享APP", "分享客服", "分享产品"}) {
			// The previous dialog is kept so the wait can tell that a new one was shown.
			Dialog before = ShadowDialog.getLatestDialog();
			tap(mineEntry(grid, share));
			waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
			ShadowDialog.getLatestDialog().dismiss();
		}
		// These two entries exist in the grid for this user but are not shown.
		assertFalse(mineEntry(grid, "扶持政策四").isShown());
		assertFalse(mineEntry(grid, "扶持政策五").isShown());
	}

	@Test
	public void shareCustomerServiceOpensItsDialogBeforeTheUsersDataHasCome() throws Exception {
		signedIn("13800000001", "123456");
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().visible().get();
		// The click does not wait, so the entry below is tapped before the user's data arrives.
		main.findViewById(R.id.tab_rb_3).performClick(); // asks for the user's data, which comes later
		View label = mineEntry(main.findViewById(R.id.recycler_view_service), "分享客服");
		((View) label.getParent().getParent()).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void mineTabHidesTheOperatingCentreAndLicenceFromThoseWhoLackThem() {
		MainPageActivity main = mineTab("13800000003", "王五");
		RecyclerView grid = main.findViewById(R.id.recycler_view_service);
		for (String hidden : new String[]{"运营中心", "授权书", "扶持政策四", "扶持政策五"}) {
			View entry = mineEntry(grid, hidden); // hidden, and its cell takes no room: no padded empty cell
			// An entry passes if it has no laid-out holder at all, or if its cell has zero height.
			assertTrue(hidden, entry == null || grid.findContainingItemView(entry).getHeight() == 0);
		}
		// This user also sees neither the terminal block nor the merchant status block.
		assertFalse(main.findViewById(R.id.layout_my_machine).isShown());
		assertFalse(main.findViewById(R.id.layout_merchant_status).isShown());
		tap(mineEntry(grid, "常见问题"));
		assertEquals(CommonProblemsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsTheBackendsMessageAndStays() {
		LoginActivity login = signIn("13800000001", "999999");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("账号或密码错误", toast());
		// The failed sign-in starts no activity and stores no user_id; the empty default shows the
		// key is absent.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", app().getSharedPreferences("lorvador.User", Context.MODE_PRIVATE).getString("user_id", ""));
	}

	@Test
	public void aSignInThatReachesNoServerKeepsTheServersAddress() {
		String address = PaymentApplication.baseUrl;
		// With the backend stopped, the sign-in request cannot reach any server.
		backend.stop();
		LoginActivity login = signIn("13800000001", "123456");
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null); // the network error sends the user to sign in again
		assertEquals(LoginActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// The network failure must leave the configured base URL unchanged.
		assertEquals(address, PaymentApplication.baseUrl);
	}

	@Test
	public void expiredSessionSendsUserBackToSignIn() {
		agreed();
		// The token "expired-token" is given as the stored session, so the main page's first
		// request is refused and sends the user to the login screen.
		signedInAs("1", "expired-token");
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
