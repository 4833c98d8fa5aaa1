/*
 * Runs a withdrawal screen that loads the user's bank cards, balance and tax-point list when it
 * starts, lets the user pick a card and a tax point, and submits a password-confirmed withdrawal.
 * The Volley requests all send the cookie saved in preferences, and their replies fill the shared
 * fields bankCards, taxPoints, balance, bankName and bankCard. The amount field is kept to two
 * decimals and capped at the loaded balance, and the withdraw button is gated by the stored auth
 * state and a 100 minimum before a keyboard dialog collects the password. In every handler a 401
 * reply opens LoginActivity, and a 200 withdrawal leads to WithdrawalSuccessActivity.
 */
package com.lorvador.payment.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.BankCardAdapter;
import com.lorvador.payment.adapter.TaxPointAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.custom.MyDialog;
import com.xyzlf.custom.keyboardlib.IKeyboardListener;
import com.xyzlf.custom.keyboardlib.KeyboardDialog;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import app.log.debug.util.DebugLog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class WithdrawDepositActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageButton backButton;
    private ConstraintLayout statusBarLayout;

    private TextView bankCardText;
    private TextView balanceText;
    private EditText amountEdit;
    private Button allInButton;

    private TextView taxPointText;

    private Button withdrawButton;

    /**
     * Set to this in onCreate so the anonymous listeners below have a context for navigation and
     * preferences.
     */
    private WithdrawDepositActivity activity;
    /**
     * One Intent is reused for every navigation; each use calls setClass on it before
     * startActivity.
     */
    private Intent intent;
    /**
     * One Toast is reused; each message sets its text, gravity and duration again before show.
     */
    private Toast toast;

    private RequestQueue requestQueue;
    /**
     * Each load method overwrites this field, so after onStart it refers only to the last request
     * built; the queue still holds all three.
     */
    private StringRequest request;

    private String userId;
    private String loginToken;
    /**
     * Read only once in initView, so the "1" checks use the value stored when the activity was
     * created.
     */
    private String authState;
    /**
     * Stays null until loadBalance gets a 200 reply; the amount watcher and the all-in button
     * check for null before using it.
     */
    private String balance;

    /**
     * Replaced by the chosen card's "type"; it is sent with the withdrawal, and a value of 2 shows
     * the process dialog instead of going straight to the success screen.
     */
    private int bankType = 1;
    /**
     * Empty until the user picks a card or loadBankCards preselects the first one.
     */
    private String bankName = "";
    private String bankCard = "";

    /**
     * The "dot" value of the chosen tax point, shown in taxPointText and handed back to the
     * adapter each time the popup opens.
     */
    private String selectedDot = "";

    /**
     * Created in initView and refilled in place by the loaders; each dialog copies them instead of
     * using them directly.
     */
    private JSONArray bankCards;
    private JSONArray taxPoints;

    /**
     * Kept in a field so the cancel button and the selection listener can dismiss it.
     */
    private MyDialog dialog;
    private KeyboardDialog keyboardDialog;
    /**
     * Kept in a field so the tax-point selection listener can dismiss it.
     */
    private PopupWindow popupWindow;

    /**
     * Shows a dialog listing the loaded cards; choosing one updates bankType, bankName, bankCard
     * and the card label, and only the cancel button or a selection closes it.
     */
    private void showBankCardDialog(){

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_bank, null);

        dialog = new MyDialog(this, 0, 0, view, R.style.DialogTheme);

        ImageButton cancelButton = (ImageButton) view.findViewById(R.id.dialog_cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        RecyclerView listView = view.findViewById(R.id.recycler_list);

        listView.setLayoutManager(new LinearLayoutManager(this));

        // Copying into a new array means a later reload that clears bankCards does not empty the
        // list this adapter holds.
        JSONArray list = new JSONArray();
        list.clear();
        list.addAll(bankCards);

        BankCardAdapter adapter = new BankCardAdapter(this, list, bankType);

        adapter.setOnBankCardSelectListener(new BankCardAdapter.OnBankCardSelectListener() {
            @Override
            public void onBankCardSelected(int position, JSONArray listdata) {

                // The entry is turned into a string and parsed again, so it is read the same way
                // whether the array holds JSONObjects or strings.
                JSONObject item = JSON.parseObject("" + listdata.get(position));

                bankType = item.getInteger("type");

                String temp = ("" + item.get("bank_card"));
                // Only values longer than five characters are shortened to their last four:
                // "123456789" becomes "6789" and the label reads "name(6789)", while "12345" is
                // shown whole.
                if (temp.length() > 5) {
                    temp = temp.substring(temp.length() - 4);
                }
                bankCardText.setText(item.get("bank_name").toString() + "(" + temp + ")");
                bankName = "" + item.get("bank_name");
                bankCard = "" + item.get("bank_card");

                dialog.dismiss();
            }
        });

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Posts the withdrawal with the password from the keyboard dialog; on 200 it toasts and moves
     * on, on 401 it goes to login, and on any other code it toasts and stays so the user can
     * retry.
     */
    private void withdraw(final String payPassword){

        request = new StringRequest(Request.Method.POST, "https://withdrawal.payment.example/api/withdrawDeposit.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is only logged; the user sees nothing.
                if (response.equals("")) {
                    DebugLog.log("");
                    return;
                } else {
                    try {


                        JSONObject result = JSON.parseObject(ConvertUtil.quoteNulls(response));

                        // Prefixing with "" turns a missing code into the text "null", which falls
                        // through to the last branch.
                        String code = "" + result.get("code");

                        if (code.equals("200")) {

                            toast.setText("" + result.get("msg"));
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            // Type 2 returns before finish(); the process dialog's buttons do the
                            // navigation and finish instead.
                            if (bankType == 2) {

                                showSuccessDialog();
                                return;

                            } else {
                                intent.setClass(activity, WithdrawalSuccessActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                            }


                        } else if (code.equals("401")) {

                            toast.setText("" + result.get("msg"));
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            intent.setClass(activity, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                        } else {

                            toast.setText("" + result.get("msg"));
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            return;

                        }

                        // Reached only after a 200 with a type other than 2, or after a 401.
                        finish();

                    } catch (Exception e) {
                        DebugLog.log("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.log("" + error.getMessage());
                // Unlike the load methods, a network failure here is also shown to the user.
                PaymentApplication.showToast(activity, error.getMessage());
            }

        }) {
            // Attaches the cookie string saved under "my_Cookie"; if none is saved the header is
            // sent empty.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap();
                SharedPreferences preferences = getSharedPreferences("lorvador.cookies", activity.MODE_PRIVATE);
                String preferencesStr = preferences.getString("my_Cookie", "");
                headers.put("Cookie", preferencesStr);
                return headers;

            }

            // Volley calls this when it builds the body, so the amount and the card fields are
            // read at send time rather than when withdraw was called.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("withdeaw_money", amountEdit.getText() + "");
                params.put("", payPassword);

                params.put("bank_name", bankName);
                params.put("bank_card", bankCard);

                // The int is sent as text, for example "2".
                params.put("type", "" + bankType);

                return params;
            }
        };

        requestQueue.add(request);

    }

    /**
     * Both buttons of this non-cancelable dialog do the same thing: dismiss it, open
     * WithdrawalSuccessActivity and finish this screen.
     */
    private void showSuccessDialog() {

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_withdraw_process, null);

        MyDialog successDialog = new MyDialog(this, 0, 0, view, R.style.DialogTheme);

        ImageButton close = (ImageButton) view.findViewById(R.id.dialog_cancel_btn);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                successDialog.dismiss();
                intent.setClass(activity, WithdrawalSuccessActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
            }
        });

        ImageButton action = (ImageButton) view.findViewById(R.id.completed_btn);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                successDialog.dismiss();
                intent.setClass(activity, WithdrawalSuccessActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
            }
        });


        successDialog.setCancelable(false);
        successDialog.show();

    }

    /**
     * This local dialog hides the dialog field; closing it leaves the user here, and a later
     * withdraw tap shows it again while authState is not "1".
     */
    private void showSetPaymentDialog() {

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pay_pwd, null);

        MyDialog dialog = new MyDialog(this, 0, 0, view, R.style.DialogTheme);

        ImageButton close = (ImageButton) view.findViewById(R.id.imgbtn_cancel);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button action = view.findViewById(R.id.go_set_btn);

        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // This screen is not finished, so back returns here and onStart reloads the data.
                intent.setClass(activity, PaymentCodeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Opens a popup listing the loaded tax points next to taxPointText; a selection stores its
     * "dot" and closes the popup.
     */
    private void showTaxPointPopup() {

        View view = LayoutInflater.from(this).inflate(R.layout.popup_rate, null);

        // The true argument makes the popup focusable, and together with outside-touchable and a
        // transparent background, a tap outside dismisses it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        //点击其他地方消失

        popupWindow.setTouchable(true);
        int measuredHeight = view.getMeasuredHeight();

        DebugLog.log("" + measuredHeight);

        // The negative offsets move the popup 60 px left of and 320 px above the label's
        // bottom-left corner, so it opens over the label rather than below it.
        popupWindow.showAsDropDown(taxPointText, -60, -320);

        RecyclerView listView = view.findViewById(R.id.recycler_list);

        listView.setLayoutManager(new LinearLayoutManager(this));

        JSONArray list = new JSONArray();
        list.clear();
        list.addAll(taxPoints);

        // A new copy of taxPoints is made each time, so a reload that clears the field does not
        // change an open list.
        TaxPointAdapter adapter = new TaxPointAdapter(this, list, selectedDot);
        listView.setAdapter(adapter);

        adapter.setOnSelectListener(new TaxPointAdapter.TaxPointSelectListener() {

            @Override
            public void onSelect(int position, JSONArray listdata) {

                JSONObject item = JSON.parseObject("" + listdata.get(position));

                selectedDot = "" + item.get("dot");
                taxPointText.setText(selectedDot);

                popupWindow.dismiss();
            }
        });

        adapter.notifyDataSetChanged();

    }

    /**
     * Fetches the user's cards; on 200 it replaces bankCards and preselects the first card,
     * showing its name and the shortened number the same way the card dialog does.
     */
    private void loadBankCards() {

        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getBankCardInfoList.action", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    DebugLog.log("");
                    return;
                } else {
                    try {

                        JSONObject result = JSON.parseObject(ConvertUtil.quoteNulls(response));

                        // A missing "code" throws here, and the catch below only logs it.
                        if (result.get("code").toString().equals("200")) {

                            JSONArray listdata = JSON.parseArray("" + result.get("data"));

                            bankCards.clear();
                            bankCards.addAll(listdata);

                            // An empty data array throws on get(0), which the catch logs, so the
                            // label and bankName/bankCard keep their earlier values.
                            JSONObject item = JSON.parseObject("" + listdata.get(0));

                            String temp = ("" + item.get("bank_card"));
                            if (temp.length() > 5) {
                                temp = temp.substring(temp.length() - 4);
                            }
                            bankCardText.setText(item.get("bank_name") + "(" + temp + ")");

                            bankName = "" + item.get("bank_name");
                            bankCard = "" + item.get("bank_card");
                            return;
                        }


                        // Reached only on codes other than 200, because the 200 branch returns.
                        if (result.get("code").toString().equals("401")) {
                            toast.setText(result.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            intent.setClass(activity, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                            finish();

                        } else {
                            toast.setText(result.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        DebugLog.log("");
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged; the card label keeps whatever it showed
                // before.
                DebugLog.log("" + error.getMessage());
            }

        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap();
                SharedPreferences preferences = getSharedPreferences("lorvador.cookies", activity.MODE_PRIVATE);
                String preferencesStr = preferences.getString("my_Cookie", "");
                headers.put("Cookie", preferencesStr);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {

                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);

                return params;
            }
        };

        requestQueue.add(request);

    }

    /**
     * Fetches the user's earnings and keeps data.user_money as the balance string that caps the
     * amount field and fills it for the all-in button.
     */
    private void loadBalance() {

        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getMyEarnings.action", new Response.Listener<String>() {

            @Override

            public void onResponse(String response) {
                if (response.equals("")) {
                    DebugLog.log("");
                    return;
                } else {
                    try {

                        JSONObject result = JSON.parseObject(ConvertUtil.quoteNulls(response));

                        if (result.get("code").toString().equals("200")) {

                            JSONObject data = JSON.parseObject(result.get("data").toString());

                            // Kept as text: the watcher parses it with Double.valueOf, and the
                            // all-in button puts it straight into the field.
                            balance = data.get("user_money").toString();
                            balanceText.setText("当前账户余额: " + balance);
                            return;
                        }


                        if (result.get("code").toString().equals("401")) {
                            toast.setText(result.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            intent.setClass(activity, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                            finish();

                        } else {
                            toast.setText(result.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        DebugLog.log("");
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.log("" + error.getMessage());
            }

        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap();
                SharedPreferences preferences = getSharedPreferences("lorvador.cookies", activity.MODE_PRIVATE);
                String preferencesStr = preferences.getString("my_Cookie", "");
                headers.put("Cookie", preferencesStr);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {

                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);

                return params;
            }
        };

        requestQueue.add(request);

    }

    /**
     * Fetches the tax-point list into taxPoints with a GET; only the cookie header is sent, with
     * no user parameters.
     */
    private void loadTaxPoints() {

        request = new StringRequest(Request.Method.GET, PaymentApplication.baseUrl + "getTaxPointList.action", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    DebugLog.log("");
                    return;
                } else {
                    try {

                        JSONObject result = JSON.parseObject(ConvertUtil.quoteNulls(response));

                        if (result.get("code").toString().equals("200")) {

                            JSONArray listdata = JSON.parseArray("" + result.get("data"));

                            taxPoints.clear();
                            taxPoints.addAll(listdata);

                            return;
                        }

                        if (result.get("code").toString().equals("401")) {
                            toast.setText(result.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            intent.setClass(activity, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                            finish();

                        } else {
                            toast.setText(result.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        DebugLog.log("");
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.log("" + error.getMessage());
            }

        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap();
                SharedPreferences preferences = getSharedPreferences("lorvador.cookies", activity.MODE_PRIVATE);
                String preferencesStr = preferences.getString("my_Cookie", "");
                headers.put("Cookie", preferencesStr);
                return headers;
            }
        };

        requestQueue.add(request);

    }

    /**
     * Creates the reused Intent and Toast, loads user id, token and auth state from preferences,
     * binds the views and listeners, and creates the two JSON arrays that the loaders fill.
     */
    private void initView() {

        intent = new Intent();
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        // An empty user id or token is sent as is if the preference is missing.
        SharedPreferences sharedPreferences = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        userId = sharedPreferences.getString("user_id", "");
        loginToken = sharedPreferences.getString("login_token", "");
        authState = sharedPreferences.getString("", "");

        backButton = (ImageButton) findViewById(R.id.img_btn_back);
        statusBarLayout = (ConstraintLayout) findViewById(R.id.native_activity_top_margin);
        // onCreate makes the status bar translucent, so the top bar is padded by the status-bar
        // height to keep it from sitting under the bar.
        final int statusBarHeight = QMUIStatusBarHelper.getStatusbarHeight(this);
        statusBarLayout.setPadding(0, statusBarHeight, 0, 0);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bankCardText = (TextView) findViewById(R.id.bank_card_txt);
        bankCardText.setOnClickListener(this);

        balanceText = (TextView) findViewById(R.id.balance_txt);

        taxPointText = (TextView) findViewById(R.id.tax_point_txt);
        taxPointText.setOnClickListener(this);

        amountEdit = (EditText) findViewById(R.id.withdraw_amount_edt);

        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Each setText below re-enters this watcher with the new text, which then passes
            // unchanged; the early returns stop further checks on that pass.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {

                    if (s == null || s.length() == 0) {
                        return;
                    }

                    // Cuts input to two decimals: for "12.345" the dot is at index 2 and 6 - 1 - 2
                    // = 3 > 2, so the text becomes "12.34" with the cursor at the end.
                    if (s.toString().contains(".")) {
                        if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                            s = s.toString().subSequence(0,
                                    s.toString().indexOf(".") + 2 + 1);

                            amountEdit.setText(s);
                            amountEdit.setSelection(s.length());
                        }
                    }
                    // A lone "." becomes "0." with the cursor after the dot.
                    if (s.toString().trim().equals(".")) {
                        s = "0" + s;
                        amountEdit.setText(s);
                        amountEdit.setSelection(2);
                    }

                    // A leading zero may only be followed by a dot: "05" is cut back to "0", while
                    // "0.5" is kept.
                    if (s.toString().startsWith("0")
                            && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            amountEdit.setText(s.subSequence(0, 1));
                            amountEdit.setSelection(1);
                            return;
                        }
                    }
                }catch (Exception e){

                    amountEdit.setText(balance);
                    amountEdit.setSelection(balance.length());

                }

            }

            // Caps the amount after each edit, but only once the balance has loaded: with balance
            // "250.5", typing "300" resets the field to "250.5" with the cursor at the end.
            @Override
            public void afterTextChanged(Editable editable) {

                if (balance == null) {
                    return;
                }
                // The typed text is converted with ConvertUtil, with 0 passed as the default.
                double maxAmount = Double.valueOf(balance);
                double withdrawAmount = ConvertUtil.convertToDouble(amountEdit.getText().toString(), 0);

                if (maxAmount == 0) {
                    // setText triggers this watcher again, so only set when the text differs
                    if (!amountEdit.getText().toString().equals("0")) {
                        amountEdit.setText("0");
                    }
                } else if (withdrawAmount > maxAmount) {
                    amountEdit.setText(balance);
                    amountEdit.setSelection(balance.length());
                }

            }
        });

        allInButton = (Button) findViewById(R.id.all_in_btn);
        allInButton.setOnClickListener(this);

        withdrawButton = (Button) findViewById(R.id.withdraw_btn);
        withdrawButton.setOnClickListener(this);


        LinearLayout keyBoardLayout = (LinearLayout) findViewById(R.id.main_layout);

        // Shows the set-password prompt as soon as the screen opens when the stored auth state is
        // not "1".
        if(!authState.equals("1")){
            showSetPaymentDialog();
        }

        // Created last in initView, which runs from onCreate, so the arrays exist before onStart's
        // loaders clear and fill them.
        bankCards = new JSONArray();
        taxPoints = new JSONArray();
    }

    // 用来判断是否触摸到EditText区域
    public boolean isOutsideEditText(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch falls outside its
        // window rectangle; a null or non-EditText view gives false.
        if (v != null && (v instanceof EditText)) {
            // 得到当前EditText的区域
            int[] leftTop = {0, 0};
            // 得到EditText左顶点的坐标
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are exclusive: for an EditText at left 40 with width 200, x must be
            // between 40 and 240, so a touch exactly on an edge counts as outside.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 触摸位置在EditText范围内
                return false;
            }else{
                return true;
            }
        }
        return false;
    }

    // 拦截触摸事件，看是不是触摸到了EditText外区域，如果是就隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN the keyboard is hidden if the touch is outside the focused EditText, then
        // the event goes through normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, ev)) {
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // v is known to be non-null here, because isOutsideEditText returns true only for
                // a non-null EditText.
                if (imm != null)
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent事件了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {

        // Routes the clicks registered in initView: the card label, the tax-point label, all-in
        // and withdraw.
        switch (view.getId()) {

            case R.id.bank_card_txt:

                showBankCardDialog();

                break;

            case R.id.tax_point_txt:

                showTaxPointPopup();

                break;

            case R.id.all_in_btn:

                // All-in does nothing until loadBalance has stored a balance.
                if (balance == null) {
                    break;
                }
                amountEdit.setText(balance);
                amountEdit.setSelection(balance.length());

                break;

            case R.id.withdraw_btn:

                // Without auth state "1" the set-password prompt is shown instead of the keyboard.
                if(!authState.equals("1")){
                    showSetPaymentDialog();
                    return;
                }

                String withdrawAmount = amountEdit.getText() + "";

                // Rejects an empty field, the text "null", or any amount below 100 by BigDecimal
                // comparison: "99.99" compares as -1 and is rejected, while "100" compares as 0
                // and passes.
                if (withdrawAmount.isEmpty() || withdrawAmount.equals("null") || new BigDecimal(withdrawAmount).compareTo(new BigDecimal(100)) == -1) {

                    toast.setText("提现金额需不少于100元");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                    return;
                }

                // A new keyboard dialog is made on each tap; only a completed password sends the
                // request.
                keyboardDialog = new KeyboardDialog(this);
                keyboardDialog.setKeyboardLintener(new IKeyboardListener() {
                    @Override
                    public void onForgetPwd() {
                        keyboardDialog.dismiss();
                        // This screen is not finished, so back returns here and onStart reloads
                        // the data.
                        intent.setClass(activity, ResetPaymentPwdActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    }

                    @Override
                    public void onPasswordChange(String password) {

                    }

                    @Override
                    public void onPasswordComplete(String password) {
                        // The dialog is closed before the request is queued; the reply alone
                        // decides where the user goes next.
                        keyboardDialog.dismiss();
                        withdraw(password);
                    }
                });
                keyboardDialog.show();

                break;
        }
    }

    /**
     * Sets the layout and makes the status bar translucent with light mode before initView, which
     * needs the layout's views and pads for the status bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_deposit);

        // Must be set before initView, whose listeners use it for navigation.
        activity = this;

        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        initView();
    }

    /**
     * Reloads cards, balance and tax points each time the screen becomes visible; the three
     * requests run independently and their replies can arrive in any order.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // A successful card reload selects the first card again, replacing a choice made before
        // the screen was left.
        loadBankCards();
        loadBalance();
        loadTaxPoints();
    }
}
