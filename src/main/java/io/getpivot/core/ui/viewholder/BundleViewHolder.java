/*
 * Inflates the bundle tile layout and binds a bundle's image, an optional author picture and its
 * detail text. The caller decides whether the author image may appear.
 */
package io.getpivot.core.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.getpivot.core.R;
import io.getpivot.core.model.base.Bundle;
import io.getpivot.core.ui.view.PicassoView;

public class BundleViewHolder extends RecyclerView.ViewHolder {

    public PicassoView image;
    public PicassoView authorImage;
    public LinearLayout bottomLayout;
    public TextView detailText;

    public static BundleViewHolder create(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pivot_item_tile_bundle, parent, false);
        return new BundleViewHolder(root);
    }

    public BundleViewHolder(View itemView) {
        super(itemView);
        detailText = (TextView) itemView.findViewById(R.id.textViewTileDetail);
        authorImage = (PicassoView) itemView.findViewById(R.id.imageViewTileAuthorImage);
        image = (PicassoView) itemView.findViewById(R.id.imageViewTileImage);
        bottomLayout = (LinearLayout) itemView.findViewById(R.id.linearLayoutTileBottom);
    }

    public void bind(Bundle bundle, boolean showAuthorImage) {
        // The bundle image is loaded on every bind. It is not checked for null here.
        image.loadWithFilter(bundle.getImage());

        // The author image is shown only when the bundle has an author and the caller allows it.
        // Otherwise it is GONE, so a reused holder never keeps an earlier author's picture.
        if (bundle.getAuthor() != null && showAuthorImage) {
            authorImage.setVisibility(View.VISIBLE);
            authorImage.loadSquareImage(bundle.getAuthor().getProfileImage());
        } else {
            authorImage.setVisibility(View.GONE);
        }
        // An empty or null detail writes "" so that text from an earlier bind is overwritten.
        if (!TextUtils.isEmpty(bundle.getDetail())) {
            detailText.setText(bundle.getDetail());
        } else {
            detailText.setText("");
        }
    }
}
