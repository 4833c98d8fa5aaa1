package com.lorvador.payment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvador.payment.BackendTest;
import com.lorvador.payment.R;
import com.lorvador.payment.custom.MyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the app's start: the guide, the main page and its tabs, signing in, an expired session. */
@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest extends BackendTest {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void guideLeadsToMainPageAndMarksFirstRunDone() {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertEquals(GuidanceActivity.class.getName(), launch.getComponent().getClassName());
		GuidanceActivity guide = Robolectric.buildActivity(GuidanceActivity.class, launch).setup().visible().get();

		tap(guide.findViewById(R.id.btn_start));

		assertEquals(MainPageActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertEquals("no", app().getSharedPreferences("lorvador.isFirst", Context.MODE_PRIVATE).getString("isFirst", ""));
	}

	@Test
	public void mainPageHasFourTabsAndSendsLoggedOutUserToSignIn() {
		agreed();
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		assertEquals(4, ((MyViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount());

		main.findViewById(R.id.tab_rb_3).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());

		main.findViewById(R.id.tab_rb_1).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	private LoginActivity signIn(String phone, String password) {
		agreed();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.id_phone)).setText(phone);
		((EditText) login.findViewById(R.id.id_password)).setText(password);
		login.findViewById(R.id.id_login).performClick();
		return login;
	}

	@Test
	public void signingInReachesMainPageWithTheUsersData() {
		LoginActivity login = signIn("13800000001", "123456");
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainPageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", app().getSharedPreferences("lorvador.User", Context.MODE_PRIVATE).getString("user_id", ""));

		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class, next).setup().get();
		main.findViewById(R.id.tab_rb_3).performClick();
		TextView name = main.findViewById(R.id.text_name);
		waitFor(() -> "张三".contentEquals(name.getText()));
		assertEquals("13800000001", ((TextView) main.findViewById(R.id.text_phone)).getText().toString());
	}

	@Test
	public void wrongPasswordShowsTheBackendsMessageAndStays() {
		LoginActivity login = signIn("13800000001", "999999");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("账号或密码错误", toast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", app().getSharedPreferences("lorvador.User", Context.MODE_PRIVATE).getString("user_id", ""));
	}

	@Test
	public void expiredSessionSendsUserBackToSignIn() {
		agreed();
		signedInAs("1", "expired-token");
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
