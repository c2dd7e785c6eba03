/*
 * Base for product adapters that hold a lazily created Product list and a loading flag; subclasses
 * decide through isLoadingRow which position is the loading row, and read the data through
 * getProducts.
 */
package io.getpivot.core.ui.adapters;

import android.support.v7.widget.RecyclerView;

import io.getpivot.core.model.base.Product;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Adapter for products
 */
public abstract class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Product> products;
    private boolean loading;

    public ProductAdapter() {
        loading = false;
    }

    public void addProducts(Collection<Product> products) {
        getProducts().addAll(products);
        notifyDataSetChanged();
    }

    public void clear() {
        // The size is read before clearing so the removed range covers all the old product rows.
        int size = getProducts().size();
        getProducts().clear();
        notifyItemRangeRemoved(0, size);
    }

    public void setLoading(boolean loading) {
        // Showing or hiding a loading row can change the item count, so the whole list refreshes.
        this.loading = loading;
        notifyDataSetChanged();
    }

    public ArrayList<Product> getProducts() {
        if (products == null) {
            products = new ArrayList<>();
        }
        return products;
    }

    public boolean isLoading() {
        return loading;
    }

    // returns if the row at a particular position is the loading row
    public abstract boolean isLoadingRow(int position);
}
