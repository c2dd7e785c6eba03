package io.getpivot.core.api;


import io.getpivot.core.api.request.AddItemRequest;
import io.getpivot.core.api.request.CartPriceAdjustmentRequest;
import io.getpivot.core.api.request.CartProductRequest;
import io.getpivot.core.api.request.CartProductVariantRequest;
import io.getpivot.core.api.request.CartRegistryRequest;
import io.getpivot.core.api.request.FinalizeCartRequest;
import io.getpivot.core.api.request.IdentifyRequest;
import io.getpivot.core.api.request.UpdateItemRequest;
import io.getpivot.core.api.response.Notification;
import io.getpivot.core.api.response.ProductSearchResponse;
import io.getpivot.core.model.base.Bundle;
import io.getpivot.core.model.base.Catalog;
import io.getpivot.core.model.base.Category;
import io.getpivot.core.model.base.Product;
import io.getpivot.core.model.cart.Cart;
import io.getpivot.core.model.cart.User;
import io.getpivot.core.model.config.Config;
import io.getpivot.core.model.playlists.Playlist;
import io.getpivot.core.model.registry.Registry;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Base interface for PIVOT api connections. Please define model returns as interfaces
 * abstracting the implementation of a given service.
 */
public interface PivotService {

    /**
     * Get Config boot object
     */
    @GET("/mobile/api/boot")
    Call<Config> fetchBoot();

    /**
     * Load full catalog
     */
    @GET("/mobile/api/catalog")
    Call<Catalog> fetchCatalog();

    /**
     * Load a specific product by catalog id.
     */
    @GET("/mobile/api/products/{id}")
    Call<Product> fetchProduct(@Path("id") String id);

    /**
     * Get current customer information.
     */
    @GET("/mobile/api/customer")
    Call<User> fetchCustomer();

    /**
     * Fetch a model from full href.
     */
    @GET
    Call<Product> fetchProductByUrl(@Url String url);

    /**
     * Fetch customer registries
     */
    @GET("/mobile/api/customer/registries")
    Call<List<Registry>> fetchCustomerRegistries();

    /**
     * Load query search from the catalog.
     */
    @GET("/mobile/api/products/search")
    Call<ProductSearchResponse> searchProducts(@Query("query") String query);

    /**
     * Load the cart
     */
    @GET("/mobile/api/cart")
    Call<Cart> fetchCart();

    /**
     * Fetch a category object from given catalog id.
     */
    @GET("/mobile/api/categories/{id}")
    Call<Category> fetchCategory(@Path("id") String id);

    /**
     * Fetch a model from full href.
     */
    @GET
    Call<Category> fetchCategoryByUrl(@Url String url);

    /**
     * Fetch a playlist object from given catalog id.
     */
    @GET("/mobile/api/playlists/{playlist_id}")
    Call<Playlist> fetchPlaylist(@Path("playlist_id") String playlistId);

    /**
     * Fetch a model from full href.
     */
    @GET
    Call<Playlist> fetchPlaylistByUrl(@Url String url);

    /**
     * Fetch a model from full href.
     */
    @GET
    Call<Bundle> fetchBundleByUrl(@Url String url);

    /**
     * Fetch a model from full href.
     */
    @GET
    Call<Registry> fetchRegistryByUrl(@Url String url);

    /**
     * Fetch a page of search results from full href.
     */
    @GET
    Call<ProductSearchResponse> fetchSearchByUrl(@Url String url);

    /**
     * Look up a registry by customer id
     */
    @GET("/mobile/api/registries/lookup/{customer_id}")
    Call<Registry> lookupRegistryByCustomer(@Path("customer_id") String customerId);


    /*
     * Push Operations
     */

    /**
     * Identify a customer
     */
    @POST("/mobile/api/customer/signin")
    Call<User> signIn(@Body IdentifyRequest identifyRequest);

    /**
     * Add a product to the cart
     */
    @POST("/mobile/api/cart/items")
    Call<Cart> addCartProduct(@Body CartProductRequest productRequest);

    /**
     * Add a product variant to the cart
     */
    @POST("/mobile/api/cart/items")
    Call<Cart> addCartProductVariant(@Body CartProductVariantRequest productVariantRequest);

    /**
     * Add a registry item to the cart
     */
    @POST("/mobile/api/cart/registry_items")
    Call<Cart> addRegistryCartItem(@Body CartRegistryRequest productRequest);

    /**
     * Finalize the cart
     */
    @POST("/mobile/api/cart/finalize")
    Call<Notification> finalizeCart(@Body FinalizeCartRequest finalizeCartRequest);

    /**
     * Push updates to existing cart
     */
    @PATCH("/mobile/api/cart")
    Call<Cart> updateCart(@Body Cart cart);

    /**
     * Remove Cart item
     */
    @DELETE
    Call<Cart> deleteCartItem(@Url String cartItemHref);

    /**
     * Add a price adjustment to the cart
     */
    @POST("/mobile/api/cart/price-adjustments")
    Call<Cart> addPriceAdjustment(@Body CartPriceAdjustmentRequest request);

    /**
     * Remove a price adjustment from the cart
     */
    @POST("/mobile/api/cart/price-adjustments/{price_adjustment_id}")
    Call<Cart> removePriceAdjustment(@Path("price_adjustment_id") String id);

    /**
     * Verify the cart
     */
    @POST("/mobile/api/cart/verify")
    Call<Cart> verifyCart();

    /**
     * Create a new registry
     */
    @POST("/mobile/api/registries")
    Call<Registry> createRegistry(@Body Registry registry);

     /** Update a existing registry
     */
    @PATCH("/mobile/api/registries/{registry_id}")
    Call<Registry> updateRegistry(@Path("registry_id") String id, @Body Registry registry);

    /**
     * Look up a corresponding Product model by id
     */
    @GET("/mobile/api/products/lookup/{product_id}")
    Call<Product> lookupProduct(@Path("product_id") String upc);

    /**
     * Add a product to an existing registry
     */
    @POST("/mobile/api/registries/{registry_id}/items")
    Call<Registry> addItemToRegistry(@Path("registry_id") String id,
                                   @Body AddItemRequest addItemRequest);


    /**
     * Delete a given registry
     */
    @DELETE
    Call<Registry> deleteRegistry(@Url String registryHref);

    /**
     * Update a given registry product using the the href found on its line item
     * value.
     */
    @PATCH
    Call<Registry> updateRegistryItem(@Url String registryItemHref, @Body UpdateItemRequest updateItem);

    /**
     * Update a given cart item using the href
     */
    @PATCH
    Call<Cart> updateCartItem(@Url String cartItemHref, @Body CartProductVariantRequest productVariantRequest);

    /*
     * MISC
     */

    /**
     * Search registries by given last name and first name
     */
    @GET("/mobile/api/registries/search")
    Call<List<Registry>> searchRegistries(@Query("last_name") String lastName,
                                        @Query("first_name") String firstName);


}
