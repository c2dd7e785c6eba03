/*
 * Holds one product variant id, sent as product_variant_id; its mapper uses the protected empty
 * constructor before filling the field.
 */
package io.getpivot.core.api.request;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Request to add an item to the cart.
 */
@JsonObject
public class AddItemRequest {

    @JsonField(name = "product_variant_id")
    String productVariantId;

    protected AddItemRequest() {
    }

    public AddItemRequest(String productVariantId) {
        this.productVariantId = productVariantId;
    }
}
