package io.getpivot.core.api.request;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Coupon code request.
 */
@JsonObject
public class CartPriceAdjustmentRequest {

    @JsonField(name = "promo_code")
    String promoCode;

    /**
     * Used by the mapper. The promo code stays null until it is parsed or passed in.
     */
    protected CartPriceAdjustmentRequest() {
    }

    public CartPriceAdjustmentRequest(String promoCode) {
        this.promoCode = promoCode;
    }
}
