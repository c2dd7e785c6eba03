/*
 * Row holder that shows a registry's title. create inflates the pivot_item_select_registry row,
 * and bind writes the title into its text view, so a recycled row is overwritten on each bind.
 */
package io.getpivot.core.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.getpivot.core.R;
import io.getpivot.core.model.registry.Registry;

public class RegistryViewHolder extends RecyclerView.ViewHolder {

    public TextView title;

    public RegistryViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.textViewSelectRegistryItem);
    }

    public static RegistryViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pivot_item_select_registry, parent, false);
        return new RegistryViewHolder(view);
    }

    public void bind(Registry registry) {
        title.setText(registry.getTitle());
    }

}
