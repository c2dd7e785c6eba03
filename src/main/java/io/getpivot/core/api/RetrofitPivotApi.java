/*
 * Implements PivotApi on top of a Retrofit PivotService. Each method creates one Call and enqueues
 * it, so it returns at once and the result arrives later through the given ApiCallback wrapped in
 * a CallbackAdapter. loadModel reads a model's href and runtime class and hands them to
 * loadModelByType, which picks a fetch-by-URL endpoint by exact class match.
 */
package io.getpivot.core.api;

import io.getpivot.core.api.response.ProductSearchResponse;
import io.getpivot.core.model.base.Bundle;
import io.getpivot.core.model.base.Catalog;
import io.getpivot.core.model.base.Category;
import io.getpivot.core.model.base.PivotModel;
import io.getpivot.core.model.base.Product;
import io.getpivot.core.model.cart.User;
import io.getpivot.core.model.config.Config;
import io.getpivot.core.model.playlists.Playlist;
import io.getpivot.core.model.registry.Registry;

/**
 * API manager to facilitate creation and customization of the service.
 */
public class RetrofitPivotApi implements PivotApi {

    private PivotService service;

    /**
     * The service is supplied from outside, so the Retrofit setup, such as base URL and
     * interceptors, is decided by the caller.
     */
    public RetrofitPivotApi(PivotService service) {
        this.service = service;
    }

    @Override
    public void loadConfig(ApiCallback<Config> callback) {
		// enqueue queues the request asynchronously rather than running it on the calling thread.
		service.fetchBoot().enqueue(new CallbackAdapter<>(callback));
    }

    @Override
    public void loadProductLookup(String id, ApiCallback<Product> callback) {
		service.lookupProduct(id).enqueue(new CallbackAdapter<>(callback));
    }

    @Override
    public void loadProduct(String id, ApiCallback<Product> callback) {
		service.fetchProduct(id).enqueue(new CallbackAdapter<>(callback));
    }

    @Override
    public void searchProducts(String query, ApiCallback<ProductSearchResponse> callback) {
		service.searchProducts(query).enqueue(new CallbackAdapter<>(callback));
    }

    @Override
    public void loadCatalog(ApiCallback<Catalog> callback) {
		service.fetchCatalog().enqueue(new CallbackAdapter<>(callback));
    }

    @Override
    public void loadCategory(String id, ApiCallback<Category> callback) {
		service.fetchCategory(id).enqueue(new CallbackAdapter<>(callback));
    }

    @Override
    public void loadPlaylist(String playlistId, ApiCallback<Playlist> callback) {
		service.fetchPlaylist(playlistId).enqueue(new CallbackAdapter(callback));
    }

    @Override
    public <T extends PivotModel> void loadModel(T model, ApiCallback callback) {
        // The model's runtime class drives dispatch. For example, a Category with href h becomes
        // fetchCategoryByUrl(h).
        loadModelByType(model.getHref(), (Class<T>)model.getClass(), callback);
    }

    @Override
    public <T extends PivotModel> void loadModelByType(String href, Class<T> modelClass, ApiCallback<T> callback) {

        // Classes are compared with == on the exact class, so a subclass of a listed model does
        // not match and falls through to the exception.
        if (modelClass == Product.class) {
            service.fetchProductByUrl(href).enqueue(new CallbackAdapter(callback));
        } else if (modelClass == Category.class) {
            service.fetchCategoryByUrl(href).enqueue(new CallbackAdapter(callback));
        } else if (modelClass == Playlist.class) {
            service.fetchPlaylistByUrl(href).enqueue(new CallbackAdapter(callback));
        } else if (modelClass == Bundle.class) {
            service.fetchBundleByUrl(href).enqueue(new CallbackAdapter(callback));
        } else if (modelClass == Registry.class) {
            service.fetchRegistryByUrl(href).enqueue(new CallbackAdapter(callback));
        } else if (modelClass == ProductSearchResponse.class) {
            service.fetchSearchByUrl(href).enqueue(new CallbackAdapter(callback));
        } else {
            // This throws on the caller's thread before any request is queued, so the callback is
            // never invoked. For example, passing User.class fails with "We do not know what to
            // call for User".
            throw new IllegalArgumentException("We do not know what to call for " + modelClass.getSimpleName());
        }
    }

    @Override
    public void loadCustomer(ApiCallback<User> callback) {
		service.fetchCustomer().enqueue(new CallbackAdapter(callback));
    }

}
