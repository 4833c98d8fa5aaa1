/*
 * Shows a user's opening history in a four-page ViewPager that is filled by one POST request.
 * onCreate reads the user id and an intent extra. initView binds the views and hooks
 * pull-to-refresh to requestHistory, and autoRefresh then fires the first request. A reply whose
 * code contains "200" is re-serialized and handed to setupPager, which builds four
 * OpenHistoryFragment pages from the same JSON and keeps the tab highlight in step with the
 * selected page. currentTab is shared by tab clicks and the page listener, while historyJson and
 * refreshLayout are static, so they outlive this instance.
 */
package com.lorvador.payment.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.fragment.OpenHistoryFragment;
import com.lorvador.payment.model.OpenHistoryModel;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import app.log.debug.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenHistoryActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Holds the last successful reply as re-serialized by Gson; setupPager assigns it before
     * creating the fragments, and it is static so other classes can read it.
     */
    public static String historyJson = "";
    /**
     * Static, so each onCreate replaces it through initView; the Volley callbacks call
     * finishRefresh on whatever instance it points to when they run.
     */
    public static SmartRefreshLayout refreshLayout; //Refresh Control
    private OpenHistoryActivity context; //Class Context
    private RequestQueue requestQueue; //RequestQueue
    private StringRequest historyRequest; //Request of Open Detail
    private String userId; //User's ID
    private ConstraintLayout headerLayout, tabAllLayout, tabOneLayout, tabTwoLayout, tabThreeLayout; //Header and Tab Layouts
    private ImageButton backButton; //Back Button
    private TextView tabAllText, tabOneText, tabTwoText, tabThreeText; //Four Status Tabs
    private View tabAllIndicator, tabOneIndicator, tabTwoIndicator, tabThreeIndicator; //Tab Indicator Bar
    private ViewPager historyPager; //ViewPager
    private List<Fragment> fragments; //Tab Fragments
    /**
     * Read from the launch intent in onCreate; it is sent as a POST field and also passed to every
     * fragment.
     */
    private String extraParam = ""; //Extra Parameters
    /**
     * Position of the selected ViewPager page, 0 to 3; written by both the tab click handler and
     * the page-change listener.
     */
    private int currentTab = 0; //Current Choice

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_history); //Content View
        context = this; //Initialize Context
        //Status Bar Setup
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        //Get User Token
        SharedPreferences preferences = OpenHistoryActivity.this.getSharedPreferences("lorvador.User", MODE_PRIVATE);
        userId = preferences.getString("user_id", "");
        String loginToken = preferences.getString("login_token", "");

        // String concatenation turns a missing extra into the text "null" rather than a null
        // reference.
        extraParam = "" + getIntent().getExtras().getString("");

        //Initialize View
        initView();
        // initView must run first because it assigns refreshLayout and installs the refresh
        // listener, so this call reaches requestHistory through that listener.
        refreshLayout.autoRefresh(); //Refresh Load Data
    }

    //Initialize View
    private void initView() {
        //RequestQueue
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        //Header
        headerLayout = (ConstraintLayout) findViewById(R.id.cl_header);
        backButton = (ImageButton) findViewById(R.id.ib_back);
        // Pushes the header down by the status bar height, since the translucent status bar lets
        // content draw beneath it.
        headerLayout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight((Context) this),0,0);
        //Back Button Click
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //Four Status Tabs
        tabAllText = (TextView) findViewById(R.id.tv_tab_all);
        tabAllIndicator = findViewById(R.id.view_tab_all);
        tabAllLayout = (ConstraintLayout) findViewById(R.id.cl_tab_all);
        tabOneText = (TextView) findViewById(R.id.tv_tab_1);
        tabOneIndicator = findViewById(R.id.view_tab_1);
        tabOneLayout = (ConstraintLayout) findViewById(R.id.cl_tab_1);
        tabTwoText = (TextView) findViewById(R.id.tv_tab_2);
        tabTwoIndicator = findViewById(R.id.view_tab_2);
        tabTwoLayout = (ConstraintLayout) findViewById(R.id.cl_tab_2);
        tabThreeText = (TextView) findViewById(R.id.tv_tab_3);
        tabThreeIndicator = findViewById(R.id.view_tab_3);
        tabThreeLayout = (ConstraintLayout) findViewById(R.id.cl_tab_3);
        //Four Pages
        LinearLayout contentParent = (LinearLayout) findViewById(R.id.ll_content_parent);
        historyPager = (ViewPager) findViewById(R.id.vp_pager);
        //Refresh Control
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_refresh);

        //Tab Click Listener
        tabAllLayout.setOnClickListener(this);
        tabOneLayout.setOnClickListener(this);
        tabTwoLayout.setOnClickListener(this);
        tabThreeLayout.setOnClickListener(this);

        //Refresh Options
        refreshLayout.setEnableRefresh(true); //Enable Refresh
        refreshLayout.setEnableLoadMore(false); //Disable Load More
        // ClassicsHeader with the last-refresh time shown.
        refreshLayout.setRefreshHeader(new com.scwang.smartrefresh.layout.header.ClassicsHeader(context).setEnableLastTime(true)); //Set Refresh Header
        //Refresh Listener
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Each pull sends a new request; the pager is rebuilt only when the reply
                // succeeds.
                requestHistory(); //Refresh Request Data
            }
        });
    }

    //Click Listener
    @Override
    public void onClick(View v) {
        // Each tab layout maps to the page at the same position, and the early return skips a
        // redundant switch. setCurrentItem fires onPageSelected in the listener set by setupPager,
        // which updates the highlight. Before the first successful reply no adapter is set, so the
        // pager ignores the call while currentTab still changes; setupPager later resets it to 0.
        switch (v.getId()){
            //Tab All
            case R.id.cl_tab_all:
                if (currentTab == 0) return;
                currentTab = 0;
                historyPager.setCurrentItem(currentTab);
                break;

            //Tab 1
            case R.id.cl_tab_1:
                if (currentTab == 1) return;
                currentTab = 1;
                historyPager.setCurrentItem(currentTab);
                break;

            //Tab 2
            case R.id.cl_tab_2:
                if (currentTab == 2) return;
                currentTab = 2;
                historyPager.setCurrentItem(currentTab);
                break;

            //Tab 3
            case R.id.cl_tab_3:
                if (currentTab == 3) return;
                currentTab = 3;
                historyPager.setCurrentItem(currentTab);
                break;
        }
    }

    //Request History Detail
    private void requestHistory() {
        //New Request Method
        historyRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "sonIdGetRegRecord.action",
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The spinner is stopped before any early return, so an empty or failed reply
                    // never leaves it running; Volley delivers this callback on the main thread.
                    refreshLayout.finishRefresh(true); //Stop Refresh
                    if (response.isEmpty()) { //No Data Return
                        DebugLog.log("");
                        return;
                    }

                    //Parse JSON Data to OpenHistoryModel
                    Gson gson = new Gson();
                    // Parses the body with Gson into OpenHistoryModel; code and msg are read from
                    // it below.
                    OpenHistoryModel historyData = gson.fromJson(response, OpenHistoryModel.class);
                    // Appending "" turns a null code into "null". The check below is a substring
                    // test, so a code of 200 passes, and so would 2001.
                    String resultCode = historyData.getCode()+""; //Get Response Code
                    String resultMessage = historyData.getMsg()+""; //Get Response Message

                    //Normal Return Logic
                    if (resultCode.contains("200")) {
                        //Successful List Data
                        String dataFinalJSON = gson.toJson(historyData)+"";
                        // The model is serialized again instead of passing the raw reply, so only
                        // the fields mapped in OpenHistoryModel reach the fragments.
                        setupPager(dataFinalJSON);

                        //Other Exception Data Logic
                    } else {
                        DebugLog.log("" + resultMessage);
                        // On a non-200 code the server message is shown as a toast and the pager
                        // is left as it was.
                        PaymentApplication.showToast(context, resultMessage);
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Passing false tells the header that the refresh failed.
                    refreshLayout.finishRefresh(false); //Stop Refresh
                    DebugLog.log("" + error.getMessage()); //Print Error Message in Debug
                    PaymentApplication.showToast(context, error.getMessage());
                }
            }
        )  {
            //Get Header Parameters
            @Override
            public Map<String, String> getHeaders() {
                // Volley asks for headers when it sends the request. The cookie stored under
                // lorvador.cookies is attached, or an empty Cookie value if none was saved.
                Map<String, String> headerParams = new HashMap<>();
                SharedPreferences sp = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = sp.getString("my_Cookie", "");
                headerParams.put("Cookie", cookie);
                return headerParams;
            }

            //Get POST Request Parameters
            @Override
            protected Map<String,String> getParams() {
                // Volley reads these when it builds the body, so the values are those at send
                // time; userId was set in onCreate.
                HashMap<String,String> PostParams = new HashMap<String,String>();
                PostParams.put("",""+extraParam);
                PostParams.put("user_id",""+userId);
                return PostParams;
            }
        };
        // Queued on the request queue shared through PaymentApplication.
        requestQueue.add(historyRequest); //Submit Request
    }

    //Show Four Status Tabs and Pages
    private void setupPager(String historyResponse) {
        // Stored before the fragments are built so that historyJson matches what they receive.
        historyJson = historyResponse;
        fragments = new ArrayList<>();
        fragments.clear();
        // Pages are built with the status arguments 0, 1, 3, 2 in that order, so page 2 holds the
        // fragment made with 3 and page 3 the one made with 2; all get the same JSON and
        // extraParam.
        fragments.add(OpenHistoryFragment.newInstance(0, extraParam, historyJson));
        fragments.add(OpenHistoryFragment.newInstance(1, extraParam, historyJson));
        fragments.add(OpenHistoryFragment.newInstance(3, extraParam, historyJson));
        fragments.add(OpenHistoryFragment.newInstance(2, extraParam, historyJson));
        // Behavior 1 is FragmentPagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the
        // visible page's fragment is resumed. Each successful refresh sets a new adapter that
        // replaces the previous pages.
        historyPager.setAdapter(new HistoryPagerAdapter(getSupportFragmentManager(), 1, fragments));
        currentTab = 0;
        historyPager.setCurrentItem(currentTab);
        // Every rebuild returns to page 0, and showTabOne lights the cl_tab_all text and indicator
        // for it.
        showTabOne(); //Highlight First Tab
        historyPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}
            @Override
            public void onPageScrollStateChanged(int i) {}

            @Override
            public void onPageSelected(int i) {
                // Page positions map to highlight methods: 0 calls showTabOne, which lights the
                // all-tab views, and 1 calls showTabAll, which lights the tab-one views. 2 and 3
                // go to showTabTwo and showTabThree. For example, swiping to page 1 turns tv_tab_1
                // green.
                currentTab = i;
                switch (currentTab) {
                    case 0:
                        showTabOne();
                        break;
                    case 1:
                        showTabAll();
                        break;
                    case 2:
                        showTabTwo();
                        break;
                    case 3:
                        showTabThree();
                        break;
                }
            }
        });
    }

    //Tab Text Colors and Indicators
    private void showTabAll() {
        // Colors tabOneText with color_00A176 and shows only tabOneIndicator, graying the rest;
        // used for page 1.
        tabAllText.setTextColor(getResources().getColor(R.color.color_777777));
        tabOneText.setTextColor(getResources().getColor(R.color.color_00A176));
        tabTwoText.setTextColor(getResources().getColor(R.color.color_777777));
        tabThreeText.setTextColor(getResources().getColor(R.color.color_777777));
        tabAllIndicator.setVisibility(View.INVISIBLE);
        tabOneIndicator.setVisibility(View.VISIBLE);
        tabTwoIndicator.setVisibility(View.INVISIBLE);
        tabThreeIndicator.setVisibility(View.INVISIBLE);
    }

    private void showTabOne() {
        // Lights the all-tab text and indicator; used for page 0 and after every rebuild.
        tabAllText.setTextColor(getResources().getColor(R.color.color_00A176));
        tabOneText.setTextColor(getResources().getColor(R.color.color_777777));
        tabTwoText.setTextColor(getResources().getColor(R.color.color_777777));
        tabThreeText.setTextColor(getResources().getColor(R.color.color_777777));
        tabAllIndicator.setVisibility(View.VISIBLE);
        tabOneIndicator.setVisibility(View.INVISIBLE);
        tabTwoIndicator.setVisibility(View.INVISIBLE);
        tabThreeIndicator.setVisibility(View.INVISIBLE);
    }
    private void showTabTwo() {
        // Lights tab two's text and indicator for page 2.
        tabAllText.setTextColor(getResources().getColor(R.color.color_777777));
        tabOneText.setTextColor(getResources().getColor(R.color.color_777777));
        tabTwoText.setTextColor(getResources().getColor(R.color.color_00A176));
        tabThreeText.setTextColor(getResources().getColor(R.color.color_777777));
        tabAllIndicator.setVisibility(View.INVISIBLE);
        tabOneIndicator.setVisibility(View.INVISIBLE);
        tabTwoIndicator.setVisibility(View.VISIBLE);
        tabThreeIndicator.setVisibility(View.INVISIBLE);
    }
    private void showTabThree() {
        // Lights tab three's text and indicator for page 3.
        tabAllText.setTextColor(getResources().getColor(R.color.color_777777));
        tabOneText.setTextColor(getResources().getColor(R.color.color_777777));
        tabTwoText.setTextColor(getResources().getColor(R.color.color_777777));
        tabThreeText.setTextColor(getResources().getColor(R.color.color_00A176));
        tabAllIndicator.setVisibility(View.INVISIBLE);
        tabOneIndicator.setVisibility(View.INVISIBLE);
        tabTwoIndicator.setVisibility(View.INVISIBLE);
        tabThreeIndicator.setVisibility(View.VISIBLE);
    }

    //Four Tab Data Adapter
    public class HistoryPagerAdapter extends FragmentPagerAdapter {

        /**
         * Keeps the list it was given; getItem indexes it directly, so a position must be below
         * its size.
         */
        private List<Fragment> fragments;
        public HistoryPagerAdapter(FragmentManager fm, int behavior, List<Fragment> fragments) {
            super(fm, behavior);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            // Returns the list size, or 0 when the list is empty; setupPager always supplies four
            // pages.
            return fragments.size() > 0 ? fragments.size() : 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            // Defers to FragmentPagerAdapter, which detaches the fragment instead of removing it.
            super.destroyItem(container, position, object);
        }
    }
}
