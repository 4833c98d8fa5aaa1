/*
 * Checks where the settings screens lead in Robolectric: about us, the agreement, the privacy and
 * push protocol pages, account cancellation, the new-version prompt on the main page and the city
 * picker's result. The open helper clicks a view, asserts which activity was started and builds
 * that activity from the same intent, so chains of screens are walked one hop at a time. The
 * version test changes the backend's app record before building the main page, so that the check
 * sees a newer release.
 */
package com.lorvador.payment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvador.payment.BackendTest;
import com.lorvador.payment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the settings open (about us, privacy, cancelling the account), the version check and the city picker. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest extends BackendTest {

	/**
	 * Fails the test if the click starts a different screen. If it starts none, next is null and
	 * getComponent throws.
	 */
	private static <T extends Activity> T open(Activity from, int row, Class<T> screen) {
		from.findViewById(row).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	@Test
	public void aboutUsLinksTheAgreementAndThePrivacyPolicy() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		AboutUsActivity about = open(setting, R.id.setting_about, AboutUsActivity.class);
		assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.version_text)).getText().toString());

		about.findViewById(R.id.user_protocol_text).performClick();
		Intent agreement = shadowOf(about).getNextStartedActivity();
		assertEquals(RegisterProtocolActivity.class.getName(), agreement.getComponent().getClassName());
		// The agreement link opens the protocol screen with type "1", unlike the "101" used by the
		// grades page.
		assertEquals("1", agreement.getStringExtra("type"));

		PrivacyTxtActivity privacy = open(about, R.id.privacy_text, PrivacyTxtActivity.class);
		assertTrue(((TextView) privacy.findViewById(R.id.tv_content)).getText().toString().startsWith("欢迎您访问我们的产品"));
		// The privacy page's navigator link must start the push protocol screen.
		open(privacy, R.id.navigatorTV, JPushProtocolActivity.class);
	}

	@Test
	public void cancellingTheAccountNeedsWeChatCustomerService() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		CancelAccountActivity cancel = open(setting, R.id.setting_cancel_account, CancelAccountActivity.class);
		cancel.findViewById(R.id.customer_service_text).performClick();
		// With no WeChat app in the test environment, the customer-service tap ends in the
		// unsupported-version toast.
		assertEquals("您当前微信版本不支持", toast());
	}

	@Test
	public void newerVersionOffersItsDownload() {
		VersionDescription description = Robolectric.buildActivity(VersionDescription.class).setup().get();
		assertEquals("当前版本：V1.0", ((TextView) description.findViewById(R.id.version_description_text)).getText().toString());

		backend.db.getJSONObject("app").put("version", 2); // a release newer than the installed versionCode 1
		agreed();
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		// Building the main page runs the version check, which shows the toast and then a dialog;
		// its update button starts a VIEW intent on the download address.
		waitFor(() -> "检测到有新版本!".equals(ShadowToast.getTextOfLatestToast()));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();

		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("https://assets.example/app/payapp.apk", download.getDataString());
	}

	@Test
	public void citySelectionHandsThePickedCityBack() {
		CitySelectionActivity cities = Robolectric.buildActivity(CitySelectionActivity.class).setup().visible().get();
		ListView list = cities.findViewById(R.id.city_list);
		// visible() gives the list laid-out children, so the fourth visible row can be tapped; its
		// city comes back in the result intent, and the picker finishes itself.
		tap(list.getChildAt(3));

		assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
		assertEquals("深圳", shadowOf(cities).getResultIntent().getStringExtra("city"));
		assertTrue(cities.isFinishing());
	}
}
