/*
 * Lists products from a list of DataJY.Data, each row showing the product name and an amount in
 * units of ten thousand. The type string passed to the constructor chooses, for every row, between
 * the personal value from getOwn and the team value from getTeam.
 */
package com.lorvador.payment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvador.payment.R;
import com.lorvador.payment.model.DataJY;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class ProductAdapter2 extends RecyclerView.Adapter<ProductAdapter2.ProductViewHolder> {
    private Context context;
    private List<DataJY.Data> items;
    private View rootView;
    private String type;
    /**
     * 10000 at scale 2, i.e. 10000.00, the divisor used for every row.
     */
    private BigDecimal tenThousand = new BigDecimal(10000).setScale(2, RoundingMode.UP);

    public ProductAdapter2(Context context, List<DataJY.Data> items, String type) {
        this.context = context;
        this.items = items;
        this.type = type;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        // Clears any left, top, right and bottom drawables on the amount view each time it is
        // bound.
        holder.amountText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        holder.nameText.setText(items.get(position).getProduct_name() + "");

        BigDecimal amount = null;
        // Only the exact text "个人" selects getOwn, and any other value selects getTeam; type must
        // be non-null.
        if(type.equals("个人")) {
            amount = items.get(position).getOwn();
            // Example: 123456 / 10000.00 at scale 2 with HALF_UP gives 12.35, shown as "12.35万".
            // The chosen amount must be non-null.
            holder.amountText.setText(amount.divide(tenThousand, 2, RoundingMode.HALF_UP) + "万");
        } else {
            amount = items.get(position).getTeam();
            holder.amountText.setText(amount.divide(tenThousand, 2, RoundingMode.HALF_UP) + "万");
        }
    }

    @Override
    public int getItemCount() {
        return items.size() > 0 ? items.size() : 0;
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.item_insure, parent, false);
        return new ProductViewHolder(rootView);
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView amountText;

        public ProductViewHolder(View itemView) {
            super(itemView);
            // item_insure.xml
            nameText = itemView.findViewById(R.id.item_name);
            amountText = itemView.findViewById(R.id.item_insure_amount);

            ConstraintLayout layout = itemView.findViewById(R.id.item_layout);
        }
    }
}
