/*
 * Binds one RegistryItem to a list row: price, name, image, the needed and had counts, and an
 * overlay once the item is fully bought. Each view's visibility is set on every bind, so a
 * recycled row does not keep the previous item's shown or hidden state.
 */
package com.ralravex.ui.registry;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralravex.R;

import io.getpivot.core.model.registry.RegistryItem;
import io.getpivot.core.ui.view.PicassoView;

public class RegistryItemViewHolder extends RecyclerView.ViewHolder {

    public PicassoView image;
    public TextView titleText;
    public TextView priceText;
    public TextView desiredText;
    public TextView purchasedText;
    public View overlayView;

    public static RegistryItemViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_registry_item, parent, false);
        return new RegistryItemViewHolder(view);
    }

    public RegistryItemViewHolder(View itemView) {
        super(itemView);
        image = (PicassoView) itemView.findViewById(R.id.imageViewRegistryItem);
        titleText = (TextView) itemView.findViewById(R.id.textViewRegistryItemTitle);
        priceText = (TextView) itemView.findViewById(R.id.textViewRegistryItemPrice);
        desiredText = (TextView) itemView.findViewById(R.id.textViewRegistryItemQuantityDesired);
        purchasedText = (TextView) itemView.findViewById(R.id.textViewRegistryItemQuantityPurchased);
        overlayView = itemView.findViewById(R.id.overlay_purchased);
    }

    public void bind(RegistryItem item) {
        // The price is shown through toString of whatever type getItemPrice returns, with no
        // formatting here.
        priceText.setText(item.getItemPrice().toString());
        titleText.setText(item.getName());
        // A missing image is made INVISIBLE rather than GONE, so the row keeps its layout.
        if (item.getImage() != null) {
            image.setVisibility(View.VISIBLE);
            image.loadWithPrimaryColor(item.getImage());
        } else {
            image.setVisibility(View.INVISIBLE);
        }
        // The need label and the count are joined with one space, so a desired quantity of 2 shows
        // the label followed by 2.
        desiredText.setText(itemView.getResources().getString(R.string.registry_need) + " " + item.getDesiredQuantity());
        // The had line appears only for a positive purchased count; a count of zero removes it
        // from the layout.
        if (item.getPurchasedQuantity() > 0) {
            purchasedText.setVisibility(View.VISIBLE);
            purchasedText.setText(itemView.getResources().getString(R.string.registry_have) + " " + item.getPurchasedQuantity());
        } else {
            purchasedText.setVisibility(View.GONE);
        }
        // The overlay shows once purchased reaches desired. For example, 2 of 2 and 3 of 2 show
        // it, and 1 of 2 hides it.
        if (item.getDesiredQuantity() - item.getPurchasedQuantity() <= 0) {
            overlayView.setVisibility(View.VISIBLE);
        } else {
            overlayView.setVisibility(View.GONE);
        }
    }
}
