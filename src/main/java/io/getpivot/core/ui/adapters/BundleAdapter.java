/*
 * Shows a fixed list of Bundle objects in a RecyclerView, one RelatedLookViewHolder per row, and
 * reports row taps to a BundleClickListener. createHolder builds each holder and attaches one
 * shared click listener. bindHolder fills the holder and stores the row position and the holder as
 * view tags, which the click listener reads back to find the tapped bundle. The list passed to the
 * constructor is kept as given, so later changes to it show only after the caller notifies the
 * adapter.
 */
package io.getpivot.core.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import io.getpivot.core.R;
import io.getpivot.core.model.base.Bundle;
import io.getpivot.core.ui.viewholder.RelatedLookViewHolder;

import java.util.List;

public class BundleAdapter extends RecyclerView.Adapter {

    private BundleClickListener listener;
    private List<Bundle> bundles;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createHolder, so this cast always holds.
        bindHolder((RelatedLookViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = createHolder(parent, viewType);
        return holder;
    }

    public BundleAdapter(BundleClickListener listener, List<Bundle> bundles) {
        this.listener = listener;
        this.bundles = bundles;
    }

    public Bundle getBundle(int position) {
        return bundles.get(position);
    }

    public RelatedLookViewHolder createHolder(ViewGroup parent, int viewType) {
        RelatedLookViewHolder viewHolder = RelatedLookViewHolder.create(parent);
        viewHolder.itemView.setOnClickListener(clickListener);
        return viewHolder;
    }

    public void bindHolder(RelatedLookViewHolder holder, int position) {
        Bundle bundle = getBundle(position);
        holder.bind(bundle);

        // The shared click listener cannot otherwise tell which row was tapped, so position and
        // holder are written on every bind; a recycled view gets its tags overwritten here.
        holder.itemView.setTag(R.id.list_position, position);
        holder.itemView.setTag(R.id.list_holder, holder);
    }

    @Override
    public int getItemCount() {
        return bundles.size();
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag(R.id.list_position);
            Bundle bundle = getBundle(position);
            RelatedLookViewHolder holder = (RelatedLookViewHolder) view.getTag(R.id.list_holder);
            listener.onBundleClick(bundle, holder);
        }
    };

    public interface BundleClickListener {
        void onBundleClick(Bundle bundle, RelatedLookViewHolder holder);
    }
}
