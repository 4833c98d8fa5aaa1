/*
 * Loads the common-problems list with a GET request and shows it in a RecyclerView through
 * CommonProblemsAdapter. initRecyclerView sets up the toast, queue, views, an empty backing list
 * and Gson, then starts loadProblems. For a 200 reply, the Gson-parsed CommonProblemsModel has
 * every item marked unchecked, and the shown list is replaced in place. Any other code shows the
 * reply's message in a Toast. The static fade helpers switch a view's visibility with an alpha
 * animation and can be called from other classes.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.CommonProblemsAdapter;
import com.lorvador.payment.model.CommonProblemsModel;
import com.google.gson.Gson;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonProblemsActivity extends Activity implements View.OnClickListener {

    private String TAG = "CommonProblemsActivity";

    private Toast toast;

    private RequestQueue requestQueue;

    private StringRequest stringRequest;

    private ImageButton backButton;

    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;

    private CommonProblemsAdapter adapter;

    /**
     * Static, so the last parsed reply is reachable without an instance. It starts as an empty
     * model in initRecyclerView and is replaced by every parse, whatever the code.
     */
    public static CommonProblemsModel problemModel;
    /**
     * Backing list shared with the adapter; it is cleared and refilled on each 200 reply.
     */
    private List<CommonProblemsModel.Data> dataList;
    private Gson gson;

    private void initRecyclerView(){

        toast = Toast.makeText(CommonProblemsActivity.this, "", Toast.LENGTH_SHORT);

        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        backButton = findViewById(R.id.back_Button);

        backButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerView_Layout);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };

        recyclerView.setLayoutManager(layoutManager);

        dataList = new ArrayList<>();

        problemModel = new CommonProblemsModel();

        gson = new Gson();

        adapter = new CommonProblemsAdapter(this, dataList);

        recyclerView.setAdapter(adapter);

        // The request starts last, after the adapter is attached, because the reply handler writes
        // into dataList and notifies the adapter.
        loadProblems();

    }

    /**
     * Makes a hidden view visible and plays an alpha animation from start to end over duration
     * milliseconds. A view that is already VISIBLE is left untouched, so repeated calls do not
     * restart the animation.
     */
    public static void animateAlpha(View view, float start, float end, long duration){

        if(view.getVisibility() == View.VISIBLE) return;

        view.setVisibility(View.VISIBLE);
        final Animation animation = new AlphaAnimation(start, end);
        animation.setDuration(duration);
        view.startAnimation(animation);

    }

    /**
     * Fades from fully transparent to opaque over 400 ms. setEnabled(true) runs even when the view
     * was already visible and no animation played.
     */
    public static void fadeIn(View view){

        animateAlpha(view, 0f, 1f, 400);
        view.setEnabled(true);
    }

    /**
     * Acts only on a VISIBLE view: it disables the view, starts a 400 ms fade to transparent and
     * sets the view GONE in the same call. Views already hidden keep their enabled state.
     */
    public static void fadeOut(View view){

        if(view.getVisibility() != View.VISIBLE) return;

        view.setEnabled(false);
        final Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(400);
        view.startAnimation(animation);

        view.setVisibility(View.GONE);
    }

    private void loadProblems(){

        stringRequest = new StringRequest(
                Request.Method.GET,
                PaymentApplication.baseUrl + "help_list.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // An empty body is only logged and the list shown stays as it was.
                        if (response.equals("")){

                            Log.e(TAG, "****************获取常见问题 请求数据返回数据 null ");

                        }else {

                            try {

                                // Malformed JSON makes fromJson throw; the catch below only logs
                                // it and leaves the list unchanged.
                                problemModel = gson.fromJson(response, CommonProblemsModel.class);

                                if (problemModel.getCode().equals("200")){

                                    // Every item is reset to unchecked before display, so all
                                    // entries reach the adapter in the same state.
                                    for (int i=0; i<problemModel.getData().size(); i++){
                                        problemModel.getData().get(i).setChecked(false);
                                    }

                                    dataList.clear();
                                    dataList.addAll(problemModel.getData());
                                    adapter.notifyDataSetChanged();

                                }else{

                                    toast.setText(problemModel.getMsg());
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();

                                }

                            } catch (Exception e) {
                                Log.e(TAG, "****************获取常见问题 数据格式或程序出错了");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "**************** 常见问题 请求api失败 error = " + error.getMessage());
                    }
                }
        ) {

            // Only the Cookie header from the saved preferences is added; this GET sends no form
            // parameters.
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> map = new HashMap<>();

                // 从 sharedPreferences 中读取 Cookie
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);

                String myCookie = sharedPreferences.getString("my_Cookie", "");

                map.put("Cookie", myCookie);

                return map;
            }
        };

        requestQueue.add(stringRequest);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.back_Button:

                overridePendingTransition(R.anim.activity_no_animation, R.anim.activity_right_out);

                finish();

                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_problems);

        QMUIStatusBarHelper.translucent(this);

        QMUIStatusBarHelper.setStatusBarLightMode(this);

        initRecyclerView();

    }

}
