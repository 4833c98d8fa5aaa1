/*
 * Drives the account screens under Robolectric against `backend` from BackendTest, typing into
 * fields by id, tapping buttons and waiting until toasts, started intents or stored rows change.
 * Shared helpers carry each flow. smsCode taps a code button and reads the sent code back from
 * `backend` by phone, and register fills and submits the whole registration form. open taps a row
 * and builds the screen from the intent it started, and payByBalance walks the pay sheet and its
 * digit keyboard. Checks read the screen, the `backend` tables and the "lorvador.User"
 * preferences, and the assertions expect seeded values such as user 4 with password 654321 and
 * user 1 with pay password 112233.
 */
package com.lorvador.payment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvador.payment.BackendTest;
import com.lorvador.payment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registering, the forgotten and changed login password, the bound mobile, the pay password, feedback and the version check. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends BackendTest {

	/**
	 * Sets the text directly with no key events; an id that is not an EditText fails the cast with
	 * ClassCastException.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps the button that asks for an SMS code and returns the code the stand-in sent to the phone. */
	private String smsCode(Activity a, int button, String phone) {
		// The toast count is taken before the click, so the wait needs a toast shown by this tap
		// and is not satisfied by one left over from an earlier step.
		int toasts = ShadowToast.shownToastCount();
		a.findViewById(button).performClick();
		// Both conditions must hold: `backend` has a non-empty code for this phone and a new toast
		// has appeared; the code is then read again and returned.
		waitFor(() -> !backend.smsCode(phone).isEmpty() && ShadowToast.shownToastCount() > toasts);
		return backend.smsCode(phone);
	}

	/**
	 * Reads from a private preferences file of the application and gives "" when the key is
	 * absent, so a missing value compares unequal to any real id.
	 */
	private static String prefs(String file, String key) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}

	/**
	 * Builds a visible RegisterActivity after agreed() and requests a code for the phone. It types
	 * the sent code when code is null, otherwise the given one. The password abc123 and the
	 * referrer phone 13800000001 are fixed. It returns right after the click without waiting, so
	 * each caller waits on the outcome it expects.
	 */
	private RegisterActivity register(String phone, String code) {
		agreed();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().visible().get();
		type(register, R.id.user_phone, phone);
		String sent = smsCode(register, R.id.requestCodeBtn, phone);
		type(register, R.id.obtainInput, code == null ? sent : code);
		type(register, R.id.editeOne, "abc123");
		// The eye is checked right after the password is typed, so the remaining fields are filled
		// while the password is shown.
		assertShownByTheEye(register, R.id.editeOne, R.id.ibToggleShowPw);
		// This phone is expected to resolve to referrer_id "1" in the first test.
		type(register, R.id.user_envelopes, "13800000001");
		((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
		// Submits only after the agreement checkbox is ticked, so the click is tested with every
		// field filled.
		register.findViewById(R.id.registerBtn).performClick();
		return register;
	}

	/** The password starts hidden, and the first tap on its eye shows it. */
	private static void assertShownByTheEye(Activity screen, int field, int eye) {
		// The field's type of transformation method is checked, not its text, because hiding is
		// done by that method while the text itself stays the same.
		assertTrue(((EditText) screen.findViewById(field)).getTransformationMethod() instanceof PasswordTransformationMethod);
		tap(screen.findViewById(eye));
		assertTrue(((EditText) screen.findViewById(field)).getTransformationMethod() instanceof HideReturnsTransformationMethod);
	}

	/**
	 * Casts to GradientDrawable and reads the default colour of its fill, so the compared icons
	 * must be shape drawables or the cast fails.
	 */
	private static int colour(Drawable eye) {
		return ((GradientDrawable) eye).getColor().getDefaultColor();
	}

	/**
	 * With the sent code, the new row gets referrer_id "1" from phone 13800000001. Its user_id is
	 * written to lorvador.User, which shows the app signed the user in as well as registering
	 * them.
	 */
	@Test
	public void registeringWithTheSentCodeAndAReferrerSignsTheNewUserIn() {
		RegisterActivity register = register("13900000009", null);
		assertEquals("同意用户注册及隐私协议", ((CheckBox) register.findViewById(R.id.checkbox)).getText().toString());
		// peek leaves the started intent queued, so getNextStartedActivity below still returns it.
		waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);

		assertEquals(MainPageActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		assertEquals("注册成功", toast());
		assertEquals("1", backend.find("users", "user_phone", "13900000009").getString("referrer_id"));
		assertEquals(backend.find("users", "user_phone", "13900000009").getString("user_id"), prefs("lorvador.User", "user_id"));
	}

	@Test
	public void registeringWithAWrongCodeShowsTheBackendsMessage() {
		// A code `backend` did not send is refused with its message. No screen is started and no
		// users row exists for the phone.
		RegisterActivity register = register("13900000009", "000000x");
		waitFor(() -> "验证码错误或已失效".equals(toast()));

		assertNull(shadowOf(register).getNextStartedActivity());
		assertNull(backend.find("users", "user_phone", "13900000009"));
	}

	@Test
	public void agentRegistersAMemberDirectly() throws Exception {
		// Signed in as 13800000002, the agent's direct registration is expected to give the new
		// member referrer_id "2".
		signedIn("13800000002", "123456");
		RegisterDirectlyActivity direct = Robolectric.buildActivity(RegisterDirectlyActivity.class).setup().get();
		assertEquals("获取验证码", ((TextView) direct.findViewById(R.id.btn_send_code)).getText().toString());
		type(direct, R.id.edit_phone, "13900000008");
		String code = smsCode(direct, R.id.btn_send_code, "13900000008");
		type(direct, R.id.edit_code, code);
		type(direct, R.id.edit_password, "abc123");
		direct.findViewById(R.id.btn_register).performClick();
		// Success is judged by the stored row appearing, not by any screen change.
		waitFor(() -> backend.find("users", "user_phone", "13900000008") != null);

		assertEquals("2", backend.find("users", "user_phone", "13900000008").getString("referrer_id"));
	}

	@Test
	public void forgottenPasswordIsResetBySmsCodeAndSignsIn() {
		// After the reset, a new LoginActivity with the new password must reach the main page,
		// which proves the stored password changed.
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().visible().get();
		assertEquals("重置密码", ((TextView) forget.findViewById(R.id.button_login)).getText().toString());
		assertEquals("获取验证码", ((TextView) forget.findViewById(R.id.button_getVerifyCode)).getText().toString());
		type(forget, R.id.editText_phone, "13800000004");
		String code = smsCode(forget, R.id.button_getVerifyCode, "13800000004");
		type(forget, R.id.editText_verifyCode, code);
		type(forget, R.id.editText_new_password, "newpw88");
		type(forget, R.id.editText_confirm_password, "newpw88");
		ImageView eye = forget.findViewById(R.id.imageButton_new_password_eye);
		// Colours are compared through the drawables' fills, so the test does not depend on the
		// icons' resource ids.
		assertEquals(colour(forget.getDrawable(R.drawable.icon_password_hide)), colour(eye.getDrawable())); // sign-in's grey while hidden
		assertShownByTheEye(forget, R.id.editText_new_password, R.id.imageButton_new_password_eye);
		assertShownByTheEye(forget, R.id.editText_confirm_password, R.id.imageButton_confirm_password_eye);
		assertEquals(colour(forget.getDrawable(R.drawable.icon_password_show)), colour(eye.getDrawable())); // and its blue once shown
		forget.findViewById(R.id.button_login).performClick();
		// The screen finishes on success, and the toast is read only after that.
		waitFor(forget::isFinishing);
		assertEquals("密码重置成功，请重新登录", ShadowToast.getTextOfLatestToast());

		// agreed() runs before building LoginActivity, as register() does before RegisterActivity.
		agreed();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.id_phone, "13800000004");
		type(login, R.id.id_password, "newpw88");
		login.findViewById(R.id.id_login).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainPageActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forgottenPasswordChecksItsFieldsAndTheCode() {
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		type(forget, R.id.editText_phone, "13800000004");
		// No wait here: the empty-code refusal must toast within the click itself, before any
		// request.
		forget.findViewById(R.id.button_login).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

		type(forget, R.id.editText_verifyCode, "123");
		type(forget, R.id.editText_new_password, "newpw88");
		type(forget, R.id.editText_confirm_password, "newpw99");
		forget.findViewById(R.id.button_login).performClick();
		// The mismatch of newpw88 and newpw99 is refused locally too. Only the third click below
		// reaches `backend`, whose refusal leaves the password at 654321.
		assertEquals("两次输入的密码不匹配", ShadowToast.getTextOfLatestToast());

		type(forget, R.id.editText_confirm_password, "newpw88");
		forget.findViewById(R.id.button_login).performClick();
		waitFor(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("654321", backend.find("users", "user_phone", "13800000004").getString("password"));
	}

	/** Signed in, with the phone in lorvador.User as LoginActivity stores it from userinfo. */
	private static void signedInWithPhone(String phone, String password) throws Exception {
		// commit() writes synchronously, so the phone is in lorvador.User before the next activity
		// is built and reads it.
		signedIn(phone, password);
		RuntimeEnvironment.getApplication().getSharedPreferences("lorvador.User", Context.MODE_PRIVATE).edit()
				.putString("user_phone", phone).commit();
	}

	private SettingActivity setting() throws Exception {
		// Every screen opened from settings acts for user 4 at 13800000004 with password 654321.
		signedInWithPhone("13800000004", "654321");
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	/**
	 * Taps a row, checks that the next started intent targets the expected class, then builds that
	 * screen from the same intent so its extras carry through. getNextStartedActivity consumes the
	 * intent.
	 */
	private <T extends Activity> T open(Activity from, int row, Class<T> screen) {
		from.findViewById(row).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	@Test
	public void loginPasswordIsChangedFromSettings() throws Exception {
		ChangeLoginPwdActivity change = open(setting(), R.id.setting_login_pwd, ChangeLoginPwdActivity.class);
		type(change, R.id.etOldPassword, "111111");
		type(change, R.id.etNewPassword, "pw2026");
		type(change, R.id.etConfirmPassword, "pw2026");
		change.findViewById(R.id.bSubmit).performClick();
		// The wrong old password 111111 is refused with a toast, and the same screen is then
		// reused with the right one.
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

		type(change, R.id.etOldPassword, "654321");
		change.findViewById(R.id.bSubmit).performClick();
		waitFor(change::isFinishing);
		// User 4's stored password becomes pw2026 only after the correct old password is given.
		assertEquals("pw2026", backend.find("users", "user_id", 4).getString("password"));
	}

	@Test
	public void changingTheLoginPasswordKeepsThePayPasswordSet() {
		// After signing in through the start flow, the login password change must leave pay_pwd as
		// "1" in lorvador.User.
		EarningsJobsTest.signInFromStart("13800000001", "123456");
		ChangeLoginPwdActivity change = Robolectric.buildActivity(ChangeLoginPwdActivity.class).setup().get();
		type(change, R.id.etOldPassword, "123456");
		type(change, R.id.etNewPassword, "pw2026");
		type(change, R.id.etConfirmPassword, "pw2026");
		change.findViewById(R.id.bSubmit).performClick();
		waitFor(change::isFinishing);
		assertEquals("1", change.getSharedPreferences("lorvador.User", 0).getString("pay_pwd", ""));
	}

	@Test
	public void mobileIsChangedInTwoStepsFromSettings() throws Exception {
		ChangeMobileActivity change = open(setting(), R.id.setting_mobile, ChangeMobileActivity.class);
		// one step at a time: first the code of the current phone, alone on the screen
		assertEquals("获取验证码", ((TextView) change.findViewById(R.id.bOldPhoneVerify)).getText().toString());
		// isShown needs the view and all its ancestors visible, so it reflects what is really on
		// screen.
		assertTrue(change.findViewById(R.id.etOldVerify).isShown() && change.findViewById(R.id.bSubmit).isShown());
		assertFalse(change.findViewById(R.id.etNewPhone).isShown() || change.findViewById(R.id.etNewVerify).isShown()
				|| change.findViewById(R.id.bConfirmNewPhone).isShown());
		String oldCode = smsCode(change, R.id.bOldPhoneVerify, "13800000004");
		type(change, R.id.etOldVerify, oldCode);
		change.findViewById(R.id.bSubmit).performClick();
		// Waits on the container of the second step, which appears only after `backend` accepts
		// the first code.
		waitFor(() -> change.findViewById(R.id.llNewPhone).isShown());
		// then the new phone and its code, in place of the first step
		assertTrue(change.findViewById(R.id.etNewPhone).isShown() && change.findViewById(R.id.etNewVerify).isShown());
		assertFalse(change.findViewById(R.id.etOldVerify).isShown() || change.findViewById(R.id.bSubmit).isShown());

		type(change, R.id.etNewPhone, "13900000007");
		String newCode = smsCode(change, R.id.bNewPhoneVerify, "13900000007");
		type(change, R.id.etNewVerify, newCode);
		change.findViewById(R.id.bConfirmNewPhone).performClick();
		waitFor(change::isFinishing);

		// Confirming the new phone finishes the screen, starts MainPageActivity and stores
		// 13900000007 for user 4.
		assertEquals(MainPageActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
		assertEquals("13900000007", backend.find("users", "user_id", 4).getString("user_phone"));
	}

	@Test
	public void payPasswordIsSetFromPaymentCode() throws Exception {
		signedIn("13800000003", "123456");
		PaymentCodeActivity code = Robolectric.buildActivity(PaymentCodeActivity.class).setup().get();
		SetPaymentPwdActivity set = open(code, R.id.set_pwd_layout, SetPaymentPwdActivity.class);
		type(set, R.id.set_pay_pwd_edit, "445566");
		type(set, R.id.set_pay_pwd_confirm, "445567");
		set.findViewById(R.id.set_pay_pwd_submit).performClick();
		// 445566 against 445567 is refused at once with a toast, before any request.
		assertEquals("两次输入的密码不匹配", toast());

		type(set, R.id.set_pay_pwd_confirm, "445566");
		set.findViewById(R.id.set_pay_pwd_submit).performClick();
		waitFor(set::isFinishing);
		assertEquals("445566", backend.find("users", "user_id", 3).getString("pay_password"));

		// A fresh PaymentCodeActivity is built so it loads the state now that the pay password is
		// set.
		code = Robolectric.buildActivity(PaymentCodeActivity.class).setup().get();
		code.findViewById(R.id.set_pwd_layout).performClick();
		assertNull(shadowOf(code).getNextStartedActivity()); // now set: only the toast that says so
	}

	@Test
	public void payPasswordIsResetWithAnSmsCode() throws Exception {
		signedInWithPhone("13800000001", "123456");
		ResetPaymentPwdActivity reset = open(Robolectric.buildActivity(PaymentCodeActivity.class).setup().get(),
				R.id.reset_pwd_layout, ResetPaymentPwdActivity.class);
		type(reset, R.id.reset_pay_pwd_edit, "778899");
		type(reset, R.id.reset_pay_pwd_confirm, "778899");
		reset.findViewById(R.id.reset_pay_pwd_submit).performClick();
		// An empty code is refused before any request.
		assertEquals("验证码不能为空", toast());

		type(reset, R.id.reset_pay_pwd_code, "000000x");
		reset.findViewById(R.id.reset_pay_pwd_submit).performClick();
		// The rejected code leaves user 1's pay password at 112233.
		waitFor(() -> "验证码错误或已失效".equals(toast()));
		assertEquals("112233", backend.find("users", "user_id", 1).getString("pay_password"));

		// smsCode runs while the argument is evaluated, so the code is requested and typed before
		// the submit tap.
		type(reset, R.id.reset_pay_pwd_code, smsCode(reset, R.id.reset_pay_pwd_get_code, "13800000001"));
		reset.findViewById(R.id.reset_pay_pwd_submit).performClick();
		waitFor(reset::isFinishing);
		assertEquals("778899", backend.find("users", "user_id", 1).getString("pay_password"));
	}

	/**
	 * Searches depth-first in child order and returns the first TextView whose whole text equals
	 * the given text, or null when none matches. Buttons are TextViews, so keyboard keys match;
	 * "5" finds a key labelled exactly 5 but not one labelled 15.
	 */
	private static View withText(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Pays the unpaid order on its details screen by balance, typing this pay password. */
	private static void payByBalance(OrderDetailsActivity details, String password) {
		// Each getLatestDialog call takes the newest dialog, so the clicks must run in this order:
		// the pay button opens the sheet, and buy opens the keyboard.
		details.findViewById(R.id.q21_payNow).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.submit_order_pay_dialog_balance_layout).performClick();
		sheet.findViewById(R.id.submit_order_pay_dialog_buy).performClick();
		Dialog keyboard = ShadowDialog.getLatestDialog();
		// Taps one key per character, so a six-digit password makes six taps. Nothing is awaited
		// here, and callers wait on the result.
		for (char c : password.toCharArray()) withText(keyboard.getWindow().getDecorView(), "" + c).performClick();
	}

	@Test
	public void balancePaymentTakesTheResetPayPasswordAndRefusesTheOldOne() throws Exception {
		signedInWithPhone("13800000002", "123456");
		// pay_pwd "1" is put in lorvador.User before the order screen opens, the same value that
		// changingTheLoginPasswordKeepsThePayPasswordSet expects.
		RuntimeEnvironment.getApplication().getSharedPreferences("lorvador.User", Context.MODE_PRIVATE).edit().putString("pay_pwd", "1").commit();
		OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class,
				new Intent().putExtra("order_code", "PO202401060002")).setup().get();
		// The pay button is awaited because the order details load after the screen is set up.
		waitFor(() -> details.findViewById(R.id.q21_payNow).isShown());
		details.findViewById(R.id.q21_payNow).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.submit_order_pay_dialog_balance_layout).performClick();
		sheet.findViewById(R.id.submit_order_pay_dialog_buy).performClick();
		// The forgot-password text on the keyboard dialog starts the reset screen, which is built
		// from the intent that details started.
		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "忘记密码").performClick();

		ResetPaymentPwdActivity reset = Robolectric.buildActivity(ResetPaymentPwdActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
		type(reset, R.id.reset_pay_pwd_code, smsCode(reset, R.id.reset_pay_pwd_get_code, "13800000002"));
		type(reset, R.id.reset_pay_pwd_edit, "556677");
		type(reset, R.id.reset_pay_pwd_confirm, "556677");
		reset.findViewById(R.id.reset_pay_pwd_submit).performClick();
		waitFor(reset::isFinishing);

		// The old pay password 112233 is refused, and order status stays "1".
		payByBalance(details, "112233");
		waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", backend.find("orders", "order_code", "PO202401060002").getString("status"));
		payByBalance(details, "556677");
		// The reset password is accepted, and the order's status becomes "3".
		waitFor(() -> "3".equals(backend.find("orders", "order_code", "PO202401060002").getString("status")));
	}

	@Test
	public void feedbackIsStored() throws Exception {
		signedIn("13800000004", "654321");
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		// An empty submission is refused at once with a toast.
		feedback.findViewById(R.id.fb_submit_button).performClick();
		assertEquals("请填写您的意见和您的反馈信息", ShadowToast.getTextOfLatestToast());

		type(feedback, R.id.fb_edit, "希望支持指纹登录");
		feedback.findViewById(R.id.fb_submit_button).performClick();
		waitFor(feedback::isFinishing);
		// Exactly one matching row with user_id 4 must exist, so a duplicate insert would fail the
		// test.
		assertTrue(backend.rows("suggestions", s -> "希望支持指纹登录".equals(s.getString("suggest_content")) && s.getIntValue("user_id") == 4).size() == 1);
	}
}
