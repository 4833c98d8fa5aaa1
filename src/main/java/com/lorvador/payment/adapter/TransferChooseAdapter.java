/*
 * Lists users from a list of TransferChooseModel.Data. Each row has a check box, avatar, name,
 * level, phone and creation time. The checked state lives in each Data object: bind copies
 * isChecked into the check box, and a tap on a row only reports the position and the list to the
 * listener. The adapter never writes the flag itself, so the box follows the model only after the
 * caller updates it and refreshes the adapter.
 */
package com.lorvador.payment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvador.payment.R;
import com.lorvador.payment.model.TransferChooseModel;
import com.itheima.roundedimageview.RoundedImageView;

import java.util.List;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 用户选择RecyclerView适配器
 * Description: 基于TransferChooseModel数据的选择RecyclerView适配器
 */
public class TransferChooseAdapter extends RecyclerView.Adapter<TransferChooseAdapter.TransferChooseViewHolder> {
    //上下文对象
    private Context context;

    //加载布局
    private View rootView;

    //数据列表
    private List<TransferChooseModel.Data> items;

    /**
     * The list is stored by reference, so the listener receives the same objects the rows were
     * bound from.
     */
    public TransferChooseAdapter(Context context, List<TransferChooseModel.Data> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * setChecked runs on every bind because holders are reused, so a holder that last showed a
     * checked user is cleared for an unchecked one; null name, phone, time or image URL values
     * become the text "null" through the string joins.
     */
    @Override
    public void onBindViewHolder(TransferChooseViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        //复选框是否被选中
        holder.checkBox.setChecked(items.get(position).isChecked() ? true : false);
        //请求图片的URL
        String imgUrl = items.get(position).getUser_img() + "";

        //创建请求选项对象
        BaseRequestOptions<RequestOptions> options = new RequestOptions();

        //设置图片优化相关
        options.centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.bg_placeholder_mediacontroller);

        //加载圆角图片
        Glide.with(context).load(imgUrl).apply(options).into(holder.avatar);

        //设置名字
        holder.name.setText(items.get(position).getUser_name() + "");

        //设置级别
        holder.level.setText("V" + items.get(position).getUser_level());

        //设置电话号码
        holder.phone.setText(items.get(position).getUser_phone() + "");

        //设置创建时间
        holder.createTime.setText(items.get(position).getCreate_time() + "");

        //设置点击监听器
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, tapping a row does nothing; the listener is read at tap time,
                // so one set later still applies.
                if (selectListener != null) {
                    //选中条目
                    selectListener.onItemSelected(holder.getAdapterPosition(), items);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list gives no rows; a null list throws here.
        return items.size() > 0 ? items.size() : 0;
    }

    @NonNull
    @Override
    public TransferChooseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //加载ViewGroup布局
        rootView = LayoutInflater.from(context).inflate(R.layout.transfer_choose_recycler_layout, parent, false);

        //将布局传入Viewholder
        return new TransferChooseViewHolder(rootView);
    }

    /**
     * 选中监听器的接口，以及声明的方法
     */
    public interface TransferSelectListener {
        /**
         * items is the adapter's own list, so changes the listener makes to its elements appear on
         * the next bind.
         */
        void onItemSelected(int position, List<TransferChooseModel.Data> items);
    }

    //声明监听器的引用
    private TransferSelectListener selectListener;

    /**
     * Replaces any earlier listener, and rows already bound use the new one because their click
     * handlers read this field.
     */
    public void setOnSelectListener(TransferSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * TransferChooseAdapter的Viewholder
     */
    public class TransferChooseViewHolder extends RecyclerView.ViewHolder {
        //复选框
        private CheckBox checkBox;

        //头像
        private RoundedImageView avatar;

        //名字、等级、电话号码、创建时间
        private TextView name, level, phone, createTime;

        //约束布局（点击事件监听器）
        private ConstraintLayout layout;

        /**
         * All seven views are looked up once per holder and used on every bind, so the row layout
         * must define each of these ids.
         */
        public TransferChooseViewHolder(@NonNull View view) {
            super(view);
            //在布局中查找控件
            checkBox = view.findViewById(R.id.checkbox);
            avatar = view.findViewById(R.id.avatar);
            name = view.findViewById(R.id.name);
            level = view.findViewById(R.id.level);
            phone = view.findViewById(R.id.phone);
            createTime = view.findViewById(R.id.create_time);
            layout = view.findViewById(R.id.transfer_item_layout);
        }
    }
}
