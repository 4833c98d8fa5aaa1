// Stand-in for Luban: top.zibin.luban.Luban. Writes each loaded image as a JPEG (long side at most 1280 px)
// into the target dir and reports that file on the main thread; images under the ignoreBy size (KB), or
// refused by the filter, are reported as they are.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Luban {
	public static Builder with(Context context) {
		return new Builder(context);
	}

	public static class Builder {
		private final Context mContext;
		private final List<File> mFiles = new ArrayList<>();
		private int mIgnoreBy = 100;
		private String mTargetDir;
		private CompressionPredicate mFilter;
		private OnCompressListener mListener;

		Builder(Context context) {
			mContext = context;
		}

		public Builder load(File file) { mFiles.add(file); return this; }

		public Builder ignoreBy(int sizeKb) { mIgnoreBy = sizeKb; return this; }

		public Builder setTargetDir(String dir) { mTargetDir = dir; return this; }

		public Builder filter(CompressionPredicate filter) { mFilter = filter; return this; }

		public Builder setCompressListener(OnCompressListener listener) { mListener = listener; return this; }

		public void launch() {
			// Compression runs on the thread that called launch, unlike Luban, which compresses on
			// a background executor; only the start and result callbacks are posted to the main
			// thread here.
			Handler main = new Handler(Looper.getMainLooper());
			for (final File file : mFiles) {
				main.post(new Runnable() {
					@Override
					public void run() {
						if (mListener != null) mListener.onStart();
					}
				});
				File result = null;
				Throwable error = null;
				try {
					result = compress(file);
				} catch (IOException e) {
					error = e;
				}
				final File done = result;
				final Throwable failure = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (mListener == null) return;
						if (failure != null) mListener.onError(failure);
						else mListener.onSuccess(done);
					}
				});
			}
		}

		private File compress(File file) throws IOException {
			if (file.length() <= mIgnoreBy * 1024L || (mFilter != null && !mFilter.apply(file.getPath()))) return file;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), options);
			options.inSampleSize = 1;
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) options.inSampleSize *= 2;
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
			if (bitmap == null) throw new IOException("cannot decode " + file);
			File dir = mTargetDir != null ? new File(mTargetDir) : mContext.getCacheDir();
			File out = new File(dir, System.currentTimeMillis() + "_" + file.getName().replaceAll("\\.\\w+$", "") + ".jpg");
			try (FileOutputStream stream = new FileOutputStream(out)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
			}
			return out;
		}
	}
}
