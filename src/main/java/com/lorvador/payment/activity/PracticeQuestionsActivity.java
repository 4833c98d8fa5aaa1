package com.lorvador.payment.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONArray;
import com.lorvador.payment.R;
import com.lorvador.payment.fragment.PracticeQuestionFragment;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

/**
 * 从业试题: shows the questions one page at a time; each page adds to correctCount on a right
 * pick and calls nextQuestion(). After the last page the score is shown. The code names no
 * endpoint that hands out the questions, so the list starts empty.
 */
public class PracticeQuestionsActivity extends AppCompatActivity {
    public static int correctCount = 0;
    public static int currentIndex = 0;

    private ImageButton backButton;
    private TextView progressText, resultText;
    private JSONArray questions = new JSONArray();

    // 显示第 currentIndex 题, 全部答完后显示成绩
    private void showQuestion() {
        if (currentIndex < questions.size()) {
            progressText.setText((currentIndex + 1) + " / " + questions.size());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.practice_questions_container, PracticeQuestionFragment.newInstance(questions.getString(currentIndex), currentIndex))
                    .commit();
        } else {
            findViewById(R.id.practice_questions_container).setVisibility(View.GONE);
            resultText.setVisibility(View.VISIBLE);
            resultText.setText(questions.size() == 0 ? "暂无试题" : "答对 " + correctCount + " 题，共 " + questions.size() + " 题");
        }
    }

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

        correctCount = 0;
        currentIndex = 0;
        showQuestion();
    }
}
