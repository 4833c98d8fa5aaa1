/*
 * Lists promotional text snippets with like and copy actions, backed by two parallel lists. The
 * JSON array supplies each article's id and text, while the items list at the same position
 * supplies the like flag and the click and download counts; getItemCount uses the array, so items
 * needs at least as many entries in the same order. Tapping a row posts a like toggle, and the
 * copy button puts the text on the clipboard, shows a toast, then posts a download record. Both
 * requests go through the shared Volley queue with the stored cookie and user id, and on code
 * "200" they update the model and the row's views directly.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.model.PromotionPraiseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromotionArticleAdapter extends RecyclerView.Adapter<PromotionArticleAdapter.PromotionViewHolder> {

    private static String TAG = "PromotionAdvertorialAdapter";
    private Context context;

    private View rootView;
    private JSONArray data;
    /**
     * A single Toast, made once, is reconfigured with text, gravity and duration for each message.
     */
    private Toast toast;
    /**
     * Holds the like state and counts; it is changed in place by the request callbacks, so it
     * stays the source for later binds.
     */
    private List<PromotionPraiseModel.Data> items;
    private RequestQueue requestQueue;
    /**
     * Holds the most recently built request; each call overwrites it before queueing.
     */
    private StringRequest request;
    private String userId;

    public PromotionArticleAdapter(Context context, JSONArray data, String userId, List<PromotionPraiseModel.Data> items){
        this.context = context;
        this.data = data;
        this.userId = userId;
        this.items = items;
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
    }

    @Override
    public void onBindViewHolder(@NonNull PromotionViewHolder holder, final int position) {
        JSONObject jsonObject = JSON.parseObject(data.get(position).toString());

        // Each element needs a text value, because get returns null for a missing key and calling
        // toString on it throws.
        holder.titleText.setText(jsonObject.get("text").toString());
        // The like flag is compared as text: 0 shows the empty praise icon, and any other value
        // shows the done icon.
        if((""+items.get(position).getClick()).equals("0")){
            holder.likeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_praise));
        }
        else
        {
            holder.likeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_praise_done));
        }
        // Counts below 9999 are shown as they are, and 9999 or more as "9999+"; for example, 9998
        // shows "9998" and 9999 shows "9999+".
        if(items.get(position).getClick_volume() < 9999)
            holder.clickCountText.setText(""+items.get(position).getClick_volume());
        else
            holder.clickCountText.setText("9999+");
        if(items.get(position).getDownload_volume() < 9999)
            holder.downloadCountText.setText(""+items.get(position).getDownload_volume());
        else
            holder.downloadCountText.setText("9999+");
        // A tap anywhere in the row toggles the like, and the icon and count are passed so the
        // callback can update this row.
        holder.container.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = JSON.parseObject(data.get(position).toString());
                String draid = ""+jsonObject.get("id");
                //走点赞接口
                toggleLike(draid, position, holder.likeIcon, holder.clickCountText);
            }
        });
        //复制文字
        holder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JSONObject jsonObject = JSON.parseObject(data.get(position).toString());
                final String articleId = ""+jsonObject.get("id");
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文字内容放到系统剪贴板里。
                cm.setText(jsonObject.get("text").toString());
                toast.setText("复制成功,去粘贴发送给朋友们吧!");
                // Centred, then shifted up 200 pixels by the negative y offset.
                toast.setGravity(Gravity.CENTER,0,-200);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.show();
                //走下载接口
                recordDownload(articleId, position, holder.downloadCountText);
            }
        });
    }

    /**
     * 点赞接口
     * @param draid     文章id-点赞一次+1,重复点击取消点赞,显示实时数量
     */
    private void toggleLike(final String draid,final int position,final ImageView likeIcon,final TextView clickCountText)
    {
        // Posts to softDrqx.action, and the local flag and count flip only when the reply's code
        // is "200", rather than being read back from the server.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "softDrqx.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is only logged, and the icon and count stay as they were.
                if(response.equals(""))
                {
                    Log.e(TAG, "**************** 推广底图列表 请求数据返回数据 response = null");
                }
                else {
                    try {
                        // Every bare null value is wrapped in quotes, so it parses
                        // as the string "null".
                        response=ConvertUtil.quoteNulls(response);
                        JSONObject resJson = JSON.parseObject(response);
                        // The code is compared as text, so 200 and "200" both match; a missing
                        // code throws here and is caught below.
                        if(resJson.get("code").toString().equals("200"))
                        {
                            // With click 0 and count 9998, a success sets click to 1 and the count
                            // to 9999, shown as "9999+"; a second success sets click to 0 and the
                            // count back to 9998.
                            if(items.get(position).getClick() == 0){
                                items.get(position).setClick(1);
                                likeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_praise_done));
                                items.get(position).setClick_volume(items.get(position).getClick_volume()+1);
                                if(items.get(position).getClick_volume() < 9999)
                                    clickCountText.setText(""+items.get(position).getClick_volume());
                                else
                                    clickCountText.setText("9999+");
                            }
                            else{
                                items.get(position).setClick(0);
                                likeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_praise));
                                items.get(position).setClick_volume(items.get(position).getClick_volume()-1);
                                if(items.get(position).getClick_volume() < 9999)
                                    clickCountText.setText(""+items.get(position).getClick_volume());
                                else
                                    clickCountText.setText("9999+");
                            }
                        }
                        else
                        {
                            // On any other code, the server's msg is shown near the bottom of the
                            // screen.
                            toast.setText(resJson.get("msg").toString());
                            //设置显示位置
                            toast.setGravity(Gravity.BOTTOM,0,200);
                            //设置显示时长
                            toast.setDuration(Toast.LENGTH_SHORT);
                            //显示提示框
                            toast.show();
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "****************推广底图列表 数据格式或程序出错了");
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors are only logged, so the icon and count keep their
                // previous values.
                Log.e(TAG, "****************推广底图列表 请求api失败");
            }
        }) {
            // 重写getHeaders()添加请求的头部信息
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Reads the cookie saved under my_Cookie in lorvador.cookies; if none was saved,
                // an empty Cookie header is sent.
                SharedPreferences pref = context.getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = pref.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes these values into the POST body.
                HashMap<String,String> param = new HashMap<>();
                //请求api的时候需要传的参数
                param.put("user_id", userId);
                param.put("id", draid);
                return param;
            }
        };
        // The request runs asynchronously, and Volley delivers responses on the main thread, so
        // the callbacks can update views directly.
        requestQueue.add(request);
    }

    /**
     * 标记下载接口
     * 成功后下载数量+1,显示实时数量
     */
    private void recordDownload(final String draid,final int position,final TextView downloadCountText)
    {
        // Posts to softCopy.action with the same cookie header and parameters as the like request.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "softCopy.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(response.equals(""))
                {
                    Log.e(TAG, "**************** 标记下载 请求数据返回数据 response = null");
                }
                else {
                    try {
                        response=ConvertUtil.quoteNulls(response);
                        JSONObject resJson = JSON.parseObject(response);
                        // Only a "200" reply increments the count; any other code is ignored
                        // without a toast.
                        if(resJson.get("code").toString().equals("200"))
                        {
                            // For example, a count of 9998 becomes 9999 and shows "9999+".
                            items.get(position).setDownload_volume(items.get(position).getDownload_volume()+1);
                            if(items.get(position).getDownload_volume() < 9999)
                                downloadCountText.setText(""+items.get(position).getDownload_volume());
                            else downloadCountText.setText("9999+");
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "****************标记下载 数据格式或程序出错了");
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "**************** 标记下载 请求api失败 error = "+error.getMessage());
            }
        }) {
            // 重写getHeaders()添加请求的头部信息
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences pref = context.getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = pref.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }
            @Override
            protected Map<String, String> getParams() {
                HashMap<String,String> param = new HashMap<>();
                //请求api的时候需要传的参数
                param.put("user_id", userId);
                param.put("id", draid);
                return param;
            }
        };
        requestQueue.add(request);
    }

    @Override
    public int getItemCount() {
        // The row count comes from the JSON array, not from items.
        return data.size()>0?data.size():0;
    }

    @NonNull
    @Override
    public PromotionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        rootView = LayoutInflater.from(context).inflate(R.layout.item_promot_advertorial, parent, false);
        return new PromotionViewHolder(rootView);
    }

    /**
     * Holds the text, copy button, tappable container, like icon and the two count views of one
     * row.
     */
    public class PromotionViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private Button copyButton;
        private RelativeLayout container;
        private ImageView likeIcon;
        private TextView clickCountText;
        private TextView downloadCountText;

        public PromotionViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = (TextView)itemView.findViewById(R.id.article_text);
            copyButton = (Button) itemView.findViewById(R.id.copy_button);
            container = (RelativeLayout)itemView.findViewById(R.id.article_container);
            likeIcon = (ImageView)itemView.findViewById(R.id.like_image);
            clickCountText = (TextView)itemView.findViewById(R.id.click_count_text);
            downloadCountText = (TextView)itemView.findViewById(R.id.download_count_text);
        }
    }
}
