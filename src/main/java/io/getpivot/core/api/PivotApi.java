package io.getpivot.core.api;

import io.getpivot.core.api.response.ProductSearchResponse;
import io.getpivot.core.model.base.Catalog;
import io.getpivot.core.model.base.Category;
import io.getpivot.core.model.base.PivotModel;
import io.getpivot.core.model.base.Product;
import io.getpivot.core.model.cart.User;
import io.getpivot.core.model.config.Config;
import io.getpivot.core.model.playlists.Playlist;

/**
 * Base interface for PIVOT api connections. Please define model returns as interfaces
 * abstracting the implementation of a given service.
 */
public interface PivotApi {

    /**
     * Get current config boot
     *
     * @param callback methods called on network request completion.
     */
    void loadConfig(ApiCallback<Config> callback);

    /**
     * Look up a product that has a given id.
     *
     * @param id       Pivot ID
     * @param callback methods called on network request completion.
     */
    void loadProductLookup(String id, ApiCallback<Product> callback);

    /**
     * Load product that has a given id.
     *
     * @param id       Pivot ID
     * @param callback methods called on network request completion.
     */
    void loadProduct(String id, ApiCallback<Product> callback);

    /**
     * Search the products of the catalog with the given query.
     */
    void searchProducts(String query, ApiCallback<ProductSearchResponse> callback);

    /**
     * Get a summary of the catalog.
     *
     * @param callback methods called on network request completion.
     */
    void loadCatalog(ApiCallback<Catalog> callback);

    /**
     * Get a category
     *
     * @param callback methods called on network request completion.
     */
    void loadCategory(String id, ApiCallback<Category> callback);

    /**
     * Load the playlist with the given id.
     *
     * @param id Playlist id
     */
    void loadPlaylist(String id, ApiCallback<Playlist> callback);

    /**
     * Loads a model of the same type from the href property of the given model and passes
     * the result to the callback.
     */
    <T extends PivotModel> void loadModel(T model, ApiCallback callback);

    /**
     * If a href url is known, create a new object and return it using a callback
     */
    <T extends PivotModel> void loadModelByType(String url, Class<T> modelClass, ApiCallback<T> callback);

    /**
     * Load the customer details if possible
     */
    void loadCustomer(ApiCallback<User> callback);

}
