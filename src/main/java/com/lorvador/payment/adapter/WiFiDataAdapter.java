/*
 * Shows daily Wi-Fi connection figures, one row per WiFiDataModel.Data, with its date and its
 * count of valid connections. Rows are inflated with the stored context, and both fields are
 * converted to text behind fixed labels. A tap on the row layout is passed to itemClickListener
 * only when that field is non-null, carrying the row's adapter position at tap time.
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
import com.lorvador.payment.model.WiFiDataModel;

import java.util.List;

public class WiFiDataAdapter extends RecyclerView.Adapter<WiFiDataAdapter.WiFiDataViewHolder> {

    //上下文环境
    private Context context;

    //列表项的布局
    private View layoutView;

    //显示的项目集合
    private List<WiFiDataModel.Data> items;

    //构造函数
    public WiFiDataAdapter(Context context, List<WiFiDataModel.Data> items) {
        this.context = context;
        this.items = items;
    }

    //有新的视图项需要显示, 回调该方法创建新的列表项视图
    @Override
    public WiFiDataAdapter.WiFiDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflation uses the constructor's context, so its theme applies; attachToRoot false
        // leaves attaching to RecyclerView.
        layoutView = LayoutInflater.from(context).inflate(R.layout.list_item_wifi_data, parent, false);
        return new WiFiDataViewHolder(layoutView);
    }

    //为现有的ViewHolder更新数据
    @Override
    public void onBindViewHolder(final WiFiDataViewHolder holder, int position) {
        //获取数据
        String date = "" + items.get(position).getDate();
        // Both fields become text through concatenation with "", so a numeric count joins the
        // label directly and a null value shows as null.
        String validNums = "" + items.get(position).getValid_nums();

        //设置数据
        holder.dateText.setText("日期：" + date);
        // Example: valid_nums 37 gives "当日有效连接数：37次".
        holder.validCountText.setText("当日有效连接数：" + validNums + "次");

        //设置视图点击事件
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The position comes from the holder at tap time and is -1 for a row that is
                    // being removed.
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
     * Caches the two texts and the tap target for one row.
     */
    public class WiFiDataViewHolder extends RecyclerView.ViewHolder {
        //日期
        private TextView dateText;

        //有效连接数
        private TextView validCountText;

        //视图布局
        private ConstraintLayout itemLayout;

        //构造方法
        public WiFiDataViewHolder(View view) {
            super(view);

            // The date goes into the view with id time and the count into the view with id text.
            dateText = (TextView) view.findViewById(R.id.time);
            validCountText = (TextView) view.findViewById(R.id.text);

            // The tap listener is attached to this layout; a missing layout id leaves the field
            // null, and binding then throws.
            itemLayout = (ConstraintLayout) view.findViewById(R.id.layout);
        }
    }

    //项目点击事件的回调
    private OnItemClickListener itemClickListener = null;

    /**
     * A listener implementing this receives the adapter position of the tapped day row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
