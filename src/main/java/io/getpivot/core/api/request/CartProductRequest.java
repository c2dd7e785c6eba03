package io.getpivot.core.api.request;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Simple request posted to server when adding a new product to the cart
 */
@JsonObject
public class CartProductRequest {

    /**
     * quantity is a primitive, so an absent value is 0 and the mapper always writes it.
     */
    @JsonField(name = "quantity")
    int quantity;

    @JsonField(name = "product_id")
    String productId;

    protected CartProductRequest() {
    }

    public CartProductRequest(String productId, int quantity) {
        this.productId = productId;
        this.quantity = quantity;
    }
}
