/*
 * Inflates the drawer's user header and shows the signed-in user's name and username. With no user
 * it shows a login prompt instead.
 */
package io.getpivot.core.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.getpivot.core.R;
import io.getpivot.core.model.cart.User;

public class UserHeaderViewHolder extends RecyclerView.ViewHolder {

    public TextView nameText;
    public TextView emailText;

    public static UserHeaderViewHolder create(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pivot_header_navigation, parent, false);
        return new UserHeaderViewHolder(root);
    }

    public UserHeaderViewHolder(View itemView) {
        super(itemView);
        nameText = (TextView) itemView.findViewById(R.id.textViewName);
        emailText = (TextView) itemView.findViewById(R.id.textViewEmail);
    }

    /**
     * A null user hides the email line and puts the drawer_login string in the name slot. A
     * present user restores the email line, which shows getUsername.
     */
    public void bind(User user) {
        if (user == null) {
            emailText.setVisibility(View.GONE);
            nameText.setText(R.string.drawer_login);
        } else {
            emailText.setVisibility(View.VISIBLE);
            nameText.setText(user.getFullName());
            emailText.setText(user.getUsername());
        }
    }
}
