/*
 * Base for ListView-style adapters that keep their items in an internal list; setItems replaces
 * the contents, clear empties them, both notify observers, and subclasses supply getView.
 */
package io.getpivot.core.ui.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list adapter that stores its list items.
 */
public abstract class ItemListAdapter<T> extends BaseAdapter {

    private ArrayList<T> items = new ArrayList<>();
    private Context context;

    public ItemListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item keeps no id across changes to the list.
        return position;
    }

    /**
     * Replaces the contents of the internal list rather than the list itself, so the items are
     * copied in.
     */
    public void setItems(Collection<T> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public Context getContext() {
        return context;
    }
}
