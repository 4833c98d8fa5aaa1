/*
 * Shows dividend detail records, one row per DividendDetailModel.Data entry, with merchant, source
 * type, deal amount, level pair, time and credited amount. onCreateViewHolder inflates the row
 * with the stored context and caches its seven views in a DividendDetailViewHolder.
 * onBindViewHolder turns each field into text and puts a fixed label in front of it. A tap goes to
 * itemClickListener only when that field is non-null, carrying the row's adapter position at tap
 * time.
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
import com.lorvador.payment.model.DividendDetailModel;

import java.util.List;

public class DividendDetailAdapter extends RecyclerView.Adapter<DividendDetailAdapter.DividendDetailViewHolder> {

    //列表项的布局
    private View layoutView;

    //上下文环境
    private Context context;

    //显示的项目集合
    private List<DividendDetailModel.Data> items;

    //构造函数
    public DividendDetailAdapter(Context context, List<DividendDetailModel.Data> items) {
        this.context = context;
        this.items = items;
    }

    //有新的视图项需要显示, 回调该方法创建新的列表项视图
    @Override
    public DividendDetailAdapter.DividendDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's, so that context's
        // theme styles the row; attachToRoot false leaves attaching to RecyclerView.
        layoutView = LayoutInflater.from(context).inflate(R.layout.list_item_dividend_detail, parent, false);
        return new DividendDetailViewHolder(layoutView);
    }

    //为现有的ViewHolder更新数据, 重新设置它的内容
    @Override
    public void onBindViewHolder(final DividendDetailViewHolder holder, int position) {
        //获取数据内容
        String merchantName = "" + items.get(position).getMerchant_name();
        // Each field becomes text through concatenation with "", so numbers and strings alike can
        // be joined to the labels; a null value becomes the text null.
        String inSources = "" + items.get(position).getIn_sources();
        String dealMoney = "" + items.get(position).getDeal_money();
        String userLevel = "" + items.get(position).getUser_level();
        String subLevel = "" + items.get(position).getSub_level();
        String createTime = "" + items.get(position).getCreate_time();
        String inMoney = "" + items.get(position).getIn_money();

        //设置数据
        holder.merchantNameText.setText("商户名：" + merchantName);
        holder.typeText.setText("类型：" + inSources);
        holder.amountText.setText("交易金额：" + dealMoney);
        // Example: user level 3 and sub level 2 give "分红等级：3（下级等级：2）".
        holder.levelText.setText("分红等级：" + userLevel + "（下级等级：" + subLevel + "）");
        holder.timeText.setText("分红时间：" + createTime);
        // The credited amount gets a leading plus sign and no label, so 12.5 is shown as "+12.5".
        holder.moneyText.setText("+" + inMoney);

        //为item视图设置点击事件
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The position is read at tap time, not at bind time, so it stays correct
                    // after items move; it is -1 (NO_POSITION) for a row that is being removed.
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
     * Holds the row's views, found once when the row is inflated, so every bind reuses them.
     */
    public class DividendDetailViewHolder extends RecyclerView.ViewHolder {
        //商户名字TEXT
        private TextView merchantNameText;

        //类型TEXT
        private TextView typeText;

        //交易金额TEXT
        private TextView amountText;

        //分红等级TEXT
        private TextView levelText;

        //分红时间TEXT
        private TextView timeText;

        //分红金额TEXT
        private TextView moneyText;

        //视图布局
        private ConstraintLayout itemLayout;

        //构造方法
        public DividendDetailViewHolder(View view) {
            super(view);

            merchantNameText = (TextView) view.findViewById(R.id.name);
            typeText = (TextView) view.findViewById(R.id.type);
            amountText = (TextView) view.findViewById(R.id.amount);
            levelText = (TextView) view.findViewById(R.id.level);
            timeText = (TextView) view.findViewById(R.id.time);
            moneyText = (TextView) view.findViewById(R.id.money);
            // The tap listener is attached to this layout, not to the whole item view, so the id
            // layout must exist in list_item_dividend_detail.
            itemLayout = (ConstraintLayout) view.findViewById(R.id.layout);
        }
    }



    //项目点击事件的回调
    private OnItemClickListener itemClickListener = null;

    /**
     * The caller implements this to receive the adapter position of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
