/*
 * Event pairing a Cart with a PaymentDetails option, both held in public mutable fields.
 */
package io.getpivot.core.event;

import io.getpivot.core.model.cart.Cart;
import io.getpivot.core.model.cart.PaymentDetails;

public class CartOptionEvent {
    public Cart cart;
    public PaymentDetails option;

    public CartOptionEvent(Cart cart, PaymentDetails option) {
        this.cart = cart;
        this.option = option;
    }
}
