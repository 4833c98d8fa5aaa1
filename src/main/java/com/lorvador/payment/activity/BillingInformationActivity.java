/*
 * Shows a billing form with three text inputs and two tappable images. dispatchTouchEvent hides
 * the soft keyboard when a press lands outside the focused EditText. Clicks from every registered
 * view go to onClick, where only the back button has a case; it closes the screen.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lorvador.payment.R;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public class BillingInformationActivity extends Activity implements View.OnClickListener{
    private ImageButton backButton;
    private ImageButton rightButton;
    private Button submitButton;

    private ImageView frontImage;
    private ImageView backImage;

    private void initViews(){
        backButton = findViewById(R.id.title_back_button);
        backButton.setOnClickListener(this);
        rightButton = findViewById(R.id.right_button);
        rightButton.setOnClickListener(this);
        submitButton = findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);

        EditText name = findViewById(R.id.name_edit);
        EditText cardNumberEdit = findViewById(R.id.card_number_edit);
        EditText cardHolderEdit = findViewById(R.id.card_holder_edit);

        frontImage = findViewById(R.id.front_image);
        frontImage.setOnClickListener(this);
        backImage = findViewById(R.id.back_image);
        backImage.setOnClickListener(this);
    }

    /**
     * Builds the view's window-space bounds from getLocationInWindow and its size, then tests the
     * touch against them strictly. For example, an edit box with left 40 and width 200 gives right
     * 240, so a touch at x 250 counts as outside. A null or non-EditText view returns false, so
     * the keyboard is left alone.
     */
    public boolean isTouchOutsideEditText(final View view, final MotionEvent ev) {
        if (view != null && view instanceof EditText) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0], top = location[1], right = left + view.getWidth(), bottom = top + view.getHeight();
            //判断点击的位置是否在当前EditText上
            return !(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom);
        }
        return false;
    }

    /**
     * On a press, hides the keyboard when the touch is outside the focused edit box and then
     * passes the event on normally. Other actions go to the window first and fall back to
     * onTouchEvent.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        /**
         * 监听EditText失去焦点，点击其余区域隐藏键盘
         */
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    //会隐藏键盘
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public void onClick(View v){
        int vId = v.getId();
        // Only the back button is handled; clicks on the other registered views reach this switch
        // and do nothing.
        switch (vId){
            case R.id.title_back_button:
                overridePendingTransition(com.lorvador.payment.R.anim.activity_open, com.lorvador.payment.R.anim.activity_close);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_information);
        // 设置状态栏字体颜色
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // 设置标题栏颜色
        QMUIStatusBarHelper.translucent(this);
        initViews();//初始化

    }
}
