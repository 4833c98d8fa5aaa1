/*
 * Lists dividend operation totals, one row per DividendOperModel.Data entry, showing its time and
 * summed amount. Rows are inflated with the stored context, and their views are cached in a
 * DividendOperViewHolder. Each bind writes both values as plain text and wires the row layout so
 * that a tap reaches the listener set through setItemClickListener, if any, carrying the adapter
 * position at tap time.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvador.payment.R;
import com.lorvador.payment.model.DividendOperModel;

import java.util.List;

public class DividendOperAdapter extends RecyclerView.Adapter<DividendOperAdapter.DividendOperViewHolder> {

    //列表项的布局
    private View layoutView;

    //上下文环境
    private Context context;

    //显示的项目集合
    private List<DividendOperModel.Data> items;

    //构造函数
    public DividendOperAdapter(Context context, List<DividendOperModel.Data> items) {
        this.context = context;
        this.items = items;
    }

    //有新的视图项需要显示, 回调该方法创建新的列表项视图
    @Override
    public DividendOperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the constructor's context for inflation; attachToRoot false lets RecyclerView
        // attach the row itself.
        layoutView = LayoutInflater.from(context).inflate(R.layout.list_item_dividend_oper, parent, false);
        return new DividendOperViewHolder(layoutView);
    }

    //为现有的ViewHolder更新数据, 重新设置它的内容
    @Override
    public void onBindViewHolder(final DividendOperViewHolder holder, int position) {
        //显示数据
        holder.timeText.setText("" + items.get(position).getTime());
        // Both values are converted with "" and shown with no prefix or label; a null value
        // appears as the text null.
        holder.sumMoneyText.setText("" + items.get(position).getSum_money());

        //为item视图设置点击事件
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // Reading the position at tap time keeps it right after insertions or removals
                    // above this row; it is -1 for a row that is being removed.
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    //获取项目的条数
    @Override
    public int getItemCount() {
        //返回项目的项目条数
        return items.size() > 0 ? items.size(): 0;
    }

    /**
     * Caches the three views of one row so that binding does no lookups.
     */
    public class DividendOperViewHolder extends RecyclerView.ViewHolder {

        //分红时间TEXT
        private TextView timeText;

        //营业额TEXT
        private TextView sumMoneyText;

        //视图布局
        private ConstraintLayout itemLayout;

        //构造方法
        public DividendOperViewHolder(View view) {
            super(view);

            timeText = (TextView) view.findViewById(R.id.time);
            sumMoneyText = (TextView) view.findViewById(R.id.money);
            // The tap target here has the id item_layout in list_item_dividend_oper; renaming that
            // id in the layout leaves the field null, and binding then throws.
            itemLayout = (ConstraintLayout) view.findViewById(R.id.item_layout);
        }
    }

    // 从activity等调用类设置项目的点击事件
    private OnItemClickListener itemClickListener = null;

    /**
     * Stores a single listener; a new call replaces the old one, and null turns tap reporting off.
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
