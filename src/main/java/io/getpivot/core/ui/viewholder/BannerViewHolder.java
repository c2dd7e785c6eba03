/*
 * Inflates the banner tile layout and shows one banner image in its PicassoView, clearing it when
 * there is no banner.
 */
package io.getpivot.core.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.getpivot.core.R;
import io.getpivot.core.model.base.Banner;
import io.getpivot.core.ui.view.PicassoView;

public class BannerViewHolder extends RecyclerView.ViewHolder {
    public PicassoView image;

    public static BannerViewHolder create(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pivot_item_banner, parent, false);
        return new BannerViewHolder(root);
    }

    public BannerViewHolder(View itemView) {
        super(itemView);
        image = (PicassoView) itemView.findViewById(R.id.imageViewTileImage);
    }

    public void bind(Banner banner) {

        // A null banner clears the drawable so a recycled holder does not keep showing an earlier
        // banner.
        if (banner != null) {
            image.loadWithColorPlaceholder(banner.getImage());
        } else {
            image.setImageDrawable(null);
        }
    }
}
