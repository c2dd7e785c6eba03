/*
 * Shows the Category list as filter rows, each tinted with a color from a resource array in
 * repeating order, and hands the tapped category to CategoryFilterListener. One click listener
 * serves every row and finds its category through the position tag written at bind time.
 */
package io.getpivot.core.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import io.getpivot.core.R;
import io.getpivot.core.model.base.Category;
import io.getpivot.core.ui.viewholder.CategoryFilterViewHolder;

/**
 * Adapter for product categories at the top of the shop screen.
 */
public class CategoryFilterAdapter extends CategoryAdapter {

    /**
     * Loaded once in the constructor from R.array.category_filter_colors and indexed by position
     * modulo its length.
     */
    private int[] filterColors;
    private CategoryFilterListener listener;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the position from the row's last bind.
            int position = (Integer)v.getTag(R.id.list_position);
            Category category = getCategory(position);
            // Without a listener the tap is ignored.
            if (listener != null) {
                listener.onCategorySelected(category);
            }
        }
    };

    public CategoryFilterAdapter(Context context, CategoryFilterListener listener) {
        filterColors = context.getResources().getIntArray(R.array.category_filter_colors);
        this.listener = listener;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }


    public Category getCategory(int position) {
        return getCategories().get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CategoryFilterViewHolder holder = CategoryFilterViewHolder.create(parent);
        holder.itemView.setOnClickListener(getClickListener());
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Category category = getCategory(position);
        if (holder instanceof CategoryFilterViewHolder) {
            // The modulo makes the colors repeat: with 4 colors, position 5 uses color index 1.
            int color = filterColors[position % filterColors.length];
            ((CategoryFilterViewHolder)holder).bind(category, color);
            holder.itemView.setTag(R.id.list_position, position);
        }
    }

    @Override
    public int getItemCount() {
        return getCategories().size();
    }

    public interface CategoryFilterListener {
        public void onCategorySelected(Category category);
    }
}
