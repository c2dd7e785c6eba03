/*
 * Inflates a product tile and shows the product's first image, or clears the image when the
 * product has none.
 */
package io.getpivot.core.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.getpivot.core.R;
import io.getpivot.core.model.base.Product;
import io.getpivot.core.ui.view.PicassoView;

public class TileProductViewHolder extends RecyclerView.ViewHolder {
    public PicassoView image;

    public static TileProductViewHolder create(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pivot_item_tile_product, parent, false);
        return new TileProductViewHolder(root);
    }

    public TileProductViewHolder(View itemView) {
        super(itemView);
        image = (PicassoView) itemView.findViewById(R.id.imageViewTileImage);
    }

    /**
     * With a null or empty image list the drawable is set to null, so a recycled tile shows no
     * earlier product.
     */
    public void bind(Product product) {

        if (product.getImages() != null && product.getImages().size() > 0) {
            image.loadWithPrimaryColor(product.getImages().get(0));
        } else {
            image.setImageDrawable(null);
        }
    }
}
