/*
 * Shows one quiz question built from the JSON string passed in the arguments: onCreate keeps the
 * string and the zero-based index, and onViewCreated parses the name, answer, analysis and option
 * array into the views and a SelectableAdapter. The adapter reports taps back through onSelect. An
 * option whose text contains the answer adds to the activity's static correct count and moves on
 * at once. Any other option switches the adapter to mode 1 and reveals the analysis and the
 * button, and the button's click moves on. The host must be a PracticeQuestionsActivity, because
 * onViewCreated casts to it.
 */
package com.lorvador.payment.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;
import com.lorvador.payment.activity.PracticeQuestionsActivity;
import com.lorvador.payment.adapter.SelectableAdapter;

public class PracticeQuestionFragment extends Fragment implements SelectableAdapter.SelectListener {

    private View rootView;

    private LinearLayout analysisLayout, buttonLayout;

    private Toast toast;
    /**
     * The answer stays empty until onViewCreated parses data, and an empty answer is contained in
     * every option text, so onSelect would count any tap as correct.
     */
    private String jsonData, answer = "";
    private RecyclerView optionList;
    private SelectableAdapter adapter;
    private JSONArray options;
    private TextView titleView, answerView, analysisView;

    private Button submitButton;

    private PracticeQuestionsActivity activity;

    private String logTag = this + " Log 日志";

    /**
     * index is zero-based and is shown plus one in the title. state becomes 1 after a wrong pick.
     */
    private int index, state = 0;

    public PracticeQuestionFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the question JSON and its position into the arguments, so a fragment recreated by the
     * system gets the same values back in onCreate.
     */
    public static Fragment newInstance(String data, int index) {
        Fragment fragment = new PracticeQuestionFragment();
        Bundle args = new Bundle();
        args.putString("jsonData", data);
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSelect(int position) {
        // The tapped row maps straight to the option string at the same position, because the
        // adapter was built on this same options array.
        String selectedAnswer = options.getString(position);

        // Matching is by substring, so an answer "B" matches an option whose text is "B、…" as well
        // as any other option text that contains "B".
        if (selectedAnswer.contains(this.answer)) {
            PracticeQuestionsActivity.correctCount += 1;

            activity.nextQuestion();
        } else {
            // A wrong pick does not advance. The adapter switches to select mode 1 and is redrawn,
            // then the hidden analysis area and the next button are shown.
            this.state = 1;

            this.adapter.setSelectMode(1);
            this.adapter.notifyDataSetChanged();

            this.analysisLayout.setVisibility(View.VISIBLE);
            this.buttonLayout.setVisibility(View.VISIBLE);
            this.submitButton.setVisibility(View.VISIBLE);

            // At activity position 9 the button gets a different label, and its click still goes
            // through nextQuestion.
            if (this.activity.currentIndex == 9) {
                this.submitButton.setText("提交试卷");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.jsonData = getArguments().getString("jsonData");
            this.index = getArguments().getInt("index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so the layout is inflated only once
        // per fragment instance and onViewCreated runs again on the same views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_detail, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);

        // This is a checked cast: a host that is not a PracticeQuestionsActivity throws
        // ClassCastException here.
        this.activity = ((PracticeQuestionsActivity) getActivity());

        this.titleView = view.findViewById(R.id.detailTitle);
        this.optionList = view.findViewById(R.id.optionList);

        this.analysisLayout = view.findViewById(R.id.detailAnalysisLayout);

        this.answerView = view.findViewById(R.id.detailAnswer);

        this.buttonLayout = view.findViewById(R.id.detailButtonLayout);

        this.analysisView = view.findViewById(R.id.detailAnalysis);
        this.submitButton = view.findViewById(R.id.detailSubmit);

        // 设置listView是否可滚动
        this.optionList.setLayoutManager(new LinearLayoutManager(getActivity()) {
            // With vertical scrolling turned off, the option list never scrolls by itself; it lays
            // out inside the surrounding layout.
            @Override
            public boolean canScrollVertically() {
                //禁止recyclerview 滚动
                return false;
            }
        });

        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.nextQuestion();
            }
        });

        this.options = new JSONArray();

        // When the data is missing or empty, only a toast is shown, and adapter stays null.
        if (this.jsonData == null || this.jsonData.isEmpty()) {
            this.toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
            this.toast.setText("获取问题失败!");
            this.toast.setGravity(Gravity.BOTTOM, 0, 200);
            this.toast.setDuration(Toast.LENGTH_SHORT);
            this.toast.show();
        } else {
            JSONObject jsonObject = JSON.parseObject(this.jsonData);

            // The int addition runs before the string concatenation, so index 0 gives the title
            // "1、" followed by the name.
            this.titleView.setText(this.index + 1 + "、" + jsonObject.get("name"));

            // A missing answer key becomes the text "null" through the string concatenation.
            this.answer = jsonObject.get("answer") + "";
            this.adapter = new SelectableAdapter(getActivity(), this.options, this.answer);
            this.adapter.setSelectListener(this);

            this.optionList.setAdapter(this.adapter);

            this.answerView.setText(this.answer);
            this.analysisView.setText(jsonObject.get("analysis") + "");

            JSONArray options = JSON.parseArray(jsonObject.get("option") + "");
            this.options.clear();
            this.options.addAll(options);
            this.adapter.notifyDataSetChanged();
        }
    }
}
