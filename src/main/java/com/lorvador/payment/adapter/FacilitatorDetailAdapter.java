/*
 * Lists user records from a JSONArray in the user_item layout, showing a masked phone and a
 * formatted registration date. A call button opens a confirmation dialog that hands the full
 * number to the phone dialer. onBindViewHolder parses the record into the shared object field,
 * fills the row, hides the tag view, shows the call button and wires it to showCallDialog. The
 * call handler parses the record again at tap time, so the dialog uses the unmasked user_phone and
 * not the masked text on screen.
 */
package com.lorvador.payment.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FacilitatorDetailAdapter extends RecyclerView.Adapter<FacilitatorDetailAdapter.UserViewHolder> {
    private Context context;
    private View rootView;
    private JSONArray dataArray;
    /**
     * Holds the record parsed most recently by a bind or by a call-button tap. Every bind
     * overwrites it, so at any moment it describes one row only.
     */
    private JSONObject object;

    public FacilitatorDetailAdapter(Context context, JSONArray dataArray) {
        this.context = context;
        this.dataArray = dataArray;
    }

    // 呼叫弹窗
    private void showCallDialog(String text, String phoneNumber) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View callView = LayoutInflater.from(context).inflate(R.layout.cal_cha_dialog, null);

        TextView callTitle = callView.findViewById(R.id.user_item_name_TextView);
        callTitle.setText(text + "  " + phoneNumber);
        Button cancelButton = callView.findViewById(R.id.cal_cha_dialog_cancel_Button);
        Button callButton = callView.findViewById(R.id.cal_cha_dialog_call_Button);

        final Dialog dialog = builder.create();
        dialog.show();
        // The custom view is set on the window after show() and replaces the builder's default
        // content. The buttons were found in callView beforehand, so their listeners act on the
        // view that is displayed.
        dialog.getWindow().setContentView(callView);
        dialog.getWindow().setGravity(Gravity.CENTER);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // Builds a tel: URI from the raw number, e.g. "tel:12345678901".
                intent.setData(Uri.parse("tel:" + phoneNumber));
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
    }


    // 绑定item
    @Override
    public void onBindViewHolder(@NonNull final UserViewHolder holder, int position) {
        object = JSON.parseObject(dataArray.get(position).toString());

        String phone = object.get("user_phone") + "";
        // Longer than ten characters becomes the first three characters, four asterisks, then
        // everything from index 7. Shorter text, or "null" for a missing key, shows as is.
        if (phone.length() > 10) {
            phone = phone.substring(0, 3) + "****" + phone.substring(7);
            holder.nameText.setText(object.get("user_name") + "  " + phone);
        } else {
            holder.nameText.setText(object.get("user_name") + "  " + phone);
        }

        // Set on every bind so that a recycled row also keeps the tag hidden and the call button
        // visible.
        holder.tagText.setVisibility(View.GONE);

        // Date reads the value as milliseconds since the epoch, so create_time must be present and
        // in milliseconds.
        long timeStr = object.getLong("create_time");
        Date date = new Date(timeStr);
        // The pattern gives a four-digit year and a two-digit month and day, each followed by its
        // Chinese unit.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
        holder.registerTimeText.setText("注册时间：" + simpleDateFormat.format(date));

        holder.callButton.setVisibility(View.VISIBLE);
        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Uses the position captured at bind time and not getAdapterPosition, so it reads
                // whatever record sits at that index in the array when the button is tapped.
                object = JSON.parseObject(dataArray.get(position).toString());
                showCallDialog("拨打 : ", object.get("user_phone") + "");
            }
        });
    }


    // 数量
    @Override
    public int getItemCount() {
        return dataArray.size() > 0 ? dataArray.size() : 0;
    }


    // 创建ViewHolder,
    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.user_item, parent, false);
        return new UserViewHolder(rootView);
    }


    // 每一行的控件, 绑定
    public class UserViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView tagText;
        private TextView registerTimeText;
        private ImageButton callButton;

        public UserViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.user_item_name_TextView);
            tagText = itemView.findViewById(R.id.user_item_tag_TextView);
            registerTimeText = itemView.findViewById(R.id.user_item_register_date_TextView);
            callButton = itemView.findViewById(R.id.user_item_call_ImageButton);
        }
    }

}
