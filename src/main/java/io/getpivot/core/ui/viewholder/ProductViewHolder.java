/*
 * Binds a Product into the same product list row layout used for bundles. It sets name, optional
 * subtitle, current and struck-through original price, and the first image.
 */
package io.getpivot.core.ui.viewholder;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.getpivot.core.R;
import io.getpivot.core.model.base.Price;
import io.getpivot.core.model.base.Product;
import io.getpivot.core.ui.view.PicassoView;

public class ProductViewHolder extends RecyclerView.ViewHolder {
    public PicassoView image;
    public TextView title;
    public TextView subtitle;
    public TextView price;
    public TextView originalPrice;

    /**
     * Uses the same layout and view ids as ProductListViewHolder, so the two holders work on
     * identical rows.
     */
    public static ProductViewHolder create(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pivot_item_product_list, parent, false);
        return new ProductViewHolder(root);
    }

    public ProductViewHolder(View itemView) {
        super(itemView);
        image = (PicassoView) itemView.findViewById(R.id.image);
        title = (TextView) itemView.findViewById(R.id.title);
        subtitle = (TextView) itemView.findViewById(R.id.sub_title);
        price = (TextView) itemView.findViewById(R.id.price);
        originalPrice = (TextView) itemView.findViewById(R.id.original_price);
        originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public void bind(Product product) {
        title.setText(product.getName());
        // An empty or null subtitle is GONE here, unlike the bundle holder, which keeps the space
        // with INVISIBLE.
        if (TextUtils.isEmpty(product.getSubtitle())) {
            subtitle.setVisibility(View.GONE);
        } else {
            subtitle.setVisibility(View.VISIBLE);
            subtitle.setText(product.getSubtitle());
        }

        // A null price hides both price views. Otherwise each one is shown only when the Price has
        // that value.
        Price cost = product.getPrice();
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

        // Only the first image is loaded. A null or empty list skips loading and hides the image.
        if(product.getImages() != null && product.getImages().size() > 0) {
            // Visibility is restored because an earlier bind with no images may have made the view
            // INVISIBLE.
            image.setVisibility(View.VISIBLE);
            image.loadWithPrimaryColor(product.getImages().get(0));
        } else {
            image.setVisibility(View.INVISIBLE);
        }
    }
}
