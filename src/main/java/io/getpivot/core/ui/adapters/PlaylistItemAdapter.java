/*
 * Shows playlist items in a grid as banner, bundle or product tiles, and reports taps on any of
 * them through one callback. setItems copies the items in and sets each item's span.
 * getItemViewType and onCreateViewHolder map an item to one of three holder kinds, and
 * onBindViewHolder fills the holder and stores its position and holder as tags for the click
 * listener. The spans take effect only once the caller attaches getSpanSizeLookup to its
 * GridLayoutManager. An item with none of banner, bundle or product makes getItemViewType throw.
 */
package io.getpivot.core.ui.adapters;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import io.getpivot.core.R;
import io.getpivot.core.model.playlists.PlaylistItem;
import io.getpivot.core.ui.viewholder.BannerViewHolder;
import io.getpivot.core.ui.viewholder.BundleViewHolder;
import io.getpivot.core.ui.viewholder.TileProductViewHolder;

import java.util.ArrayList;
import java.util.Collection;

public class PlaylistItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private PlaylistItemClickListener listener;
    private ArrayList<PlaylistItem> items;

    public PlaylistItemAdapter(PlaylistItemClickListener listener) {
        this.items = new ArrayList<>();
        this.listener = listener;
    }

    public void setItems(Collection<PlaylistItem> newItems) {
        // The list is replaced, not merged; passing null leaves the adapter empty.
        this.items.clear();
        if(newItems != null) {
            this.items.addAll(newItems);
            // Spans are written onto the item objects themselves, so the caller's items change
            // too; they are set before the notify below makes the grid ask for them.
            assignSpans();
        }
        notifyDataSetChanged();
    }

    // Banners and every third item span both columns; everything else takes a single span
    private void assignSpans() {
        for(int i = 0; i < items.size(); i++ ) {
            PlaylistItem item = items.get(i);
            if(item.hasBanner()) {
                item.setSpan(2);
            } else {
                // The index counts banners too: for a banner followed by five products, indices 0
                // to 5 get spans 2,1,1,2,1,1, so the banner and index 3 each fill a row and the
                // rest pair up.
                item.setSpan(i%3==0 ? 2 : 1);
            }
        }
    }

    public PlaylistItem getItem(int position) {
        return items.get(position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch(viewType) {
            case 0:
                holder = BannerViewHolder.create(parent);
                holder.itemView.setOnClickListener(clickListener);
                break;
            case 1:
                holder = BundleViewHolder.create(parent);
                holder.itemView.setOnClickListener(clickListener);
                break;
            case 2:
                holder = TileProductViewHolder.create(parent);
                holder.itemView.setOnClickListener(clickListener);
                break;
            default:
                throw new IllegalStateException("Cannot create view holder for this view type");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Tags are set before the type check, so the click listener can resolve every holder kind,
        // banners included.
        holder.itemView.setTag(R.id.list_position, position);
        holder.itemView.setTag(R.id.list_holder, holder);

        if(holder instanceof BannerViewHolder) {
            ((BannerViewHolder) holder).bind(getItem(position).getBanner());
        } else if (holder instanceof BundleViewHolder) {
            PlaylistItem item = getItem(position);
            // Full width comes from the span set in assignSpans, so the same bundle can be drawn
            // wide at one position and inset at another.
            boolean isFullWidth = item.getSpan()==2;
            // Full-width bundles have no padding; the others get a small inset
            if(isFullWidth) {
                holder.itemView.setPadding(0,0,0,0);
            } else {
                int verticalPadding = holder.itemView.getResources().getDimensionPixelSize(R.dimen.padding_tiny);
                int horizontalPadding = holder.itemView.getResources().getDimensionPixelSize(R.dimen.padding_xtiny);
                holder.itemView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            }
            ((BundleViewHolder) holder).bind(item.getBundle(), isFullWidth);
        } else if(holder instanceof TileProductViewHolder) {
            ((TileProductViewHolder) holder).bind(getItem(position).getProduct());
        } else {
            throw new IllegalStateException("No way to bind this view holder");
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        PlaylistItem playlistItem = getItem(position);
        if(playlistItem.hasBanner()) {
            viewType = 0;
        } else if(playlistItem.hasBundle()) {
            viewType = 1;
        } else if(playlistItem.hasProduct()) {
            viewType = 2;
        } else {
            throw new IllegalStateException("No itemview type for this item");
        }
        return viewType;
    }

    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return spanSizeLookup;
    }

    /**
     * Returns the span stored on each item by assignSpans, either 1 or 2.
     */
    private final GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            PlaylistItem onTheItem = getItem(position);
            return onTheItem.getSpan();
        }
    };

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The listener gets the holder as a plain ViewHolder and must check its type itself to
            // tell banners, bundles and products apart.
            int position = (int) view.getTag(R.id.list_position);
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) view.getTag(R.id.list_holder);
            listener.onItemClick(getItem(position), holder);
        }
    };

    public interface PlaylistItemClickListener {
        void onItemClick(PlaylistItem item, RecyclerView.ViewHolder holder);
    }
}
