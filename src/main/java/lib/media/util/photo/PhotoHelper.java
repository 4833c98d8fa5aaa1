/*
 * Starts camera, gallery and crop activities for a result. Each method only fires an Intent, and
 * the caller reads the outcome in onActivityResult under the requestCode it passed in.
 */
package lib.media.util.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 拍照 / 相册 / 裁剪
 */
public class PhotoHelper {

    // 拍照, 结果在 data 的 extras "data" 中
    public static void takePhoto(Activity activity, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        activity.startActivityForResult(intent, requestCode);
    }

    // 从相册选图, 结果在 data.getData() 中
    public static void pickPhoto(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    // 裁剪图片, 结果写入 outputUri
    public static void cropPhoto(Activity activity, int requestCode, Uri sourceUri, Uri outputUri, int width, int height) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(sourceUri, "image/*");
        intent.putExtra("crop", "true");
        // width and height serve as both the aspect ratio and the output size. For example, a 300
        // by 200 call asks for a 3:2 crop saved at 300x200 pixels.
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        activity.startActivityForResult(intent, requestCode);
    }
}
