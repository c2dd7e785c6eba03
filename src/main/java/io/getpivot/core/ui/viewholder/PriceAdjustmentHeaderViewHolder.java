/*
 * Inflates the static header layout placed above the price adjustment list. It has no data to
 * bind.
 */
package io.getpivot.core.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.getpivot.core.R;

public class PriceAdjustmentHeaderViewHolder extends RecyclerView.ViewHolder {

    public static PriceAdjustmentHeaderViewHolder create(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.pivot_header_price_adjustment, parent, false);
        return new PriceAdjustmentHeaderViewHolder(root);
    }

    /**
     * No child views are looked up because the header's content comes entirely from the layout.
     */
    public PriceAdjustmentHeaderViewHolder(View itemView) {
        super(itemView);
    }
}
