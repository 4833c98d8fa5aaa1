/*
 * Shows a list of common questions, one row per CommonProblemsModel.Listhelp entry, each with a
 * title and a content text. The constructor keeps the caller's list. onCreateViewHolder inflates
 * one row layout per holder, and onBindViewHolder copies the entry at the bound position into the
 * row's two text views.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvador.payment.R;
import com.lorvador.payment.model.CommonProblemsModel;

import java.util.List;

/**
 * Description: 常见问题RecyclerView适配器
 */
public class CommonProblemAdapter extends RecyclerView.Adapter<CommonProblemAdapter.CommonProblemViewHolder> {
    //上下文对象
    private Context context;

    //加载布局
    private View rootView;

    //数据列表
    private List<CommonProblemsModel.Listhelp> problems;

    /**
     * The list is kept by reference, not copied, so later edits to it appear only after the
     * adapter is notified; a null list throws at the first getItemCount.
     */
    public CommonProblemAdapter(Context context, List<CommonProblemsModel.Listhelp> problems) {
        this.context = context;
        this.problems = problems;
    }

    @Override
    public void onBindViewHolder(@NonNull CommonProblemViewHolder holder, int position) {
        //问题标题
        holder.title.setText(problems.get(position).getTitle());

        //问题内容
        holder.content.setText(problems.get(position).getContent());
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0, so no row is created or bound.
        return problems.size() > 0 ? problems.size() : 0;
    }

    @NonNull
    @Override
    public CommonProblemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //加载ViewGroup布局
        rootView = LayoutInflater.from(context).inflate(R.layout.my_problem_recycler_layout, parent, false);

        //将布局传入ViewHolder
        return new CommonProblemViewHolder(rootView);
    }

    /**
     * CommonProblemAdapter适配器的ViewHolder
     */
    public class CommonProblemViewHolder extends RecyclerView.ViewHolder {
        //问题标题、问题内容
        private TextView title, content;

        /**
         * Both text views are looked up once here and reused on every later bind of this holder.
         */
        public CommonProblemViewHolder(@NonNull View view) {
            super(view);
            //在布局中查找控件
            title = view.findViewById(R.id.title);
            content = view.findViewById(R.id.content);
        }
    }
}
