/*
 * Event that carries a single Cart in one public mutable field.
 */
package io.getpivot.core.event;

import io.getpivot.core.model.cart.Cart;

public class CartEvent {
    public Cart cart;
    public CartEvent(Cart cart) {
        this.cart = cart;
    }
}
