/*
 * Exercises the operating centre's partner screens and the service provider's pages in Robolectric
 * against the test backend. The partner tests go from the list to details or search, change a
 * support level or add a partner, then cycle the list activity's lifecycle so that it reloads and
 * shows the change. The provider tests check the figures and lists on the facilitator screens and
 * follow each click by replaying the started intent into the next activity. For the certificate,
 * the view is drawn with native graphics and its pixels are sampled at fixed dp positions. Helpers
 * shared with the sibling tests come in through static imports.
 */
package com.lorvador.payment.activity;

import static com.lorvador.payment.activity.StatisticsJobsTest.YESTERDAY;
import static com.lorvador.payment.activity.TeamAndToolsScreensTest.row;
import static com.lorvador.payment.activity.TeamAndToolsScreensTest.text;
import static com.lorvador.payment.activity.TerminalJobsTest.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorvador.payment.BackendTest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The operating centre's partners (PartnerList, PartnerSearch, PartnerDetails) and the service provider's screens. */
@RunWith(RobolectricTestRunner.class)
public class PartnersAndProviderJobsTest extends BackendTest {

	/**
	 * Reads the text of the TextView with this id; any other view type makes the cast throw
	 * ClassCastException.
	 */
	private static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The partner list as the operating centre opens it, once loaded. */
	private ActivityController<PartnerListActivity> partners(int count) throws Exception {
		// The list needs an oper_id extra, and "1" is the centre these tests sign in to. The
		// controller is returned so that callers can restart the activity later.
		ActivityController<PartnerListActivity> list = Robolectric.buildActivity(PartnerListActivity.class, new Intent().putExtra("oper_id", "1")).setup().visible();
		RecyclerView rows = list.get().findViewById(R.id.rv_data);
		// Waits for an exact row count, so the caller's expected count also checks that the
		// backend's partners have loaded.
		waitFor(() -> rows.getAdapter().getItemCount() == count);
		return list;
	}

	@Test
	public void partnerDetailsChangeTheSupportLevelAndTheListShowsIt() throws Exception {
		MainPageActivity main = StartAndSignInTest.mineTab("13800000001", "张三"); // the centre's owner, who sees 合伙人
		tap(StartAndSignInTest.mineEntry(main.findViewById(R.id.recycler_view_service), "运营中心"));
		OperatingCenterActivity centre = Robolectric.buildActivity(OperatingCenterActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
		// Waits until host_task is shown before tapping it.
		waitFor(() -> centre.findViewById(R.id.host_task).isShown());
		tap(centre.findViewById(R.id.host_task));
		ActivityController<PartnerListActivity> back = Robolectric.buildActivity(PartnerListActivity.class, shadowOf(centre).getNextStartedActivity()).setup().visible();
		PartnerListActivity list = back.get();
		RecyclerView rows = list.findViewById(R.id.rv_data);
		waitFor(() -> rows.getAdapter().getItemCount() == 2);
		assertEquals("运营中心扶持: V0", text(row(rows, 0), R.id.ptLevel));
		tap(row(rows, 0).findViewById(R.id.name));
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(PartnerDetailsActivity.class.getName(), next.getComponent().getClassName());

		PartnerDetailsActivity details = Robolectric.buildActivity(PartnerDetailsActivity.class, next).setup().visible().get();
		// Submitting with no level chosen is refused with a toast; choosing level 3, submitting
		// and confirming in the dialog then saves it and finishes the screen.
		tap(details.findViewById(R.id.btn_submit));
		assertEquals("请先选择您要更改的等级", toast());
		tap(details.findViewById(R.id.btn_level_3));
		tap(details.findViewById(R.id.btn_submit));
		tapInDialog(R.id.btn_submit, "确定");
		waitFor(details::isFinishing);
		assertEquals("扶持等级修改成功", toast());
		// The first row can be either of two partners, so the id is read from the jsonString
		// extra, matched either as a string or as a number; any other value falls back to "4".
		String partner = next.getStringExtra("jsonString").contains("\"user_id\":\"2\"") || next.getStringExtra("jsonString").contains("\"user_id\":2") ? "2" : "4";
		assertEquals(3, backend.find("users", "user_id", partner).getIntValue("pt_level"));

		// Stopping and restarting the controller brings the list back to the foreground, and its
		// first row must then show V3.
		back.pause().stop().restart().start().resume(); // back on the list
		waitFor(() -> text(row(rows, 0), R.id.ptLevel).equals("运营中心扶持: V3"));
	}

	@Test
	public void partnerSearchFindsAPartnerByPhone() throws Exception {
		signedIn("13800000001", "123456");
		PartnerListActivity list = partners(2).get();
		list.findViewById(R.id.cl_search).performClick();
		Intent search = shadowOf(list).getNextStartedActivity();
		PartnerSearchActivity finder = Robolectric.buildActivity(PartnerSearchActivity.class, search).setup().get();
		((EditText) finder.findViewById(R.id.phoneInput)).setText("1380000");
		// An incomplete number is refused with a toast before any dialog opens.
		finder.findViewById(R.id.searchButton).performClick();
		assertEquals("请输入正确的手机号码", toast());

		((EditText) finder.findViewById(R.id.phoneInput)).setText("13800000004");
		finder.findViewById(R.id.searchButton).performClick();
		// The found user is shown in the latest dialog, and its views are looked up through the
		// window's decor view.
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("赵六", ((TextView) dialog.findViewById(R.id.name)).getText().toString());
		dialog.findViewById(R.id.okButton).performClick();
		Intent next = shadowOf(finder).getNextStartedActivity();
		assertEquals(PartnerDetailsActivity.class.getName(), next.getComponent().getClassName());
		// The details screen receives the same oper_id that the list was opened with.
		assertEquals("1", next.getStringExtra("oper_id"));
	}

	@Test
	public void partnerSearchAddsAUserAsPartnerAndTheListShowsIt() throws Exception {
		signedIn("13800000001", "123456");
		ActivityController<PartnerListActivity> back = partners(2);
		// ibtn_search is a second way into the search screen, besides the cl_search used in the
		// test above.
		back.get().findViewById(R.id.ibtn_search).performClick();
		PartnerSearchActivity finder = Robolectric.buildActivity(PartnerSearchActivity.class, shadowOf(back.get()).getNextStartedActivity()).setup().get();
		((EditText) finder.findViewById(R.id.phoneInput)).setText("13800000016");
		finder.findViewById(R.id.searchButton).performClick();
		// The dialog shows only after the lookup returns, so the test waits for it to exist and be
		// showing.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("孙七", ((TextView) dialog.findViewById(R.id.name)).getText().toString());
		dialog.findViewById(R.id.okButton).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null && "添加合伙人成功".equals(toast()));
		// Confirming adds a row in oper_partners linking user 16 to centre 1.
		assertEquals("1", backend.find("oper_partners", "user_id", "16").getString("oper_id"));

		back.pause().stop().restart().start().resume();
		RecyclerView rows = back.get().findViewById(R.id.rv_data);
		// After the restart, the list reloads with three rows: the two partners plus the new one.
		waitFor(() -> rows.getAdapter().getItemCount() == 3);
	}

	@Test
	public void facilitatorShowsTheTeamsFiguresAndOpensItsPages() throws Exception {
		signedIn("13800000001", "123456");
		FacilitatorActivity facilitator = Robolectric.buildActivity(FacilitatorActivity.class).setup().get();
		// Waiting on the team count means the later reads see loaded data instead of relying on a
		// fixed delay.
		waitFor(() -> shown(facilitator, R.id.facilitator_ally_number_text).equals("4")); // 李四, 赵六, 王五, 孙七
		// The banner's pager is the first child of the page-turn view, and the wait covers its
		// adapter still being null.
		ViewPager banner = (ViewPager) ((ViewGroup) facilitator.findViewById(R.id.id_page_turn_view)).getChildAt(0);
		waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2);
		banner.getChildAt(0).performClick();
		Intent bannerPage = shadowOf(facilitator).getNextStartedActivity();
		assertEquals(FacilitatorBannerActivity.class.getName(), bannerPage.getComponent().getClassName());
		assertEquals("https://assets.example/facilitator/desc_1.png", bannerPage.getStringExtra("desc_img"));

		facilitator.findViewById(R.id.facilitator_trading_layout).performClick();
		Intent trading = shadowOf(facilitator).getNextStartedActivity();
		FacilitatorTradingActivity byProduct = Robolectric.buildActivity(FacilitatorTradingActivity.class, trading).setup().get();
		RecyclerView products = byProduct.findViewById(R.id.fb_detail_rv);
		waitFor(() -> products.getAdapter().getItemCount() == 2);
		assertEquals("电签POS", text(row(products, 0), R.id.group_tittle));
	}

	@Test
	public void facilitatorAmountListsTheTeamsServiceProviders() throws Exception {
		signedIn("13800000001", "123456");
		// YESTERDAY comes from the statistics tests and is the date for which this screen's
		// figures are counted.
		FacilitatorAmountActivity amount = Robolectric.buildActivity(FacilitatorAmountActivity.class, new Intent().putExtra("date", YESTERDAY)).setup().get();
		waitFor(() -> shown(amount, R.id.su_top_title).equals("2"));
		assertEquals("1", shown(amount, R.id.su_done_task_counts)); // 孙七 joined yesterday

		amount.findViewById(R.id.su_new_layout).performClick();
		FacilitatorDetailActivity detail = Robolectric.buildActivity(FacilitatorDetailActivity.class, shadowOf(amount).getNextStartedActivity()).setup().get();
		RecyclerView rows = detail.findViewById(R.id.fb_detail_rv);
		assertEquals(1, rows.getAdapter().getItemCount());
		assertEquals("孙七  138****0016", text(row(rows, 0), R.id.user_item_name_TextView));
	}

	/**
	 * Native graphics mode makes Robolectric actually render bitmaps, so the certificate's pixels
	 * can be sampled; in the default mode nothing real is drawn.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void facilitatorCertificateShowsTheCodeTheNameTheDateAndTheSeal() throws Exception {
		signedIn("13800000001", "123456");
		FacilitatorAccreditActivity accredit = Robolectric.buildActivity(FacilitatorAccreditActivity.class).setup().get();
		ImageView certificate = accredit.findViewById(R.id.image_view);
		waitFor(() -> certificate.getDrawable() instanceof BitmapDrawable);
		Bitmap drawn = ((BitmapDrawable) certificate.getDrawable()).getBitmap();
		// Each pair is a dp point where one drawn part should begin, and any pixel different from
		// the background in the square above and to the right of it counts.
		assertTrue(drawnAt(drawn, 830, 376)); // the code
		assertTrue(drawnAt(drawn, 510, 543)); // the name
		assertTrue(drawnAt(drawn, 595, 1751)); // the date
		assertTrue(drawnAt(drawn, 600, 1540)); // the seal
		// The view must be wider than half the window, which catches a certificate laid out at
		// thumbnail size.
		assertTrue(certificate.getWidth() > accredit.getWindow().getDecorView().getWidth() / 2); // shown at the screen's width, not an icon's size
	}

	/** Whether the certificate holds anything but its background in the text-high square above and after (x, y) dp. */
	private static boolean drawnAt(Bitmap certificate, int x, int y) {
		// The bottom-right pixel is taken as the background colour, so that corner has to stay
		// undrawn.
		int background = certificate.getPixel(certificate.getWidth() - 1, certificate.getHeight() - 1);
		// x becomes the square's left edge and y its bottom edge, both converted from dp by the
		// app's own dpToPx so the check follows screen density.
		int left = PaymentApplication.dpToPx(RuntimeEnvironment.getApplication(), x), bottom = PaymentApplication.dpToPx(RuntimeEnvironment.getApplication(), y);
		int size = PaymentApplication.dpToPx(RuntimeEnvironment.getApplication(), 45);
		// Scans the square from (left, bottom−size) to (left+size, bottom), both ends exclusive,
		// and returns at the first differing pixel. For example, if dpToPx gives 1020, 1086 and
		// 90, the loop checks x 1020–1109 and y 996–1085. A square that reaches past the bitmap's
		// edge makes getPixel throw.
		for (int i = left; i < left + size; i++) for (int j = bottom - size; j < bottom; j++) if (certificate.getPixel(i, j) != background) return true;
		return false;
	}
}
