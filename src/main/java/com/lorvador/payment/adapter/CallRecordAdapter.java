/*
 * Shows call-history records from a JSONArray as a timeline list, with the first row highlighted.
 * For each row, onBindViewHolder reads the time and text from the record at that position and
 * colours every digit when the text holds full-width brackets. It also attaches a click handler
 * that reads the record again by its current position. That handler pulls the number out of the
 * brackets and passes it to showCallDialog, which offers to open the dialer with that number.
 */
package com.lorvador.payment.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

public class CallRecordAdapter extends RecyclerView.Adapter<CallRecordAdapter.CallRecordViewHolder> {

    private Context context;
    /**
     * Kept as the caller's own array, not a copy; rows are read from it at bind time and again on
     * each click, so changes the caller makes show up only after a matching notify call.
     */
    private JSONArray records;

    /**
     * Overwritten on every onCreateViewHolder call, so it only ever refers to the most recently
     * inflated row; each holder keeps its own view.
     */
    private View itemView;//RecyclerView的Item布局

    public class CallRecordViewHolder extends RecyclerView.ViewHolder {

        //组件声明
        private ImageView icon;//图标
        private TextView content;//内容
        private TextView time;//时间
        private View divider;//底部的分割线

        //通过传入的 View 参数实例化内部组件
        public CallRecordViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_dot);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            divider = itemView.findViewById(R.id.v_line);
        }
    }

    public CallRecordAdapter(Context context, JSONArray records) {
        this.context = context;
        this.records = records;
    }

    //点击号码，显示是否拨打的弹窗
    private void showCallDialog(String shopName, String hostPhone) {
        // Builds the label by joining shopName and hostPhone with two spaces; the click handler
        // passes an empty shopName, so the label starts with those spaces.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialog = LayoutInflater.from(context).inflate(R.layout.dialog_yes_or_no, null);
        TextView name = dialog.findViewById(R.id.tv_shop_name);
        name.setText(shopName + "  " + hostPhone);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btnCall = (Button) dialog.findViewById(R.id.btn_call);
        AlertDialog callDialog = builder.create();
        //让拨打弹窗显示在屏幕中央
        callDialog.show();
        // Called after show() so that the inflated view replaces the layout the dialog installs
        // when it is first shown; setting it earlier would be overwritten.
        callDialog.getWindow().setContentView(dialog);
        callDialog.getWindow().setGravity(Gravity.CENTER);
        // 不拨打号码
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callDialog.dismiss();
            }
        });
        //拨打号码
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //使用系统的Action拨打进行拨号
                Intent phone = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                phone.setData(Uri.parse("tel:" + hostPhone));
                context.startActivity(phone);
                callDialog.dismiss();
            }
        });
    }

    //实例化内部组件后就在这里给它们赋值
    @Override
    public void onBindViewHolder(final CallRecordViewHolder holder, int pos) {
        //第一条记录更改图标、分割线、文本颜色
        if(pos == 0){
            // Both branches set the divider, icon and both colours because holders are recycled: a
            // row that was once position 0 would otherwise stay blue when reused further down.
            holder.divider.setVisibility(View.INVISIBLE);
            holder.icon.setImageResource(R.drawable.shape_circle_blue_promt);
            holder.content.setTextColor(context.getResources().getColor(R.color.app_theme));
            holder.time.setTextColor(context.getResources().getColor(R.color.app_theme));
        }else {
            holder.divider.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.shape_circle_gray_promt);
            holder.content.setTextColor(context.getResources().getColor(R.color.gray));
            holder.time.setTextColor(context.getResources().getColor(R.color.gray));
        }
        JSONObject callRecord = records.getJSONObject(pos);
        //解析记录的时间与内容
        String time = callRecord.get("ftime") + "";
        // Concatenating with "" turns a missing key into the text "null" instead of throwing, so
        // the bracket check below then simply fails.
        String content = callRecord.get("context") + "";
        //显示时间
        holder.time.setText(time+"");

        //内容中如果含有“（”和“）”，则改变其中数字的颜色，并且点击后显示是否拨打的弹窗
        if(content.indexOf("（") != -1 && content.indexOf("）") != -1){
            //把整个内容转换成可编辑的字符串
            Spannable spannableString = new SpannableStringBuilder(content);
            //循环遍历字符串的每一个字符
            for(int i = 0; i < content.length(); i++){
                //获得位于当前位置的字符
                char c = content.charAt(i);
                //如果位于当前位置的字符是数字，将其颜色设置为浅蓝色
                if(c >= '0' && c <= '9'){
                    // Every ASCII digit in the whole text gets a bright blue span, not only those
                    // inside the brackets; for "订单12（345）" all five digits are coloured.
                    spannableString.setSpan(
                            new ForegroundColorSpan(context.getResources().getColor(R.color.bright_blue)),
                            i,
                            i+1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                };
            }
            holder.content.setText(spannableString);
        }else{
            holder.content.setText(content);
        }

        //设置内容的单击监听器，弹窗显示括号中的号码
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks up the record by the holder's position at click time rather than the bound
                // pos, so the right record is read after rows above it are inserted or removed.
                String content = records.getJSONObject(holder.getAdapterPosition()).getString("context");
                if(content != null && content.indexOf("（") != -1 && content.indexOf("）") != -1){
                    // Takes everything before the first "）", then everything after the first "（"
                    // in that prefix; "派送员（12345）已出发" gives "派送员（12345" and then "12345".
                    String phoneText = content.substring(0, content.indexOf("）"));
                    String hostPhone = phoneText.substring(phoneText.indexOf("（") + 1);
                    showCallDialog("", hostPhone);
                }
            }
        });
    }

    //获得总个数
    @Override
    public int getItemCount() {
        // Same as records.size(): an empty array yields 0.
        return records.size()>0 ? records.size() : 0;
    }

    //获得RecyclerView的Item布局
    @Override
    public CallRecordAdapter.CallRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent but attachToRoot false, so the RecyclerView can attach the row
        // itself and the row's layout params still come from the parent.
        itemView = LayoutInflater.from(context).inflate(R.layout.item_callhistory, parent, false);
        return new CallRecordViewHolder(itemView);
    }

}
