/*
 * Renders income records from a JSON array in one of two layouts, chosen by the type string given
 * to the constructor. With "1", the top section shows the record's source and one of three
 * sub-layouts picked by the record's own "type" field: 4, 5, or anything else. With any other
 * constructor value, the right-hand section shows an icon chosen from the record's numeric type,
 * plus source, time and amount. Amounts always have "元" appended, and fields that are missing
 * print as "null".
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

public class IncomeRecordAdapter extends RecyclerView.Adapter<IncomeRecordAdapter.IncomeRecordViewHolder> {
    private String logTag = this + " Log 输出";
    private Context context;
    private JSONArray items;
    private View itemView;
    /**
     * Fixed for the adapter's lifetime and compared with equals, so it must not be null; only "1"
     * selects the top layout.
     */
    private String type;

    public IncomeRecordAdapter(Context context, JSONArray items, String type) {
        this.context = context;
        this.items = items;
        this.type = type;
    }

    public class IncomeRecordViewHolder extends RecyclerView.ViewHolder {
        /**
         * Both top-level sections and all three sub-layouts live in one inflated item, and binding
         * switches between them with visibility alone.
         */
        private LinearLayout topLayout, defaultLayout, type4Layout, type5Layout;
        private RelativeLayout rightLayout;
        private TextView sourceText, defaultMerchantText, defaultDealText, defaultAmountText, defaultTimeText, defaultLabelText,
                type4MerchantText, type4AmountText, type4TimeText, type5MerchantText, type5AmountText, type5TimeText,
                rightSourceText, rightTimeText, rightAmountText;
        private ImageView iconImage;

        public IncomeRecordViewHolder(View itemView) {
            super(itemView);
            topLayout = (LinearLayout) itemView.findViewById(R.id.ll_income_record_top);
            sourceText = (TextView) itemView.findViewById(R.id.tv_income_record_source);
            defaultLayout = (LinearLayout) itemView.findViewById(R.id.ll_income_record_default);
            defaultMerchantText = (TextView) itemView.findViewById(R.id.tv_income_record_merchant);
            defaultDealText = (TextView) itemView.findViewById(R.id.tv_income_record_deal);
            defaultAmountText = (TextView) itemView.findViewById(R.id.tv_income_record_amount);
            defaultTimeText = (TextView) itemView.findViewById(R.id.tv_income_record_time);
            defaultLabelText = (TextView) itemView.findViewById(R.id.tv_income_record_label);
            type4Layout = (LinearLayout) itemView.findViewById(R.id.ll_income_record_4);
            type4MerchantText = (TextView) itemView.findViewById(R.id.tv_income_record_4_merchant);
            type4AmountText = (TextView) itemView.findViewById(R.id.tv_income_record_4_amount);
            type4TimeText = (TextView) itemView.findViewById(R.id.tv_income_record_4_time);
            type5Layout = (LinearLayout) itemView.findViewById(R.id.ll_income_record_5);
            type5MerchantText = (TextView) itemView.findViewById(R.id.tv_income_record_5_merchant);
            type5AmountText = (TextView) itemView.findViewById(R.id.tv_income_record_5_amount);
            type5TimeText = (TextView) itemView.findViewById(R.id.tv_income_record_5_time);
            rightLayout = (RelativeLayout) itemView.findViewById(R.id.rl_income_record_right);
            iconImage = (ImageView) itemView.findViewById(R.id.iv_income_record_icon);
            rightSourceText = (TextView) itemView.findViewById(R.id.txt_title);
            rightTimeText = (TextView) itemView.findViewById(R.id.txt_time);
            rightAmountText = (TextView) itemView.findViewById(R.id.tv_income_record_right_amount);
        }
    }

    @Override
    public void onBindViewHolder(IncomeRecordViewHolder holder, int position) {
        JSONObject data = JSON.parseObject(items.get(position).toString());
        // Each branch sets the visibility of every section it owns, so a recycled view never keeps
        // the layout of a record it showed earlier.
        if (type.equals("1")) {
            holder.topLayout.setVisibility(View.VISIBLE);
            holder.rightLayout.setVisibility(View.GONE);
            holder.sourceText.setText(data.get("in_sources") + "");
            // This local hides the type field for the rest of the branch and holds the record's
            // own type as a string, for example 4 becomes "4".
            final String type = data.get("type") + "";
            if (type.equals("4")) {
                holder.defaultLayout.setVisibility(View.GONE);
                holder.type4Layout.setVisibility(View.VISIBLE);
                holder.type5Layout.setVisibility(View.GONE);
                holder.type4MerchantText.setText(data.get("merchant_name") + "");
                holder.type4AmountText.setText(data.get("in_money") + "元");
                holder.type4TimeText.setText(data.get("in_time") + "");
                
            } else if (type.equals("5")) {
                holder.defaultLayout.setVisibility(View.GONE);
                holder.type4Layout.setVisibility(View.GONE);
                holder.type5Layout.setVisibility(View.VISIBLE);
                holder.type5MerchantText.setText(data.get("merchant_name") + "");
                holder.type5AmountText.setText(data.get("in_money") + "元");
                holder.type5TimeText.setText(data.get("in_time") + "");
                
            } else {
                holder.defaultLayout.setVisibility(View.VISIBLE);
                holder.type4Layout.setVisibility(View.GONE);
                holder.type5Layout.setVisibility(View.GONE);
                // The label reads "返现" when the source contains that substring and "分润" otherwise;
                // only this default sub-layout shows deal_money.
                if ((data.get("in_sources") + "").indexOf("返现") != -1) {
                    holder.defaultLabelText.setText("返        现：");
                } else {
                    holder.defaultLabelText.setText("分        润：");
                }
                holder.defaultMerchantText.setText(data.get("merchant_name") + "");
                holder.defaultDealText.setText(data.get("deal_money") + "");
                holder.defaultAmountText.setText(data.get("in_money") + "元");
                holder.defaultTimeText.setText(data.get("in_time") + "");
            }
        } else {
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.topLayout.setVisibility(View.GONE);
            // getInteger returns an Integer that is unboxed here, so the record must have a "type"
            // value that fastjson can read as an integer.
            final int type = data.getInteger("type");
            // Types 0 to 3 share the POS icon, 4 gets the card icon and 5 the loans icon; any
            // other value leaves whatever icon the recycled view already had.
            switch (type) {
                case 0:
                case 1:
                case 2:
                case 3:
                    holder.iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.earnings_pos));
                    break;
                case 4:
                    holder.iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.earnings_card));
                    break;
                case 5:
                    holder.iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.earnings_loans));
                    break;
                default:
                    break;
            }
            holder.rightSourceText.setText(data.get("in_sources") + "");
            holder.rightTimeText.setText(data.get("in_time") + "");
            holder.rightAmountText.setText(data.get("in_money") + "元");
        }
    }

    @Override
    public int getItemCount() {
        // Same as items.size(), giving 0 for an empty array.
        return items.size() > 0 ? items.size() : 0;
    }

    @Override
    public IncomeRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single view type is used, because the layout is chosen per bind and not per view type.
        itemView = LayoutInflater.from(context).inflate(R.layout.item_main_income_record, parent, false);
        IncomeRecordViewHolder holder = new IncomeRecordViewHolder(itemView);
        return holder;
    }
}
