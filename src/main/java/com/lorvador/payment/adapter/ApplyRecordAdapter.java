/*
 * Binds a list of application records, held as a fastjson JSONArray, into rows of the
 * item_confim_smstr layout. Each bind parses one record and fills in the applicant, the
 * explanation and the creation time. The status field then decides the status label and colour,
 * whether the time block and the rejection block appear, and which buttons show. For statuses 0
 * and 3, the is_involved field also chooses between the first action button alone and the second
 * button with an evidence section that has its own three-column image grid. Both button callbacks
 * are set through setters and read only when a button is clicked, so they can be set after rows
 * are bound.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

/**
 * 申请记录
 */
public class ApplyRecordAdapter extends RecyclerView.Adapter<ApplyRecordAdapter.ApplyRecordViewHolder> {
    private final String TAG = ""+this+" "+"Log 输出";
    private View mView;
    /**
     * Rows are read by position from this array. The caller's array is kept as is, so later
     * changes made by the caller appear once the caller notifies the adapter.
     */
    private   JSONArray data;
    private Context mContext;
    /**
     * Receives the current adapter position when the first action button is tapped; while null,
     * taps do nothing.
     */
    private OnItemClickListener listener;
    /**
     * Called with no arguments when the second action button is tapped, so the receiver cannot
     * tell which row the tap came from.
     */
    private OnSecondaryClickListener onSecondaryClickListener;

    public ApplyRecordAdapter(Context context, JSONArray data) {
        this.mContext = context;
        this.data = data;
    }
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;}
    public  void setOnSecondaryClickListener(OnSecondaryClickListener listener){
        this.onSecondaryClickListener = listener;
    }
    @Override
    public void onBindViewHolder(@NonNull ApplyRecordViewHolder holder, int position) {
        // Each element is turned into a string and parsed again, so elements may be JSONObjects or
        // JSON text. Every bind works on a fresh object.
        JSONObject itemData = JSON.parseObject(String.valueOf(data.get(position)));
        // Name and phone are joined with no separator. Because of string concatenation, a missing
        // key prints as the text null.
        holder.staticText1.setText(""+itemData.get("user_name")+itemData.get("user_phone"));
        holder.staticText2.setText(""+itemData.get("apply_explain"));
        // create_time is shown exactly as stored, with no formatting.
        holder.staticText3.setText(""+itemData.get("create_time"));
        // Both fields are compared as strings, so a numeric 0 and the text "0" hit the same case.
        // A missing status becomes "null", matches no case, and leaves the status views as the
        // recycled holder last had them.
        String status = ""+itemData.get("status");
        String in_or_not = ""+itemData.get("is_involved");
        switch (status){
            // Status 0, shown as "已失效" (expired): the time block appears with the caption changed
            // to expiry time and update_time as its value. The rejection block is hidden, and the
            // row then branches on involvement.
            case "0":
                holder.staticText4.setTextColor(mContext.getResources().getColor(R.color.deepGray));
                holder.staticText4.setText("已失效");
                holder.staticList4.setVisibility(View.VISIBLE);
                holder.staticText9.setText("失效时间");
                holder.staticText10.setText(""+itemData.get("update_time"));
                {
                    holder.staticList5.setVisibility(View.GONE);
                    // An is_involved of "0" shows only the first action button. Any other value,
                    // including a missing field read as "null", shows the second button and the
                    // evidence section with in_reason and in_time.
                    if (in_or_not.equals("0")) {
                        holder.actionButton.setVisibility(View.VISIBLE);
                        holder.actionButton2.setVisibility(View.GONE);
                        holder.staticList.setVisibility(View.GONE);
                    } else {
                        holder.actionButton2.setVisibility(View.VISIBLE);
                        holder.actionButton.setVisibility(View.GONE);
                        holder.staticList.setVisibility(View.VISIBLE);
                        holder.staticText14.setText("" + itemData.get("in_reason"));
                        holder.staticText15.setText("" + itemData.get("in_time"));

                        // Three columns laid out vertically, with vertical scrolling turned off so
                        // the nested grid does not scroll on its own inside the outer list.
                        StaggeredGridLayoutManager linearLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL) {
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }
                        };
                        holder.staticList3.setLayoutManager(linearLayoutManager);
                        // A new list and image adapter are made on every bind, so a recycled row
                        // never keeps images from the record it showed before.
                        JSONArray imgList = new JSONArray();
                        imgList.clear();
                        ImageAdapter3 adapter = new ImageAdapter3(mContext, imgList);
                        holder.staticList3.setAdapter(adapter);
                        // in_proof is parsed from its string form. When parsing yields null,
                        // nothing is added and the grid stays empty.
                        JSONArray proofList = JSON.parseArray("" + itemData.get("in_proof"));
                        if (proofList != null) imgList.addAll(proofList);
                        // Tells the grid to redraw after the proof images were added to the list
                        // it was built with.
                        adapter.notifyDataSetChanged();
                    }
                }
                break;

            // Status 1, shown as "申请中" (pending): only the status label stays visible. The time
            // block, the rejection block, the evidence section and both buttons are hidden.
            case "1":
                holder.staticText4.setTextColor(mContext.getResources().getColor(R.color.minor));
                holder.staticText4.setText("申请中");

                holder.staticList.setVisibility(View.GONE);

                holder.staticList4.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.GONE);

                holder.staticList5.setVisibility(View.GONE);

                holder.actionButton2.setVisibility(View.GONE);

                break;


            // Status 2, shown as "申请成功" (succeeded): the time block shows update_time captioned as
            // the handling time. Every other optional part and both buttons are hidden.
            case "2":
                    holder.staticText4.setTextColor(mContext.getResources().getColor(R.color.minor));
                    holder.staticText4.setText("申请成功");

                    holder.staticList4.setVisibility(View.VISIBLE);
                    holder.staticText9.setText("处理时间");
                    holder.staticText10.setText("" + itemData.get("update_time"));

                    holder.staticList.setVisibility(View.GONE);

                    holder.actionButton.setVisibility(View.GONE);

                    holder.staticList5.setVisibility(View.GONE);

                    holder.actionButton2.setVisibility(View.GONE);
                    break;

            // Status 3, shown as "已驳回" (rejected): the time block is hidden and the rejection
            // block is shown, with reject_reason written into both staticText8 and staticText16.
            // The reject_img images go into the grid on staticList2.
            case "3":
                    holder.staticText4.setTextColor(mContext.getResources().getColor(R.color.orign));
                    holder.staticText4.setText("已驳回");

                    holder.staticList4.setVisibility(View.GONE);
                    holder.staticList5.setVisibility(View.VISIBLE);
                    holder.staticText8.setText(""+itemData.get("reject_reason"));
                    holder.staticText16.setText(""+itemData.get("reject_reason"));
                {
                    StaggeredGridLayoutManager linearLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };
                    holder.staticList2.setLayoutManager(linearLayoutManager);
                    JSONArray imgList =new JSONArray();
                    imgList.clear();
                    ImageAdapter3 adapter = new ImageAdapter3(mContext, imgList);
                    holder.staticList2.setAdapter(adapter);
                    // reject_img is parsed the same way as in_proof. A null result leaves the
                    // rejection grid empty.
                    JSONArray rejectList = JSON.parseArray(""+ itemData.get("reject_img"));
                    if (rejectList != null) imgList.addAll(rejectList);
                    adapter.notifyDataSetChanged();
                }
                    // This repeats the status 0 involvement branch line for line, so a change to
                    // one branch needs the same change in the other.
                    if (in_or_not.equals("0")) {
                        holder.actionButton.setVisibility(View.VISIBLE);
                        holder.actionButton2.setVisibility(View.GONE);
                        holder.staticList.setVisibility(View.GONE);
                    } else {
                        holder.actionButton2.setVisibility(View.VISIBLE);
                        holder.actionButton.setVisibility(View.GONE);
                        holder.staticList.setVisibility(View.VISIBLE);
                        holder.staticText14.setText("" + itemData.get("in_reason"));
                        holder.staticText15.setText("" + itemData.get("in_time"));

                        StaggeredGridLayoutManager linearLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL) {
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }
                        };
                        holder.staticList3.setLayoutManager(linearLayoutManager);
                        JSONArray imgList = new JSONArray();
                        imgList.clear();
                        ImageAdapter3 adapter = new ImageAdapter3(mContext, imgList);
                        holder.staticList3.setAdapter(adapter);
                        JSONArray proofList = JSON.parseArray("" + itemData.get("in_proof"));
                        if (proofList != null) imgList.addAll(proofList);
                        adapter.notifyDataSetChanged();
                    }
                break;
        }

        // Click listeners are replaced on every bind. getAdapterPosition is read at click time, so
        // it follows item moves, and it can be RecyclerView.NO_POSITION (-1) while the row is
        // being removed.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                    listener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.actionButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onSecondaryClickListener!=null)
                    onSecondaryClickListener.onSecondaryClick();
            }
        });
    }
    public interface OnItemClickListener {//定义一个接口
        void onItemClick(int position);
    }
    public interface OnSecondaryClickListener {//定义一个接口
        void onSecondaryClick();
    }
    @Override
    public int getItemCount() {
        // size() is never negative, so this is simply data.size(). data must be non-null here.
        return data.size()>0?data.size():0;
    }

    @NonNull
    @Override
    public ApplyRecordViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row is inflated against the parent without attaching it, so RecyclerView can add the
        // view itself. mView only holds the most recently inflated row.
        mView = LayoutInflater.from(mContext)
                .inflate(R.layout.item_confim_smstr, viewGroup, false);
        return new ApplyRecordViewHolder(mView);
    }

    /**
     * Looks up every row view once, when the holder is created, so binds only set values. The
     * casts require each id to be declared in the layout with a matching view type.
     */
    public class ApplyRecordViewHolder extends RecyclerView.ViewHolder {
        private TextView staticText1;
        private TextView staticText4;
        private TextView staticText2;
        private TextView staticText3;
        private Button actionButton,actionButton2;
        private TextView staticText9;
        private TextView staticText10;
        /**
         * Time block: the caption goes in staticText9 and the value in staticText10. It is shown
         * for statuses 0 and 2.
         */
        private ConstraintLayout staticList4;
        private TextView staticText8;
        private RecyclerView staticList2;
        /**
         * Evidence section: in_reason goes in staticText14, in_time in staticText15, and the proof
         * images in staticList3.
         */
        private LinearLayout staticList;
        private TextView staticText14;
        private TextView staticText15;
        private RecyclerView staticList3;
        /**
         * Rejection block, shown only for status 3, when staticText8, staticText16 and staticList2
         * are filled.
         */
        private LinearLayout staticList5;
        private TextView staticText16;

        public ApplyRecordViewHolder(@NonNull View itemView) {
            super(itemView);

            staticText1 = (TextView)itemView.findViewById(R.id.text_1);
            staticText4 = (TextView)itemView.findViewById(R.id.text_4);
            staticText2 = (TextView)itemView.findViewById(R.id.text_2);
            staticText3 = (TextView)itemView.findViewById(R.id.text_3);
            actionButton = (Button) itemView.findViewById(R.id.b_detail);
            actionButton2 = (Button) itemView.findViewById(R.id.b_detail_2);
            staticText9 = (TextView)itemView.findViewById(R.id.text_9);
            staticText10 = (TextView)itemView.findViewById(R.id.text_10);
            staticList5 = (LinearLayout)itemView.findViewById(R.id.list_5);

            staticList4 = (ConstraintLayout)itemView.findViewById(R.id.list_4);
            staticText8 = (TextView)itemView.findViewById(R.id.text_8);
            staticList2 = (RecyclerView)itemView.findViewById(R.id.static_list_2);

            staticList = (LinearLayout)itemView.findViewById(R.id.static_list);
            staticText14 = (TextView)itemView.findViewById(R.id.text_14);
            staticText15 = (TextView)itemView.findViewById(R.id.text_15);
            staticList3 = (RecyclerView)itemView.findViewById(R.id.static_list_3);

            staticText16 = (TextView)itemView.findViewById(R.id.text_16);
        }
    }

}
