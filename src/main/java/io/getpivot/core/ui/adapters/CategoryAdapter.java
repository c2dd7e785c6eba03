/*
 * Base for RecyclerView adapters over a lazily created Category list, where subclasses supply the
 * views and read the data through getCategories.
 */
package io.getpivot.core.ui.adapters;

import android.support.v7.widget.RecyclerView;

import io.getpivot.core.model.base.Category;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Adapter for categories
 */
public abstract class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Category> categories;

    /**
     * A null or empty collection just leaves the list cleared; each path ends in
     * notifyDataSetChanged.
     */
    public void setCategories(Collection<Category> categories) {
        clear();
        if (categories != null && !categories.isEmpty()) {
            addCategories(categories);
        }
    }

    public void addCategories(Collection<Category> categories) {
        getCategories().addAll(categories);
        notifyDataSetChanged();
    }

    public void clear() {
        getCategories().clear();
        notifyDataSetChanged();
    }

    /**
     * Created on first access, so any method works before data arrives; returns the live list, not
     * a copy.
     */
    public ArrayList<Category> getCategories() {
        if (categories == null) {
            categories = new ArrayList<>();
        }
        return categories;
    }
}
