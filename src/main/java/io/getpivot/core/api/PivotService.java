package io.getpivot.core.api;

import a.b.n;
import a.b.o;
import a.b.s;
import a.b.t;
import a.b.w;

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

/**
 * Base interface for PIVOT api connections. Please define model returns as interfaces
 * abstracting the implementation of a given service.
 */
public interface PivotService {

    /**
     * Get Config boot object
     */
    @a.b.f(a = "/mobile/api/boot")
    a.b_2<Config> fetchBoot();

    /**
     * Load full catalog
     */
    @a.b.f(a = "/mobile/api/catalog")
    a.b_2<Catalog> fetchCatalog();

    /**
     * Load a specific product by catalog id.
     */
    @a.b.f(a = "/mobile/api/products/{id}")
    a.b_2<Product> fetchProduct(@s(a = "id") String id);

    /**
     * Get current customer information.
     */
    @a.b.f(a = "/mobile/api/customer")
    a.b_2<User> fetchCustomer();

    /**
     * Fetch a model from full href.
     */
    @a.b.f
    a.b_2<Product> fetchProductByUrl(@w String url);

    /**
     * Fetch customer registries
     */
    @a.b.f(a = "/mobile/api/customer/registries")
    a.b_2<List<Registry>> fetchCustomerRegistries();

    /**
     * Load query search from the catalog.
     */
    @a.b.f(a = "/mobile/api/products/search")
    a.b_2<ProductSearchResponse> searchProducts(@t(a = "query") String query);

    /**
     * Load the cart
     */
    @a.b.f(a = "/mobile/api/cart")
    a.b_2<Cart> fetchCart();

    /**
     * Fetch a category object from given catalog id.
     */
    @a.b.f(a = "/mobile/api/categories/{id}")
    a.b_2<Category> fetchCategory(@s(a = "id") String id);

    /**
     * Fetch a model from full href.
     */
    @a.b.f
    a.b_2<Category> fetchCategoryByUrl(@w String url);

    /**
     * Fetch a playlist object from given catalog id.
     */
    @a.b.f(a = "/mobile/api/playlists/{playlist_id}")
    a.b_2<Playlist> fetchPlaylist(@s(a = "playlist_id") String playlistId);

    /**
     * Fetch a model from full href.
     */
    @a.b.f
    a.b_2<Playlist> fetchPlaylistByUrl(@w String url);

    /**
     * Fetch a model from full href.
     */
    @a.b.f
    a.b_2<Bundle> fetchBundleByUrl(@w String url);

    /**
     * Fetch a model from full href.
     */
    @a.b.f
    a.b_2<Registry> fetchRegistryByUrl(@w String url);

    /**
     * Look up a registry by customer id
     */
    @a.b.f(a = "/mobile/api/registries/lookup/{customer_id}")
    a.b_2<Registry> lookupRegistryByCustomer(@s(a = "customer_id") String customerId);


    /*
     * Push Operations
     */

    /**
     * Identify a customer
     */
    @o(a = "/mobile/api/customer/signin")
    a.b_2<User> signIn(@a.b.a_2 IdentifyRequest identifyRequest);

    /**
     * Add a product to the cart
     */
    @o(a = "/mobile/api/cart/items")
    a.b_2<Cart> addCartProduct(@a.b.a_2 CartProductRequest productRequest);

    /**
     * Add a product variant to the cart
     */
    @o(a = "/mobile/api/cart/items")
    a.b_2<Cart> addCartProductVariant(@a.b.a_2 CartProductVariantRequest productVariantRequest);

    /**
     * Add a registry item to the cart
     */
    @o(a = "/mobile/api/cart/registry_items")
    a.b_2<Cart> addRegistryCartItem(@a.b.a_2 CartRegistryRequest productRequest);

    /**
     * Finalize the cart
     */
    @o(a = "/mobile/api/cart/finalize")
    a.b_2<Notification> finalizeCart(@a.b.a_2 FinalizeCartRequest finalizeCartRequest);

    /**
     * Push updates to existing cart
     */
    @n(a = "/mobile/api/cart")
    a.b_2<Cart> updateCart(@a.b.a_2 Cart cart);

    /**
     * Remove Cart item
     */
    @a.b.b_2
    a.b_2<Cart> deleteCartItem(@w String cartItemHref);

    /**
     * Add a price adjustment to the cart
     */
    @o(a = "/mobile/api/cart/price-adjustments")
    a.b_2<Cart> addPriceAdjustment(@a.b.a_2 CartPriceAdjustmentRequest request);

    /**
     * Remove a price adjustment from the cart
     */
    @o(a = "/mobile/api/cart/price-adjustments/{price_adjustment_id}")
    a.b_2<Cart> removePriceAdjustment(@s(a = "price_adjustment_id") String id);

    /**
     * Verify the cart
     */
    @o(a = "/mobile/api/cart/verify")
    a.b_2<Cart> verifyCart();

    /**
     * Create a new registry
     */
    @o(a = "/mobile/api/registries")
    a.b_2<Registry> createRegistry(@a.b.a_2 Registry registry);

     /** Update a existing registry
     */
    @n(a = "/mobile/api/registries/{registry_id}")
    a.b_2<Registry> updateRegistry(@s(a = "registry_id") String id, @a.b.a_2 Registry registry);

    /**
     * Look up a corresponding Product model by id
     */
    @a.b.f(a = "/mobile/api/products/lookup/{product_id}")
    a.b_2<Product> lookupProduct(@s(a = "product_id") String upc);

    /**
     * Add a product to an existing registry
     */
    @o(a = "/mobile/api/registries/{registry_id}/items")
    a.b_2<Registry> addItemToRegistry(@s(a = "registry_id") String id,
                                   @a.b.a_2 AddItemRequest addItemRequest);


    /**
     * Delete a given registry
     */
    @a.b.b_2
    a.b_2<Registry> deleteRegistry(@w String registryHref);

    /**
     * Update a given registry product using the the href found on its line item
     * value.
     */
    @n
    a.b_2<Registry> updateRegistryItem(@w String registryItemHref, @a.b.a_2 UpdateItemRequest updateItem);

    /**
     * Update a given cart item using the href
     */
    @n
    a.b_2<Cart> updateCartItem(@w String cartItemHref, @a.b.a_2 CartProductVariantRequest productVariantRequest);

    /*
     * MISC
     */

    /**
     * Search registries by given last name and first name
     */
    @a.b.f(a = "/mobile/api/registries/search")
    a.b_2<List<Registry>> searchRegistries(@t(a = "last_name") String lastName,
                                        @t(a = "first_name") String firstName);


}
