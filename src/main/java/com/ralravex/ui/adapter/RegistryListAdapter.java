/*
 * Shows a list of registries and reports the one the user taps to an OnRegistrySelectedListener.
 * setRegistries copies the given collection into the adapter's own list. Each bound row stores its
 * position as a tag, so the shared click listener can look up the registry.
 */
package com.ralravex.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralravex.R;
import com.ralravex.ui.registry.RegistrySearchViewHolder;

import io.getpivot.core.model.registry.Registry;

import java.util.ArrayList;
import java.util.Collection;

/**
 *
 *          Recycler view adapter for registry search results
 *
 */
public class RegistryListAdapter extends RecyclerView.Adapter {
    private ArrayList<Registry> registries = new ArrayList<>();
    private OnRegistrySelectedListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RegistrySearchViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public interface OnRegistrySelectedListener {
        void onRegistrySelected(Registry registry);
    }

    public RegistryListAdapter(OnRegistrySelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Clears before copying, so a null argument empties the list; the caller's collection itself
     * is not kept.
     */
    public void setRegistries(final Collection<Registry> newRegistries) {
        registries.clear();
        if (newRegistries != null) {
            registries.addAll(newRegistries);
        }
        notifyDataSetChanged();

    }

    public Registry getRegistry(int index) {
        return registries.get(index);
    }


    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the position tag set in bindHolder.
            int position = (int) v.getTag(R.id.list_position);
            listener.onRegistrySelected(getRegistry(position));
        }
    };

    public RegistrySearchViewHolder inflateHolder(ViewGroup parent, int viewType) {
        RegistrySearchViewHolder holder = RegistrySearchViewHolder.create(parent);
        holder.itemView.setOnClickListener(itemClickListener);
        return holder;

    }

    public void bindHolder(RegistrySearchViewHolder holder, int position) {
        holder.bind(getRegistry(position));
        holder.itemView.setTag(R.id.list_position, position);

    }

    @Override
    public int getItemCount() {
        return registries.size();
    }

    /**
     * Matches with equals and returns -1 when the registry is absent.
     */
    public int indexOfRegistry(Registry registry) {
        return registries.indexOf(registry);
    }

}
