package io.getpivot.core.api.request;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class UpdateItemRequest {
    /**
     * A primitive int, so it is always serialized, with 0 when never set.
     */
    @JsonField(name = "desired_quantity") int desiredQuantity;

    protected UpdateItemRequest() {
        // Used by the JSON mapper.
    }

    /**
     * @param desiredQuantity desired number of items.
     */
    public UpdateItemRequest(int desiredQuantity) {
        this.desiredQuantity = desiredQuantity;
    }
}
