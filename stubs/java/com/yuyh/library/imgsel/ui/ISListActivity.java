// Stand-in for ImageSelector (yuyh): com.yuyh.library.imgsel.ui.ISListActivity. Lists the device's images
// (MediaStore) in a grid; a tap selects (single select returns at once), the confirm button returns the
// chosen paths as the String list extra "result". No crop and no camera.
package com.yuyh.library.imgsel.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.util.ArrayList;

public class ISListActivity extends Activity {
	private static final ArrayList<String> sRemembered = new ArrayList<>();
	private final ArrayList<String> mImages = new ArrayList<>();
	private final ArrayList<String> mSelected = new ArrayList<>();
	private ISListConfig mConfig;
	private Button mConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mConfig = (ISListConfig) getIntent().getSerializableExtra("config");
		if (mConfig.rememberSelected) mSelected.addAll(sRemembered);
		else sRemembered.clear();
		if (mConfig.statusBarColor != 0) getWindow().setStatusBarColor(mConfig.statusBarColor);
		queryImages();

		int size = (int) (48 * getResources().getDisplayMetrics().density);
		LinearLayout bar = new LinearLayout(this);
		bar.setBackgroundColor(mConfig.titleBgColor);
		ImageView back = new ImageView(this);
		if (mConfig.backResId != 0) back.setImageResource(mConfig.backResId);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bar.addView(back, new LinearLayout.LayoutParams(size, size));
		TextView title = new TextView(this);
		title.setText(mConfig.title);
		title.setTextColor(mConfig.titleColor);
		title.setGravity(android.view.Gravity.CENTER_VERTICAL);
		bar.addView(title, new LinearLayout.LayoutParams(0, size, 1));
		mConfirm = new Button(this);
		mConfirm.setTextColor(mConfig.btnTextColor);
		mConfirm.setBackgroundColor(mConfig.btnBgColor);
		mConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnSelected();
			}
		});
		mConfirm.setVisibility(mConfig.multiSelect ? View.VISIBLE : View.GONE);
		bar.addView(mConfirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size));
		updateConfirm();

		final GridView grid = new GridView(this);
		grid.setNumColumns(3);
		final int cell = getResources().getDisplayMetrics().widthPixels / 3;
		final BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() { return mImages.size(); }

			@Override
			public Object getItem(int position) { return mImages.get(position); }

			@Override
			public long getItemId(int position) { return position; }

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = convertView != null ? (ImageView) convertView : new ImageView(ISListActivity.this);
				image.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				String path = mImages.get(position);
				image.setAlpha(mSelected.contains(path) ? 0.5f : 1f);
				if (ISNav.getInstance().getImageLoader() != null) {
					ISNav.getInstance().getImageLoader().displayImage(ISListActivity.this, path, image);
				}
				return image;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = mImages.get(position);
				if (!mConfig.multiSelect) {
					mSelected.clear();
					mSelected.add(path);
					returnSelected();
					return;
				}
				if (mSelected.contains(path)) mSelected.remove(path);
				else if (mSelected.size() < mConfig.maxNum) mSelected.add(path);
				updateConfirm();
				adapter.notifyDataSetChanged();
			}
		});

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(bar);
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	private void queryImages() {
		String[] columns = {MediaStore.Images.Media.DATA};
		try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
			while (cursor != null && cursor.moveToNext()) mImages.add(cursor.getString(0));
		} catch (SecurityException e) {
			// no permission to read images: the list stays empty
		}
	}

	private void updateConfirm() {
		mConfirm.setText("确定(" + mSelected.size() + "/" + mConfig.maxNum + ")");
	}

	private void returnSelected() {
		sRemembered.clear();
		sRemembered.addAll(mSelected);
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("result", new ArrayList<>(mSelected)));
		finish();
	}
}
