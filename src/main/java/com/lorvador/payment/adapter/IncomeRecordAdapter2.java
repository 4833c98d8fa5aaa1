/*
 * Lists either income entries or withdrawal records from one fastjson JSONArray, using a single
 * row layout whose parts are shown or hidden by mode. In mode 1 the row shows the income source, a
 * "+ " amount and a time. In mode 2 it shows the bank block with a status text coloured by status
 * code, plus the withdrawal amount and time. Each bind parses the element at its position and
 * fills only the views its mode uses.
 */
package com.lorvador.payment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

/**
 * 收益记录的RecyclerView的适配器
 * Description: 收益明细、提现记录
 */
public class IncomeRecordAdapter2 extends RecyclerView.Adapter<IncomeRecordAdapter2.IncomeRecordViewHolder> {
    //上下文对象
    private Context context;

    //布局
    private View rootView;

    //收益数据
    private JSONArray items;

    //1：收益明细；2：提现记录
    private int mode;

    /**
     * mode is fixed for the adapter's life; with any value other than 1 or 2, bind sets nothing
     * and rows keep the layout's default contents.
     */
    public IncomeRecordAdapter2(Context context, JSONArray message, int mode) {
        this.context = context;
        this.items = message;
        this.mode = mode;
    }

    @Override
    public void onBindViewHolder(IncomeRecordViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        //解析数据
        JSONObject item = JSON.parseObject(items.get(position).toString());
        // Each case sets the visibility of both the bank block and the income source view, so a
        // row never depends on the layout's defaults or on an earlier bind.
        switch (mode) {
            // Values are joined into strings, so a missing key shows as the text "null" instead of
            // failing; for example, an element without in_money shows "+ null".
            case 1:
                //隐藏LinearLayout
                holder.layout.setVisibility(View.GONE);

                //显示收益来源选项
                holder.incomeSource.setVisibility(View.VISIBLE);

                //收益来源
                holder.incomeSource.setText(item.get("in_sources") + "");

                //收益金额
                holder.amount.setText("+ " + item.get("in_money"));

                //收益时间
                holder.time.setText("" + item.get("in_time"));
                break;
            case 2:
                //保证LinearLayout的显示
                holder.layout.setVisibility(View.VISIBLE);

                //隐藏收益来源选项
                holder.incomeSource.setVisibility(View.GONE);

                //银行名称
                holder.bankName.setText(item.get("bank_name") + "");

                //提现状态：0：提现中；1：已到账；2：提现失败
                switch (item.get("status") + "") {
                    // The status is compared as text, so a number 0 and the string "0" both match;
                    // any other status sets neither colour nor text, and statusText keeps what an
                    // earlier bind of this holder left.
                    case "0":
                        //提现中
                        holder.statusText.setTextColor(context.getResources().getColor(R.color.text_default));

                        //文本显示：提现中
                        holder.statusText.setText("提现中");
                        break;
                    case "1":
                        //已到账
                        holder.statusText.setTextColor(context.getResources().getColor(R.color.text_default));

                        //文本显示：已到账
                        holder.statusText.setText("已到账");
                        break;
                    // Only a failed withdrawal uses the red colour; statuses 0 and 1 share the
                    // default text colour.
                    case "2":
                        //提现失败
                        holder.statusText.setTextColor(context.getResources().getColor(R.color.red));

                        //文本显示：提现失败
                        holder.statusText.setText("提现失败");
                        break;
                }

                //提现金额
                holder.amount.setText("+ " + item.get("withdeaw_money"));

                //提现申请时间
                holder.time.setText("" + item.get("withdeaw_time"));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // An empty array gives no rows; the count follows the array passed in, which is not
        // copied.
        return items.size() > 0 ? items.size() : 0;
    }


    @NonNull
    @Override
    public IncomeRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //载入布局
        rootView = LayoutInflater.from(context).inflate(R.layout.income_record_recycler_layout, parent, false);

        //将布局传到ViewHolder
        return new IncomeRecordViewHolder(rootView);
    }

    public class IncomeRecordViewHolder extends RecyclerView.ViewHolder {
        //线性布局
        private LinearLayout layout;

        //银行名称、提现状态、收益来源、金额（+ amount.）、时间
        private TextView bankName, statusText, incomeSource, amount, time;

        /**
         * findViewById returns null for any id the row layout lacks, and bind then throws on the
         * first use of that view.
         */
        public IncomeRecordViewHolder(@NonNull View view) {
            super(view);
            //在布局中查找控件
            layout = view.findViewById(R.id.layout);
            bankName = view.findViewById(R.id.bankName);
            statusText = view.findViewById(R.id.statusText);
            incomeSource = view.findViewById(R.id.incomeSource);
            amount = view.findViewById(R.id.amount);
            time = view.findViewById(R.id.time);
        }
    }
}
