/*
 * Inflates the cart message row and sets its single text line.
 */
package io.getpivot.core.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.getpivot.core.R;

/**
 * Shows a utility message in the cart list.
 */
public class MessageViewHolder extends RecyclerView.ViewHolder {
    private TextView messageText;

    public static MessageViewHolder create(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pivot_item_cart_message, parent, false);
        return new MessageViewHolder(root);
    }

    public MessageViewHolder(View itemView) {
        super(itemView);
        messageText = (TextView) itemView.findViewById(R.id.message);
    }

    /**
     * The text is replaced on every call.
     */
    public void setMessage(String message) {
        messageText.setText(message);
    }
}
