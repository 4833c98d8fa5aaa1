/*
 * Lets the logged-in user raise one subordinate member to a higher level. The subordinate's id,
 * name, phone, avatar URL and current level arrive as intent extras, and the user's own id and
 * token come from shared preferences. Once the screen is drawn, a POST fetches the subordinate's
 * merchant and ally counts. refreshLevelButtons then uses those counts and the current level to
 * enable the levels that may be chosen. Tapping an enabled level runs selectLevel, which records
 * it in selectedLevel, and the submit button posts that level and closes the screen on success.
 */
package com.lorvador.payment.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.custom.ConvertUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.itheima.roundedimageview.RoundedImageView;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

//成员调整
public class MemberAdjustActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Tag for every Log.e call here; it begins with the activity's own toString, so each instance
     * logs under its own tag.
     */
    private String logTag = this + " Log 输出";
    /**
     * One Intent is shared by every navigation from this screen; onClick only sets its target
     * class and extras before starting it.
     */
    private Intent intent;
    /**
     * A single Toast is reused by setting new text, gravity and duration each time, so a new
     * message replaces the shown one instead of queuing another toast.
     */
    private Toast toast;
    private RequestQueue requestQueue;
    /**
     * Holds whichever request was built last; loadAllyCounts and submitLevelChange both overwrite
     * it before adding it to the queue.
     */
    private StringRequest request;

    /**
     * Id of the logged-in user, read from preferences in initView and sent as user_id with both
     * requests.
     */
    private String userId = "";//用户ID
    private String loginToken = "";//Token
    /**
     * Id of the member being adjusted. The count request sends it as u_id and the update request
     * sends it as sub_id.
     */
    private String subUserId = "";//下级用户ID
    private String userName = "";//用户名字
    private String userPhone = "";//用户电话
    private String userPortrait = "";//用户头像
    /**
     * The subordinate's level as passed in. It stays -1 when the extra is absent, and then no case
     * in refreshLevelButtons matches, so every level button stays disabled.
     */
    private int userLevel = -1;//下级用户当前等级
    /**
     * Empty means nothing chosen yet; selectLevel stores the chosen number as text, for example
     * "7", and the submit handler refuses to send while it is empty.
     */
    private String selectedLevel = "";//当前选中的等级
    /**
     * Filled only by a successful count response; while it is 0, no level from V6 up can be
     * unlocked.
     */
    private int merchantCount = 0;//该用户下面的商户数量
    /**
     * Number of allies under the subordinate. Like merchantCount, it is set only by the count
     * response and feeds the V6 to V9 thresholds.
     */
    private int allyCount = 0;//该用户下面的盟员数量

    private ImageButton backButton;//左上角返回按钮
    private TextView protocolButton;//显示注册协议两个字的按钮

    private RoundedImageView avatarView;//显示头像的视图
    private TextView nameView;//显示名字的视图
    private TextView levelView;//显示当前等级的视图
    private TextView phoneView;//显示手机号的视图

    /**
     * Level buttons V1 to V10, all disabled in initView; refreshLevelButtons is the only code that
     * enables any of them.
     */
    private Button level1Button;//V1等级按钮
    private Button level2Button;//V2等级按钮
    private Button level3Button;//V3等级按钮
    private Button level4Button;//V4等级按钮
    private Button level5Button;//V5等级按钮
    private Button level6Button;//V6等级按钮
    private Button level7Button;//V7等级按钮
    private Button level8Button;//V8等级按钮
    private Button level9Button;//V9等级按钮
    private Button levelTenButton;//V10等级按钮
    private Button submitButton;//提交按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView binds every view with
        // findViewById.
        setContentView(R.layout.activity_member_adjust);
        QMUIStatusBarHelper.setStatusBarLightMode(this);//设置状态栏黑色文字
        //设置状态栏透明
        QMUIStatusBarHelper.translucent(this);
        // The extra named "userId" carries the subordinate's id, not the logged-in user's id,
        // which initView reads from preferences.
        subUserId = getIntent().getStringExtra("userId");//下级用户ID
        userName = getIntent().getStringExtra("userName");//下级用户名字
        userPhone = getIntent().getStringExtra("userPhone");//下级用户电话
        userPortrait = getIntent().getStringExtra("userPortrait");//下级用户头像
        // -1 is the fallback when the caller passed no level; see the userLevel field for its
        // effect.
        userLevel = getIntent().getIntExtra("userLevel", -1);//下级用户等级

        // Runs after the extras are read, because initView displays them and decides the protocol
        // button's visibility from userLevel.
        initView();//初始化视图
    }

    /**
     * Binds views and listeners, shows the subordinate's details and then starts the count
     * request. Until that response arrives, no level can be picked.
     */
    private void initView() {
        // The user's own credentials live in the "lorvador.User" file; a missing key gives an
        // empty string, which is then sent to the server as is.
        SharedPreferences spf = this.getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = spf.getString("user_id", "");//用户ID
        loginToken = spf.getString("login_token", "");//Token
        Integer.parseInt(spf.getString("user_grade", "0"));//用户等级

        //初始化intent对象
        intent = new Intent();
        //初始化弹框
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        //创建请求队列
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        //匹配界面上的视图id
        backButton = (ImageButton)findViewById(R.id.ima_btn_member_adjust_back);
        protocolButton = (TextView)findViewById(R.id.tv_messsage_member_adjust_protocol);
        avatarView = (RoundedImageView)findViewById(R.id.riv_img_member_adjust_avatar);
        nameView = (TextView)findViewById(R.id.tv_message_member_adjust_name);
        levelView = (TextView)findViewById(R.id.tv_message_member_adjust_level);
        phoneView = (TextView)findViewById(R.id.tv_message_member_adjust_phone);
        level1Button = (Button)findViewById(R.id.btn_member_adjust_level1);
        level2Button = (Button)findViewById(R.id.btn_member_adjust_level2);
        level3Button = (Button)findViewById(R.id.btn_member_adjust_level3);
        level4Button = (Button)findViewById(R.id.btn_member_adjust_level4);
        level5Button = (Button)findViewById(R.id.btn_member_adjust_level5);
        level6Button = (Button)findViewById(R.id.btn_member_adjust_level6);
        level7Button = (Button)findViewById(R.id.btn_member_adjust_level7);
        level8Button = (Button)findViewById(R.id.btn_member_adjust_level8);
        level9Button = (Button)findViewById(R.id.btn_member_adjust_level9);
        levelTenButton = (Button)findViewById(R.id.btn_member_adjust_level10);
        submitButton = (Button)findViewById(R.id.btn_member_adjust_submit);

        //添加监听事件
        backButton.setOnClickListener(this);
        protocolButton.setOnClickListener(this);
        level1Button.setOnClickListener(this);
        level2Button.setOnClickListener(this);
        level3Button.setOnClickListener(this);
        level4Button.setOnClickListener(this);
        level5Button.setOnClickListener(this);
        level6Button.setOnClickListener(this);
        level7Button.setOnClickListener(this);
        level8Button.setOnClickListener(this);
        level9Button.setOnClickListener(this);
        levelTenButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Every level button starts disabled. Only a successful count response, through
        // refreshLevelButtons, turns some of them on.
        level1Button.setEnabled(false);
        level2Button.setEnabled(false);
        level3Button.setEnabled(false);
        level4Button.setEnabled(false);
        level5Button.setEnabled(false);
        level6Button.setEnabled(false);
        level7Button.setEnabled(false);
        level8Button.setEnabled(false);
        level9Button.setEnabled(false);
        levelTenButton.setEnabled(false);

        //用户等级在6级及以上时显示协议按钮，反之则不显示
        if (userLevel < 6){
            // The test uses the subordinate's level from the intent, so the fallback -1 also hides
            // the protocol link.
            protocolButton.setVisibility(View.GONE);
        }else {
            protocolButton.setVisibility(View.VISIBLE);
        }

        //设置头像
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        // centerCrop fills the rounded avatar view, dontAnimate skips Glide's fade-in,
        // DiskCacheStrategy.ALL keeps both the fetched and the cropped image on disk, and the
        // placeholder shows until the image is ready.
        options.centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.goods_placeholder);
        // Tying the load to this activity lets Glide cancel it when the activity is destroyed.
        Glide.with(this).load(userPortrait).apply(options).into(avatarView);
        //设置名字
        nameView.setText(userName);
        //设置等级
        levelView.setText("V" + userLevel);
        //设置手机号
        phoneView.setText(userPhone);

        // Called last, because its response handler repaints the level buttons, which must already
        // be bound.
        loadAllyCounts();//获取推广量
    }

    /**
     * Intercepts every touch before the views get it, so a tap outside a focused text field can
     * close the soft keyboard.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //隐藏软键盘
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The focused view may be null or a view other than a text field. isTouchOutside
            // returns false for both, so the keyboard is left alone.
            View v = getCurrentFocus();
            if (isTouchOutside(v, ev)) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // hideSoftInputFromWindow needs the focused view's window token, which is why
                    // v is used here after the check.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // The down event still goes through the normal dispatch, so hiding the keyboard never
            // swallows the tap.
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Other events follow the same path the framework's default dispatch uses: first the
        // window's view tree, then the activity's own onTouchEvent.
        return onTouchEvent(ev);
    }

    /**
     * 判断点击区域是否在输入框外
     */
    public boolean isTouchOutside(View view, MotionEvent event) {
        // Only a focused EditText can count as touched outside; a null view or any other view
        // gives false.
        if (view != null && view instanceof EditText) {
            int[] l = { 0, 0 };
            // The view's bounds are taken in window coordinates to match the event's coordinates
            // at activity level. With a field at left 40, top 300, width 600 and height 100, a
            // touch at (50, 350) is inside and gives false, while (50, 420) is below it and gives
            // true.
            view.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // The comparisons are strict, so a touch exactly on the field's edge counts as
            // outside.
            if (((event.getX() > left) && (event.getX() < right))
                    && ((event.getY() > top) && (event.getY() < bottom))) {
                // 当点击范围在View内时，返回false
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the clicked view; ids with no case, and the V1 and V10 cases, do
        // nothing.
        switch (view.getId()){
            case R.id.ima_btn_member_adjust_back://返回按钮事件
                // The slide animation is requested just before finish, for the transition back to
                // the previous screen.
                this.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;
            case R.id.tv_messsage_member_adjust_protocol://查看协议按钮事件
                // Reuses the shared intent, so any extras set earlier stay on it; the protocol
                // screen receives type "5".
                intent.setClass(this, RegisterProtocolActivity.class);
                intent.putExtra("type","5");
                startActivity(intent);
                this.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
            case R.id.btn_member_adjust_submit://提交按钮事件
                // selectedLevel is empty until one of V2 to V9 is tapped, so a submit before any
                // selection only shows this hint.
                if (selectedLevel.isEmpty()){
                    toast.setText("请先选择您要更改的等级");
                    toast.setGravity(Gravity.BOTTOM, 0, 300);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                }else {
                    // selectedLevel is known to be non-empty here; its value is read again when
                    // the request parameters are built.
                    submitLevelChange();//提交修改
                }
                break;
            // refreshLevelButtons never enables the V1 and V10 buttons, and their cases do nothing
            // even on a click.
            case R.id.btn_member_adjust_level1://v1等级按钮事件
                break;
            case R.id.btn_member_adjust_level2://v2等级按钮事件
                // Level buttons can only be clicked once enabled, so this runs only for levels
                // that refreshLevelButtons allowed.
                selectLevel(2);
                break;
            case R.id.btn_member_adjust_level3://v3等级按钮事件
                selectLevel(3);
                break;
            case R.id.btn_member_adjust_level4://v4等级按钮事件
                selectLevel(4);
                break;
            case R.id.btn_member_adjust_level5://v5等级按钮事件
                selectLevel(5);
                break;
            case R.id.btn_member_adjust_level6://v6等级按钮事件
                selectLevel(6);
                break;
            case R.id.btn_member_adjust_level7://v7等级按钮事件
                selectLevel(7);
                break;
            case R.id.btn_member_adjust_level8://v8等级按钮事件
                selectLevel(8);
                break;
            case R.id.btn_member_adjust_level9://v9等级按钮事件
                selectLevel(9);
                break;
            case R.id.btn_member_adjust_level10://v10等级按钮事件
                break;
        }
    }

    /**
     * 选择要修改的等级
     * @param level 要选中的等级，先刷新可选等级按钮，然后将点击的等级选中
     */
    private void selectLevel(int level){
        // Levels 2 to 9 each repaint the buttons and then mark one. 1, 10 and any other value
        // leave both the buttons and selectedLevel unchanged.
        switch (level){
            case 1:
                break;
            case 2:
                // The refresh is needed first: it resets every eligible button to the common style
                // and removes the earlier highlight. Done after the highlight, it would paint over
                // the new choice.
                refreshLevelButtons();
                level2Button.setBackground(getResources().getDrawable(R.drawable.selector_btn_member_adjust_level));
                level2Button.setTextColor(getResources().getColor(R.color.white));
                // Stored as text because it goes straight into the request's form parameters, for
                // example level 4 becomes "4".
                selectedLevel = level + "";
                break;
            case 3:
                refreshLevelButtons();
                level3Button.setBackground(getResources().getDrawable(R.drawable.selector_btn_member_adjust_level));
                level3Button.setTextColor(getResources().getColor(R.color.white));
                selectedLevel = level + "";
                break;
            case 4:
                refreshLevelButtons();
                level4Button.setBackground(getResources().getDrawable(R.drawable.selector_btn_member_adjust_level));
                level4Button.setTextColor(getResources().getColor(R.color.white));
                selectedLevel = level + "";
                break;
            case 5:
                refreshLevelButtons();
                level5Button.setBackground(getResources().getDrawable(R.drawable.selector_btn_member_adjust_level));
                level5Button.setTextColor(getResources().getColor(R.color.white));
                selectedLevel = level + "";
                break;
            case 6:
                refreshLevelButtons();
                level6Button.setBackground(getResources().getDrawable(R.drawable.selector_btn_member_adjust_level));
                level6Button.setTextColor(getResources().getColor(R.color.white));
                selectedLevel = level + "";
                break;
            case 7:
                refreshLevelButtons();
                level7Button.setBackground(getResources().getDrawable(R.drawable.selector_btn_member_adjust_level));
                level7Button.setTextColor(getResources().getColor(R.color.white));
                selectedLevel = level + "";
                break;
            case 8:
                refreshLevelButtons();
                level8Button.setBackground(getResources().getDrawable(R.drawable.selector_btn_member_adjust_level));
                level8Button.setTextColor(getResources().getColor(R.color.white));
                selectedLevel = level + "";
                break;
            case 9:
                refreshLevelButtons();
                level9Button.setBackground(getResources().getDrawable(R.drawable.selector_btn_member_adjust_level));
                level9Button.setTextColor(getResources().getColor(R.color.white));
                selectedLevel = level + "";
                break;
            case 10:
                break;
        }
    }

    /**
     * 根据被修改用户的当前等级和商户数量，推广量 判断等级是否可以被点击选择
     */
    private void refreshLevelButtons(){
        // Branches on the subordinate's current level. Only levels above it are considered, and
        // buttons are only ever enabled and restyled here, never disabled. Any level outside 1 to
        // 9 matches no case and leaves all buttons as they were.
        switch (userLevel){
            // From V1, levels 2 to 5 open without conditions. Levels 6 to 9 each need either
            // enough merchants or enough allies.
            case 1://V1会员
                level2Button.setBackground(getResources().getDrawable(R.drawable.bg_btn_common_color));
                level2Button.setTextColor(getResources().getColor(R.color.text_white));
                level2Button.setEnabled(true);
                level3Button.setBackground(getResources().getDrawable(R.drawable.bg_btn_common_color));
                level3Button.setTextColor(getResources().getColor(R.color.text_white));
                level3Button.setEnabled(true);
                level4Button.setBackground(getResources().getDrawable(R.drawable.bg_btn_common_color));
                level4Button.setTextColor(getResources().getColor(R.color.text_white));
                level4Button.setEnabled(true);
                level5Button.setBackground(getResources().getDrawable(R.drawable.bg_btn_common_color));
                level5Button.setTextColor(getResources().getColor(R.color.text_white));
                level5Button.setEnabled(true);
                // V6 needs at least 5 merchants or at least 10 allies. For example, 3 merchants
                // and 12 allies unlock it through the ally count alone.
                if (merchantCount > 4 || allyCount > 9){
                    level6Button.setBackground(getResources().getDrawable(R.drawable.bg_btn_common_color));
                    level6Button.setTextColor(getResources().getColor(R.color.text_white));
                    level6Button.setEnabled(true);
                }
                // V7 needs at least 10 merchants or 20 allies. With 12 merchants and 5 allies, V6
                // and V7 open but V8 and V9 stay disabled.
                if (merchantCount > 9 || allyCount > 19){
                    level7Button.setBackground(getResources().getDrawable(R.drawable.bg_btn_common_color));
                    level7Button.setTextColor(getResources().getColor(R.color.text_white));
                    level7Button.setEnabled(true);
                }
                // V8 needs at least 15 merchants or 30 allies.
                if (merchantCount > 14 || allyCount > 29){
                    level8Button.setBackground(getResources().getDrawable(R.drawable.bg_btn_common_color));
                    level8Button.setTextColor(getResources().getColor(R.color.text_white));
                    level8Button.setEnabled(true);
                }
                // V9 needs at least 20 merchants or 40 allies, the highest level any branch can
                // enable.
                if (merchantCount > 19 || allyCount > 39){
                    level9Button.setBackground(getResources().getDrawable(R.drawable.bg_btn_common_color));
                    level9Button.setTextColor(getResources().getColor(R.color.text_white));
                    level9Button.setEnabled(true);
                }
                break;
            // From V2, levels 3 to 5 open freely and 6 to 9 use the same thresholds as the V1
            // branch.
            case 2://V2会员
                level3Button.setBackground(getResources().getDrawable(R.drawable.bg_btn_common_color));
                level3Button.setTextColor(getResources().getColor(R.color.text_white));
                level3Button.setEnabled(true);
                level4Button.setBackground(getResources().getDrawable(R.drawable.bg_btn_common_color));
                level4Button.setTextColor(getResources().getColor(R.color.text_white));
                level4Button.setEnabled(true);
                level5Button.setBackground(getResources().getDrawable(R.drawable.bg_btn_common_color));
                level5Button.setTextColor(getResources().getColor(R.color.text_white));
                level5Button.setEnabled(true);
                if (merchantCount > 4 || allyCount > 9){
                    level6Button.setBackground(getResources().getDrawable(R.drawable.bg_btn_common_color));
                    level6Button.setTextColor(getResources().getColor(R.color.text_white));
                    level6Button.setEnabled(true);
                }
                if (merchantCount > 9 || allyCount > 19){
                    level7Button.setBackground(getResources().getDrawable(R.drawable.bg_btn_common_color));
                    level7Button.setTextColor(getResources().getColor(R.color.text_white));
                    level7Button.setEnabled(true);
                }
                if (merchantCount > 14 || allyCount > 29){
                    level8Button.setBackground(getResources().getDrawable(R.drawable.bg_btn_common_color));
                    level8Button.setTextColor(getResources().getColor(R.color.text_white));
                    level8Button.setEnabled(true);
                }
                if (merchantCount > 19 || allyCount > 39){
                        level9Button.setBackground(getResources().getDrawable(R.drawable.bg_btn_common_color));
                    level9Button.setTextColor(getResources().getColor(R.color.text_white));
                    level9Button.setEnabled(true);
                }
                break;
            // From V3, levels 4 and 5 open freely. With 12 merchants and 5 allies, the selectable
            // levels are V4 to V7.
            case 3://V3会员
                level4Button.setBackground(getResources().getDrawable(R.drawable.bg_btn_common_color));
                level4Button.setTextColor(getResources().getColor(R.color.text_white));
                level4Button.setEnabled(true);
                level5Button.setBackground(getResources().getDrawable(R.drawable.bg_btn_common_color));
                level5Button.setTextColor(getResources().getColor(R.color.text_white));
                level5Button.setEnabled(true);
                if (merchantCount > 4 || allyCount > 9){
                    level6Button.setBackground(getResources().getDrawable(R.drawable.bg_btn_common_color));
                    level6Button.setTextColor(getResources().getColor(R.color.text_white));
                    level6Button.setEnabled(true);
                }
                if (merchantCount > 9 || allyCount > 19){
                    level7Button.setBackground(getResources().getDrawable(R.drawable.bg_btn_common_color));
                    level7Button.setTextColor(getResources().getColor(R.color.text_white));
                    level7Button.setEnabled(true);
                }
                if (merchantCount > 14 || allyCount > 29){
                    level8Button.setBackground(getResources().getDrawable(R.drawable.bg_btn_common_color));
                    level8Button.setTextColor(getResources().getColor(R.color.text_white));
                    level8Button.setEnabled(true);
                }
                if (merchantCount > 19 || allyCount > 39){
                    level9Button.setBackground(getResources().getDrawable(R.drawable.bg_btn_common_color));
                    level9Button.setTextColor(getResources().getColor(R.color.text_white));
                    level9Button.setEnabled(true);
                }
                break;
            // From V4, only V5 opens freely. Higher levels use the same thresholds.
            case 4://V4会员
                level5Button.setBackground(getResources().getDrawable(R.drawable.bg_btn_common_color));
                level5Button.setTextColor(getResources().getColor(R.color.text_white));
                level5Button.setEnabled(true);
                if (merchantCount > 4 || allyCount > 9){
                    level6Button.setBackground(getResources().getDrawable(R.drawable.bg_btn_common_color));
                    level6Button.setTextColor(getResources().getColor(R.color.text_white));
                    level6Button.setEnabled(true);
                }
                if (merchantCount > 9 || allyCount > 19){
                    level7Button.setBackground(getResources().getDrawable(R.drawable.bg_btn_common_color));
                    level7Button.setTextColor(getResources().getColor(R.color.text_white));
                    level7Button.setEnabled(true);
                }
                if (merchantCount > 14 || allyCount > 29){
                    level8Button.setBackground(getResources().getDrawable(R.drawable.bg_btn_common_color));
                    level8Button.setTextColor(getResources().getColor(R.color.text_white));
                    level8Button.setEnabled(true);
                }
                if (merchantCount > 19 || allyCount > 39){
                    level9Button.setBackground(getResources().getDrawable(R.drawable.bg_btn_common_color));
                    level9Button.setTextColor(getResources().getColor(R.color.text_white));
                    level9Button.setEnabled(true);
                }
                break;
            // From V5, every higher level depends on the counts, so with zero counts nothing is
            // selectable.
            case 5://V5会员
                if (merchantCount > 4 || allyCount > 9){
                    level6Button.setBackground(getResources().getDrawable(R.drawable.bg_btn_common_color));
                    level6Button.setTextColor(getResources().getColor(R.color.text_white));
                    level6Button.setEnabled(true);
                }
                if (merchantCount > 9 || allyCount > 19){
                    level7Button.setBackground(getResources().getDrawable(R.drawable.bg_btn_common_color));
                    level7Button.setTextColor(getResources().getColor(R.color.text_white));
                    level7Button.setEnabled(true);
                }
                if (merchantCount > 14 || allyCount > 29){
                    level8Button.setBackground(getResources().getDrawable(R.drawable.bg_btn_common_color));
                    level8Button.setTextColor(getResources().getColor(R.color.text_white));
                    level8Button.setEnabled(true);
                }
                if (merchantCount > 19 || allyCount > 39){
                    level9Button.setBackground(getResources().getDrawable(R.drawable.bg_btn_common_color));
                    level9Button.setTextColor(getResources().getColor(R.color.text_white));
                    level9Button.setEnabled(true);
                }
                break;
            // From V6, the V6 threshold no longer applies and the checks start at V7.
            case 6://V6会员
                if (merchantCount > 9 || allyCount > 19){
                    level7Button.setBackground(getResources().getDrawable(R.drawable.bg_btn_common_color));
                    level7Button.setTextColor(getResources().getColor(R.color.text_white));
                    level7Button.setEnabled(true);
                }
                if (merchantCount > 14 || allyCount > 29){
                    level8Button.setBackground(getResources().getDrawable(R.drawable.bg_btn_common_color));
                    level8Button.setTextColor(getResources().getColor(R.color.text_white));
                    level8Button.setEnabled(true);
                }
                if (merchantCount > 19 || allyCount > 39){
                    level9Button.setBackground(getResources().getDrawable(R.drawable.bg_btn_common_color));
                    level9Button.setTextColor(getResources().getColor(R.color.text_white));
                    level9Button.setEnabled(true);
                }
                break;
            // From V7, only V8 and V9 can open, each by its own threshold.
            case 7://V7会员
                if (merchantCount > 14 || allyCount > 29){
                    level8Button.setBackground(getResources().getDrawable(R.drawable.bg_btn_common_color));
                    level8Button.setTextColor(getResources().getColor(R.color.text_white));
                    level8Button.setEnabled(true);
                }
                if (merchantCount > 19 || allyCount > 39){
                    level9Button.setBackground(getResources().getDrawable(R.drawable.bg_btn_common_color));
                    level9Button.setTextColor(getResources().getColor(R.color.text_white));
                    level9Button.setEnabled(true);
                }
                break;
            // From V8, the only possible step is V9, at 20 merchants or 40 allies.
            case 8://V8会员
                //如果条件符合，就让V9等级可有被点击
                if (merchantCount > 19 || allyCount > 39){
                    level9Button.setBackground(getResources().getDrawable(R.drawable.bg_btn_common_color));
                    level9Button.setTextColor(getResources().getColor(R.color.text_white));
                    level9Button.setEnabled(true);
                }
                break;
            // A V9 member gets no selectable level, so every level button stays disabled.
            case 9://V9会员

                break;
        }
    }

    /**
     * 获取推广量
     */
    private void loadAllyCounts(){
        // POSTs the logged-in user's credentials and the subordinate's id as form fields. A
        // success stores the two counts and enables the allowed level buttons.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "queryMerchantAllyNumber.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String data) {
                        // An empty reply body is only logged; the buttons stay disabled.
                        if (data.equals("")) {
                            Log.e(logTag, "****************获取该用户的推广量 请求数据返回数据 null ");
                        }else {
                            try {
                                // Bare null tokens in the reply are quoted so the parser reads
                                // them as the text "null". A field that was null then fails on
                                // numeric reads and lands in the catch below.
                                JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(data));
                                // A missing code field makes toString throw, which the catch below
                                // logs.
                                if (jsonObject.get("code").toString().equals("200")) {
                                    // The data field is turned back into text and parsed again, so
                                    // the counts are read as their own JSON object.
                                    JSONObject dataJson = JSON.parseObject(jsonObject.get("data") + "");
                                    // getInteger returns an Integer that is unboxed here, so a
                                    // missing or unreadable count throws into the catch. If
                                    // merchantNum works but allyNum fails, merchantCount is
                                    // already updated and the buttons are not refreshed.
                                    merchantCount = dataJson.getInteger("merchantNum");
                                    allyCount = dataJson.getInteger("allyNum");
                                    // This runs only after both counts are stored, because the
                                    // thresholds read them.
                                    refreshLevelButtons();
                                } else if (jsonObject.get("code").toString().equals("401")){
                                    // Code 401 shows the server's message for longer and then
                                    // hands off to the login flow.
                                    toast.setText(jsonObject.get("msg").toString());
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.show();
                                    PaymentApplication.goToLogin(MemberAdjustActivity.this);
                                }else {
                                    // Any other code only shows the server's message briefly; the
                                    // counts stay at their earlier values.
                                    toast.setText(jsonObject.get("msg").toString());
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            } catch (Exception e) {
                                // Any parse or field error ends here. It is only logged, so the
                                // level buttons stay as they were.
                                Log.e(logTag, "****************获取该用户的推广量 数据格式或程序出错了");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure is only logged, with no message to the user, and the
                // buttons stay disabled.
                Log.e(logTag, "****************获取该用户的推广量 请求api失败 error = " + error.getMessage());
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                // Each request sends the saved cookie from the "lorvador.cookies" file, or an
                // empty Cookie header when none was saved.
                Map<String, String> params = new HashMap<>();
                SharedPreferences spf = MemberAdjustActivity.this.getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                params.put("Cookie", spf.getString("my_Cookie", ""));
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                // Sent as form fields of the POST; this endpoint names the subordinate u_id.
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("u_id", subUserId);
                return params;
            }
        };
        // The same queue is used by the submit request.
        requestQueue.add(request);
    }

    /**
     * 提交修改的等级
     */
    private void submitLevelChange(){
        // POSTs the chosen level for the subordinate. On success it shows the server's message and
        // closes this screen.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "updateSubordinateLevel.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String data) {
                        if (data.equals("")) {
                            Log.e(logTag, "****************修改下级的等级 请求数据返回数据 null ");
                        }else {
                            try {
                                // Parsed the same way as the count reply, with bare nulls quoted
                                // first.
                                JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(data));
                                // Only code 200 closes the screen. Any other code leaves it open,
                                // so the user can choose again or retry.
                                if (jsonObject.get("code").toString().equals("200")) {
                                    toast.setText(jsonObject.get("msg").toString());
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.show();
                                    MemberAdjustActivity.this.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                    // Finishing returns to the previous screen; the toast shown
                                    // just before stays visible after the activity closes.
                                    finish();
                                } else if (jsonObject.get("code").toString().equals("401")){
                                    toast.setText(jsonObject.get("msg").toString());
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.show();
                                    // As in the count request, code 401 sends the user to log in
                                    // after showing the message.
                                    PaymentApplication.goToLogin(MemberAdjustActivity.this);
                                }else {
                                    toast.setText(jsonObject.get("msg").toString());
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            } catch (Exception e) {
                                // A reply that cannot be read is only logged, and the screen stays
                                // open with the current selection.
                                Log.e(logTag, "****************修改下级的等级 数据格式或程序出错了");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed call is only logged, so the user sees no result and can tap submit
                // again.
                Log.e(logTag, "****************修改下级的等级 请求api失败 error = " + error.getMessage());
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                // Sends the same stored cookie as the count request.
                Map<String, String> params = new HashMap<>();
                SharedPreferences spf = MemberAdjustActivity.this.getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                params.put("Cookie", spf.getString("my_Cookie", ""));
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                // This endpoint names the subordinate sub_id rather than u_id, and it takes the
                // new level as text.
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("sub_id", subUserId);
                // Read from the field when Volley builds the request body, so it carries the most
                // recent selectLevel choice.
                params.put("level", selectedLevel);
                return params;
            }
        };
        // Each tap on submit with a level chosen builds and queues a new request.
        requestQueue.add(request);
    }
}
