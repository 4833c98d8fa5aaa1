/*
 * Shows a three-column grid of promotion pictures for one user and status, with pull-to-refresh,
 * load-more and a like toggle on each item. loadPictures posts the page with 15 rows and appends
 * the results to two lists in the same order: the raw fastjson array used for ids and adapter
 * data, and this instance's Gson models. A first click on an item points the static list at this
 * instance's models and opens QRCodePromotionActivity with the item's JSON and position. A second
 * click records the position in PromotionPictureActivity.selectedIndex and calls toggleLike, whose
 * success handler flips the item's like flag and count and then clears that index. Paging follows
 * the same pattern as the article list: the page is moved forward before a load-more request and
 * moved back on failure.
 */
package com.lorvador.payment.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.activity.PromotionPictureActivity;
import com.lorvador.payment.activity.QRCodePromotionActivity;
import com.lorvador.payment.adapter.StatisticsAdapter2;
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.model.PromotionPraiseModel;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * A grid of promotion pictures with paging and like toggling. Each instance holds its own item
 * data; the static list points at the list of the instance whose picture was opened last.
 */
public class PromotionPictureFragment extends Fragment {

    /**
     * status is the argument stored under the key "title_id". It is sent as the status parameter.
     */
    private int status;

    private String logTag = "PromotionPictureFragment";
    private String userId;
    private View rootView;

    private RecyclerView pictureList;
    private Toast toast;
    /**
     * The raw items, used as the adapter data and as the source of each item's id for toggleLike.
     */
    private JSONArray pictures;
    private RequestQueue requestQueue;


    /**
     * Holds whichever request was built last, whether a page load or a like toggle.
     */
    private StringRequest request;

    private StatisticsAdapter2 adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * page is one-based and read by getParams at send time. loadingMore marks an outstanding
     * load-more request.
     */
    private int page = 1;
    private boolean loadingMore = false;
    private boolean visibleToUser = false;

    /**
     * The list of the instance whose picture was opened last, so the detail screen updates that
     * tab's item.
     */
    public static List<PromotionPraiseModel.Data> promotionPictures = new ArrayList<PromotionPraiseModel.Data>();

    // Items of this instance only, kept in the same order as pictures.
    private final List<PromotionPraiseModel.Data> ownPictures = new ArrayList<PromotionPraiseModel.Data>();

    public static Fragment newInstance(int status, String userId) {
        Fragment fragment = new PromotionPictureFragment();
        Bundle args = new Bundle();
        args.putInt("title_id", status);
        args.putString("user_id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Posts the current page request and handles the reply. A plain refresh replaces both lists,
     * while a load-more appends to them.
     */
    private void loadPictures() {
        this.request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getGeneralizeImg.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(logTag, "**************** 推广底图列表 请求数据返回数据 response = " + response);
                // An empty body stops both indicators with failure and rolls back a pending
                // load-more page.
                if (response.equals("")) {
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    if (loadingMore) { page -= 1; loadingMore = false; }
                    Log.e(logTag, "**************** 推广底图列表 请求数据返回数据 response = null");
                } else {
                    // Both indicators are finished as successful before parsing, even if parsing
                    // fails below.
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                    try {
                        // Every bare null is turned into the string "null" only for
                        // fastjson. Gson reads the original response.
                        String jsonStr = ConvertUtil.quoteNulls(response);
                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(jsonStr);
                        PromotionPraiseModel model = new Gson().fromJson(response, PromotionPraiseModel.class);
                        if (jsonObject.get("code").toString().equals("200")) {
                            // On a refresh, both lists are emptied and page is reset to 1 before
                            // the new rows are added.
                            if (loadingMore == false) {
                                pictures.clear();
                                ownPictures.clear();

                                page = 1;
                            }
                            loadingMore = false;
                            JSONArray data = JSON.parseArray(jsonObject.get("data") + "");
                            // An empty page after the first one undoes the step and leaves the
                            // grid unchanged. For example, page 4 comes back empty and page
                            // returns to 3. An empty first page leaves both lists empty and skips
                            // the redraw.
                            if (data.size() == 0 && page > 1) {
                                page -= 1;
                                return;
                            }
                            pictures.addAll(data);
                            // The models from Gson are appended in the same order as the raw rows,
                            // which keeps positions aligned between pictures and ownPictures.
                            ownPictures.addAll(model.getData());
                            adapter.notifyDataSetChanged();
                        } else {
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                            // A non-200 code shows the server message and rolls back any load-more
                            // page, so the same page is asked for again next time.
                            if (loadingMore) { page -= 1; loadingMore = false; }
                        }
                    } catch (Exception e) {
                        // A parse or null error only rolls back page. The indicators were already
                        // finished above.
                        if (loadingMore) { page -= 1; loadingMore = false; }
                        Log.e(logTag, "****************推广底图列表 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                if (loadingMore) { page -= 1; loadingMore = false; }
                Log.e(logTag, "**************** 推广底图列表 请求api失败 error = " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Sends the stored cookie. If none was saved, the header value is empty.
                SharedPreferences sp = getActivity().getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                headers.put("Cookie", sp.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("status", status + "");
                params.put("page", page + "");
                // The page size for pictures is fixed at 15 rows.
                params.put("rows", "15");
                return params;
            }

        };
        this.requestQueue.add(this.request);
    }

    /**
     * Sends the like/unlike request for one picture id. On a 200 code it flips the local state of
     * the model at position instead of reloading the page.
     */
    private void toggleLike(String id, int position) {

        this.request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "illumeCancel.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    // This request also finishes both refresh indicators, even though it is not a
                    // refresh.
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    Log.e(logTag, "**************** 推广底图列表点赞or取消 请求数据返回数据 response = null");
                } else {
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                    try {
                        String jsonStr = ConvertUtil.quoteNulls(response);
                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(jsonStr);

                        if (jsonObject.get("code").toString().equals("200")) {
// A click value of 0 becomes 1 and the count goes up by one. For example, click 0 and click_volume
// 5 become click 1 and volume 6. Any other click value becomes 0 and the count goes down by one.
if(ownPictures.get(position).getClick() ==0){
                            ownPictures.get(position).setClick(1);;
ownPictures.get(position).setClick_volume(ownPictures.get(position).getClick_volume()+1);}
else{
    ownPictures.get(position).setClick(0);;
    ownPictures.get(position).setClick_volume(ownPictures.get(position).getClick_volume()-1);}

// The redrawn row is PromotionPictureActivity.selectedIndex, which the second-click listener set
// before calling toggleLike. The index is reset to -1 afterwards.
adapter.notifyItemChanged(PromotionPictureActivity.selectedIndex);
PromotionPictureActivity.selectedIndex=-1;

                        } else {
                            // On a non-200 code the item is left unchanged, and selectedIndex
                            // keeps its value.
                            Log.e(logTag, "**************** 推广底图列表点赞or取消 失败 ");
                        }
                    } catch (Exception e) {
                        Log.e(logTag, "**************** 推广底图列表点赞or取消 解析参数错误 ");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                // A failed toggle only stops the indicators and logs. The local item and
                // selectedIndex stay as they were.
                Log.e(logTag, "**************** 推广底图列表点赞or取消 请求api失败 error = " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences sp = getActivity().getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                headers.put("Cookie", sp.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("id", id);
                return params;
            }

        };
        this.requestQueue.add(this.request);
    }

    public PromotionPictureFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.status = getArguments().getInt("title_id");
            this.userId = getArguments().getString("user_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is reused across view recreation, so onViewCreated runs again on the
        // same views and rebuilds the adapter and lists.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_promotion_praise, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag keeps a later onStart from loading until the tab is shown again.
        visibleToUser = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first load starts only when the tab is visible, the views exist and the grid is
        // empty.
        if (visibleToUser && refreshLayout != null) {
            boolean isEmpty = pictures.size() == 0;
            if (!isEmpty) {
                return;
            }
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);

        this.requestQueue = PaymentApplication.getInstance().getRequestQueue();

        this.pictureList = view.findViewById(R.id.articleList);
        // The 3 sets three pictures per row.
        this.pictureList.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        // A new raw list is made for each view creation. ownPictures is final and keeps the same
        // instance, so the adapter is handed the same model list each time.
        this.pictures = new JSONArray();

        this.adapter = new StatisticsAdapter2(getActivity(), this.pictures, ownPictures);
        this.pictureList.setAdapter(this.adapter);

        this.pictureList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                RequestManager glide = Glide.with(getActivity());
                // State 0 is RecyclerView's idle state. Image loads resume when scrolling stops
                // and pause while the grid is dragged or settling.
                if (newState == 0){
                    glide.resumeRequests(); //重启Glide请求
                }else {
                    glide.pauseRequests(); //暂停Glide请求
                }
            }
        });

        adapter.setFirstClickListener(new StatisticsAdapter2.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The chosen item is passed on as JSON taken from this instance's list, together
                // with its position.
                String item = JSON.toJSONString(ownPictures.get(position));
                // From here the static list and this instance's ownPictures are one list, until
                // another instance's first click replaces it.
                promotionPictures = ownPictures;

                Intent intent = new Intent();
                intent.setClass(getActivity(), QRCodePromotionActivity.class);
                intent.putExtra("picture_data", item + "");
                intent.putExtra("positionInt", position);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        adapter.setSecondClickListener(new StatisticsAdapter2.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The position is stored before the request so that the success handler in
                // toggleLike knows which row to redraw.
                PromotionPictureActivity.selectedIndex=position;
                // The id is read from the raw JSON list, and the item is later updated through this
                // instance's model list. The two lists must stay in the same order.
                String id = JSON.parseObject(pictures.get(position).toString()).get("id") + "";

                toggleLike(id,position);
            }
        });


        // autoRefresh on this layout fires the OnRefreshListener set below, which starts
        // loadPictures from page 1.
        this.refreshLayout = view.findViewById(R.id.promotionRefreshLayout);

        com.scwang.smartrefresh.layout.header.ClassicsHeader classicsHeader = new com.scwang.smartrefresh.layout.header.ClassicsHeader(getActivity());
        classicsHeader.setEnableLastTime(true);
        // 设置刷新
        refreshLayout.setRefreshHeader(classicsHeader);

        com.scwang.smartrefresh.layout.internal.InternalClassics<com.scwang.smartrefresh.layout.footer.ClassicsFooter> footer = new com.scwang.smartrefresh.layout.footer.ClassicsFooter(getActivity());
        footer.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale);
        this.refreshLayout.setRefreshFooter((com.scwang.smartrefresh.layout.api.RefreshFooter) footer);

        //加载监听器
        this.refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                page = 1;
                loadingMore = false;
                loadPictures();
            }
        });
        this.refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // page moves forward before the request and is moved back by the response or error
                // path if that page fails or comes back empty.
                page += 1;
                loadingMore = true;
                loadPictures();
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Unlike onStart, this calls autoRefresh every time the tab becomes visible once the views
        // exist, even when the grid already has items.
        if (visible) {
            visibleToUser = true;
            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
        } else {
            visibleToUser = false;
        }

    }
}
