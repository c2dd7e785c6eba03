/*
 * Footer holder for a list that shows the loading layout while more items are being fetched and
 * collapses when they are not.
 */
package io.getpivot.core.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.getpivot.core.R;

public class LoadingViewHolder extends RecyclerView.ViewHolder {
    public static LoadingViewHolder create(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pivot_footer_loading_list, parent, false);
        return new LoadingViewHolder(root);
    }

    public LoadingViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * GONE removes the footer's space entirely when it is not loading.
     */
    public void setLoading(boolean isLoading) {
        itemView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }
}
