/*
 * Renders a view into an ARGB bitmap, and saves bitmaps as full-quality JPEGs in DCIM/Camera on
 * external storage before asking the media scanner to index the file. bitmapToFile wraps
 * saveBitmap and shows a success or failure toast through PaymentApplication, depending on whether
 * a path came back.
 */
package com.lorvador.payment.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.lorvador.payment.PaymentApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 视图截图，以及把图片保存到相册。
 */
public class ImageConverterUtil {

    // 把视图画成图片
    public static Bitmap createBitmapFromView(View view) {
        // A view that has not been laid out has size 0, which createBitmap rejects, so the bitmap
        // falls back to 1×1.
        int width = view.getWidth() > 0 ? view.getWidth() : 1;
        int height = view.getHeight() > 0 ? view.getHeight() : 1;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // 保存到相册并提示
    public static void bitmapToFile(Activity context, Bitmap bitmap, String name) {
        String path = saveBitmap(context, bitmap, name);
        // saveBitmap reports every failure as an empty string, never as null.
        if (path.isEmpty()) {
            PaymentApplication.showToast(context, "图片保存失败");
            return;
        }
        PaymentApplication.showToast(context, "图片保存成功");
    }

    // 保存为 DCIM/Camera 下的 jpg 并通知图库，返回文件路径；失败返回 ""
    public static String saveBitmap(Context context, Bitmap bitmap, String name) {
        if (bitmap == null) {
            return "";
        }
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator
                + Environment.DIRECTORY_DCIM + File.separator + "Camera");
        // Fails when the directory is missing and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        // An existing file with the same name is overwritten.
        File file = new File(dir, name + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Quality 100 is the JPEG maximum; only an IOException while opening the stream leads
            // to the "" return.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The scan broadcast lets the gallery list the new file.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
        return file.getAbsolutePath();
    }
}
