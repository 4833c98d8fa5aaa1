/*
 * Shows sections from a JSON array, each with a title, content and a nested list of the section's
 * data_list entries rendered by NoticeAdapter. Every bind builds a new layout manager and a new
 * NoticeAdapter for the nested RecyclerView. As a result, nothing from the holder's previous
 * section carries over.
 */
package com.lorvador.payment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionViewHolder>{
    private Context context;
    private JSONArray items;
    private View rootView;

    public SectionAdapter(Context context, JSONArray items) {
        this.context = context;
        this.items = items;

        Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.item_parent, parent, false);
        return new SectionViewHolder(rootView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder holder, int position) {
        JSONObject jsonObject = JSON.parseObject(items.get(position) + "");
        holder.titleText.setText(jsonObject.get("title") + "");
        holder.contentText.setText(jsonObject.get("content") + "");

        // Vertical scrolling is turned off so the nested rows move with the outer list instead of
        // scrolling inside the section.
        holder.nestedList.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // A fresh array is made on each bind, so NoticeAdapter gets its own list that holds the
        // parsed entries.
        JSONArray nestedList = new JSONArray();
        nestedList.clear();
        // A missing data_list becomes the text "null", which parses to null and adds nothing.
        JSONArray dataList = JSON.parseArray(jsonObject.get("data_list") + "");
        if (dataList != null) nestedList.addAll(dataList);
        NoticeAdapter noticeAdapter = new NoticeAdapter(context, nestedList);
        holder.nestedList.setAdapter(noticeAdapter);
        // Refreshes the nested adapter right after it is attached.
        noticeAdapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Equals items.size(), since a size is never negative; items must be non-null.
        return items.size() > 0 ? items.size() : 0;
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView nestedList;
        private TextView titleText;
        private TextView contentText;


        public SectionViewHolder(View itemView) {
            super(itemView);
            // item_parent.xml
            nestedList = itemView.findViewById(R.id.items_parent_recyclerView);
            titleText = itemView.findViewById(R.id.item_title);
            contentText = itemView.findViewById(R.id.item_content);

            ConstraintLayout layout = itemView.findViewById(R.id.item_notice_layout);
        }
    }
}
