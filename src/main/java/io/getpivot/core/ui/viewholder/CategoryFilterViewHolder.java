/*
 * Inflates a category filter row that shows a category label next to a colour swatch.
 */
package io.getpivot.core.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.getpivot.core.R;
import io.getpivot.core.model.base.Category;

public class CategoryFilterViewHolder extends RecyclerView.ViewHolder {
    public View colorView;
    public TextView titleText;

    public static CategoryFilterViewHolder create(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pivot_item_category_filter, parent, false);
        return new CategoryFilterViewHolder(root);
    }

    public CategoryFilterViewHolder(View itemView) {
        super(itemView);
        colorView = itemView.findViewById(R.id.viewColor);
        titleText = (TextView) itemView.findViewById(R.id.textViewCategoryTitle);
    }

    /**
     * The swatch colour comes from the caller rather than the Category, so the adapter chooses
     * which colour each category gets.
     */
    public void bind(Category category, int color) {
        titleText.setText(category.getLabel());
        colorView.setBackgroundColor(color);
    }
}
