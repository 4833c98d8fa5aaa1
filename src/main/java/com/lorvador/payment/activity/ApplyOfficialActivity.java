/*
 * Lets the user file either a rejection or a request for intervention on the record named by the
 * launching intent. The user gives a reason of at least 10 characters and up to 8 proof images.
 * onCreate reads the record id and type, and initView wires the views and builds the lists that
 * the picker result, the grid adapter and the upload callbacks all share. Picked images come back
 * through onActivityResult with request code 101. On submit, each image is compressed, encoded as
 * base64 and posted to the upload endpoint. Once the returned URLs match the image count,
 * submitApplication posts them comma-joined with the form fields.
 */
package com.lorvador.payment.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.ImageGridAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.custom.MyGridView;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

/**
 * Serves as the click listener for the back and submit buttons and as the grid adapter's remove
 * callback. selectedPaths and imageItems must keep the same length and order, because removals use
 * a single index for both.
 */
public class ApplyOfficialActivity extends AppCompatActivity implements View.OnClickListener, ImageGridAdapter.OnImageClickListener {

    /**
     * The tag is built from the activity's toString, so it carries this instance's identity; it is
     * only used as the Log tag.
     */
    private String logTag = ApplyOfficialActivity.this + " Log 输出";
    //返回按钮
    private ImageButton backButton;
    //主标题
    private TextView titleView;
    //申请理由输入框
    private EditText reasonEdit;
    //上传凭证  (1/8)
    private TextView certificateCountView;
    //图片网格控件
    private MyGridView imageGrid;
    //提交按钮
    private Button submitButton;
    /**
     * Filled from the user preferences in initView; the empty defaults are what get sent if
     * nothing is stored.
     */
    private String userId = "";
    private String loginToken = "";
    /**
     * recordId and recordType come from intent extras in onCreate and must be set before initView
     * runs, since initView branches on recordType.
     */
    private String recordId = "";
    private String recordType = "";
    //网络请求接口
    private StringRequest stringRequest;
    /**
     * Reused by several methods, which often rebuild it with makeText before use so gravity and
     * duration from an earlier message do not carry over.
     */
    private Toast toast;
    /**
     * Reused only to open LoginActivity when the submit endpoint answers 401.
     */
    private Intent intent2;
    private RequestQueue requestQueue;

    /**
     * Backing list of the grid adapter: each map holds one "path" key with a File. Its order
     * matches selectedPaths index for index.
     */
    private List<Map<String, Object>> imageItems;
    /**
     * uploadedUrls collects server image URLs in the order the upload responses arrive; it is
     * cleared at the start of each submit.
     */
    private List<String> selectedPaths, uploadedUrls;
    private ImageGridAdapter imageAdapter;
    //加载对话框
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置界面，绑定布局文件
        setContentView(R.layout.activity_apply_official);
        // 设置状态栏透明
        QMUIStatusBarHelper.translucent(ApplyOfficialActivity.this);
        // 设置状态栏文字颜色及图标为深色
        QMUIStatusBarHelper.setStatusBarLightMode(ApplyOfficialActivity.this);

        //获取intent传过来的参数
        recordId = getIntent().getStringExtra("record_id");
        // Read before initView, which chooses the title and hint wording from this value.
        recordType = getIntent().getStringExtra("record_type");

        //初始化控件
        initView();

        //检查运行过程中的权限
        PermissionX.init(ApplyOfficialActivity.this).permissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        // Only the all-granted flag is checked; a partial grant shows the same
                        // hint, and the screen stays usable either way.
                        if (!allGranted) {
                            toast = Toast.makeText(ApplyOfficialActivity.this, "", Toast.LENGTH_SHORT);
                            toast.setText("请开启相机等相关权限");
                            //显示在底部
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            //显示Toast
                            toast.show();
                        }
                    }
                });

    }

    /**
     * Must run after recordType is set in onCreate; it also creates the shared lists that later
     * callbacks rely on.
     */
    private void initView() {
        //获取缓存的用户信息
        SharedPreferences sharedPre = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = sharedPre.getString("user_id", "");
        loginToken = sharedPre.getString("login_token", "");
        //用在界面间跳转
        intent2 = new Intent();
        //吐司
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        //设置网络请求队列加载器
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        //返回按钮
        backButton = (ImageButton) findViewById(R.id.activity_applyOfficial_back_imageButton);
        backButton.setOnClickListener(this);
        //主标题
        titleView = (TextView) findViewById(R.id.activity_applyOfficial_title_textView);
        //申请理由输入框
        reasonEdit = (EditText) findViewById(R.id.activity_applyOfficial_reason_editText);
        //上传凭证  (1/8)
        certificateCountView = (TextView) findViewById(R.id.activity_applyOfficial_certificateCount_textView);
        //图片网格控件
        imageGrid = (MyGridView) findViewById(R.id.activity_applyOfficial_certificate_myGridView);
        //提交按钮
        submitButton = (Button) findViewById(R.id.activity_applyOfficial_submit_button);
        submitButton.setOnClickListener(this);

        //设置主标题
        if (recordType.equals("1")) {
            // Exactly "1" selects the rejection wording; every other value falls to the
            // intervention wording below.
            titleView.setText("驳回");
            reasonEdit.setHint("请输入驳回理由");
        } else {
            titleView.setText("申请联盟介入");
            reasonEdit.setHint("请输入理由");
        }

        //文本输入框监听
        reasonEdit.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This only swaps the background as a visual cue; the button stays clickable, so
                // onClick repeats the 10-character check. For example, 9 characters gives the
                // unclickable background, and the 10th switches it.
                if (s.length() < 10) {
                    //改变背景
                    submitButton.setBackground(getResources().getDrawable(R.drawable.bgd_submit_unclickable));
                } else {
                    submitButton.setBackground(getResources().getDrawable(R.drawable.bgd_submit_clickable));
                }
            }
        });


        // The adapter keeps a reference to imageItems, so later code changes these lists in place
        // and calls notifyDataSetChanged. Assigning new lists would leave the grid showing stale
        // data.
        uploadedUrls = new ArrayList<>();
        //缓存选择的图片路径
        selectedPaths = new ArrayList<>();
        //已选图片列表
        imageItems = new ArrayList<>();
        //图片网格适配器
        imageAdapter = new ImageGridAdapter(this, imageItems);
        //回调接口
        imageAdapter.setOnImageClickListener(this);
        //绑定图片列表
        imageGrid.setAdapter(imageAdapter);
        //网格的点击事件
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Any grid cell opens the picker; removal is handled separately through
                // onItemClick2.
                Log.e(logTag, "**********************选择反馈照片 打开图片选择器");

                ISListConfig.Builder builder;
                // rememberSelected is turned on only when earlier picks exist, so a first open
                // starts with nothing carried over.
                if (selectedPaths.size() > 0) {
                    //保留已选择
                    builder = new ISListConfig.Builder()
                            // 是否多选
                            .multiSelect(true)
                            // 记住每次图片点击选择的结果
                            .rememberSelected(true);
                } else {
                    builder = new ISListConfig.Builder()
                            // 是否多选
                            .multiSelect(true)
                            // 记住每次图片点击选择的结果
                            .rememberSelected(false);
                }

                // maxNum of 8 is the same limit shown in the "/8" counter text.
                ISListConfig config = builder
                        //按钮背景颜色
                        .btnBgColor(0)
                        // 确定按钮文字颜色
                        .btnTextColor(Color.WHITE)
                        // 使用沉浸式状态栏
                        .statusBarColor(Color.parseColor("#3F51B5"))
                        // 返回图标资源  返回箭头
                        .backResId(R.drawable.backspace_white)
                        // 标题
                        .title("选择反馈照片")
                        // 标题颜色
                        .titleColor(Color.WHITE)
                        // 自定义标题栏背景颜色
                        .titleBgColor(Color.parseColor("#3F51B5"))
                        // 不裁剪
                        .needCrop(false)
                        // 不显示相机
                        .needCamera(false)
                        // 在多选的情况下，最大选择图片的数目
                        .maxNum(8)
                        .build();

                // Request code 101 must match the check in onActivityResult, or the picked paths
                // are ignored.
                ISNav.getInstance().toListActivity(ApplyOfficialActivity.this, config, 101);
            }
        });
    }

    //移除项目图片
    @Override
    public void onItemClick2(int position) {
        // Position comes from the adapter, and the same index is removed from both lists so they
        // stay aligned.
        imageItems.remove(position);
        selectedPaths.remove(position);
        //上传凭证  (1/8)
        certificateCountView.setText("上传凭证(" + imageItems.size() + "/8)");
        // The counter is rewritten from the new size, e.g. removing one of 3 images shows "(2/8)".
        imageAdapter.notifyDataSetChanged();
    }

    //判断点击位置
    public boolean isOutsideEditText(View view, MotionEvent motionEvent) {
        // Returns true only when the focused view is an EditText and the touch lies outside its
        // bounds. A null or non-EditText focus returns false, so the keyboard is left alone.
        if (view != null && (view instanceof EditText)) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            // Bounds come from the view's position in its window plus its size. A view at left 100
            // and width 200 spans 100 to 300.
            int left = location[0], top = location[1], bottom = top + view.getHeight(), right = left + view.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside; raw
            // event coordinates are compared with window coordinates.
            if (motionEvent.getX() > left && motionEvent.getX() < right
                    && motionEvent.getY() > top && motionEvent.getY() < bottom)
                return false;
            else return true;
        }
        return false;
    }

    //手指触摸屏幕时，隐藏键盘的方法
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        //如果点击屏幕
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            //拿到当前焦点控件
            View v = getCurrentFocus();
            //如果点击位置在输入框外
            if (isOutsideEditText(v, motionEvent)) {
                //拿到输入法管理器
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // v is non-null here, because isOutsideEditText returned true only for a non-null
                // EditText.
                if (imm != null)
                    //强制关闭键盘
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            // ACTION_DOWN still goes through the normal dispatch after the keyboard check, so taps
            // reach their targets.
            return super.dispatchTouchEvent(motionEvent);
        }
        //其他事件交给窗口分发，未处理时交给onTouchEvent
        if (getWindow().superDispatchTouchEvent(motionEvent)) {
            // Other actions go to the window first and fall back to onTouchEvent when nothing
            // consumes them.
            return true;
        }
        return onTouchEvent(motionEvent);
    }

    //回调接收图片选择器返回的图片
    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored here.
        if (requestCode == 101) {
            // A cancelled picker or missing data keeps the current selection and only shows the
            // toast.
            if ((resultCode == RESULT_OK) && (data != null)) {
                //清除原有的
                selectedPaths.clear();
                // The paths come from the "result" extra. Both lists are cleared and rebuilt
                // rather than appended, so the grid shows exactly what the picker returned.
                ArrayList<String> resultList = data.getStringArrayListExtra("result");
                //缓存选中的图片路径
                selectedPaths.addAll(resultList);
                //清除原有的
                imageItems.clear();
                for (int i = 0; i < selectedPaths.size(); i++) {
                    File file = new File(selectedPaths.get(i));
                    Map<String, Object> itemMap = new HashMap<>();
                    // A File is stored, and the submit loop reads it back with toString, which
                    // yields the same path.
                    itemMap.put("path", file);
                    imageItems.add(itemMap);
                }
                //图片网格控件  上传凭证  (1/8)
                certificateCountView.setText("上传凭证(" + imageItems.size() + "/8)");
                // Both lists are rebuilt before this refresh, so the grid and the counter agree.
                imageAdapter.notifyDataSetChanged();
            } else {
                //未选择照片
                toast.setText("未选择照片");
                //显示在底部
                toast.setGravity(Gravity.BOTTOM, 0, 200);
                toast.setDuration(Toast.LENGTH_LONG);
                //显示Toast
                toast.show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        //吐司
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        //获取ID
        int id = view.getId();
        switch (id) {
            // The transition is set before finish so the closing animation uses these resources.
            case R.id.activity_applyOfficial_back_imageButton:
                //关闭当前窗口，页
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;
            case R.id.activity_applyOfficial_submit_button:
                //提交
                if (reasonEdit.getText().length() < 10) {
                    // This check is what actually blocks submission; the background change in the
                    // text watcher does not.
                    toast.setText("申请说明不少于10个字符");
                    //显示在底部
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_LONG);
                    //显示Toast
                    toast.show();
                    return;
                }
                //弹出加载对话框
                loadingDialog = new Dialog(this, R.style.DialogTheme);
                loadingDialog.setContentView(R.layout.waiting_dialog);
                // Not cancelable, so the user cannot dismiss it while uploads run; only the
                // network and compression callbacks dismiss it.
                loadingDialog.setCancelable(false);
                loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                TextView loadingText = loadingDialog.findViewById(R.id.dialog_loading_text);
                loadingText.setVisibility(View.VISIBLE);
                loadingText.setText("图片上传中..");
                loadingDialog.show();
                //压缩照片后转成base64上传
                uploadedUrls.clear();
                // With no images selected the loop never runs, so the application is submitted
                // at once with an empty image list.
                if (imageItems.isEmpty()) {
                    submitApplication("");
                }
                // Each image gets its own builder and listener. Compressions and uploads run
                // independently and may finish in any order.
                for (int i = 0; i < imageItems.size(); i++) {
                    //获得文件
                    File fileImage = new File(imageItems.get(i).get("path").toString());
                    Log.e(logTag, "**********************提交联盟介入申请 输出图片数大小 " + fileImage.getName()
                            + " 大小 = " + fileImage.length() / 1024 + " KB");
                    // The item is copied into a final local because the anonymous callbacks
                    // capture it. uploadImage later uses it to remove this image on failure.
                    final Map<String, Object> item = imageItems.get(i);
                    Luban.Builder builder = Luban.with(this);
                    builder.load(fileImage);
                    // ignoreBy(100) sets Luban's size threshold below which a file is passed
                    // through without compression.
                    builder.ignoreBy(100);
                    // Compressed copies are written under the external storage root.
                    builder.setTargetDir(Environment.getExternalStorageDirectory().getPath());
                    builder.filter(new top.zibin.luban.CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            // Returns false for empty paths and GIFs so they skip compression. The
                            // extension check lowercases first, so "a.GIF" is also excluded.
                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        }
                    });
                    builder.setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            Log.e(logTag, "**********************提交联盟介入申请 返回压缩后的图片文件 " + file.getName()
                                    + " 大小 = " + file.length() / 1024 + " KB");
                            // The compressed file is decoded to a Bitmap only so
                            // PaymentApplication.bitmapToBase64 can encode it.
                            Bitmap bitmap1 = BitmapFactory.decodeFile(file.getPath());
                            //图片转Base64
                            String base64 = PaymentApplication.bitmapToBase64(bitmap1);
                            // The item is passed along so an upload failure can remove exactly
                            // this image.
                            uploadImage(base64, item);
                        }

                        @Override
                        public void onError(Throwable e) {
                            //取消加载对话框
                            loadingDialog.dismiss();
                            // Unlike an upload failure, a compression failure leaves the image in
                            // both lists.
                            Log.e(logTag, "**********************提交联盟介入申请 当压缩过程出现问题时调用 e = " + e);
                            toast.setText("图片压缩失败");
                            //显示在底部
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            //显示Toast
                            toast.show();
                        }
                    });
                    // Starts compression for this image; the loop continues at once, without
                    // waiting for the result.
                    builder.launch();
                }
                break;
        }
    }

    //图片上传服务器
    private void uploadImage(final String imgUrl, final Map<String, Object> uploadItem) {
        //吐司
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // The image is sent as a form field on a POST, with the cookie header added below.
        stringRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "up_img.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // An empty body is only logged, and no URL is recorded for this image.
                        if (s.equals("")) {
                            Log.e(logTag, "****************上传图片到服务器 请求数据返回数据 response = null");
                        } else {
                            try {
                                // Every bare null in the body is turned into a quoted string
                                // before parsing.
                                s = ConvertUtil.quoteNulls(s);
                                JSONObject jsonObject = JSON.parseObject(s);
                                // The code is turned to a string before comparing, so both a
                                // numeric 200 and the text "200" count as success.
                                if (jsonObject.get("code").toString().equals("200")) {
                                    //缓存图片网址
                                    uploadedUrls.add(jsonObject.get("data") + "");
                                    // Each success adds one URL. Submission fires when the count
                                    // equals imageItems.size(), e.g. with 3 images the third
                                    // successful upload triggers it.
                                    Log.e(logTag, "****************上传图片到服务器 stringList = " + uploadedUrls);
                                    //缓存的网址跟选择的图片数量一样时，进行提交
                                    if (uploadedUrls.size() == imageItems.size()) {
                                        //提交 联盟介入申请
                                        String img_list = "";
                                        // Joins the URLs with commas and no trailing comma:
                                        // ["a","b","c"] becomes "a,b,c". The order is the order in
                                        // which responses arrived.
                                        for (int i = 0; i < uploadedUrls.size(); i++) {
                                            if (i == 0) {
                                                img_list += uploadedUrls.get(i);
                                            } else {
                                                img_list += "," + uploadedUrls.get(i);
                                            }
                                        }
                                        Log.e(logTag, "****************上传图片到服务器 img_list = " + img_list);
                                        submitApplication(img_list);
                                    }
                                } else {
                                    //取消加载对话框
                                    loadingDialog.dismiss();
                                    // A non-200 code shows the server message; the image stays in
                                    // both lists.
                                    String result_msg = "" + jsonObject.get("msg");
                                    toast.setText(result_msg);
                                    //显示在底部
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    //显示Toast
                                    toast.show();
                                }
                            } catch (Exception e) {
                                //取消加载对话框
                                loadingDialog.dismiss();
                                Log.e(logTag, "****************上传图片到服务器 数据格式或程序出错了");
                                // A failed image is dropped from imageItems and selectedPaths by
                                // looking up its item, so earlier removals do not shift it, and
                                // the grid is refreshed.
                                removeFailedImage(uploadItem);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //取消加载对话框
                loadingDialog.dismiss();
                Log.e(logTag, "****************上传图片到服务器 请求api失败 error = " + volleyError);
                // A network or server error drops this image from the grid so the user sees which
                // images remain.
                removeFailedImage(uploadItem);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // The cookie is read from preferences each time headers are built; a missing
                // cookie sends an empty value.
                Map<String, String> header = new HashMap<>();
                SharedPreferences sp = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                header.put("Cookie", sp.getString("my_Cookie", ""));
                return header;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<>();
                // imgUrl carries the base64 string produced in onSuccess, not a URL.
                map.put("base64", imgUrl);
                return map;
            }
        };

        //超时时间 200000, 重复请求次数 0, 超时时间乘数 1 ,请求200秒超时
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(200000, 0, 1);
        stringRequest.setRetryPolicy(retryPolicy);
        // The request runs on the shared queue, and its callbacks return on the main thread, where
        // they touch the views.
        requestQueue.add(stringRequest);
    }

    //移除上传失败的图片
    private void removeFailedImage(Map<String, Object> item) {
        // indexOf matches by map equality, which for HashMap compares contents. With two entries
        // of equal paths, the first one is removed.
        int index = imageItems.indexOf(item);
        // An item that is already gone gives -1, and nothing changes.
        if (index >= 0) {
            imageItems.remove(index);
            selectedPaths.remove(index);
            // The counter is refreshed from the shrunken list, e.g. 4 images with one failure
            // shows "(3/8)".
            certificateCountView.setText("上传凭证(" + imageItems.size() + "/8)");
            imageAdapter.notifyDataSetChanged();
        }
    }

    //提交驳回或联盟介入的申请
    private void submitApplication(final String img_list) {
        //吐司
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // Posts the reason, the record fields and the comma-joined image URLs. An empty string is
        // sent when no images were chosen.
        stringRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "rejectOrApplyUnionIntervene.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        //取消加载对话框
                        loadingDialog.dismiss();
                        // The dialog is dismissed above before any check, so every response closes
                        // it, including empty or unparsable ones.
                        if (s.equals("")) {
                            Log.e(logTag, "****************提交_联盟介入申请or驳回 请求数据返回数据 response = null");
                        } else {
                            try {
                                s = ConvertUtil.quoteNulls(s);
                                JSONObject jsonObject = JSON.parseObject(s);
                                // On 200 the message is shown and control falls through to finish
                                // below.
                                if (jsonObject.get("code").toString().equals("200")) {
                                    String result_msg = "" + jsonObject.get("msg");
                                    toast.setText(result_msg);
                                    //显示在底部
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    //显示Toast
                                    toast.show();
                                    //关闭当前窗口，页
                                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                } else {
                                    // On 401 the login screen is opened, and this screen is then
                                    // finished as well.
                                    if (jsonObject.get("code").toString().equals("401")) {
                                        String result_msg = "" + jsonObject.get("msg");
                                        toast.setText(result_msg);
                                        //显示在底部
                                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                                        toast.setDuration(Toast.LENGTH_LONG);
                                        //显示Toast
                                        toast.show();
                                        intent2.setClass(ApplyOfficialActivity.this, LoginActivity.class);
                                        startActivity(intent2);
                                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                    } else {
                                        // Any other code shows the message and returns before
                                        // finish, so the user stays on the screen with the form
                                        // intact.
                                        String result_msg = "" + jsonObject.get("msg");
                                        toast.setText(result_msg);
                                        //显示在底部
                                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                                        toast.setDuration(Toast.LENGTH_SHORT);
                                        //显示Toast
                                        toast.show();
                                        return;
                                    }
                                }
                                //关闭当前窗口，页
                                finish();
                            } catch (Exception e) {
                                // A parse failure is only logged; the screen stays open.
                                Log.e(logTag, "****************提交_联盟介入申请or驳回 数据格式或程序出错了");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //取消加载对话框
                loadingDialog.dismiss();
                // Network errors only dismiss the dialog and log; the form stays filled for
                // another try.
                Log.e(logTag, "****************提交_联盟介入申请or驳回 请求api失败 error = " + volleyError);
                //取消加载对话框
                loadingDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> header = new HashMap<>();
                SharedPreferences sp = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                header.put("Cookie", sp.getString("my_Cookie", ""));
                return header;
            }

            @Override
            protected Map<String, String> getParams() {
                // The fields are read when Volley builds the body, so reason holds the text as it
                // is at send time.
                HashMap<String, String> map = new HashMap<>();
                map.put("user_id", userId);
                map.put("login_token", loginToken);
                map.put("id", recordId);
                // type carries the same value that chose the title wording in initView.
                map.put("type", recordType);
                map.put("reason", "" + reasonEdit.getText().toString());
                map.put("img_list", img_list);
                return map;
            }
        };

        //超时时间 200000, 重复请求次数 0, 超时时间乘数 1 ,请求200秒超时
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(200000, 0, 1);
        // Same policy as the image upload: a single attempt with a long timeout, sent through the
        // shared queue.
        stringRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(stringRequest);
    }

}
