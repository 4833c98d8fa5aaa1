/*
 * Shows a paged list of newly added allies for one category, whose id arrives through newInstance
 * and is sent as the type parameter. Pull-to-refresh sets page to 1, empties the shared items
 * array and asks the server again. Load-more raises page first and lets the response callbacks
 * lower it again whenever that page brought nothing usable. The data rows of each successful
 * response are appended to the same JSONArray the adapter draws. NewAlliesActivity.userId decides
 * which endpoint is used, and onViewCreated must have built the refresh layout, adapter and queue
 * before onStart starts the first refresh.
 */
package com.lorvador.payment.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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
import com.lorvador.payment.activity.NewAlliesActivity;
import com.lorvador.payment.adapter.SimpleUserAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;

public class NewAlliesFragment extends Fragment {

    private String TAG = "NewAlliesFragment";

    private View rootView;

    private Toast toast;
    private RequestQueue requestQueue;
    private StringRequest request;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Number of the page last requested, starting at 1; it never drops below 1 because every
     * rollback first checks page>1.
     */
    private int page = 1;
    /**
     * Rows on screen; the adapter holds this same array, so it is filled and emptied in place
     * rather than replaced.
     */
    private JSONArray items;
    private SimpleUserAdapter adapter;

    private String userId;
    private String loginToken;
    private String apiPath;
    /**
     * Category id taken from the title_id argument; stays 0 when the fragment has no arguments.
     */
    private int type;

    /**
     * Requests the caller's own list for the current page and appends the returned rows on
     * success.
     */
    private void loadAllies(){
        apiPath = "queryNewAllyList.action";

        request = new StringRequest(
                Request.Method.POST,
                PaymentApplication.baseUrl + apiPath,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body counts as a failure: both indicators stop as failed and a
                        // later page is rolled back, e.g. load-more moved page from 2 to 3, it
                        // returns to 2, and the next load-more asks for page 3 again.
                        if(response.equals("")){
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                            if(page>1){ page-=1; }
                            Log.e(TAG, "");
                        }else {
                            // Both indicators are finished because this one callback serves
                            // refresh and load-more alike; they are marked successful as soon as a
                            // non-empty body arrives, before it is parsed.
                            refreshLayout.finishRefresh(true);
                            refreshLayout.finishLoadMore(true);
                            try{
                                // bare nulls are turned into strings before parsing
                                JSONObject responseJSON = JSON.parseObject(ConvertUtil.quoteNulls(response));
                                // A body without a code or msg field throws here and lands in the
                                // catch below, which rolls the page back.
                                if(responseJSON.get("code").toString().equals("200")){
                                    items.addAll(responseJSON.getJSONArray("data"));
                                    adapter.notifyDataSetChanged();
                                    // an empty later page does not advance the page counter
                                    if(items.size()!=0&&page>1&&responseJSON.getJSONArray("data").size()==0){
                                        page-=1;
                                    }
                                }else if(responseJSON.get("code").toString().equals("401")){
                                    toast.setText(responseJSON.get("msg").toString());
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.show();
                                    // On a 401 code the server's message is shown as a long toast
                                    // and the user is sent to the login screen.
                                    PaymentApplication.goToLogin(getActivity());
                                }else {
                                    toast.setText(responseJSON.get("msg").toString());
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();
                                    // Any other code shows the server's message and undoes the
                                    // page step, the same as a network error.
                                    if(page>1){ page-=1; }
                                }
                            }catch (Exception e){
                                if(page>1){ page-=1; }
                                Log.e(TAG, "");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley errors such as timeouts or HTTP failures end here, with the same
                        // indicator and page rollback as an empty body.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        if(page>1){ page-=1; }
                        Log.e(TAG, "" + error.getMessage());
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The cookie is read each time Volley asks for headers, so the most recently
                // stored session cookie is sent; when none is stored, an empty Cookie header goes
                // out.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String sessionId = sharedPreferences.getString("my_Cookie", "");
                headers.put("Cookie", sessionId);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("user_id", userId);
                map.put("login_token", loginToken);
                map.put("date", NewAlliesActivity.date);
                map.put("type", type + "");
                // page is read when Volley builds the body, so it carries the value set by
                // whichever refresh or load-more listener queued this request.
                map.put("page", page + "");
                map.put("rows", "18");
                return map;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Same flow as loadAllies but against the employee endpoint, asking for the list of the user
     * chosen in NewAlliesActivity.
     */
    private void loadEmployeeAllies(){
        apiPath = "employee_queryNewAllyList.action";

        request = new StringRequest(
                Request.Method.POST,
                PaymentApplication.baseUrl + apiPath,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(response.equals("")){
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                            if(page>1){ page-=1; }
                            Log.e(TAG, "");
                        }else {
                            refreshLayout.finishRefresh(true);
                            refreshLayout.finishLoadMore(true);
                            try{
                                // bare nulls are turned into strings before parsing
                                JSONObject responseJSON = JSON.parseObject(ConvertUtil.quoteNulls(response));
                                if(responseJSON.get("code").toString().equals("200")){
                                    items.addAll(responseJSON.getJSONArray("data"));
                                    adapter.notifyDataSetChanged();
                                    // an empty later page does not advance the page counter
                                    if(items.size()!=0&&page>1&&responseJSON.getJSONArray("data").size()==0){
                                        page-=1;
                                    }
                                }else if(responseJSON.get("code").toString().equals("401")){
                                    toast.setText(responseJSON.get("msg").toString());
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.show();
                                    PaymentApplication.goToLogin(getActivity());
                                }else {
                                    toast.setText(responseJSON.get("msg").toString());
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();
                                    if(page>1){ page-=1; }
                                }
                            }catch (Exception e){
                                if(page>1){ page-=1; }
                                Log.e(TAG, "");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        if(page>1){ page-=1; }
                        Log.e(TAG, "" + error.getMessage());
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String sessionId = sharedPreferences.getString("my_Cookie", "");
                headers.put("Cookie", sessionId);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("user_id", userId);
                map.put("login_token", loginToken);
                map.put("date", NewAlliesActivity.date);
                map.put("type", type + "");
                map.put("page", page + "");
                map.put("rows", "18");
                // The only extra parameter: the user whose allies are listed, taken from the
                // activity's static field.
                map.put("get_user_id", NewAlliesActivity.userId);
                return map;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Stores the category id under title_id, which onCreate reads back into type.
     */
    public static Fragment newInstance(int id){
        Fragment fragment = new NewAlliesFragment();
        Bundle args = new Bundle();
        args.putInt("title_id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("title_id");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // The inflated view is kept in rootView, so a later onCreateView returns the same view
        // instead of inflating a new one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_new_allies, container, false);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen reloads page 1 through the refresh
        // listener; onViewCreated has already run by then, so refreshLayout is set.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // One Toast is reused for every message; its text, gravity and duration are set again
        // before each show.
        toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        // Login id and token are read once per view creation and sent with every request from this
        // fragment.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("user_id", "");
        loginToken = sharedPreferences.getString("login_token", "");

        recyclerView = view.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        // A fresh array and adapter are made each time the view is created; both loaders append
        // into this array by reference.
        items = new JSONArray();
        adapter = new SimpleUserAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);

        refreshLayout = view.findViewById(R.id.refreshLayout);
        com.scwang.smartrefresh.layout.header.ClassicsHeader classicsHeader = new com.scwang.smartrefresh.layout.header.ClassicsHeader(getActivity());
        classicsHeader.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(classicsHeader);
        refreshLayout.setRefreshFooter(new com.scwang.smartrefresh.layout.footer.ClassicsFooter(getActivity()).setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale));
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Reset before the request so the old rows vanish at once and page 1 is requested.
                page = 1;
                items.clear();
                adapter.notifyDataSetChanged();
                // An empty id or the literal text null selects the caller's own list; any other id
                // selects the employee list for that user.
                if(NewAlliesActivity.userId.isEmpty() || NewAlliesActivity.userId.equals("null")){
                    loadAllies();
                }else {
                    loadEmployeeAllies();
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Raised before the request so getParams sends the next page; the callbacks lower
                // it again if that page fails.
                page+=1;
                if(NewAlliesActivity.userId.isEmpty() || NewAlliesActivity.userId.equals("null")){
                    loadAllies();
                }else {
                    loadEmployeeAllies();
                }
            }
        });
    }

}
