/*
 * Lists FAQ groups, each a numbered title that expands to show a nested list of entries. A group's
 * expanded state is its isChecked flag, applied on every bind and flipped by header taps through
 * CommonProblemsActivity.problemModel. The fade-in and fade-out animations come from static
 * helpers on CommonProblemsActivity. Each bind builds a fresh non-scrolling layout manager and
 * CommonProblemAdapter for the inner list, filled from that group's listhelp entries.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.activity.CommonProblemsActivity;
import com.lorvador.payment.model.CommonProblemsModel;

import java.util.ArrayList;
import java.util.List;

public class CommonProblemsAdapter extends RecyclerView.Adapter<CommonProblemsAdapter.ProblemViewHolder> {

    private Context context;

    private View rootView;

    private List<CommonProblemsModel.Data> items;

    /**
     * These three fields are replaced on every bind, so they hold only the last bound row's inner
     * adapter, list and layout manager.
     */
    private CommonProblemAdapter subAdapter;

    private List<CommonProblemsModel.Listhelp> subItems;

    private LinearLayoutManager subLayoutManager;

    public CommonProblemsAdapter(Context context, List<CommonProblemsModel.Data> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ProblemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_common_problem_item, parent, false);
        return new ProblemViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final ProblemViewHolder holder, final int position) {
        // Numbered from 1 by passing position + 1 through PaymentApplication.toChineseNumber,
        // followed by "、" and the title.
        holder.titleText.setText(PaymentApplication.toChineseNumber(position + 1) + "、" + items.get(position).getTitle());

        // Reapplied on bind because a recycled holder keeps the previous group's inner-list
        // visibility and arrow.
        if(items.get(position).isChecked()) {
            CommonProblemsActivity.fadeIn(holder.subList);
            holder.arrowImage.setImageResource(R.drawable.fold);
        } else {
            CommonProblemsActivity.fadeOut(holder.subList);
            holder.arrowImage.setImageResource(R.drawable.unfold);
        }

        // Turning off vertical scrolling lets the inner list take its full height and scroll with
        // the outer list.
        subLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                // 竖向交锁
                return false;
            }
        };

        // A new list for each bind, so the inner adapter never shares its data with another row.
        subItems = new ArrayList<>();

        holder.subList.setLayoutManager(subLayoutManager);
        subAdapter = new CommonProblemAdapter(context, subItems);
        holder.subList.setAdapter(subAdapter);

        subItems.clear();

        // Copies this group's entries into the list the inner adapter already holds, then the
        // notify below redraws it.
        subItems.addAll(items.get(position).getListhelp());

        subAdapter.notifyDataSetChanged();

        /**
         * 手风琴
         */
        holder.header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads and writes the flag in CommonProblemsActivity's model at the same
                // position, which the bind code above reads back from items.
                if(CommonProblemsActivity.problemModel.getData().get(position).isChecked()) {
                    CommonProblemsActivity.problemModel.getData().get(position).setChecked(false);
                    CommonProblemsActivity.fadeOut(holder.subList);

                    holder.arrowImage.setImageResource(R.drawable.unfold);
                } else {
                    CommonProblemsActivity.problemModel.getData().get(position).setChecked(true);
                    CommonProblemsActivity.fadeIn(holder.subList);

                    holder.arrowImage.setImageResource(R.drawable.fold);

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // An empty list gives 0 rows.
        return items.size() > 0 ? items.size() : 0;
    }

    public class ProblemViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout header;
        private TextView titleText;
        private ImageView arrowImage;
        private RecyclerView subList;

        public ProblemViewHolder(View v) {
            super(v);

            header = v.findViewById(R.id.header);
            titleText = v.findViewById(R.id.textView_problem);
            arrowImage = v.findViewById(R.id.imageView_arrow);
            subList = v.findViewById(R.id.recyclerList);
        }
    }
}
