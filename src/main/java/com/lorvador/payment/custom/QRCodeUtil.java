/*
 * Renders text as a QR code bitmap with ZXing. createImage encodes the content into a BitMatrix of
 * the requested size and copies each module into an ARGB pixel array using the two given colours.
 * It can also draw a logo over the centre. The two shorter methods fix the colours to black on
 * white. Invalid input or an encoder failure gives null instead of an exception.
 */
package com.lorvador.payment.custom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成（ZXing），可在中间加 logo。内容为空或生成失败时返回 null。
 */
public class QRCodeUtil {

    public static Bitmap createQRCodeBitmap(String content, int width, int height) {
        // Passing no logo makes createImage pick medium error correction.
        return createImage(content, width, height, null, Color.BLACK, Color.WHITE);
    }

    public static Bitmap createQRCode(String content, int width, int height, Bitmap logo) {
        return createImage(content, width, height, logo, Color.BLACK, Color.WHITE);
    }

    public static Bitmap createImage(String content, int width, int height, Bitmap logo, int colorBlack, int colorWhite) {
        // Null or empty content, or a size of 0 or less, returns null before any encoding.
        if (content == null || content.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Level H when a logo covers the centre, so the code can still be read with those modules
        // hidden.
        hints.put(EncodeHintType.ERROR_CORRECTION, logo == null ? ErrorCorrectionLevel.M : ErrorCorrectionLevel.H);
        // A quiet zone of 1 module around the code.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        // Row-major layout: the pixel at (x, y) is stored at y * width + x, e.g. width 200 puts
        // (3, 2) at index 403.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? colorBlack : colorWhite;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            // logo 占二维码的五分之一，居中
            int logoWidth = width / 5;
            int logoHeight = height / 5;
            // Integer division centres the logo, e.g. width 500 gives a 100 px logo spanning left
            // 200 to right 300.
            int left = (width - logoWidth) / 2;
            int top = (height - logoHeight) / 2;
            Canvas canvas = new Canvas(bitmap);
            // A null source rect draws the whole logo scaled into the target rect.
            canvas.drawBitmap(logo, null, new Rect(left, top, left + logoWidth, top + logoHeight), null);
        }
        return bitmap;
    }
}
