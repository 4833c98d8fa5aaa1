/*
 * Lists users with a visible call button. Binding shows the name with a masked phone number and
 * the formatted registration time. Tapping call reads that row's entry again and opens a dialog
 * that cannot be cancelled, showing the name and the full number. It also disables the button
 * until a Handler message arrives 1500 ms later. In the dialog, one button opens the system dialer
 * with a tel: URI and the other only closes the dialog.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.custom.MyDialog;

//用户列表适配器，带呼叫按钮
public class UserListAdapter4 extends RecyclerView.Adapter<UserListAdapter4.UserViewHolder> {

    private String logTag = this + " Log 输出";
    private Context context;
    private JSONArray users;
    /**
     * Reused by every bind, so it holds only the entry bound most recently.
     */
    private JSONObject user;
    private View itemView;

    public UserListAdapter4(Context context, JSONArray users,int AdapterType) {
        this.context = context;
        this.users = users;
        new Intent();
        Toast.makeText(context,"",Toast.LENGTH_SHORT);
        PaymentApplication.getInstance().getRequestQueue();
        SharedPreferences sp = context.getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        sp.getString("user_id","");
        sp.getString("login_token","");
    }

    /**
     * Builds the dialog from dialog_tel_1 through MyDialog. button42 only dismisses it. button41
     * starts ACTION_DIAL with "tel:" plus the full number, which opens the dialer with the number
     * filled in instead of placing the call, and then dismisses.
     */
    private void showCallDialog(String title,String telNum){
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_tel_1,null);
        final MyDialog dialog = new MyDialog(context,0,0,dialogView, R.style.MyDialog);
        TextView titleText = dialogView.findViewById(R.id.textView107);
        titleText.setText(title+"  "+telNum);
        Button b1 = dialogView.findViewById(R.id.button42);
        Button b2 = dialogView.findViewById(R.id.button41);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + telNum);
                intent.setData(data);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        // Back presses and taps outside do not close it, so one of the two buttons must be used.
        dialog.setCancelable(false);
        dialog.show();

    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(context).inflate(R.layout.item_child_7,parent,false);
        return new UserViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final UserViewHolder holder, int position) {
        // Set to visible on every bind, because this layout is also used by SimpleUserAdapter,
        // which hides the button.
        holder.callButton.setVisibility(View.VISIBLE);
        user = JSON.parseObject(users.get(position).toString());
        String phoneNum = user.get("user_phone")+"";
        String phoneNumHide = phoneNum;
        // Only values longer than 10 characters are masked. For example "13812345678" becomes
        // "138****5678", keeping indexes 0–2 and everything from index 7.
        if(phoneNum.length()>10){
            phoneNumHide = phoneNumHide.substring(0,3)+"****"+phoneNumHide.substring(7);
            holder.nameText.setText(user.get("user_name")+"  "+phoneNumHide);
        }else {
            holder.nameText.setText(user.get("user_name")+"  "+phoneNumHide);
        }

        holder.timeText.setText("注册时间："+PaymentApplication.getInstance().formatTimestamp(user.getLong("create_time"),"yyyy-MM-dd HH:mm:ss"));


        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are disabled before the dialog opens and turned back on by the delayed
                // message, so repeated taps within 1500 ms cannot stack dialogs.
                holder.callButton.setClickable(false);
                // The entry is read again by current adapter position, because the shared user
                // field holds whichever row was bound last, not the tapped one.
                JSONObject user = JSON.parseObject(""+users.get(holder.getAdapterPosition()));
                showCallDialog(user.get("user_name")+"",user.get("user_phone")+"");
                // Built without a Looper, this Handler uses the looper of the clicking thread, so
                // the callback that re-enables the button runs on that same thread.
                Handler h = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(@NonNull Message msg) {
                        Log.e(logTag,"商品详情图 再次刷新布局");
                        holder.callButton.setClickable(true);
                        return false;
                    }
                });
                h.sendEmptyMessageDelayed(0,1500);

            }
        });

        holder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject user = JSON.parseObject(""+users.get(holder.getAdapterPosition()));

            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size()>0?users.size():0;
    }

    /**
     * Looks up the same view ids in item_child_7 that SimpleUserAdapter uses; here button10 is
     * kept as detailButton.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView timeText;
        private ImageButton callButton;
        private Button detailButton;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.textView107);
            timeText = itemView.findViewById(R.id.textView155);
            callButton = itemView.findViewById(R.id.imageButton2);
            detailButton = itemView.findViewById(R.id.button10);
        }
    }

}
