/*
 * Lays out a cart as one flat list in a fixed order: sync messages, cart items, a price adjustment
 * header, one row per adjustment, then a summary. setCart copies the cart's lists into local ones,
 * and each position lookup subtracts the sizes of the sections before it, so the local lists and
 * the notify calls must change together. Quantity changes, promo code taps and adjustment removals
 * go out through CartListener. Zero quantities and removed adjustments are also dropped from the
 * local lists at once, before any new cart arrives.
 */
package io.getpivot.core.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import io.getpivot.core.R;
import io.getpivot.core.model.cart.Cart;
import io.getpivot.core.model.cart.CartItem;
import io.getpivot.core.model.cart.PriceAdjustment;
import io.getpivot.core.ui.view.ItemCounter;
import io.getpivot.core.ui.viewholder.CartItemViewHolder;
import io.getpivot.core.ui.viewholder.CartSummaryViewHolder;
import io.getpivot.core.ui.viewholder.MessageViewHolder;
import io.getpivot.core.ui.viewholder.PriceAdjustmentHeaderViewHolder;
import io.getpivot.core.ui.viewholder.PromoViewHolder;

import java.util.ArrayList;

/**
 * Adapter for the shopping cart view. Shows messages, cart items, price adjustments and a summary
 */
public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The local lists are copies filled by setCart; removeItem and removePriceAdjustment change
     * them without touching the Cart object.
     */
    private ArrayList<CartItem> items;
    private ArrayList<String> messages;
    private ArrayList<PriceAdjustment> priceAdjustments;
    private CartListener listener;
    /**
     * Used only to bind the summary row.
     */
    private Cart cart;

    private final View.OnClickListener addPromoCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.onAddPromoCode();
        }
    };

    /**
     * The adjustment comes from the tag set when the promo row was bound; the listener hears about
     * it before the row is removed locally.
     */
    private final View.OnClickListener removeAdjustmentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PriceAdjustment adjustment = (PriceAdjustment)v.getTag(R.id.list_item);
            listener.onPriceAdjustmentRemoved(adjustment);
            removePriceAdjustment(adjustment);
        }
    };

    public CartAdapter(CartListener listener) {
        this.items = new ArrayList<>();
        this.messages = new ArrayList<>();
        this.priceAdjustments = new ArrayList<>();
        this.listener = listener;
    }

    public void setCart(Cart cart) {
        this.cart = cart;
        items.clear();
        messages.clear();
        priceAdjustments.clear();
        if (cart != null) {
            items.addAll(cart.getItems());
            // Messages are shown only for a synced cart, while items are copied either way;
            // adjustments are null-checked because the cart may return none.
            if (cart.isSynced()) {
                messages.addAll(cart.getMessages());
            }
            if (cart.getPriceAdjustments() != null) {
                priceAdjustments.addAll(cart.getPriceAdjustments());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type numbers must match getItemViewType: 0 message, 1 item, 2 summary, 3
        // header, 4 promo.
        if (viewType == 0) {
            return MessageViewHolder.create(parent);
        } else if (viewType == 1) {
            return CartItemViewHolder.create(parent);
        } else if (viewType == 2) {
            return CartSummaryViewHolder.create(parent);
        } else if (viewType == 3) {
            PriceAdjustmentHeaderViewHolder header = PriceAdjustmentHeaderViewHolder.create(parent);
            // Tapping the adjustment header row asks the listener to add a promo code.
            header.itemView.setOnClickListener(addPromoCodeListener);
            return header;
        } else if (viewType == 4) {
            PromoViewHolder promo = PromoViewHolder.create(parent);
            promo.removeButton.setOnClickListener(removeAdjustmentListener);
            return promo;
        }
        throw new IllegalStateException("No viewType defined");
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MessageViewHolder) {
            String message = getMessage(position);
            ((MessageViewHolder) holder).setMessage(message);
        } else if (holder instanceof CartItemViewHolder) {
            // The count listener is replaced on every bind because holders are recycled. It
            // captures this bind's item.
            final CartItem item = getItem(position);
            ((CartItemViewHolder)holder).bind(item);
            ((CartItemViewHolder)holder).itemCounter.setItemCountListener(
                    new ItemCounter.OnItemCountListener() {
                        @Override
                        public void onCountChanged(boolean increase, int newCount) {
                            ((CartItemViewHolder)holder).price.setText("...");
                            ((CartItemViewHolder)holder).originalPrice.setText("...");
                            listener.onItemCountChanged(item, newCount);
                            if (newCount == 0) {
                                // A count of zero also drops the row locally, at the holder's
                                // current position.
                                removeItem(holder.getAdapterPosition());
                            }
                        }
                    });
        } else if (holder instanceof CartSummaryViewHolder) {
            ((CartSummaryViewHolder)holder).bind(cart);
        } else if (holder instanceof PriceAdjustmentHeaderViewHolder) {
            // nothing to do here
        } else if (holder instanceof PromoViewHolder) {
            // The adjustment index comes from getPriceAdjustment, which subtracts the header row
            // together with the earlier sections.
            PriceAdjustment adjustment = getPriceAdjustment(position);
            ((PromoViewHolder)holder).bind(adjustment);
            ((PromoViewHolder)holder).removeButton.setTag(R.id.list_item, adjustment);
        }
    }

    @Override
    public int getItemCount() {
        // The header and the summary rows are always present, so an empty cart still has a count
        // of 2.
        return messages.size()
                + items.size()
                + priceAdjustments.size()
                + 1 // summary
                + 1; // price adjustment header
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 1 message, 2 items and 2 adjustments give position 0 as a message, 1 and 2 as
        // items, 3 as the header, 4 and 5 as promos and 6 as the summary, for a count of 7.
        return position < messages.size() ? 0
                : position < messages.size() + items.size() ? 1
                : position == messages.size() + items.size() ? 3
                : position < messages.size() + items.size() + 1 + priceAdjustments.size() ? 4
                : 2;
    }

    /**
     * Converts an adapter position into an index in items by skipping the message rows.
     */
    public CartItem getItem(int position) {
        return items.get(position - messages.size());
    }

    /**
     * Takes an adapter position; with 1 message, position 2 removes items index 1 and notifies
     * position 2.
     */
    public void removeItem(int position) {
        items.remove(position - messages.size());
        notifyItemRemoved(position);
    }

    public String getMessage(int position) {
        return messages.get(position);
    }

    public PriceAdjustment getPriceAdjustment(int position) {
        // Skips items, messages and the one header row; in the example above, position 4 maps to
        // index 0.
        return priceAdjustments.get(position - items.size() - messages.size() - 1);
    }

    public void removePriceAdjustment(PriceAdjustment adjustment) {
        // Finds the adjustment by equals, then converts its index back to an adapter position by
        // adding the earlier sections and the header.
        int index = priceAdjustments.indexOf(adjustment);
        priceAdjustments.remove(index);
        notifyItemRemoved(index + items.size() + messages.size() + 1);
    }

    public interface CartListener {
        public void onItemCountChanged(CartItem item, int newQuantity);
        public void onAddPromoCode();
        public void onPriceAdjustmentRemoved(PriceAdjustment item);
    }
}
