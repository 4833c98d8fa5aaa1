/*
 * Tests the promotion screens in Robolectric against the test backend: picture likes, the QR
 * poster's like, save and share counts, article likes and copying, the banner posters, and the
 * recruitment, benefits and grades pages. Screens are reached by clicking their entry on the
 * business development page and replaying the started intent. The lists inside pagers are read
 * through a helper that waits for the first page and two rows. Each action is checked both on
 * screen and in the backend's generalize_imgs or soft_texts records. For likes, a freshly built
 * screen must show the stored count again.
 */
package com.lorvador.payment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.lorvador.payment.BackendTest;
import com.lorvador.payment.R;
import com.zhouwei.mzbanner.MZBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Promotion: the pictures with their likes and the QR poster, the articles, the posters, recruitment, benefits and grades. */
@RunWith(RobolectricTestRunner.class)
public class PromotionJobsTest extends BackendTest {

	/** The promotion pictures of the first tab, reached from the business development page. */
	private PromotionPictureActivity pictures() {
		// Builds a new business page on each call, so a second call gives a pictures screen that
		// loads again from the backend.
		BusinessDevelopmentActivity business = Robolectric.buildActivity(BusinessDevelopmentActivity.class).setup().get();
		business.findViewById(R.id.promotion_picture_layout).performClick();
		return Robolectric.buildActivity(PromotionPictureActivity.class, shadowOf(business).getNextStartedActivity()).setup().visible().get();
	}

	/**
	 * Returns the articleList on the pager's first page; both the picture and the article screens
	 * use that id, and both callers expect exactly two rows.
	 */
	private static RecyclerView list(android.app.Activity activity, int pagerId) {
		ViewPager pager = activity.findViewById(pagerId);
		// Waits until the pager has created its first page before looking inside it.
		waitFor(() -> pager.getChildCount() > 0);
		RecyclerView list = pager.getChildAt(0).findViewById(R.id.articleList);
		waitFor(() -> list.getAdapter().getItemCount() == 2);
		return list;
	}

	@Test
	public void aPictureLikeIsRecordedAndShownAgain() throws Exception {
		signedIn("13800000001", "123456");
		RecyclerView grid = list(pictures(), R.id.promotion_picture_category_view_pager_id);
		assertEquals("1", TeamAndToolsScreensTest.rowText(grid, 0, R.id.image_click_count));
		tap(TeamAndToolsScreensTest.row(grid, 0).findViewById(R.id.image_click_count));
		// The tap raises the shown count from 1 to 2, and the backend's likes for picture 1 must
		// then read as asserted.
		waitFor(() -> "2".equals(TeamAndToolsScreensTest.rowText(grid, 0, R.id.image_click_count)));
		assertEquals("[2,1]", backend.find("generalize_imgs", "id", 1).getString("likes"));

		// A second, newly built screen must also show 2, so the count is checked as it comes back
		// from the backend rather than from the first screen's state.
		RecyclerView again = list(pictures(), R.id.promotion_picture_category_view_pager_id);
		assertEquals("2", TeamAndToolsScreensTest.rowText(again, 0, R.id.image_click_count));
	}

	@Test
	public void qrPosterIsSavedAndLiked() throws Exception {
		signedIn("13800000001", "123456");
		PromotionPictureActivity pictures = pictures();
		RecyclerView grid = list(pictures, R.id.promotion_picture_category_view_pager_id);
		// Tapping the second row's cover starts the QR poster with that picture's JSON in
		// picture_data, whose id must be 2.
		TeamAndToolsScreensTest.row(grid, 1).findViewById(R.id.cover).performClick();
		Intent intent = shadowOf(pictures).getNextStartedActivity();
		assertEquals(2, JSON.parseObject(intent.getStringExtra("picture_data")).getIntValue("id"));
		QRCodePromotionActivity poster = Robolectric.buildActivity(QRCodePromotionActivity.class, intent).setup().visible().get();
		ImageView picture = poster.findViewById(R.id.iv_promotion_picture);
		// Waits until the picture is drawn before pressing the poster's buttons.
		waitFor(() -> picture.getDrawable() != null);

		poster.findViewById(R.id.btn_like_promotion_picture).performClick();
		waitFor(() -> backend.find("generalize_imgs", "id", 2).getJSONArray("likes").size() == 1);

		// Storage permissions are granted up front so that saving does not stop to ask for them.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		poster.findViewById(R.id.btn_share_promotion_picture).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.img_save_share_btn).performClick();
		waitFor(() -> backend.find("generalize_imgs", "id", 2).getIntValue("download_volume") == 1);
		// Each share target is measured against the count read just before it, so the check holds
		// whatever the earlier steps added.
		for (int scene : new int[]{R.id.wechat_share_btn, R.id.cirle_share_btn}) { // 微信好友 and 朋友圈 send the poster to WeChat, then count a download
			int before = backend.find("generalize_imgs", "id", 2).getIntValue("download_volume");
			tap(poster.findViewById(R.id.btn_share_promotion_picture));
			tap(ShadowDialog.getLatestDialog().findViewById(scene));
			waitFor(() -> backend.find("generalize_imgs", "id", 2).getIntValue("download_volume") == before + 1);
		}
	}

	@Test
	public void articlesAreLikedAndCopied() throws Exception {
		signedIn("13800000001", "123456");
		BusinessDevelopmentActivity business = Robolectric.buildActivity(BusinessDevelopmentActivity.class).setup().get();
		business.findViewById(R.id.promotion_advertorial_layout).performClick();
		PromotionAdvertorialActivity articles = Robolectric.buildActivity(PromotionAdvertorialActivity.class, shadowOf(business).getNextStartedActivity()).setup().visible().get();
		RecyclerView list = list(articles, R.id.promotion_article_category_view_pager_id);
		assertEquals("每一笔交易都有回报，加入我们一起创业。", TeamAndToolsScreensTest.rowText(list, 0, R.id.article_text));

		tap(TeamAndToolsScreensTest.row(list, 0).findViewById(R.id.article_text));
		// Tapping the text records a like: the count shows 1 and the backend's likes for article 1
		// become [1].
		waitFor(() -> "1".equals(TeamAndToolsScreensTest.rowText(list, 0, R.id.click_count_text)));
		assertEquals("[1]", backend.find("soft_texts", "id", 1).getString("likes"));

		// Copying puts the article text on the clipboard with a toast, and the download count,
		// waited for rather than read at once, reaches 3 both on screen and in the backend.
		TeamAndToolsScreensTest.row(list, 0).findViewById(R.id.copy_button).performClick();
		assertEquals("复制成功,去粘贴发送给朋友们吧!", ShadowToast.getTextOfLatestToast());
		assertEquals("每一笔交易都有回报，加入我们一起创业。",
				((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		waitFor(() -> "3".equals(TeamAndToolsScreensTest.rowText(list, 0, R.id.download_count_text)));
		assertEquals(3, backend.find("soft_texts", "id", 1).getIntValue("download_volume"));
	}

	@Test
	public void promotionShowsTheBackendsPosters() throws Exception {
		signedIn("13800000001", "123456");
		PromotionActivity promotion = Robolectric.buildActivity(PromotionActivity.class).setup().get();
		MZBannerView<?> banner = promotion.findViewById(R.id.bn_promotionImage);
		ViewPager pages = banner.getViewPager();
		waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
		// ViewPager creates its page views while it is measured, so a manual 720×1000 measure and
		// layout is needed before any children can be counted.
		pages.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
		pages.layout(0, 0, 720, 1000);
		assertEquals(2, pages.getChildCount());
		for (int i = 0; i < 2; i++) {
			ImageView poster = pages.getChildAt(i).findViewById(R.id.banner_image);
			waitFor(() -> poster.getDrawable() != null); // the poster with the user's QR drawn on it
		}
	}

	@Test
	public void recruitmentBenefitsAndGradesShowTheirImages() throws Exception {
		signedIn("13800000001", "123456");
		RecruitPictureActivity recruit = Robolectric.buildActivity(RecruitPictureActivity.class).setup().visible().get();
		RecyclerView posters = recruit.findViewById(R.id.recruit_picture_list);
		waitFor(() -> posters.getAdapter() != null && posters.getAdapter().getItemCount() == 2);
		Rect page = new Rect(), foot = new Rect();
		// getGlobalVisibleRect fills each rectangle and returns false until its view is laid out
		// and visible, so the wait also covers layout.
		waitFor(() -> ((View) posters.getParent()).getGlobalVisibleRect(page) && recruit.findViewById(R.id.recruit_vip_layout).getGlobalVisibleRect(foot));
		assertEquals(foot.top, page.bottom); // the posters' scrolling page reaches the 申请运营中心 bar at the foot, the hidden web page takes no room
		tap(recruit.findViewById(R.id.recruit_cus_ser));
		// The customer-service tap must show a dialog.
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // its confirm dialog

		MemberBenefitsActivity benefits = Robolectric.buildActivity(MemberBenefitsActivity.class).setup().get();
		RecyclerView images = benefits.findViewById(R.id.rv_benefits);
		waitFor(() -> images.getAdapter().getItemCount() == 2);

		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		// After tab_rb_3 is clicked, text_name_level starts the grades screen.
		main.findViewById(R.id.tab_rb_3).performClick();
		main.findViewById(R.id.text_name_level).performClick();
		MyGradesActivity grades = Robolectric.buildActivity(MyGradesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ImageView statement = grades.findViewById(R.id.profit_description_image_view);
		// The image counts as loaded only once it no longer shows the placeholder drawable; a
		// plain null check would pass as soon as the placeholder is set.
		waitFor(() -> statement.getDrawable() != null && shadowOf(statement.getDrawable()).getCreatedFromResId() != R.drawable.gp_cy_home_artisan_placeholder);
		grades.findViewById(R.id.profit_description_account_button).performClick();
		Intent next = shadowOf(grades).getNextStartedActivity();
		assertEquals(RegisterProtocolActivity.class.getName(), next.getComponent().getClassName());
		// The account button opens the protocol screen with type "101".
		assertEquals("101", next.getStringExtra("type"));
	}
}
