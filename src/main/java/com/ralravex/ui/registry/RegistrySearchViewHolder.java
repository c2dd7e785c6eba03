/*
 * Binds a search result's owner name and registry title into a row, showing an empty string for
 * either one when it is missing.
 */
package com.ralravex.ui.registry;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralravex.R;

import io.getpivot.core.model.registry.Registry;

public class RegistrySearchViewHolder extends RecyclerView.ViewHolder {

    public TextView ownerText;
    public TextView eventTitleText;

    public static RegistrySearchViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_registry_search, parent, false);
        return new RegistrySearchViewHolder(view);
    }

    /**
     * Private, so rows are made only through create.
     */
    private RegistrySearchViewHolder(View itemView) {
        super(itemView);
        ownerText = (TextView) itemView.findViewById(R.id.registrySearchOwnerText);
        eventTitleText = (TextView) itemView.findViewById(R.id.registrySearchEventTitle);
    }

    public void bind(Registry registry) {
        // Each field is set to an empty string rather than left alone, so a recycled row never
        // shows the previous registry's text; a missing owner is treated the same as an empty
        // name.
        if (registry.getOwner() == null || TextUtils.isEmpty(registry.getOwner().getName())) {
            ownerText.setText("");
        } else {
            ownerText.setText(registry.getOwner().getName());
        }
        if (TextUtils.isEmpty(registry.getTitle())) {
            eventTitleText.setText("");
        } else {
            eventTitleText.setText(registry.getTitle());
        }
    }
}
