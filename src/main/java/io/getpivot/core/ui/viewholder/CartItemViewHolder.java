/*
 * Inflates a cart row and binds a CartItem's name, chosen options, current and struck-through
 * original price, image, quantity counter and optional label. Each optional view is explicitly
 * shown or hidden on every bind so recycled rows carry nothing over.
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
import io.getpivot.core.model.cart.CartItem;
import io.getpivot.core.ui.view.ItemCounter;
import io.getpivot.core.ui.view.PicassoView;

public class CartItemViewHolder extends RecyclerView.ViewHolder {

    public PicassoView image;
    public TextView title;
    public TextView subtitle;
    public TextView price;
    public TextView originalPrice;
    /**
     * Private, unlike the other views, so only bind decides its visibility and text.
     */
    private TextView label;
    public ItemCounter itemCounter;
    public PicassoView backgroundImage;

    public static CartItemViewHolder create(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pivot_item_cart_item, parent, false);
        return new CartItemViewHolder(root);
    }

    public CartItemViewHolder(View itemView) {
        super(itemView);
        image = (PicassoView) itemView.findViewById(R.id.image);
        title = (TextView) itemView.findViewById(R.id.title);
        subtitle = (TextView) itemView.findViewById(R.id.subtitle);
        price = (TextView) itemView.findViewById(R.id.price);
        originalPrice = (TextView) itemView.findViewById(R.id.original_price);
        // The strike-through flag is added once here because it survives rebinding. It marks the
        // original price as superseded.
        originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        itemCounter = (ItemCounter) itemView.findViewById(R.id.itemcounter);
        backgroundImage = (PicassoView) itemView.findViewById(R.id.backgroundImage);
        label = (TextView) itemView.findViewById(R.id.textViewCartItemLabel);
    }

    public void bind(CartItem cartItem) {
        title.setText(cartItem.getName());
        subtitle.setText(cartItem.getSelectedOptionsString());

        // With no total price both price views are hidden. Otherwise each one is shown only if the
        // Price has that value, so a sale row shows both and a regular row shows only the current
        // price.
        Price cost = cartItem.getTotalPrice();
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

        // The square-style URL is dereferenced through image, styles and square without null
        // checks, so bind expects every cart item to carry all of them.
        backgroundImage.loadUrl(cartItem.getImage().getStyles().getSquare().getUrl());
        // The counter shows the item's quantity as reported by the CartItem.
        itemCounter.setCount(cartItem.getQuantity());

        // The label is hidden when it is null or empty and shown otherwise.
        if(!TextUtils.isEmpty(cartItem.getLabel())) {
            label.setVisibility(View.VISIBLE);
            label.setText(cartItem.getLabel());
        } else {
            label.setVisibility(View.GONE);
        }

    }
}
