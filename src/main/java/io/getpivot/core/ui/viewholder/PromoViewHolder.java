/*
 * Binds a cart price adjustment row, showing the promo code and either its description or an error
 * message. It also exposes the remove button for the adapter to wire up.
 */
package io.getpivot.core.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.getpivot.core.R;
import io.getpivot.core.model.cart.PriceAdjustment;

public class PromoViewHolder extends RecyclerView.ViewHolder {

    public TextView promoText;
    public TextView descriptionText;
    public View removeButton;

    public static PromoViewHolder create(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.pivot_item_promo,
                parent, false);
        return new PromoViewHolder(root);
    }

    public PromoViewHolder(View itemView) {
        super(itemView);
        promoText = (TextView) itemView.findViewById(R.id.textViewPromo);
        descriptionText = (TextView) itemView.findViewById(R.id.textViewPromoDescription);
        removeButton = itemView.findViewById(R.id.buttonRemovePromo);
    }

    public void bind(PriceAdjustment adjustment) {
        // An empty or null code writes "" so a reused row does not show the previous code.
        if (TextUtils.isEmpty(adjustment.getPromoCode())) {
            promoText.setText("");
        } else {
            promoText.setText(adjustment.getPromoCode());
        }

        // An empty description clears the text so a reused holder shows no earlier description,
        // unless one of the error messages below replaces it.
        if (!TextUtils.isEmpty(adjustment.getDescription())) {
            descriptionText.setText(adjustment.getDescription());
        } else {
            descriptionText.setText("");
        }

        // Error messages replace the description; an invalid code takes precedence
        if (!adjustment.isApplied()) {
            // An adjustment that is valid but not applied shows the not-applied error. One that is
            // neither applied nor valid ends with the invalid-code error, because that check runs
            // second.
            descriptionText.setText(R.string.error_code_not_applied);
        }
        if (!adjustment.isValid()) {
            descriptionText.setText(R.string.error_invalid_code);
        }
    }
}
