/*
 * Shows one share order passed in as JSON text, with its fields in text views and its steps in a
 * list. onCreate sets the layout and context, then initView looks up the views, builds stepAdapter
 * over the empty stepList and calls showDetail. showDetail parses the intent data once, fills the
 * views and the step list, and notifies the adapter. Nothing is fetched from the network; the data
 * comes whole from ShareOrderActivity's intent.
 */
package com.lorvador.payment.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;
import com.lorvador.payment.custom.TextEditUtil;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public class ShareOrderDetail extends AppCompatActivity {

    private Context context;

    private ImageButton backButton;
    private ConstraintLayout rootLayout;

    private TextView orderNoView;
    private TextView detailView; //详情
    private TextView valueView;
    private TextView payStatusView;
    private TextView rateView;
    private TextView alipayAccountView;
    private TextView createTimeView;
    private TextView updateTimeView;

    private RecyclerView stepRecyclerView;

    private JSONArray stepList;
    private ShareOrderDetail.StepAdapter stepAdapter;

    /**
     * Filled from the "objectData" extra in initView before showDetail parses it.
     */
    private String objectData = ""; //json格式数据


    /**
     * 显示订单详情
     */
    private void showDetail() {
        // Each field below is read with "" + get(), so a missing key shows as the text "null"
        // unless that text is replaced afterwards.
        JSONObject jsonObject = JSON.parseObject(objectData);

        //-------------- 订单编号 ----------------
        String orderNo = "" + jsonObject.get("order_no");
        orderNoView.setText("" + orderNo);

        //-------------- 详情 ----------------
        String detail = "" + jsonObject.get("detail");
        detailView.setText("" + detail);

        String value = "" + jsonObject.get("");
        if (value.isEmpty() || value.equals("null")) {
            value = "";
        }
        valueView.setText("" + value);

        //-------------- 支付状态 ----------------
        String payStatusStr = "" + jsonObject.get("pay_status");
        // The test is a substring match on the text, so 1, 10 and 21 all take the first branch.
        if (payStatusStr.contains("1")) {
            payStatusView.setText("");
        }
        else {
            payStatusView.setText("");
        }

        //-------------- rate ----------------
        String rate = "" + jsonObject.get("rate");
        rateView.setText("" + rate);

        //-------------- 支付宝账户 ----------------
        String alipayAccount = "" + jsonObject.get("alipay_account");
        // Empty or "null" text is blanked, so a missing account shows nothing instead of the word
        // null.
        if (alipayAccount.isEmpty() || alipayAccount.equals("null")) {
            alipayAccount = "";
        }
        alipayAccountView.setText("" + alipayAccount);

        //-------------- 创建时间 ----------------
        String createTime = "" + jsonObject.get("create_time");
        createTimeView.setText("" + createTime);

        //-------------- 更新时间 ----------------
        String updateTime = "" + jsonObject.get("update_time");
        updateTimeView.setText("" + updateTime);

        // step_info is turned into text and parsed again, which works whether the server sent an
        // array or a string holding one. The null check leaves the list empty when parsing yields
        // no array.
        String stepInfo = "" + jsonObject.get("step_info");
        JSONArray stepArray = JSON.parseArray(stepInfo);
        // Cleared first so the list holds only this order's steps.
        stepList.clear();
        if (stepArray != null) {
            stepList.addAll(stepArray);
        }

        stepAdapter.notifyDataSetChanged();
    }


    private void initView() {
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        objectData = getIntent().getStringExtra("objectData");

        backButton = (ImageButton)findViewById(R.id.top_back);
        TextView topTitle = (TextView)findViewById(R.id.top_title);
        rootLayout = (ConstraintLayout)findViewById(R.id.page_root_layout);
        orderNoView = (TextView)findViewById(R.id.page_tv_order_no);
        detailView = (TextView) findViewById(R.id.page_tv_name);
        valueView = (TextView)findViewById(R.id.page_tv_value);
        payStatusView = (TextView)findViewById(R.id.page_tv_status);
        rateView = (TextView)findViewById(R.id.page_tv_rate);
        alipayAccountView = (TextView)findViewById(R.id.page_tv_account);
        createTimeView = (TextView)findViewById(R.id.page_tv_time_apply);
        updateTimeView = (TextView)findViewById(R.id.page_tv_time_click);

        LinearLayout titleLayout = (LinearLayout)findViewById(R.id.layout_title);
        stepRecyclerView = (RecyclerView)findViewById(R.id.page_RecyclerView);

        rootLayout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight((Context) this), 0, 0);  //设置顶端透明栏高度

        //返回按钮监听
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //显示列表布局
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        stepRecyclerView.setLayoutManager(linearLayoutManager);
        // Created before showDetail runs, which fills this same array that the adapter reads.
        stepList = new JSONArray();
        stepAdapter = new ShareOrderDetail.StepAdapter(context, stepList);
        stepRecyclerView.setAdapter(stepAdapter);

        // Must come after the adapter is attached so the notify call in showDetail reaches the
        // list.
        showDetail();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_share_order_detail);

        context = this;

        initView();
    }


    /**
     * 步骤详情列表显示
     */
    class StepAdapter extends RecyclerView.Adapter<ShareOrderDetail.StepAdapter.StepViewHolder> {
        /**
         * The adapter reads rows straight from items, the same array as stepList, so changes made
         * by showDetail appear once notifyDataSetChanged is called.
         */
        private Context context;
        private JSONArray items;
        /**
         * Last inflated row view; each holder keeps its own reference, so this field is only a
         * scratch variable.
         */
        private View itemView;

        //定义构造方法，接收上下文和数据源
        public StepAdapter(Context context, JSONArray items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public ShareOrderDetail.StepAdapter.StepViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //创建视图
            itemView = LayoutInflater.from(context).inflate(R.layout.item_share_order_info, parent, false);
            return new ShareOrderDetail.StepAdapter.StepViewHolder(itemView);
        }

        /**
         * Binds row pos of items. The step number shown is pos + 1 passed through
         * TextEditUtil.numberToChinese, so the first row gets 1.
         */
        @Override
        public void onBindViewHolder(ShareOrderDetail.StepAdapter.StepViewHolder holder, int pos) {
            //绑定数据
            JSONObject jsonObject = items.getJSONObject(pos);

            //----------- 步骤序号 -----------------
            holder.indexView.setText("" + TextEditUtil.numberToChinese(pos + 1));

            //----------- 具体步骤 -----------------
            String detail = "" + jsonObject.get("details");
            // A missing "details" or "return_money" key shows as the text "null".
            holder.detailsView.setText("" + detail);

            //----------- 返还金额 -----------------
            String returnMoney = "" + jsonObject.get("return_money");
            holder.returnMoneyView.setText("" + returnMoney);
        }

        @Override public int getItemCount() {
            // Equivalent to items.size(), since a size is never negative.
            return items.size() > 0 ? items.size() : 0;
        }

        //条目视图持有者，里面包含控件的findViewById
        public class StepViewHolder extends RecyclerView.ViewHolder {
            /**
             * Looked up once per holder in the constructor so that binding does no view search.
             */
            private TextView indexView;
            private TextView detailsView;
            private TextView returnMoneyView;

            public StepViewHolder(View itemView) {
                super(itemView);
                indexView = (TextView)itemView.findViewById(R.id.item_tv_index);
                detailsView = (TextView)itemView.findViewById(R.id.item_tv_detail);
                returnMoneyView = (TextView)itemView.findViewById(R.id.item_tv_return_money);

                LinearLayout layout = (LinearLayout)itemView.findViewById(R.id.item_layout_root);
            }
        }
    }

}
