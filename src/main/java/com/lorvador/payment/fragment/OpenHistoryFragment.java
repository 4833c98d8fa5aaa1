/*
 * Shows the history entries of one status tab and offers actions on each of them. The list is
 * rebuilt from OpenHistoryActivity.historyJson, parsed with Gson, keeping only entries whose
 * status equals this tab's status; an empty string shows the empty view instead. Each row's first
 * button dials the row's phone number. The second button picks an action by status: an options
 * dialog for 2, an into-status query for 1 that then starts a refresh on the activity's refresh
 * layout, and otherwise a details request that opens OpenIntoStoreActivity. The intent, bundle and
 * request fields are reused by every action, and onDestroy cancels whichever request was queued
 * last.
 */
package com.lorvador.payment.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.lorvador.payment.activity.OpenHistoryActivity;
import com.lorvador.payment.activity.OpenIntoStoreActivity;
import com.lorvador.payment.activity.OpenProcessActivity;
import com.lorvador.payment.activity.OpenSnActivity;
import com.lorvador.payment.adapter.OpenHistoryAdapter;
import com.lorvador.payment.model.OpenDetailsModel;
import com.lorvador.payment.model.OpenHistoryModel;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import app.log.debug.util.DebugLog;
import app.support.util.common.PhoneUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenHistoryFragment extends Fragment {

    /**
     * Captured in onCreate and used as the context for dialogs, toasts, preferences and intents.
     */
    public Activity activity;
    private Intent intent;
    private Bundle bundle;
    private RequestQueue requestQueue;
    private StringRequest request;

    private View rootView;

    private ConstraintLayout emptyView;
    private RecyclerView recyclerView;
    private List<OpenHistoryModel.Data> items;
    private OpenHistoryAdapter adapter;
    /**
     * Tab status from the arguments; only entries with exactly this status are listed.
     */
    private int status;

    private String extra = "";
    /**
     * Overwritten in onViewCreated with the activity's shared history text, so the argument value
     * never reaches refreshList.
     */
    private String jsonString = "";

    private Dialog dialog;

    public static Fragment newInstance(int id, String extra, String jsonString){
        Fragment fragment = new OpenHistoryFragment();
        Bundle args = new Bundle();
        args.putInt("status", id);
        args.putString("", extra);
        args.putString("jsonString", jsonString);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds items in place, so the adapter, which holds the same list, sees the change.
     */
    private void refreshList(){
        if(jsonString.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else {
            OpenHistoryModel openHistoryModel = new Gson().fromJson(jsonString, OpenHistoryModel.class);
            items.clear();
            // Example: entries with statuses 1, 2, 2 and a tab status of 2 leave two rows; with a
            // tab status of 0, none remain and the empty view shows.
            for(int i= 0; i<openHistoryModel.getData().size(); i++){
                if(openHistoryModel.getData().get(i).getStatus() == status){
                    items.add(openHistoryModel.getData().get(i));
                }
            }
            if(items.size() >0){
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks for the into-status of one entry; the second button passes the row's require id as
     * enterprisesNo, which is sent as applyNo.
     */
    private void loadIntoStatus(String enterprisesNo){
        String url = PaymentApplication.baseUrl+"queryIntoStatus.action";
        request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DebugLog.log(""+response);
                JSONObject responseJSON = JSON.parseObject(response);
                // Prefixing with an empty string turns a missing desc into the text null instead
                // of throwing.
                String desc = ""+responseJSON.get("desc");
                PaymentApplication.showToast(activity, desc);
                // Skipped when OpenHistoryActivity.refreshLayout is null; otherwise a refresh is
                // started on it once the message is shown.
                if(OpenHistoryActivity.refreshLayout!=null){
                    OpenHistoryActivity.refreshLayout.autoRefresh();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.log("" + error.getMessage());
                PaymentApplication.showToast(activity, error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences sharedPreferences = activity.getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String sessionId = sharedPreferences.getString("my_Cookie", "");
                headers.put("Cookie", sessionId);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("applyNo", ""+enterprisesNo);
                return map;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Fetches the full details of one entry and, on success, opens OpenIntoStoreActivity with
     * them.
     */
    private void loadRequireDetails(final String requireId, final String merchantType){
        String url = PaymentApplication.baseUrl+"requireIdGetDetails.action";
        request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is only logged; no screen opens.
                if(response.isEmpty()){
                    DebugLog.log("");
                    return;
                }
                Gson gson = new Gson();
                OpenDetailsModel openDetailsModel = gson.fromJson(response, OpenDetailsModel.class);
                String code = ""+openDetailsModel.getCode();
                String msg = ""+openDetailsModel.getMsg();
                // Any code whose text contains 200 counts as success; other codes show the
                // server's msg.
                if(code.contains("200")){
                    // data is stored as a string, so inside dataJson it appears as quoted JSON
                    // text rather than a nested object, and must be parsed again to be read as
                    // JSON.
                    String data = ""+gson.toJson(openDetailsModel.getData());

                    JSONObject dataJSON = new JSONObject();
                    dataJSON.put("", OpenHistoryFragment.this.extra);
                    dataJSON.put("data", data);

                    bundle = new Bundle();
                    // Extras passed: type set to history, the row's merchant type, and the
                    // combined JSON text under dataJson.
                    bundle.putString("type", "history");
                    bundle.putString("merchant_type", merchantType);
                    bundle.putString("dataJson", dataJSON.toJSONString());
                    intent = new Intent(activity, OpenIntoStoreActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    DebugLog.log("" + msg);
                    PaymentApplication.showToast(activity, msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.log("" + error.getMessage());
                PaymentApplication.showToast(activity, error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences sharedPreferences = activity.getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String sessionId = sharedPreferences.getString("my_Cookie", "");
                headers.put("Cookie", sessionId);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("require_id", ""+requireId);
                return map;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Builds a three-option dialog for entries in status 2; each option closes the dialog after
     * its action.
     */
    private void showActionDialog(final String requireId){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_action_view, null);

        TextView title = dialogView.findViewById(R.id.dialog_title);
        ConstraintLayout guide = dialogView.findViewById(R.id.guide_layout);
        ConstraintLayout sn = dialogView.findViewById(R.id.sn_layout);
        ConstraintLayout config = dialogView.findViewById(R.id.config_layout);

        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Five guide image addresses are sent to OpenProcessActivity as one JSON array
                // string under dataJSONO.
                JSONArray images = new JSONArray();
                images.add("https://assets.example/guide/login_guide_01.png");
                images.add("https://assets.example/guide/login_guide_02.png");
                images.add("https://assets.example/guide/login_guide_03.png");
                images.add("https://assets.example/guide/login_guide_04.png");
                images.add("https://assets.example/guide/login_guide_05.png");

                bundle = new Bundle();
                bundle.putString("", "");
                bundle.putString("dataJSONO", ""+images.toJSONString());
                intent = new Intent(activity, OpenProcessActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);

                dialog.dismiss();
            }
        });

        sn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bundle = new Bundle();
                // The SN screen gets only the entry's require id.
                bundle.putString("require_id", requireId);
                intent = new Intent(activity, OpenSnActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        config.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This option only closes the dialog.
                dialog.dismiss();
            }
        });

        // The dialog field is set here, before any option can be clicked, so the listeners above
        // dismiss this dialog.
        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
        // The custom view is set on the window after show, replacing the default AlertDialog
        // layout that is installed while the dialog is first shown.
        dialog.getWindow().setContentView(dialogView);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // getArguments is read without a null check, so the fragment must be made through
        // newInstance; status falls back to 0.
        status = getArguments().getInt("status", 0);
        extra = getArguments().getString("", "");
        jsonString = getArguments().getString("jsonString", "");
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_open_history, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Takes the history text from the activity's static field, replacing the value that came
        // in through the arguments.
        jsonString = OpenHistoryActivity.historyJson;
        intent = new Intent();
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        ImageView bg = view.findViewById(R.id.bg);
        emptyView = view.findViewById(R.id.empty_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        items = new ArrayList<>();
        adapter = new OpenHistoryAdapter(activity, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        adapter.setFirstButtonListener(new OpenHistoryAdapter.OnFirstButtonClickListener() {
            @Override
            public void onFirstButtonClick(int position) {
                // Prefixing turns a missing phone number into the text null before dialing.
                String phone = ""+items.get(position).getRequire_phone();
                PhoneUtils.callPhone(activity, phone);
            }
        });
        adapter.setSecondButtonListener(new OpenHistoryAdapter.OnSecondButtonClickListener() {
            @Override
            public void onSecondButtonClick(int position) {
                // Because refreshList keeps only rows matching the tab's status, this row status
                // equals the field status, and every row in a tab takes the same branch.
                int status = items.get(position).getStatus();
                String requireId = ""+items.get(position).getRequire_id();
                String merchantType = ""+items.get(position).getType();
                if(status == 2){  // 2 取/配置SN码
                    showActionDialog(requireId);
                }else if(status == 1){  // 1 入网状态
                    loadIntoStatus(requireId);
                }else{
                    loadRequireDetails(requireId, merchantType);
                }
            }
        });

        // Filled once per view creation; later changes to the activity's history reach this tab
        // only when its view is created again.
        refreshList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // request holds only the most recently queued call, so earlier calls are left to finish.
        if (request != null) {
            request.cancel(); // a reply that comes after the screen is left opens nothing
        }
    }

}
