package io.getpivot.core.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.getpivot.core.R;
import io.getpivot.core.model.base.Product;
import io.getpivot.core.ui.view.PicassoView;

/**
 * Search result row with the product name and its first image.
 */
public class SearchItemViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public PicassoView image;

    public static SearchItemViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pivot_item_search, parent, false);
        return new SearchItemViewHolder(view);
    }

    public SearchItemViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title);
        image = (PicassoView) itemView.findViewById(R.id.image);
    }

    public void bind(Product product) {
        title.setText(product.getName());
        // A null or empty image list is tolerated here. Then nothing is loaded and the image view
        // is hidden, so a recycled row does not show a previous product's image.
        if (product.getImages() != null && product.getImages().size() > 0) {
            image.setVisibility(View.VISIBLE);
            image.loadWithPrimaryColor(product.getImages().get(0));
        } else {
            image.setVisibility(View.INVISIBLE);
        }
    }
}
