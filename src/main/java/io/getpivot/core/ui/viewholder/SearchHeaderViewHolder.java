/*
 * Header row that shows how many products a search found. showCount hides the whole row for a
 * count of 0 or less.
 */
package io.getpivot.core.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.getpivot.core.R;

public class SearchHeaderViewHolder extends RecyclerView.ViewHolder {

    public TextView text;

    public static SearchHeaderViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pivot_header_search, parent, false);

        return new SearchHeaderViewHolder(view);
    }

    public SearchHeaderViewHolder(View itemView) {
        super(itemView);
        text = (TextView) itemView.findViewById(R.id.text);
    }

    public void showCount(int count) {
        if (count <= 0) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);

            // count picks the plural form and is also passed as the format argument, so 3 selects
            // the plural text with 3 filled in.
            text.setText(itemView.getResources().getQuantityString(
                    R.plurals.catalog_found_product, count, count));
        }
    }

}
