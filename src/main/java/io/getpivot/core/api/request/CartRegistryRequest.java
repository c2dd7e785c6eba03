package io.getpivot.core.api.request;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Simple request posted to server when adding a registry item to the cart
 */
@JsonObject
public class CartRegistryRequest {

    /**
     * A primitive, so it defaults to 0 and is always written, unlike the registry item id, which
     * is omitted when null.
     */
    @JsonField(name = "quantity")
    int quantity;

    @JsonField(name = "registry_item_id")
    String registryItemId;

    protected CartRegistryRequest() {
    }

    public CartRegistryRequest(String registryItemId, int quantity) {
        this.registryItemId = registryItemId;
        this.quantity = quantity;
    }
}
