/*
 * Lays out a Playlist as a list: first one header row per header image, then one row per playlist
 * item, drawn as a product list when the item has a bundle or as a single product when it has a
 * product. getItemViewType picks the row kind, onCreateViewHolder builds the matching holder and
 * onBindViewHolder fills it. getPlaylistItem maps a list position back to an item index by
 * skipping the header rows. Bundle and product rows carry their position and holder as tags, so
 * the shared click listener can call the right PlaylistClickListener method. Until setPlaylist is
 * called, getItemCount is zero.
 */
package io.getpivot.core.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import io.getpivot.core.R;
import io.getpivot.core.model.base.Bundle;
import io.getpivot.core.model.base.Product;
import io.getpivot.core.model.playlists.Playlist;
import io.getpivot.core.model.playlists.PlaylistItem;
import io.getpivot.core.ui.viewholder.PlaylistHeaderViewHolder;
import io.getpivot.core.ui.viewholder.ProductListViewHolder;
import io.getpivot.core.ui.viewholder.ProductViewHolder;

public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private PlaylistClickListener listener;
    private Playlist playlist;

    public PlaylistAdapter(PlaylistClickListener listener) {
        this.listener = listener;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        notifyDataSetChanged();
    }

    /**
     * Header rows come first, so the item index is the position minus the number of header images;
     * with 3 header images, position 5 maps to item 2. Only positions past the header rows give a
     * valid index.
     */
    public PlaylistItem getPlaylistItem(int position) {
        if (playlist.getHeaderImages() != null) {
            return playlist.getPlaylistItems().get(position - playlist.getHeaderImages().size());
        } else {
            return playlist.getPlaylistItems().get(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Type 0 is a bundle row, 1 a product row and 2 a header row, matching the numbers chosen
        // in getItemViewType; header rows get no click listener.
        switch (viewType) {
            case 0:
                ProductListViewHolder listViewHolder = ProductListViewHolder.create(parent);
                holder = listViewHolder;
                listViewHolder.itemView.setOnClickListener(clickListener);
                break;
            case 1:
                ProductViewHolder productHolder = ProductViewHolder.create(parent);
                holder = productHolder;
                productHolder.itemView.setOnClickListener(clickListener);
                break;
            case 2:
                holder = PlaylistHeaderViewHolder.create(parent);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A header row binds the whole playlist rather than a single image, so every header
        // position receives the same object.
        if (holder instanceof PlaylistHeaderViewHolder) {
            ((PlaylistHeaderViewHolder) holder).bind(playlist);
        } else if (holder instanceof ProductListViewHolder) {
            ((ProductListViewHolder) holder).bind(getPlaylistItem(position).getBundle());
            holder.itemView.setTag(R.id.list_position, position);
            holder.itemView.setTag(R.id.list_holder, holder);
        } else if (holder instanceof ProductViewHolder) {
            ((ProductViewHolder) holder).bind(getPlaylistItem(position).getProduct());
            holder.itemView.setTag(R.id.list_position, position);
            holder.itemView.setTag(R.id.list_holder, holder);
        }
    }

    @Override
    public int getItemCount() {
        // Header images plus items, with a missing playlist or list counting as zero; 2 header
        // images and 10 items give 12 rows.
        int count = 0;
        if (playlist != null) {
            if (playlist.getPlaylistItems() != null) {
                count += playlist.getPlaylistItems().size();
            }
            if (playlist.getHeaderImages() != null) {
                count += playlist.getHeaderImages().size();
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // Positions below the header image count are headers; the rest go through getPlaylistItem,
        // and a bundle wins over a product when an item has both.
        if (playlist.getHeaderImages() != null && position < playlist.getHeaderImages().size()) {
            viewType = 2;
        } else {
            PlaylistItem item = getPlaylistItem(position);
            if (item.hasBundle()) {
                viewType = 0;
            } else if (item.hasProduct()) {
                viewType = 1;
            } else {
                // An item with neither bundle nor product takes the base adapter's type, which is
                // 0 by default, so it is created as a bundle row.
                viewType = super.getItemViewType(position);
            }

        }
        return viewType;
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Position and holder come from the tags set in onBindViewHolder. The instanceof
            // checks match the holder to the callback's parameter type, so each tap fires only the
            // callback for the row kind it was drawn as.
            int position = (int) view.getTag(R.id.list_position);
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) view.getTag(R.id.list_holder);
            PlaylistItem item = getPlaylistItem(position);
            if (item.hasProduct() && holder instanceof ProductViewHolder) {
                listener.onProductClick(item.getProduct(), (ProductViewHolder) holder);
            }
            if (item.hasBundle() && holder instanceof ProductListViewHolder) {
                listener.onBundleClick(item.getBundle(), (ProductListViewHolder) holder);
            }
        }
    };

    public interface PlaylistClickListener {
        void onBundleClick(Bundle bundle, ProductListViewHolder holder);
        void onProductClick(Product product, ProductViewHolder holder);
    }
}
