package io.getpivot.core.ui.activities;

import io.getpivot.core.api.response.ProductSearchResponse;
import io.getpivot.core.model.base.Product;

/**
 * Activity for search UI
 */
public abstract class ProductSearchActivity extends ProductActionActivity {

    /**
     * Called with the results of a product search.
     * @param results The query results
     */
    protected abstract void onSearchResults(ProductSearchResponse results);

    /**
     * Called when a product is selected.
     *
     * @param product The selected item
     */
    protected abstract void onProductSelected(Product product);
}
