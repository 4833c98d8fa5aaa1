/*
 * Binds a list of second-level category entries to rows that show each entry's name and report
 * taps by position. RecyclerView calls onCreateViewHolder to inflate a row and cache its views in
 * a CategoryViewHolder, then onBindViewHolder to fill that row from the list given to the
 * constructor. The caller registers one listener through setItemClickListener and gets the row's
 * adapter position on each tap. The list is stored by reference, not copied, so later changes to
 * it appear once the caller notifies the adapter.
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
import com.lorvador.payment.model.OpenClassifyModel;

import java.util.List;

//子分类列表适配器
public class CategoryAdapter2 extends RecyclerView.Adapter<CategoryAdapter2.CategoryViewHolder> {

    //列表项的布局
    private View layoutView;

    //分类的列表项
    private List<OpenClassifyModel.Category_list> categories;

    //构造函数
    public CategoryAdapter2(Context context, List<OpenClassifyModel.Category_list> categories) {
        this.categories = categories;
    }

    //有新的视图项需要显示, 回调该方法创建新的列表项视图
    @Override
    public CategoryAdapter2.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching it to RecyclerView; the field holds only the most recently
        // created row.
        layoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_open_classify_category, parent, false);
        return new CategoryViewHolder(layoutView);
    }

    //为现有的ViewHolder更新数据, 重新设置它的内容
    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, final int position) {
        //设置项目数据
        holder.categoryText.setText("" + categories.get(position).getSecond_level_name());

        //为item视图设置点击事件
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The position is read when the tap happens rather than captured at bind time,
                    // so it follows later moves and removals; it can be RecyclerView.NO_POSITION
                    // (-1) for a row that is being removed.
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    //获取项目的条数
    @Override
    public int getItemCount() {
        //返回项目的项目条数
        return categories.size() > 0 ? categories.size(): 0;
    }

    /**
     * Looks each child view up once per inflated row so binding does not search the view tree
     * again.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        //分类名称TEXT
        private TextView categoryText;

        //视图布局
        private ConstraintLayout itemLayout;

        //构造方法
        public CategoryViewHolder(View view) {
            super(view);

            // findViewById returns null for an id that is absent from
            // list_item_open_classify_category, and onBindViewHolder would then throw when it uses
            // the field.
            categoryText = (TextView) view.findViewById(R.id.name);
            itemLayout = (ConstraintLayout) view.findViewById(R.id.layout);
        }
    }

    // 从activity等调用类设置项目的点击事件
    private OnItemClickListener itemClickListener = null;

    /**
     * Only one listener is kept: a later call replaces the earlier one, and passing null stops tap
     * reports.
     */
    public void setItemClickListener(CategoryAdapter2.OnItemClickListener itemClickListener) {
        this.itemClickListener  = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
