/*
 * Shows WiFiLinkModel.Data rows with merchant name, agent name and phone, valid-connection count
 * and date. The agent name and phone each pass through a TextEditUtil helper before display. Taps
 * are forwarded to an optional OnAgentClickListener, which receives the row's current adapter
 * position.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvador.payment.R;
import com.lorvador.payment.custom.TextEditUtil;
import com.lorvador.payment.model.WiFiLinkModel;

import java.util.List;

public class AgentAdapter extends RecyclerView.Adapter<AgentAdapter.AgentViewHolder> {

    private Context context;
    private List<WiFiLinkModel.Data> agents;    // 代理商数据
    private View itemView;      // ItemView对象
    private OnAgentClickListener listener = null;

    public AgentAdapter(Context context, List<WiFiLinkModel.Data> agents) {
        this.context = context; //取出Context
        this.agents = agents; //取出代理商
    }

    @Override
    public void onBindViewHolder(final AgentViewHolder holder, final int position) {
        // Appending "" turns a null field into the text "null" instead of failing.
        String mer_name = agents.get(position).getMer_name() + "";
        String agent_name = agents.get(position).getUser_name() + "";
        String agent_phone = agents.get(position).getUser_phone() + "";
        String effective_count = agents.get(position).getValid_nums() + "";
        String date = agents.get(position).getDate() + "";

        holder.nameText.setText("商户名：" + mer_name);
        // The raw name and phone are never set on the view; only the results of nameToEncrypt and
        // phoneToEncrypt appear, with the phone result inside full-width parentheses.
        holder.agentText.setText("代理商：" + TextEditUtil.nameToEncrypt(agent_name) + "（" + TextEditUtil.phoneToEncrypt(agent_phone) + "）");
        holder.countText.setText("有效连接：" + effective_count);
        holder.dateText.setText("连接日期：" + date);

        // A new listener is set on every bind, replacing the one left from the row's previous
        // data.
        holder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition reflects inserts or removals made since the bind, unlike
                    // the captured position. It can be RecyclerView.NO_POSITION (-1) while the row
                    // is being removed.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Can be called before or after binding, since the click handler reads the field only when
     * tapped; passing null stops click reports.
     */
    public void setOnAgentClickListener(OnAgentClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Equals agents.size(); the list must not be null.
        return agents.size() > 0 ? agents.size() : 0;
    }

    @Override
    public AgentViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewGroupType) {
        itemView = LayoutInflater.from(context).inflate(R.layout.item_agent, viewGroup, false);
        return new AgentViewHolder(itemView);
    }

    /**
     * Callback for a tapped agent row; the index refers to the list passed to the constructor.
     */
    public interface OnAgentClickListener {
        void onItemClick(int position);
    }

    public class AgentViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText, agentText, countText, dateText;
        private ConstraintLayout clickLayout;

        public AgentViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.item_name);
            agentText = (TextView) itemView.findViewById(R.id.item_agent);
            countText = (TextView) itemView.findViewById(R.id.item_valid_count);
            dateText = (TextView) itemView.findViewById(R.id.item_date);
            clickLayout = (ConstraintLayout) itemView.findViewById(R.id.item_click);
        }
    }
}
