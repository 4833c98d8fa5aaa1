// Stand-in for ImageSelector (yuyh): com.yuyh.library.imgsel.common.ImageLoader
package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
	void displayImage(Context context, String path, ImageView imageView);
}
