/*
 * Event that carries a single Cart in one public mutable field.
 */
package io.getpivot.core.event;

import io.getpivot.core.model.cart.Cart;

public class CartRemoveEvent {
    public Cart cart;

    public CartRemoveEvent(Cart cart) {
        this.cart = cart;
    }
}
