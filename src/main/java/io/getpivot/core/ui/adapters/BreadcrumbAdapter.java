/*
 * Keeps a stack of Category crumbs for a breadcrumb list. addCategory pushes a crumb,
 * removeLastCategory pops one, and a tap on a crumb truncates every crumb after it before passing
 * that crumb to BreadcrumbListener. Every crumb except the last binds with a visible spacer and
 * dimmed text, and the first always reads "Shop". Each item view carries its holder and position
 * as tags, which the shared click listener reads back.
 */
package io.getpivot.core.ui.adapters;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.getpivot.core.R;
import io.getpivot.core.model.base.Category;

import java.util.ArrayList;

public class BreadcrumbAdapter extends RecyclerView.Adapter<BreadcrumbAdapter.BreadcrumbViewHolder> {

    private ArrayList<Category> crumbs;
    private BreadcrumbListener listener;

    /**
     * One instance serves every row and reads the holder and position from the tags written in
     * onBindViewHolder.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BreadcrumbViewHolder holder = (BreadcrumbViewHolder)v.getTag(R.id.list_holder);
            // remove all crumbs after the clicked one
            int position = (Integer)v.getTag(R.id.list_position);
            // Removes from the end backwards so each index removed is still the current last one.
            // Example: with 4 crumbs, a tap on position 1 removes 3 and then 2, leaving 0 and 1.
            for (int i = crumbs.size() - 1; i > position; i--) {
                crumbs.remove(i);
                notifyItemRemoved(i);
            }
            // The tapped crumb is now last, so it rebinds without a spacer and in full white.
            notifyItemChanged(position);
            listener.onCrumbClick(holder, crumbs.get(position));
        }
    };

    public BreadcrumbAdapter(BreadcrumbListener listener) {
        this.crumbs = new ArrayList<>();
        this.listener = listener;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    @Override
    public BreadcrumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pivot_item_breadcrumb, parent, false);
        BreadcrumbViewHolder holder = new BreadcrumbViewHolder(layout);
        holder.itemView.setOnClickListener(getClickListener());
        return holder;
    }

    @Override
    public void onBindViewHolder(BreadcrumbViewHolder holder, int position) {
        // The clickable flag is true for every crumb except the last.
        holder.bind(crumbs.get(position), position != (crumbs.size() - 1), position);
        holder.itemView.setTag(R.id.list_holder, holder);
        holder.itemView.setTag(R.id.list_position, position);
    }

    @Override
    public int getItemCount() {
        return crumbs.size();
    }

    /**
     * Throws IndexOutOfBoundsException when there are no crumbs.
     */
    public Category getLastCategory() {
        return crumbs.get(crumbs.size() - 1);
    }

    public void addCategory(Category category) {
        crumbs.add(category);
        // The crumb that was last until now is rebound so that it gains its spacer and dimmed
        // color.
        if (crumbs.size() > 1) {
            notifyItemChanged(crumbs.size() - 2);
        }
        notifyItemInserted(crumbs.size() - 1);
    }

    public void removeLastCategory() {
        if (crumbs.size() > 0) {
            crumbs.remove(crumbs.size() - 1);
            // After the removal, the size equals the index the crumb had, so that index is the one
            // reported as removed.
            notifyItemRemoved(crumbs.size());
            // The new last crumb rebinds without a spacer and in full white.
            if (crumbs.size() > 0) {
                notifyItemChanged(crumbs.size() - 1);
            }
        }
    }

    public interface BreadcrumbListener {
        public void onCrumbClick(BreadcrumbViewHolder holder, Category category);
    }

    public static class BreadcrumbViewHolder extends RecyclerView.ViewHolder {

        public TextView label;
        public ImageView spacer;

        public BreadcrumbViewHolder(View view) {
            super(view);
            label = (TextView)view.findViewById(R.id.breadcrumbText);
            spacer = (ImageView)view.findViewById(R.id.breadcrumbSpacer);
        }

        public void bind(Category category, boolean clickable, int position) {
            if (clickable) {
                spacer.setVisibility(View.VISIBLE);
                label.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.white_60));
            } else {
                spacer.setVisibility(View.GONE);
                label.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
            }
            // Position 0 shows the fixed "Shop" text whatever the category's label is.
            if (position == 0) {
                label.setText("Shop");
            } else {
                label.setText(category.getLabel());
            }
        }
    }
}
