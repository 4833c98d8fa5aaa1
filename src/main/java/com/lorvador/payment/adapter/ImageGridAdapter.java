/*
 * Backs a grid of locally chosen image files followed by a trailing plus cell for adding more.
 * Each entry in paths is a map whose "path" value names a file on disk. Cells below paths.size()
 * show that file with a delete button, and the extra cell shows the plus icon. The plus cell
 * disappears once the list holds maxCount entries. Delete taps go to OnImageClickListener with the
 * cell's position, and the caller changes the list and refreshes the grid.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.lorvador.payment.R;

import java.io.File;
import java.util.List;
import java.util.Map;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageGridAdapter extends BaseAdapter {


    private Context context;
    private List<Map<String, Object>> paths;    // 上传图片的地址
    private OnImageClickListener listener; // 删除按钮监听
    /**
     * getCount compares paths.size() + 1 against this limit.
     */
    private int maxCount = 8;   // 图片数量上限

    private LayoutInflater inflater;

    public ImageGridAdapter(Context context, List<Map<String, Object>> paths) {
        this.paths = paths;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Examples: a null list gives 1 (plus only), 3 files give 4, 7 give 8, and 8 give 9, which
        // exceeds the limit, so 8 is returned.
        int count = paths != null ? paths.size() + 1 : 1;
        // Once maxCount photos are chosen the plus cell is dropped. A null list never gets here,
        // since its count is 1.
        if (count > maxCount) {
            return paths.size();
        } else {
            return count;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageGridViewHolder holder;
        // Cells are recycled through the view's tag: a fresh view gets a new holder stored on it,
        // and a reused view hands back its stored holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_after_image_item, parent, false);
            holder = new ImageGridViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ImageGridViewHolder) convertView.getTag();
        }

        // Positions past the end of the list are the plus cell, and so is every position when
        // paths is null.
        if (paths != null && position < paths.size()) {
//            显示图
            File file = new File(paths.get(position).get("path").toString());

            BaseRequestOptions<RequestOptions> options = new RequestOptions();
            options.fitCenter().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_default_pic);

            Glide.with(context).load(file).apply(options).into(holder.imageView);
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reports the position given to this getView call; the listener decides
                        // how to remove that entry and refresh the grid.
                        listener.onItemClick2(position);
                    }

                }
            });
        } else {
//            显示加号
            BaseRequestOptions<RequestOptions> options = new RequestOptions();
            options.fitCenter().priority(Priority.HIGH).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);

            // The drawable id is boxed as an Integer so Glide loads it as a resource id.
            Glide.with(context).load(Integer.valueOf(R.drawable.icon_photo_plus)).apply(options).into(holder.imageView);
            // FIT_XY stretches the plus icon to fill the whole cell.
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.deleteButton.setVisibility(View.GONE);
        }


        return convertView;
    }


    public interface OnImageClickListener {
        /**
         * Receives the grid position of the image whose delete button was tapped.
         */
        void onItemClick2(int position); // 删除按钮的回调方法
    }

    public class ImageGridViewHolder {
        ImageView imageView;
        Button deleteButton;

        public ImageGridViewHolder(View itemView) {
            imageView = (ImageView) itemView.findViewById(R.id.select_img);
            deleteButton = (Button) itemView.findViewById(R.id.item_popupwindow_remove_ib);
        }
    }
}
