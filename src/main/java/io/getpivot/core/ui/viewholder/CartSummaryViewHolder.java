/*
 * Inflates the cart summary layout and fills its subtotal, discount, shipping and grand total rows
 * from a Cart. Any amount the cart does not report yet shows the to_be_determined string instead.
 */
package io.getpivot.core.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.getpivot.core.R;
import io.getpivot.core.model.cart.Cart;

public class CartSummaryViewHolder extends RecyclerView.ViewHolder {

    /**
     * One TextView per summary row, each set independently in bind.
     */
    public TextView subtotalText;
    public TextView totalText;
    public TextView discountText;
    public TextView shippingText;

    public static CartSummaryViewHolder create(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pivot_item_cart_summary, parent, false);
        return new CartSummaryViewHolder(root);
    }

    public CartSummaryViewHolder(View itemView) {
        super(itemView);
        subtotalText = (TextView) itemView.findViewById(R.id.textViewCartSummarySubtotal);
        discountText = (TextView) itemView.findViewById(R.id.textViewCartSummaryDiscount);
        shippingText = (TextView) itemView.findViewById(R.id.textViewCartSummaryShipping);
        totalText = (TextView) itemView.findViewById(R.id.textViewCartSummaryTotal);
    }

    /**
     * A null cart leaves all four texts as they were, whether they hold layout defaults or an
     * earlier bind's values.
     */
    public void bind(Cart cart) {
        if (cart != null) {

            // Each row follows the same rule: if the cart's has-check passes, the amount's
            // toString is shown, otherwise the to_be_determined resource. For example, a cart with
            // no shipping yet shows amounts for the other rows and TBD for shipping.
            if (cart.hasTotal()) {
                subtotalText.setText(cart.getProductTotal().toString());
            } else {
                subtotalText.setText(R.string.to_be_determined);
            }
            if (cart.hasDiscounts()) {
                discountText.setText(cart.getTotalPriceDiscounts().toString());
            } else {
                discountText.setText(R.string.to_be_determined);
            }
            if (cart.hasShippingAmount()) {
                shippingText.setText(cart.getShippingAmount().toString());
            } else {
                shippingText.setText(R.string.to_be_determined);
            }

            if(cart.hasGrandTotal()){
                totalText.setText(cart.getGrandTotal().toString());
            } else {
                totalText.setText(R.string.to_be_determined);
            }
        }
    }
}
