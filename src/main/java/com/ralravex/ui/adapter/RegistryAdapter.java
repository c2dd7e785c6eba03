/*
 * Feeds a RecyclerView one header row at position 0, followed by one row per product of the held
 * registry, so row p shows product p - 1. The header's edit, scan and share buttons and each item
 * row forward clicks to the OnRegistryActionListener given at construction. A SpanSizeLookup lets
 * a GridLayoutManager give the header two spans and each item one. setRegistry swaps the data and
 * refreshes every row.
 */
package com.ralravex.ui.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralravex.R;
import com.ralravex.ui.registry.RegistryHeaderViewHolder;
import com.ralravex.ui.registry.RegistryItemViewHolder;

import io.getpivot.core.model.registry.Registry;
import io.getpivot.core.model.registry.RegistryItem;

/**
 *
 *          Adapter for showing user registry in recycler view
 *
 */
public class RegistryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Registry registry;
    private OnRegistryActionListener listener;
    private boolean expanded = false;
    /**
     * Passed to the header's bind together with expanded.
     */
    private boolean owner = false;

    /**
     * Listener for registry action callbacks
     */
    public interface OnRegistryActionListener {
        void onPrimaryAction();

        void onSecondaryAction();

        void onTertiaryAction();

        void onItemAction(RegistryItem item, RegistryItemViewHolder holder);
    }


    /**
     * Reads the position and holder tags that onBindViewHolder stored on the row, so a click
     * reports the item bound to it at that time.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag(R.id.list_position);
            RegistryItemViewHolder viewHolder = (RegistryItemViewHolder) v.getTag(R.id.list_holder);
            listener.onItemAction(getItem(position), viewHolder);
        }
    };


    /**
     * Meant for the GridLayoutManager: the header takes two spans and every item one.
     */
    private final GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            return isHeaderPosition(position) ? 2 : 1;
        }
    };


    private final View.OnClickListener primaryButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.onPrimaryAction();
        }
    };

    private final View.OnClickListener secondaryButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.onSecondaryAction();
        }
    };

    private final View.OnClickListener tertiaryButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.onTertiaryAction();
        }
    };

    public RegistryAdapter(OnRegistryActionListener listener, boolean owner) {
        this.listener = listener;
        this.owner = owner;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // View types come from getItemViewType, with 0 for the header and 1 for items; any other
        // value throws.
        switch (viewType) {
            case 0:
                RegistryHeaderViewHolder headerHolder = RegistryHeaderViewHolder.create(parent);
                holder = headerHolder;
                // Listeners are attached once at creation, and binding only changes content.
                headerHolder.editAction.setOnClickListener(primaryButtonListener);
                headerHolder.scanAction.setOnClickListener(secondaryButtonListener);
                headerHolder.shareAction.setOnClickListener(tertiaryButtonListener);
                break;
            case 1:
                RegistryItemViewHolder itemHolder = RegistryItemViewHolder.create(parent);
                holder = itemHolder;
                itemHolder.itemView.setOnClickListener(itemClickListener);
                break;
            default: throw new IllegalStateException("Could not create view type "  + viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RegistryHeaderViewHolder) {
            RegistryHeaderViewHolder headerHolder = (RegistryHeaderViewHolder) holder;
            headerHolder.bind(registry, expanded, owner);
        } else if (holder instanceof RegistryItemViewHolder) {
            RegistryItemViewHolder itemHolder = (RegistryItemViewHolder) holder;
            itemHolder.bind(getItem(position));
            // These tags feed itemClickListener, so the click handler can find both the item and
            // its holder.
            holder.itemView.setTag(R.id.list_position, position);
            holder.itemView.setTag(R.id.list_holder, holder);
        } else {
            throw new IllegalStateException("Unknown view holder type for position " + position + ", type: " + holder.getClass());
        }
    }

    @Override
    public int getItemCount() {
        // 1 is added for the header item
        return (registry == null || registry.getProducts() == null) ? 1 : registry.getProducts().size() + 1;
    }

    /**
     * Count of products without the header row; it is 0 when there is no registry or product list.
     */
    public int getProductCount() {
        return (registry == null || registry.getProducts() == null) ? 0 : registry.getProducts().size();
    }

    @Override
    public int getItemViewType(int position) {
        return isHeaderPosition(position) ? 0 : 1;
    }

    public void setRegistry(Registry registry) {
        this.registry = registry;
        notifyDataSetChanged();
    }

    /**
     * Valid only for positions of 1 or more with a registry set. For example, position 1 returns
     * product 0.
     */
    public RegistryItem getItem(int position) {
        // Subtract 1 b/c of first header item
        return registry.getProducts().get(position - 1);
    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return spanSizeLookup;
    }

}
