/*
 * Runs a quiz: it fetches the question list, shows one question fragment at a time, and reports
 * the score once the index passes the last question. The index and the right-answer count are
 * public static fields, so other classes can read and change them without a reference to this
 * activity. onCreate resets both to zero before loading, so each visit starts fresh. Each
 * nextQuestion call moves forward exactly one question and redraws. Nothing is shown until a 200
 * response arrives.
 */
package com.lorvador.payment.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.fragment.PracticeQuestionFragment;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

import app.log.debug.util.DebugLog;

/**
 * 从业试题: shows the questions one page at a time; each page adds to correctCount on a right
 * pick and calls nextQuestion(). After the last page the score is shown. The questions come from
 * getPracticeQuestions.action.
 */
public class PracticeQuestionsActivity extends AppCompatActivity {
    /**
     * Static, so the values outlive this activity instance and are shared by all instances. Only
     * onCreate resets them.
     */
    public static int correctCount = 0;
    public static int currentIndex = 0;

    private ImageButton backButton;
    private TextView progressText, resultText;
    private JSONArray questions = new JSONArray();

    // 显示第 currentIndex 题, 全部答完后显示成绩
    private void showQuestion() {
        // Example: with 5 questions, indexes 0 to 4 show a fragment labelled "1 / 5" to "5 / 5",
        // and index 5 falls through to the score branch.
        if (currentIndex < questions.size()) {
            progressText.setText((currentIndex + 1) + " / " + questions.size());
            // replace swaps out the previous question's fragment, so the container holds one
            // question at a time. The fragment gets the question as raw text plus its index.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.practice_questions_container, PracticeQuestionFragment.newInstance(questions.getString(currentIndex), currentIndex))
                    .commit();
        } else {
            findViewById(R.id.practice_questions_container).setVisibility(View.GONE);
            resultText.setVisibility(View.VISIBLE);
            // If a 200 response brings an empty list, the screen lands here at once and shows
            // "暂无试题" instead of a zero score.
            resultText.setText(questions.size() == 0 ? "暂无试题" : "答对 " + correctCount + " 题，共 " + questions.size() + " 题");
        }
    }

    /**
     * The index is raised before redrawing, so a call on the last question shows the result.
     * Further calls keep showing the result.
     */
    public void nextQuestion() {
        currentIndex++;
        showQuestion();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_questions);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        backButton = findViewById(R.id.practice_questions_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressText = findViewById(R.id.practice_questions_progress);
        resultText = findViewById(R.id.practice_questions_result);

        // Reset before loading, since the static values may still hold a previous run.
        correctCount = 0;
        currentIndex = 0;
        loadQuestions();
    }

    // 获取试题
    private void loadQuestions() {
        StringRequest request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getPracticeQuestions.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The body is parsed as it arrives, and the code is compared as text.
                            JSONObject jsonObject = JSON.parseObject(response);
                            String code = jsonObject.get("code") + "";
                            if (code.equals("200")) {
                                questions.clear();
                                questions.addAll(jsonObject.getJSONArray("data"));
                                // The first question appears only after the list is refilled, with
                                // currentIndex still at 0.
                                showQuestion();
                            } else if (code.equals("401")) {
                                PaymentApplication.showToast(PracticeQuestionsActivity.this, jsonObject.get("msg") + "");
                                PaymentApplication.goToLogin(PracticeQuestionsActivity.this);
                            } else {
                                PaymentApplication.showToast(PracticeQuestionsActivity.this, jsonObject.get("msg") + "");
                            }
                        } catch (Exception e) {
                            // A parse error or a missing data array ends up here and is only
                            // logged, which leaves the screen with no question.
                            DebugLog.log("" + e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.log("" + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences cookie = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                headers.put("Cookie", cookie.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // The user id and token are read from the user preferences when the request is
                // sent, not cached in fields.
                SharedPreferences user = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user.getString("user_id", ""));
                params.put("login_token", user.getString("login_token", ""));
                return params;
            }
        };
        PaymentApplication.getInstance().getRequestQueue().add(request);
    }
}
