/*
 * Lists users from a JSONArray, showing each element's "user_name" and "sum_money" values as plain
 * text. A tap on a row passes its current position to an optional OnUserClickListener. The caller
 * looks up the user in its own array by that position.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

public class UserListAdapter5 extends RecyclerView.Adapter<UserListAdapter5.UserViewHolder> {

    private Context context;
    /**
     * Held by reference; changes by the caller need a notify call before rows update.
     */
    private JSONArray data;

    /**
     * Replaced on every onCreateViewHolder call, so it only refers to the last inflated row.
     */
    private View itemView;//RecyclerView的每个Item布局
    /**
     * Stays null until a caller sets it, and no setter is present in this class, so row taps do
     * nothing.
     */
    private OnUserClickListener listener = null;

    public interface OnUserClickListener {
        void onUserClick(int position);
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        //组件声明
        private TextView userName;//用户名称
        private TextView sumMoney;//总金额
        private ConstraintLayout container;

        //通过传入的 View 参数实例化内部组件
        public UserViewHolder(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.tv_user_name);
            sumMoney = itemView.findViewById(R.id.tv_sum_money);
            container = itemView.findViewById(R.id.layout_item);
        }
    }

    public UserListAdapter5(Context context, JSONArray data) {
        this.context = context;
        this.data = data;
    }

    //实例化内部组件后就在这里给它们赋值
    @Override
    public void onBindViewHolder(final UserViewHolder holder, int position) {
        //接口返回的JSON数组中每一行都是一个用户
        JSONObject object = data.getJSONObject(position);
        //用户名称
        holder.userName.setText(object.get("user_name")+"");
        //总金额
        holder.sumMoney.setText(object.get("sum_money")+"");

        //点击用户
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // 调用设置用户列表的单击监听器
                    listener.onUserClick(holder.getAdapterPosition());
                }
            }
        });
    }

    //获得总个数
    @Override
    public int getItemCount() {
        // Same as data.size(): an empty array yields 0.
        return data.size()>0 ? data.size() : 0;
    }

    //获得RecyclerView的Item布局
    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(context).inflate(R.layout.item_select_user, parent, false);
        return new UserViewHolder(itemView);
    }

}
