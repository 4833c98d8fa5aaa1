/*
 * Lists tax rates from a fastjson JSONArray and lets the user pick one, colouring the selected
 * rate blue and the rest in the default text colour. selectedDot is shared state: the constructor
 * sets it, each bind compares the element's dot text against it, and a click replaces it before
 * the listener is told. The adapter does not redraw itself after a selection, so the colours move
 * only when the caller refreshes it.
 */
package com.lorvador.payment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

/**
 * 税点选择适配器
 * Description: 税点选择RecyclerView适配器
 */
public class TaxPointAdapter extends RecyclerView.Adapter<TaxPointAdapter.TaxPointViewHolder> {
    //上下文对象
    private Context context;

    //加载布局
    private View rootView;

    //数据列表
    private JSONArray items;

    //已选中的税点
    private String selectedDot;

    /**
     * The click handler calls selectedDot.equals, so a non-null value is expected; the bind
     * comparison by itself accepts null.
     */
    public TaxPointAdapter(Context context, JSONArray items, String selectedDot) {
        this.context = context;
        this.items = items;
        this.selectedDot = selectedDot;
    }

    /**
     * 选中监听器的接口，以及声明的方法
     */
    public interface TaxPointSelectListener {
        /**
         * Receives the tapped position and the adapter's own array, not a copy.
         */
        void onSelect(int position, JSONArray items);
    }

    //声明监听器的引用
    private TaxPointSelectListener selectListener;

    public void setOnSelectListener(TaxPointSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * The dot is taken as "" plus the value, so a number 6 and a string "6" both give "6"; a
     * missing dot gives "null", and that row shows the label followed by null.
     */
    @Override
    public void onBindViewHolder(TaxPointViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        //解析JSON数据列表中的某项数据，取出税点
        String dot = "" + JSON.parseObject(items.get(position) + "").get("dot");
        //显示税点
        holder.dotText.setText("税点：" + dot);
        //已选中的税点判断，当前已选中与未选中使用不同的文字颜色
        if (dot.equals(selectedDot)) {
            holder.dotText.setTextColor(context.getResources().getColor(R.color.blue_337ab7));
        } else {
            holder.dotText.setTextColor(context.getResources().getColor(R.color.text_default));
        }

        //设置点击监听器
        holder.dotText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, a tap neither changes the selection nor reports anything.
                if (selectListener != null) {
                    //解析点击的税点数
                    JSONObject item = JSON.parseObject(items.get(holder.getAdapterPosition()) + "");
                    // Tapping the rate that is already selected returns early, so the listener
                    // hears only about real changes.
                    if (selectedDot.equals(item.getString("dot"))) {
                        return;
                    }
                    //将已选中的税点设置为当前点击的位置的税点
                    selectedDot = item.getString("dot");
                    // selectedDot is updated before this call, so a refresh started by the
                    // listener already colours the newly chosen rate.
                    selectListener.onSelect(holder.getAdapterPosition(), items);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty array gives no rows; a null array throws here.
        return items.size() > 0 ? items.size() : 0;
    }

    @NonNull
    @Override
    public TaxPointViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //加载ViewGroup布局
        rootView = LayoutInflater.from(context).inflate(R.layout.tax_point_recycler_layout, parent, false);

        //将布局传入Viewholder
        return new TaxPointViewHolder(rootView);
    }

    /**
     * TaxPointAdapter的Viewholder类
     */
    public class TaxPointViewHolder extends RecyclerView.ViewHolder {
        //税点文本
        private TextView dotText;

        public TaxPointViewHolder(@NonNull View view) {
            super(view);
            //在布局中查找控件
            dotText = view.findViewById(R.id.dotText);
        }
    }
}
