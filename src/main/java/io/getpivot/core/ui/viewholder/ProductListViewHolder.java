/*
 * Binds a Bundle into the product list row layout: detail as title, author username as subtitle,
 * current and struck-through original price, and image. Each view's visibility is reset on every
 * bind so recycled rows stay consistent.
 */
package io.getpivot.core.ui.viewholder;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.getpivot.core.R;
import io.getpivot.core.model.base.Bundle;
import io.getpivot.core.model.base.Price;
import io.getpivot.core.ui.view.PicassoView;

public class ProductListViewHolder extends RecyclerView.ViewHolder {

    public PicassoView image;
    public TextView title;
    public TextView subtitle;
    public TextView price;
    public TextView originalPrice;

    public static ProductListViewHolder create(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pivot_item_product_list, parent, false);
        return new ProductListViewHolder(root);
    }

    public ProductListViewHolder(View itemView) {
        super(itemView);
        image = (PicassoView) itemView.findViewById(R.id.image);
        title = (TextView) itemView.findViewById(R.id.title);
        subtitle = (TextView) itemView.findViewById(R.id.sub_title);
        price = (TextView) itemView.findViewById(R.id.price);
        originalPrice = (TextView) itemView.findViewById(R.id.original_price);
        originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public void bind(Bundle bundle) {
        // Visibility is reset first because the branch below may have set the subtitle INVISIBLE
        // in an earlier bind.
        subtitle.setVisibility(View.VISIBLE);

        title.setText(bundle.getDetail());

        // INVISIBLE rather than GONE keeps the subtitle's space, so rows with and without an
        // author line up.
        if (bundle.getAuthor() == null || bundle.getAuthor().getUsername() == null) {
            subtitle.setVisibility(View.INVISIBLE);
        } else {
            subtitle.setText(bundle.getAuthor().getUsername());
        }

        // A null price hides both views. Otherwise each one appears only when the Price has that
        // value.
        Price cost = bundle.getPrice();
        if (cost == null) {
            price.setVisibility(View.GONE);
            originalPrice.setVisibility(View.GONE);
        } else {

            if (cost.hasCurrentPrice()) {
                price.setVisibility(View.VISIBLE);
                price.setText(cost.getCurrentFormattedPrice());
            } else {
                price.setVisibility(View.GONE);
            }

            if (cost.hasOriginalPrice()) {
                originalPrice.setVisibility(View.VISIBLE);
                originalPrice.setText(cost.getOriginalFormattedPrice());
            } else {
                originalPrice.setVisibility(View.GONE);
            }
        }

        // A missing image hides the view but keeps its space.
        if(bundle.getImage() != null) {
            image.setVisibility(View.VISIBLE);
            image.loadWithPrimaryColor(bundle.getImage());
        } else {
            image.setVisibility(View.INVISIBLE);
        }

    }
}
