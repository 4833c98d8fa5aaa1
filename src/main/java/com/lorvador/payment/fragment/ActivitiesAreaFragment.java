/*
 * Shows a paged list of activities fetched with a Volley POST, inside a SmartRefreshLayout where
 * pulling down reloads the first page and pulling up appends the next one. The page number, the
 * loadingMore flag and dataArray are shared between the two listeners and the response handlers:
 * listeners set page and loadingMore, then call loadActivities, whose handlers fill or clear
 * dataArray and undo the page step when a load-more fails. A first load starts only once the
 * fragment is visible and has a view, either from setUserVisibleHint or from onStart, and only
 * while the list is empty.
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

import androidx.annotation.Nullable;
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
import com.lorvador.payment.adapter.ActivityAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.Map;

public class ActivitiesAreaFragment extends Fragment {

    private static String TAG="ActivitiesAreaFragment";

    /**
     * Kept across view recreation so onCreateView can hand back the same inflated layout instead
     * of inflating again.
     */
    private View rootView;

    private LinearLayoutManager layoutManager;
    private Toast toast;
    private StringRequest request;
    private RequestQueue requestQueue;

    private RecyclerView recyclerView;
    /**
     * Cleared and appended in place, never replaced, after being handed to the adapter; each
     * change is followed by notifyDataSetChanged.
     */
    private JSONArray dataArray;
    private ActivityAdapter adapter;

    private SmartRefreshLayout refreshLayout;
    /**
     * One-based page sent as the "page" parameter with a fixed page size of 16 rows.
     */
    private int page=1;
    /**
     * True while a load-more request is pending; it tells the success handler to append rather
     * than replace, and tells every failure path to step page back by one.
     */
    private boolean loadingMore =false;

    /**
     * Read from the "title_id" argument and sent as the "type" parameter; stays 0 if the fragment
     * was created without arguments.
     */
    private int pageType;

    /**
     * Set by setUserVisibleHint so that onStart knows whether a first load should start.
     */
    private boolean visible=false;
    public static Fragment newInstance(int pageType){
        Fragment fragment = new ActivitiesAreaFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("title_id",pageType);
        fragment.setArguments(bundle);

        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            pageType = getArguments().getInt("title_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates; later calls return the stored view.
        if(rootView==null){
            rootView = inflater.inflate(R.layout.activities_area_fragment,container,false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A single Toast is reused, and its text is replaced whenever the server returns an error
        // message.
        toast = Toast.makeText(getActivity(),"",Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView. setLayoutManager(layoutManager);

        dataArray = new JSONArray();
        adapter = new ActivityAdapter(getActivity(),dataArray);
        recyclerView.setAdapter(adapter);

        refreshLayout=(SmartRefreshLayout)view.findViewById(R.id.refreshLayout);
        com.scwang.smartrefresh.layout.header.ClassicsHeader mClassicsHeader=new com.scwang.smartrefresh.layout.header.ClassicsHeader(getActivity());
        mClassicsHeader.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(mClassicsHeader);

        // This object is the footer despite the variable name; it is cast to RefreshFooter for
        // setRefreshFooter.
        com.scwang.smartrefresh.layout.internal.InternalClassics<com.scwang.smartrefresh.layout.footer.ClassicsFooter> header=new com.scwang.smartrefresh.layout.footer.ClassicsFooter(getActivity());
        header.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale);

        refreshLayout.setRefreshFooter((RefreshFooter) header);

        // pull down: reload from the first page
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting page and loadingMore makes the success handler clear the list and show
                // the first page again.
                page = 1;
                loadingMore=false;
                loadActivities();
            }
        });
        // pull up: load the next page
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request; the response handlers lower it again if
                // that page fails or comes back empty.
                page+=1;
                loadingMore=true;
                loadActivities();
            }
        });

    }
    @Override
    public void onStart() {
        super.onStart();
        // The first load waits for visibility; once dataArray holds rows, returning to the
        // fragment does not reload it.
        if(visible){
            if(refreshLayout!=null){
                if(dataArray.size()>0){
                    return;
                }
                refreshLayout.autoRefresh();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onViewCreated, when refreshLayout is still null; in that case the
        // visible flag lets onStart start the load later.
        if(isVisibleToUser){
            visible=true;
            if(refreshLayout!=null){
                if(dataArray.size()>0){
                    return;
                }
                refreshLayout.autoRefresh();
            }
        }else {
            visible=false;
        }
    }



    private void loadActivities(){

        // Volley delivers both listeners on the main thread, so they can change the views and the
        // shared fields directly.
        request = new StringRequest(Request.Method.POST,PaymentApplication.baseUrl+"getActivityInfo.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body counts as a failure: both indicators stop unsuccessfully
                        // and a pending load-more gives back its page.
                        if(response.equals("")){
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                            if(loadingMore){ page-=1; loadingMore=false; }
                            Log.e(TAG,"**************** 活动专区 返回数据失败 response = null");
                            return;
                        }else{
                            // Both indicators are marked successful before parsing, so a body that
                            // later fails to parse still stops the spinner as a success.
                            refreshLayout.finishRefresh(true);
                            refreshLayout.finishLoadMore(true);
                        }
                        JSONObject obj = null;
                        try{
                            // Every bare JSON null value in the body is turned into the quoted
                            // text "null" before parsing, so null fields come back as that
                            // string rather than as Java null.
                            obj = JSON.parseObject(ConvertUtil.quoteNulls(response));
                            // The code is compared as text, and a missing "code" field throws into
                            // the catch below.
                            if(obj.get("code").toString().equals("200")){
                                // A refresh replaces the list, while a load-more keeps the rows
                                // already shown.
                                if(!loadingMore){
                                    dataArray.clear();
                                    page = 1;
                                }
                                loadingMore =false;
                                JSONArray data = JSON.parseArray(obj.get("data")+"");
                                // An empty page after the first steps back so the next pull-up
                                // asks for it again; for example, page 3 empty sets page to 2, and
                                // the next pull-up requests 3. An empty first page leaves the list
                                // cleared.
                                if(data.size()==0 && page>1){
                                    page-=1;
                                    return;
                                }
                                dataArray.addAll(data);
                                int size = dataArray.size();
                                adapter.notifyDataSetChanged();

                            }
                            else{
                                // The server's "msg" text is shown near the bottom of the screen,
                                // raised 200 pixels.
                                toast.setText(obj.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM,0,200);
                                toast.setDuration(Toast.LENGTH_SHORT);toast.show();
                                if(loadingMore){ page-=1; loadingMore=false; }
                            }
                        }catch (Exception e){
                            // A parse failure or a missing field undoes a load-more's page step,
                            // so the next pull-up retries the same page.
                            if(loadingMore){ page-=1; loadingMore=false; }
                            Log.e(TAG,"**************** 活动专区 解析参数失败");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP errors stop both indicators as failed and roll back a
                        // pending load-more.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        if(loadingMore){ page-=1; loadingMore=false; }
                        Log.e(TAG,"**************** 活动专区 请求api失败 error = "+error.getMessage());
                    }
                }){
            @Override
            public Map<String, String> getHeaders()  {
                HashMap<String, String> headers = new HashMap<String, String>();
                SharedPreferences sp = getActivity().getSharedPreferences("lorvador.cookies",Context.MODE_PRIVATE);

                headers.put("Cookie", sp.getString("my_Cookie",""));
                return headers;
            }
            @Override
            protected Map<String, String> getParams() {
                // Read when Volley builds the body, so it carries whatever page the listener set
                // just before loadActivities ran.
                Map<String, String> map = new HashMap<String, String>();
                map.put("type",pageType+"");
                map.put("page",page+"");
                map.put("rows","16");

                return map;
            }
        };
        requestQueue.add(request);
    }
}
