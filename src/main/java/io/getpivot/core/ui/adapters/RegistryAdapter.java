/*
 * Shows registries in a RecyclerView and acts as the click listener for every row itself. Each
 * bound row keeps its position as the view's plain tag. onClick uses that tag to look up the
 * registry and pass it to the listener set through setListener.
 */
package io.getpivot.core.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import io.getpivot.core.model.registry.Registry;
import io.getpivot.core.ui.viewholder.RegistryViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RegistryAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private RegistryClickListener listener;
    private ArrayList<Registry> registries;

    public RegistryAdapter() {
        registries = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RegistryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = createHolder(parent, viewType);
        return holder;
    }

    public void setRegistries(List<Registry> registries) {
        // Copies the given list, so later changes to the caller's list do not reach the adapter,
        // and clear empties only this copy.
        this.registries = new ArrayList<>(registries);
        notifyDataSetChanged();
    }

    public void clear() {
        registries.clear();
        notifyDataSetChanged();
    }

    public RegistryViewHolder createHolder(ViewGroup parent, int viewType) {
        RegistryViewHolder viewHolder = RegistryViewHolder.create(parent);
        viewHolder.itemView.setOnClickListener(this);
        return viewHolder;
    }

    public void bindHolder(RegistryViewHolder holder, int position) {
        Registry registry = registries.get(position);

        // Uses the unkeyed tag slot, so no other code may set a plain tag on these item views.
        holder.itemView.setTag(position);
        holder.bind(registry);
    }

    @Override
    public int getItemCount() {
        return registries.size();
    }

    public void setListener(RegistryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Taps before a listener is set are ignored.
        if (listener != null) {
            int position = (int) view.getTag();
            listener.onRegistryClick(registries.get(position));
        }
    }

    public interface RegistryClickListener {
        void onRegistryClick(Registry registry);
    }
}
