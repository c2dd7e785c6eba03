/*
 * Holds the product list, loading flag and header count shared by product list adapters, and
 * leaves row layout to subclasses. The list is created on first access, so getProducts never
 * returns null.
 */
package io.getpivot.core.ui.adapters;

import android.support.v7.widget.RecyclerView;

import io.getpivot.core.model.base.Product;

import java.util.ArrayList;
import java.util.Collection;

public abstract class ProductBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Product> products;
    private boolean loading = false;
    private int headerCount;


    protected ArrayList<Product> getProducts() {
        if (products == null) {
            products = new ArrayList<>();
        }
        return products;
    }

    /**
     * Appends without removing duplicates and redraws every row; the collection must not be null.
     */
    public void addProducts(Collection<Product> items) {
        getProducts().addAll(items);
        notifyDataSetChanged();
    }

    public void setLoading(boolean isLoading) {
        this.loading = isLoading;
        notifyDataSetChanged();
    }

    public boolean isLoading() {
        return loading;
    }


    /**
     * Unlike the other setters this does not notify the adapter, so a new count shows only on the
     * next redraw.
     */
    public void setHeaderCount(int count) {
        headerCount = count;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    public boolean isEmpty() {
        return getProducts().isEmpty();
    }

    public int indexOf(Product product) {
        return getProducts().indexOf(product);
    }

    /**
     * The header count is reset along with the products.
     */
    public void clearProducts() {
        headerCount = 0;
        getProducts().clear();
        notifyDataSetChanged();
    }

}
