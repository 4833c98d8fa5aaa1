/*
 * Drives the real-name, enterprise, settlement-card, face-check and avatar screens against the
 * in-process backend, feeding them photos the way the camera, gallery and crop activities would
 * hand them back. On the OCR path, ocrReads writes the words to read into a text file beside the
 * save file; shoot then clicks the screen's button, runs the camera activity it asked for, returns
 * that activity's result and waits for a new stored OSS object. On the gallery path, pickAndCrop
 * answers the pick and then the crop request with small generated JPEGs. After each flow the tests
 * check the backend's users, certifications, enterprises and oss_objects rows and, where the app
 * shows them, the main page's labels.
 */
package com.lorvador.payment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.lorvador.payment.BackendTest;
import com.lorvador.payment.R;
import com.lorvador.payment.baiduface.FaceOnlineVerifyActivity;
import com.lorvador.payment.custom.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Real-name and enterprise certification, the settlement card, the face check, the profile's avatar. */
@RunWith(RobolectricTestRunner.class)
public class CertificationJobsTest extends BackendTest {

	/**
	 * Granted before each test, since the photo flows start the camera and read or write saved
	 * pictures.
	 */
	@Before
	public void cameraAllowed() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * Sets the text directly, with no key events; the screens read it when submit is clicked.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The words the OCR stand-in reads for the next photo (a text file beside it). */
	private static void ocrReads(String words) throws Exception {
		// The photo path comes from the app's FileUtil; the words go into pic.txt in the same
		// directory, one key=value per line, so this must run before shoot.
		File photo = FileUtil.getSaveFile(RuntimeEnvironment.getApplication());
		Files.write(new File(photo.getParentFile(), "pic.txt").toPath(), words.getBytes(StandardCharsets.UTF_8));
	}

	/** Takes the picture the screen asked the OCR camera for, hands it back and waits until the OSS upload has ended. */
	private void shoot(Activity screen, int button) {
		// The count before the click; the wait below needs the table to grow past it, so an object
		// stored earlier cannot end the wait.
		int stored = backend.rows("oss_objects", o -> true).size();
		screen.findViewById(button).performClick();
		// The screen's click must have started the OCR camera for a result, as the next assertion
		// checks.
		ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(CameraActivity.class.getName(), asked.intent.getComponent().getClassName());
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, asked.intent).setup().get();
		((ViewGroup) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
		// The camera's result code and intent are delivered to the screen, as onActivityResult
		// would receive them.
		shadowOf(screen).receiveResult(asked.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		waitFor(() -> backend.rows("oss_objects", o -> true).size() > stored && !ShadowDialog.getLatestDialog().isShowing()); // the upload runs beside the main thread; its end closes the screen's dialog
	}

	/** Picks a photo from the gallery and hands back its crop, as the profile and enterprise screens ask. */
	private static void pickAndCrop(Activity screen) throws Exception {
		// The screen must already have started the gallery pick, or there is no intent to answer.
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// A temporary JPEG stands as the picked photo; its file Uri goes back as the pick's data.
		File photo = File.createTempFile("photo", ".jpg");
		jpeg(photo);
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// Answering the pick starts the crop for a result; the crop's output is the Uri in
		// EXTRA_OUTPUT, so the test writes a JPEG there itself before returning RESULT_OK with an
		// empty intent.
		ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		File out = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The output's directory may not exist yet, and FileOutputStream would fail without it.
		out.getParentFile().mkdirs();
		jpeg(out);
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
	}

	private static void jpeg(File file) throws Exception {
		// A 48 by 32 blue bitmap at quality 90 makes a small JPEG that still decodes, enough for
		// the screens to show it as a BitmapDrawable.
		Bitmap bitmap = Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** The certification screen as the "me" tab opens it (layout_bank_information). */
	private static CertificationActivity certification() {
		// The screen reads isUpdated from the extras; the update test passes "1" and gets the
		// update title.
		Bundle extras = new Bundle();
		extras.putString("isUpdated", "");
		// visible() makes the views report as shown, which the gender row check needs.
		return Robolectric.buildActivity(CertificationActivity.class, new Intent().putExtras(extras)).setup().visible().get();
	}

	private static TextView mineCardLabel() {
		// The main page's third tab holds the settlement-card label; it loads from the backend, so
		// callers wait for its text.
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		main.findViewById(R.id.tab_rb_3).performClick();
		return main.findViewById(R.id.text_card_type);
	}

	@Test
	public void realNameIsCertifiedFromTheIdCardPhotos() throws Exception {
		// User 3 starts with real_status 0, the value the refusal test asserts is left unchanged.
		signedIn("13800000003", "123456");
		CertificationActivity cert = certification();
		EditText gender = cert.findViewById(R.id.et_gender);
		assertTrue(gender.isShown() && "性别".contentEquals(gender.getHint())); // the blank row says what the scan fills in
		// Both sides of the card read the same pic.txt: the front fills name, gender and id
		// number, the back the issue and expiry dates.
		ocrReads("name=王五\ngender=男\nidNumber=440306200101013453\nsignDate=20200101\nexpiryDate=20400101\n");
		shoot(cert, R.id.front_image);
		shoot(cert, R.id.back_image);
		// The two yyyyMMdd dates get dots and are joined with a tilde into the validity field.
		assertEquals("2020.01.01~2040.01.01", ((EditText) cert.findViewById(R.id.et_validity)).getText().toString());
		assertEquals("男", gender.getText().toString());
		// Submitting without the agreement box ticked stops at a toast.
		cert.findViewById(R.id.submit_button).performClick();
		assertEquals("请勾选实名认证协议", toast());

		((CheckBox) cert.findViewById(R.id.checkbox)).setChecked(true);
		cert.findViewById(R.id.submit_button).performClick();
		// The screen finishes only once the backend has accepted the certification.
		waitFor(cert::isFinishing);
		// real_status becomes 1 after the real name; binding a card later takes it to 2, as the
		// card test asserts.
		assertEquals(1, backend.find("users", "user_id", 3).getIntValue("real_status"));
		assertEquals("王五", backend.find("certifications", "user_id", 3).getString("realname"));

		TextView label = mineCardLabel();
		// A user with a real name but no card sees the bind label; the card test, after binding,
		// sees the change label.
		waitFor(() -> "绑定结算卡".contentEquals(label.getText()));
	}

	@Test
	public void certificationRefusesAnIdThatIsNotTheName() throws Exception {
		signedIn("13800000003", "123456");
		CertificationActivity cert = certification();
		// With nothing scanned yet, the screen asks for the front side first.
		cert.findViewById(R.id.submit_button).performClick();
		assertEquals("请先扫描身份证人像面", toast());

		// The id number differs from the one certified for the same name in the first test, and
		// the expiry is in the long-term form; the backend refuses this pair.
		ocrReads("name=王五\ngender=男\nidNumber=440305199211114560\nsignDate=20200101\nexpiryDate=长期\n");
		shoot(cert, R.id.front_image);
		shoot(cert, R.id.back_image);
		((CheckBox) cert.findViewById(R.id.checkbox)).setChecked(true);
		cert.findViewById(R.id.submit_button).performClick();
		// The refusal arrives as a toast after the request, and real_status stays 0.
		waitFor(() -> "实名认证未通过，请核对身份信息".equals(toast()));
		assertEquals(0, backend.find("users", "user_id", 3).getIntValue("real_status"));
	}

	@Test
	public void certifiedUserUpdatesTheIdCardPhotos() throws Exception {
		signedIn("13800000001", "123456");
		Bundle extras = new Bundle();
		extras.putString("isUpdated", "1");
		// isUpdated "1" switches the screen to updating a certified user's photos under its own
		// title; this flow ticks no agreement box.
		CertificationActivity update = Robolectric.buildActivity(CertificationActivity.class, new Intent().putExtras(extras)).setup().get();
		assertEquals("证件更新", ((TextView) update.findViewById(R.id.title)).getText().toString());
		ocrReads("name=张三\ngender=男\nidNumber=440305198503121231\nsignDate=20250101\nexpiryDate=20450101\n");
		shoot(update, R.id.front_image);
		shoot(update, R.id.back_image);
		update.findViewById(R.id.submit_button).performClick();
		// Finishes once the backend has stored the new photos.
		waitFor(update::isFinishing);

		assertEquals("证件更新成功", toast());
		// The stored front image now points at the uploaded object, whose key under bank_img
		// begins with the user's id.
		assertTrue(backend.find("certifications", "user_id", 1).getString("z_img").startsWith("https://demo-bucket.oss-cn-shenzhen.aliyuncs.com/images/bank_img/1"));
	}

	@Test
	public void settlementCardIsBoundFromItsPhotoAndShows() throws Exception {
		signedIn("13800000003", "123456");
		// Changes the backend's row in place, so the card screen sees real_status 1 without
		// running certification first.
		backend.find("users", "user_id", 3).put("real_status", 1); // real name submitted
		ChangeCardActivity card = Robolectric.buildActivity(ChangeCardActivity.class, new Intent().putExtra("card_type", "绑定结算卡")).setup().visible().get();
		// Submitting before a scan is refused with a toast.
		card.findViewById(R.id.btn_submit).performClick();
		assertEquals("请先扫描银行卡", toast());

		// The card number is read with spaces as printed; the backend stores it with the spaces
		// removed, as asserted after submit.
		ocrReads("bankCardNumber=6222 0212 3456 7890 123\nbankName=工商银行\n");
		shoot(card, R.id.ibtn_scan_camera);
		waitFor(() -> !"".equals(OnboardingJobsTest.field(card, "bankFrontUrl"))); // this screen shows no sign of the upload's end
		android.widget.ImageView scan = card.findViewById(R.id.ibtn_scan_camera);
		waitFor(() -> scan.getDrawable() instanceof BitmapDrawable); // the scanned card's photo, in place of the placeholder
		// The branch is the only field typed by hand; number and bank come from the scan.
		type(card, R.id.input_subbranch, "深圳科技园支行");
		card.findViewById(R.id.btn_submit).performClick();
		waitFor(card::isFinishing);
		JSONObject user = backend.find("users", "user_id", 3);
		assertEquals("6222021234567890123", user.getString("bank_card"));
		// Binding the card moves real_status from 1 to 2.
		assertEquals(2, user.getIntValue("real_status"));

		// The profile loads from the backend, so its card number is awaited before the bank name
		// is read.
		PersonalDataActivity profile = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
		TextView number = profile.findViewById(R.id.tv_bank_card);
		waitFor(() -> "6222021234567890123".contentEquals(number.getText()));
		assertEquals("工商银行", ((TextView) profile.findViewById(R.id.tv_bank_name)).getText().toString());
		TextView label = mineCardLabel();
		waitFor(() -> "变更结算卡".contentEquals(label.getText()));
	}

	@Test
	public void enterpriseCertificationIsSubmittedForReview() throws Exception {
		signedIn("13800000001", "123456");
		// visible() so the picked photos are laid out on their buttons.
		EnterpriseCertificationActivity ent = Robolectric.buildActivity(EnterpriseCertificationActivity.class).setup().visible().get();
		type(ent, R.id.enterprise_certification_company_name_edt, "深圳云途科技有限公司");
		// The credit code goes into the field whose id says bank_card_number; it is stored as
		// credit_code, as asserted below.
		type(ent, R.id.enterprise_certification_bank_card_number_edt, "91440300MA5FAAAA1X");
		type(ent, R.id.enterprise_certification_legal_person_edt, "张三");
		type(ent, R.id.enterprise_certification_corporate_account_edt, "755912345610801");
		type(ent, R.id.enterprise_certification_bank_address_edt, "招商银行深圳科技园支行");
		type(ent, R.id.enterprise_certification_phone_edt, "13800000001");
		// Each licence button opens a chooser dialog whose local-pictures entry starts the gallery
		// pick that pickAndCrop answers.
		for (int button : new int[]{R.id.enterprise_certification_business_license_btn, R.id.enterprise_certification_open_licence_btn}) {
			ent.findViewById(button).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_picker_local_pictures).performClick();
			pickAndCrop(ent);
			android.widget.ImageView photo = ent.findViewById(button);
			waitFor(() -> photo.getDrawable() instanceof BitmapDrawable); // the picked photo shows on its button
		}
		ent.findViewById(R.id.enterprise_certification_submit_btn).performClick();
		waitFor(ent::isFinishing);
		// enterprise_status "1" is the value the main page then labels as under review.
		assertEquals("1", backend.find("users", "user_id", 1).getString("enterprise_status"));
		assertEquals("91440300MA5FAAAA1X", backend.find("enterprises", "user_id", 1).getString("credit_code"));

		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		main.findViewById(R.id.tab_rb_3).performClick();
		TextView button = main.findViewById(R.id.text_button_enterprise);
		// The main page loads the enterprise status and shows it on the button, so its text is
		// awaited.
		waitFor(() -> "审核中".contentEquals(button.getText()));
	}

	/** FaceOnlineVerify as a caller starts it; the liveness screen hands back a photo with these bytes. */
	private static FaceOnlineVerifyActivity faceCheck(String name, String id, byte[] face) throws Exception {
		// The verify screen takes the name and id number as extras and, once set up, starts a
		// liveness screen for a result.
		Intent start = new Intent().putExtra("username", name).putExtra("idnumber", id);
		FaceOnlineVerifyActivity verify = Robolectric.buildActivity(FaceOnlineVerifyActivity.class, start).setup().get();
		ShadowActivity.IntentForResult liveness = shadowOf(verify).getNextStartedActivityForResult();
		File photo = File.createTempFile("best", ".jpg");
		Files.write(photo.toPath(), face);
		// The liveness result carries only the path of the best image; the verify screen's score
		// comes back in its own result intent.
		shadowOf(verify).receiveResult(liveness.intent, Activity.RESULT_OK, new Intent().putExtra("bestimage_path", photo.getPath()));
		// The screen finishes once the backend has answered, matched or not.
		waitFor(verify::isFinishing);
		return verify;
	}

	@Test
	public void faceCheckScoresThePhotoAgainstTheRegister() throws Exception {
		// These three bytes score 100; a photo that differs in its last two of three bytes scores
		// 33.33.
		FaceOnlineVerifyActivity same = faceCheck("王五", "440306200101013453", new byte[]{1, 2, 3});
		assertEquals(Activity.RESULT_OK, shadowOf(same).getResultCode());
		assertEquals(100.0, shadowOf(same).getResultIntent().getDoubleExtra("score", -1), 0.01);

		FaceOnlineVerifyActivity other = faceCheck("王五", "440306200101013453", new byte[]{1, 9, 9});
		assertEquals(33.33, shadowOf(other).getResultIntent().getDoubleExtra("score", -1), 0.01);

		// A name that does not belong to the id number gets the backend's message as a toast.
		faceCheck("李四", "440306200101013453", new byte[]{1, 2, 3});
		assertEquals("id number and name not match or id number not exist", ShadowToast.getTextOfLatestToast());

		backend.stop(); // no token comes: the check ends and says so
		FaceOnlineVerifyActivity offline = Robolectric.buildActivity(FaceOnlineVerifyActivity.class, new Intent()).setup().get();
		waitFor(offline::isFinishing);
		assertEquals("在线活体token获取失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aProfileWithoutNameOrCardShowsThemEmpty() throws Exception {
		signedIn("13800000002", "123456");
		JSONObject user = backend.find("users", "user_id", 2);
		user.put("user_name", java.util.Optional.empty()); // sent as a bare null, as a server sends what was never given
		user.put("bank_card", java.util.Optional.empty());
		PersonalDataActivity profile = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
		TextView phone = profile.findViewById(R.id.tv_phone);
		waitFor(() -> "13800000002".contentEquals(phone.getText()));
		// Both null fields show as empty text, not the word null.
		assertEquals("", ((TextView) profile.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("", ((TextView) profile.findViewById(R.id.tv_bank_card)).getText().toString());
	}

	@Test
	public void aliRealIdentitySaysNotPassed() {
		// The start click answers with the status text as a toast.
		ALiIdentificationActivity ali = Robolectric.buildActivity(ALiIdentificationActivity.class).setup().get();
		ali.findViewById(R.id.id_start).performClick();
		assertEquals("AUDIT_NOT", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void certificationProtocolShowsItsPages() {
		CertificationProtocolActivity protocol = Robolectric.buildActivity(CertificationProtocolActivity.class).setup().get();
		RecyclerView list = protocol.findViewById(R.id.settingRecyclerView);
		// The protocol's two pages load asynchronously, so the count is awaited.
		waitFor(() -> list.getAdapter().getItemCount() == 2);
	}

	@Test
	public void newAvatarIsUploaded() throws Exception {
		signedIn("13800000002", "123456");
		PersonalDataActivity profile = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
		// The avatar row opens a dialog whose album entry starts the gallery pick.
		profile.findViewById(R.id.Rlt_avatar).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
		pickAndCrop(profile);
		// The stored user_img changes to a path under avatar named with the user id 2 and a dash.
		waitFor(() -> backend.find("users", "user_id", 2).getString("user_img").contains("/avatar/2-"));
		// The success toast can come after the row changes, so it is awaited on its own.
		waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
	}
}
