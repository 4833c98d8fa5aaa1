/*
 * Shows the first-level name of each OpenTypeModel.Data entry as a row and reports taps to an
 * optional listener by adapter position. The list is held by reference, so the caller's edits
 * appear once the adapter is notified; the Context argument is not kept.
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
import com.lorvador.payment.model.OpenTypeModel;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>{

    private List<OpenTypeModel.Data> categoryList;
    private View rootView;
    /**
     * While null, taps on rows are ignored.
     */
    private OnCategoryClickListener listener = null;

    public interface OnCategoryClickListener{
        void onCategoryClick(int position);
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener){
        this.listener = listener;
    }

    public CategoryAdapter(Context context, List<OpenTypeModel.Data> categoryList)
    {
        this.categoryList = categoryList;
    }

    @Override
    public CategoryAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i){
        rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_open_category, viewGroup, false);
        return new CategoryViewHolder(rootView);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ConstraintLayout itemLayout;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView)itemView.findViewById(R.id.merchantNameView);
            itemLayout = (ConstraintLayout)itemView.findViewById(R.id.itemLayout);
        }
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position)
    {
        // The empty-string prefix turns a null name into the text "null" instead of passing null
        // to setText.
        holder.nameView.setText("" + this.categoryList.get(position).getFirst_level_name());
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    // The position is read at click time rather than captured at bind, so it
                    // follows moves in the list.
                    listener.onCategoryClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows; any other size is returned unchanged.
        return categoryList.size() > 0 ? categoryList.size() : 0;
    }
}
