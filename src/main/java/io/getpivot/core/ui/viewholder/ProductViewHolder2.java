/*
 * Row holder for a product. create inflates the pivot_item_product layout, and bind fills in
 * price, name and the first image.
 */
package io.getpivot.core.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.getpivot.core.R;
import io.getpivot.core.model.base.Product;
import io.getpivot.core.ui.view.PicassoView;

public class ProductViewHolder2 extends RecyclerView.ViewHolder {

    public TextView price;
    public TextView title;
    public PicassoView image;

    public static ProductViewHolder2 create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pivot_item_product, parent, false);
        return new ProductViewHolder2(view);
    }

    public ProductViewHolder2(View itemView) {
        super(itemView);
        image = (PicassoView) itemView.findViewById(R.id.productViewImageView);
        title = (TextView) itemView.findViewById(R.id.textViewProductTitle);
        price = (TextView) itemView.findViewById(R.id.textViewProductPrice);
    }

    public void bind(Product product) {
        // A null price sets null text, so a recycled row does not keep the last product's price.
        price.setText(product.getPrice() == null ? null : product.getPrice().toString());
        title.setText(product.getName());
        // Only the first image is loaded; without images the drawable is cleared so a recycled row
        // shows no stale picture.
        if (product.getImages() != null && product.getImages().size() > 0) {
            image.loadWithPrimaryColor(product.getImages().get(0));
        } else {
            image.setImageDrawable(null);
        }
    }

}
