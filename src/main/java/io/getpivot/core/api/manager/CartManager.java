package io.getpivot.core.api.manager;

import android.app.Activity;

import io.getpivot.core.api.ApiCallback;
import io.getpivot.core.api.response.Notification;
import io.getpivot.core.model.base.Product;
import io.getpivot.core.model.cart.Cart;
import io.getpivot.core.model.cart.CartItem;
import io.getpivot.core.model.cart.PaymentDetails;
import io.getpivot.core.model.registry.RegistryItem;

/**
 * Interface for a minimal Cart Manager.
 */

public interface CartManager {

    /**
     * Get the stored cart if it exists
     * @return cart or null
     */
    Cart getCart();

    /**
     * Add a product to the cart.
     * @param product Product to add to the cart.
     * @param variant Product variant.
     * @param quantity Quantity of product items being added to the cart.
     * @param callback Callback.
     */
    void addProduct(Product product, Product.Variant variant, int quantity, ApiCallback<Cart> callback);

    /**
     * Add a product variant to the cart.
     * @param productVariantId ProductVariant ID.
     * @param quantity Quantity of product items being added to the cart.
     * @param callback Callback.
     */
    void addProductVariant(String productVariantId, int quantity, ApiCallback<Cart> callback);

    /**
     * Add a product to the cart with a specific variant specified.
     * @param productId Product ID.
     * @param selectedVariantId Selected variant ID.
     * @param quantity Quantity of product items being added to the cart.
     * @param callback Callback.
     */
    void addProductWithVariant(String productId, String selectedVariantId, int quantity, ApiCallback<Cart> callback);

    /**
     * Add a registry item to the cart.
     * @param registryItem Registry item to add to the cart.
     * @param quantity Quantity of registry items being added to the cart.
     * @param callback Callback.
     */
    void addRegistryItem(RegistryItem registryItem, int quantity, ApiCallback<Cart> callback);

    /**
     * Update cart.
     * @param cart Cart.
     * @param callback Callback.
     */
    void updateCart(Cart cart, ApiCallback<Cart> callback);

    /**
     * Update cart item quantity.
     * @param cartItem Cart item.
     * @param quantity New quantity of cart items.
     * @param callback Callback.
     */
    void updateCartItem(CartItem cartItem, int quantity, ApiCallback<Cart> callback);

    /**
     * Remove a cart item.
     * @param cartItem The cart item to remove.
     * @param callback Callback.
     */
    void removeCartItem(CartItem cartItem, ApiCallback<Cart> callback);

    /**
     * Remove a price adjustment by its id.
     * @param priceAdjustmentId Price adjustment to remove.
     * @param callback Callback.
     */
    void removePriceAdjustment(String priceAdjustmentId, ApiCallback<Cart> callback);

    /**
     * Uses coupon code to adjust the price on the cart.
     * @param couponCode String coupon code user entered.
     * @param callback Callback.
     */
    void applyPromoCode(String couponCode, ApiCallback<Cart> callback);

    /**
     * Reloads cart. Fetches the cart from the server.
     */
    void fetchCart(ApiCallback<Cart> callback);

    /**
     * Checkout the cart.
     * @param activity Activity.
     * @param cart Cart.
     * @param details Purchase details.
     * @param callback Callback.
     */
    void checkout(Activity activity, Cart cart, PaymentDetails details, ApiCallback<Notification> callback);

}
