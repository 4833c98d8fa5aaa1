/*
 * Tests the helpers behind payment and sharing: parsing Alipay result maps, the MD5 share sign, QR
 * code bitmaps (checked by decoding them with ZXing) and MyDialog's window placement.
 */
package com.lorvador.payment.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorvador.payment.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Alipay results as the pay screens read them, the share link's sign, QR codes and the app's dialog. */
@RunWith(RobolectricTestRunner.class)
public class PayAndShareHelpersTest {

	@Test
	public void alipayResultsGiveStatusAndUnquotedResultCode() {
		Map<String, String> raw = new HashMap<>();
		raw.put("resultStatus", "9000");
		raw.put("result", "success=\"true\"&result_code=\"200\"&auth_code=\"A1\"");
		assertEquals("9000", new PayResult(raw).getResultStatus());
		// With true, the quotes around result_code's value are removed, giving 200; with false
		// they are kept.
		assertEquals("200", new AuthResult(raw, true).getResultCode());
		assertEquals("\"200\"", new AuthResult(raw, false).getResultCode());
		raw.put("result", "success=\"false\"");
		// A result string with no result_code gives null.
		assertNull(new AuthResult(raw, true).getResultCode());
	}

	@Test
	public void shareSignIsLowerHexMd5() {
		// The sign is the lowercase hex MD5 of the input.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", SignUtil.sign("abc"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void qrCodeScansBackWithLogoInTheMiddleAndKeepsGivenColours() throws Exception {
		String url = "https://shop.example/product_shop/html/WxQrcode.html?code=A1&sign=" + SignUtil.sign("A1");
		Bitmap logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		logo.eraseColor(Color.RED);
		Bitmap qr = QRCodeUtil.createQRCode(url, 300, 300, logo);
		// The 40 by 40 red logo covers the centre pixel (150, 150) of the 300 by 300 code, and the
		// code still decodes.
		assertEquals(Color.RED, qr.getPixel(150, 150));
		assertEquals(url, decode(qr));
		assertEquals(url, decode(QRCodeUtil.createQRCodeBitmap(url, 200, 200)));
		// The last argument sets the background colour, which shows at the corner pixel.
		assertEquals(Color.TRANSPARENT, QRCodeUtil.createImage(url, 200, 200, null, Color.BLUE, Color.TRANSPARENT).getPixel(0, 0));
		// Empty content gives null instead of a bitmap.
		assertNull(QRCodeUtil.createQRCodeBitmap("", 200, 200));
	}

	/**
	 * Copies the bitmap's ARGB pixels into the luminance source that ZXing's QRCodeReader decodes.
	 */
	private static String decode(Bitmap bitmap) throws Exception {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
	}

	@Test
	public void myDialogShowsItsLayoutCentredAtContentSize() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TextView layout = new TextView(activity);
		MyDialog dialog = new MyDialog(activity, 0, 0, layout, R.style.DialogTheme);
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The given view becomes the dialog's content, so its root is the window's decor view.
		assertSame(dialog.getWindow().getDecorView(), layout.getRootView());
		assertEquals(Gravity.CENTER, params.gravity);
		// The window is centred and wraps its content, even though 0 and 0 were passed to the
		// constructor.
		assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, params.width);
	}
}
