/*
 * Request body with a product id, a selected variant id and a quantity, turned into JSON by its
 * LoganSquare mapper.
 */
package io.getpivot.core.api.request;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Simple request posted to server when adding a new product to the cart
 */
@JsonObject
public class CartProductVariantRequest {

    @JsonField(name = "quantity")
    int quantity;

    @JsonField(name = "product_id")
    String productId;

    @JsonField(name = "selected_variant_id")
    String selectedVariantId;

    /**
     * Empty constructor for the mapper, which fills the fields after creating the instance.
     */
    protected CartProductVariantRequest() {
    }

    public CartProductVariantRequest(String productId, String selectedVariantId, int quantity) {
        this.productId = productId;
        this.selectedVariantId = selectedVariantId;
        this.quantity = quantity;
    }

    /**
     * Leaves both ids null, so only the quantity reaches the JSON body.
     */
    public CartProductVariantRequest(int quantity) {
        this.quantity = quantity;
    }
}
