/*
 * Shows level records in item_level_list rows, and every row holds two alternative view groups;
 * the constructor's type decides which group all rows use. With type "1", the first group shows
 * the count, four_level, user level, the start, finish, end and update times, and validity. Any
 * other type shows the second group: a count in units, the member kind, five_level, user level,
 * the start, end and update times, and validity. Each holder resolves the views of both groups
 * once, and each bind hides the unused group, so one layout serves both modes.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.LevelViewHolder> {
    private Context context;   //上下文
    private JSONArray items;
    private String type;
    private View rootView;
    /**
     * Only the exact string "1" selects the first group; every other value, including an empty
     * string, selects the second group.
     */
    public LevelAdapter(Context context, JSONArray items,String type){
        this.context = context;
        this.items = items;
        this.type = type;
    }

    @Override
    public LevelViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.item_level_list, viewGroup, false);
        LevelViewHolder viewHolder = new LevelViewHolder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final LevelViewHolder recyclerViewHolder, final int position) {
        // The entry is converted to text and parsed into a JSONObject. Any missing key reads as
        // "null" through the "" + prefix used on every field below.
        String item = "" + items.get(position);
        JSONObject jsonObject = JSON.parseObject(item);
        if (type.equals("1")){
            // Both groups get their visibility set on every bind, so a recycled holder shows
            // exactly one group even if the adapter's data changes.
            recyclerViewHolder.firstGroup.setVisibility(View.VISIBLE);
            recyclerViewHolder.secondGroup.setVisibility(View.GONE);
            String id = "" + jsonObject.get("id");
            recyclerViewHolder.nums.setText("" + jsonObject.get("nums"));
            recyclerViewHolder.fourLevel.setText("" + jsonObject.get("four_level"));
            recyclerViewHolder.userLevel.setText("" + jsonObject.get("user_level"));
            recyclerViewHolder.startTime.setText("" + jsonObject.get("start_time"));
            recyclerViewHolder.finishTime.setText("" + jsonObject.get("finish_time"));
            recyclerViewHolder.endTime.setText("" + jsonObject.get("end_time"));
            recyclerViewHolder.updateTime.setText("" + jsonObject.get("update_time"));
            // is_valid "0" shows 有效 (valid). Every other value, including a missing key that reads
            // "null", shows 无效 (invalid).
            if (("" + jsonObject.get("is_valid")).equals("0")) {
                recyclerViewHolder.validity.setText("有效");
            } else {
                recyclerViewHolder.validity.setText("无效");
            }
        }else {
            recyclerViewHolder.firstGroup.setVisibility(View.GONE);
            recyclerViewHolder.secondGroup.setVisibility(View.VISIBLE);

            String nums = "" + jsonObject.get("nums");
            // Named typeStr to keep it apart from the adapter's own type field that chose this
            // branch; it describes the member, not the mode.
            String typeStr = "" + jsonObject.get("type");
            String five_level = "" + jsonObject.get("five_level");
            String user_level = "" + jsonObject.get("user_level");
            String start_time = "" + jsonObject.get("start_time");
            String end_time = "" + jsonObject.get("end_time");
            String update_time = "" + jsonObject.get("update_time");
            String is_valid = "" + jsonObject.get("is_valid");
            // The count gets the 台 unit suffix, so nums 3 shows "3台" and a missing nums shows
            // "null台".
            recyclerViewHolder.secondNums.setText(nums + "台");
            // A record type of "0" shows the novice-member label (新手盟友). Any other value,
            // including an absent key, shows the senior-member label (资深盟友).
            if (typeStr.equals("0")) {
                recyclerViewHolder.memberType.setText("新手盟友");
            } else {
                recyclerViewHolder.memberType.setText("资深盟友");
            }
            recyclerViewHolder.secondFiveLevel.setText("" + five_level);
            recyclerViewHolder.secondUserLevel.setText("" + user_level);
            recyclerViewHolder.secondStartTime.setText("" + start_time);
            recyclerViewHolder.secondEndTime.setText("" + end_time);
            recyclerViewHolder.secondUpdateTime.setText("" + update_time);
            // Same rule as the first group: only "0" reads as valid.
            if (is_valid.equals("0")) {
                recyclerViewHolder.secondValidity.setText("有效");
            } else {
                recyclerViewHolder.secondValidity.setText("无效");
            }
        }
        return;
    }

    @Override
    public int getItemCount() {
        return items.size() > 0 ? items.size() : 0;
    }

    /**
     * Keeps the views of both groups. Only the group made visible on the latest bind carries
     * up-to-date text, and the hidden group may still show an earlier row's values.
     */
    public class LevelViewHolder extends RecyclerView.ViewHolder {
        private TextView nums;
        private TextView fourLevel;
        private TextView userLevel;
        private TextView startTime;
        private TextView finishTime;
        private TextView endTime;
        private TextView updateTime;
        private TextView validity;
        private LinearLayout firstGroup;
        private TextView secondNums;
        private TextView memberType;
        private TextView secondFiveLevel;
        private TextView secondUserLevel;
        private TextView secondStartTime;
        private TextView secondEndTime;
        private TextView secondUpdateTime;
        private TextView secondValidity;
        private LinearLayout secondGroup;

        public LevelViewHolder(View itemView) {
            super(itemView);
            nums = itemView.findViewById(R.id.txt_nums);
            fourLevel = itemView.findViewById(R.id.txt_four_level);
            userLevel = itemView.findViewById(R.id.txt_level);
            startTime = itemView.findViewById(R.id.txt_start_time);
            finishTime = itemView.findViewById(R.id.txt_finish_time);
            endTime = itemView.findViewById(R.id.txt_end_time);
            updateTime = itemView.findViewById(R.id.txt_update_time);
            validity = itemView.findViewById(R.id.txt_validity);
            firstGroup = itemView.findViewById(R.id.first_group);

            // In the second group, secondFiveLevel is the view with id second_four_level and
            // secondEndTime is the view with id second_finish_time. Layout changes must keep those
            // ids for the current bindings to land.
            secondNums = itemView.findViewById(R.id.second_nums);
            memberType = itemView.findViewById(R.id.second_member_type);
            secondFiveLevel = itemView.findViewById(R.id.second_four_level);
            secondUserLevel = itemView.findViewById(R.id.second_level);
            secondStartTime = itemView.findViewById(R.id.second_start_time);
            secondEndTime = itemView.findViewById(R.id.second_finish_time);
            secondUpdateTime = itemView.findViewById(R.id.second_update_time);
            secondValidity = itemView.findViewById(R.id.second_validity);
            secondGroup = itemView.findViewById(R.id.second_group);
        }
    }

}
