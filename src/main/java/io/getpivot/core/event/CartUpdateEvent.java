/*
 * Event that carries a single Cart in one public mutable field.
 */
package io.getpivot.core.event;

import io.getpivot.core.model.cart.Cart;

public class CartUpdateEvent {
    public Cart cart;

    public CartUpdateEvent(Cart cart) {
        this.cart = cart;
    }
}
