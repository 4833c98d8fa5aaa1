/*
 * Shows a grid of function entries from a fastjson JSONArray, each with a Glide-loaded icon and a
 * name, and reports taps to a listener. The constructor reads the user id and login token from the
 * app's user shared preferences once. Each bind uses these values to hide the entry whose fun_id
 * is 11 while either value is empty. Each bind also parses its element again, sets visibility,
 * image and text, and installs a click handler that reports the holder's current adapter position.
 */
package com.lorvador.payment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 功能RecyclerView适配器
 * Description: 功能项的RecyclerView适配器
 */
public class FunctionAdapter2 extends RecyclerView.Adapter<FunctionAdapter2.FunctionViewHolder> {
    //上下文对象
    private Context context;

    //RecyclerView的Item项布局
    private View rootView;

    //数据列表
    private JSONArray items;

    //用户id
    private String userId = "";

    //用户登录令牌
    private String loginToken = "";

    /**
     * Each element is turned to a string and parsed again, so elements may be JSONObjects or JSON
     * text; a missing fun_id makes getInteger return null, and unboxing it into int throws
     * NullPointerException.
     */
    @Override
    public void onBindViewHolder(@NonNull FunctionViewHolder holder, @SuppressLint("RecyclerView") int position) {
        //解析数据
        JSONObject item = JSON.parseObject(items.get(position).toString());

        //功能项目id
        int id = item.getInteger("fun_id");

        //功能id为11时，如果用户id或者登录令牌为空，则隐藏
        if (id == 11 && (userId.isEmpty() || loginToken.isEmpty())) {
            // A recycled holder bound later to another item is made visible again below.
            holder.layout.setVisibility(View.GONE);
        } else {
            holder.layout.setVisibility(View.VISIBLE);
        }

        //创建请求选项对象
        BaseRequestOptions<RequestOptions> options = new RequestOptions();

        //设置图片优化相关
        options.centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.bg_placeholder_mediacontroller).placeholder(R.drawable.bg_placeholder_mediacontroller);

        //加载图片
        Glide.with(context).load(item.getString("fun_img")).apply(options).into(holder.icon);

        //设置功能标题
        holder.name.setText(item.getString("fun_name"));

        //为Item（功能项）添加点击事件监听器
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read when the tap happens, so a listener set after binding
                // still gets clicks; with none set, a tap does nothing.
                if (clickListener != null) {
                    // getAdapterPosition is used instead of the bound position so the index stays
                    // right after items move; it is RecyclerView.NO_POSITION (-1) if the holder
                    // was removed before the click is handled.
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    //声明适配器对象的点击事件监听器
    private FunctionItemClickListener clickListener = null;

    //定义点击事件监听器的接口，并声明方法
    public interface FunctionItemClickListener {
        /**
         * The position indexes the same JSONArray that was passed to the constructor.
         */
        void onItemClick(int position);
    }

    //适配器对象设置点击事件监听器的方法
    public void setOnItemClickListener(FunctionItemClickListener listener) {
        // Replaces any earlier listener, and rows already on screen use the new one; passing null
        // turns click reporting off.
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        // An empty array gives zero entries; a null array passed to the constructor throws here
        // instead.
        return items.size() > 0 ? items.size() : 0;
    }

    @NonNull
    @Override
    public FunctionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //加载rootView布局
        rootView = LayoutInflater.from(context).inflate(R.layout.function_recycler_grid_layout, parent, false);

        //将rootView布局传到Viewholder
        return new FunctionViewHolder(rootView);
    }

    /**
     * FunctionViewHolder类，适配器需创建一个ViewHolder类
     */
    public class FunctionViewHolder extends RecyclerView.ViewHolder {
        //图标、名字
        private ImageView icon;
        private TextView name;

        //约束布局
        private ConstraintLayout layout;

        /**
         * The three views are looked up once per holder, and every bind uses all of them, so the
         * grid layout must define item_layout, icon and fun_name.
         */
        public FunctionViewHolder(@NonNull View view) {
            super(view);
            //在布局中查找控件
            layout = view.findViewById(R.id.item_layout);
            icon = view.findViewById(R.id.icon);
            name = view.findViewById(R.id.fun_name);
        }
    }

    /**
     * FunctionAdapter2类的构造方法，需必填参数
     *
     * @param context 上下文对象
     * @param message JSONArray数据
     */
    public FunctionAdapter2(Context context, JSONArray message) {
        // The array is kept by reference. The preferences are read only in this constructor, so a
        // login or logout after construction does not change which entry is hidden until a new
        // adapter is built.
        this.context = context;
        this.items = message;
        //获取sp对象
        SharedPreferences sp = context.getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        //获取用户自己的id号
        userId = sp.getString("user_id", "");
        //获取登录令牌
        loginToken = sp.getString("login_token", "");
        String fh_level = sp.getString("fh_level", "");
    }
}
