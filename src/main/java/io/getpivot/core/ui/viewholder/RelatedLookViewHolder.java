/*
 * Holder for a related look's image. create inflates the pivot_item_related_look layout, and bind
 * loads the bundle's image or hides the view when there is none.
 */
package io.getpivot.core.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.getpivot.core.R;
import io.getpivot.core.model.base.Bundle;
import io.getpivot.core.ui.view.PicassoView;

public class RelatedLookViewHolder extends RecyclerView.ViewHolder {

    public PicassoView image;

    public static RelatedLookViewHolder create(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pivot_item_related_look, parent, false);
        return new RelatedLookViewHolder(v);
    }

    public RelatedLookViewHolder(View itemView) {
        super(itemView);
        image = (PicassoView) itemView.findViewById(R.id.imageViewRelatedLook);
    }

    public void bind(Bundle relatedLook) {
        if (relatedLook.getImage() != null) {
            image.setVisibility(View.VISIBLE);
            image.loadWithPrimaryColor(relatedLook.getImage());
        } else {
            // INVISIBLE keeps the row's space, so items without images keep the same size as the
            // rest.
            image.setVisibility(View.INVISIBLE);
        }
    }

}
