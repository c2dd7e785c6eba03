/*
 * Describes a price adjustment: a promo code and the discount it gives, with flags for whether it
 * is applied, valid and removable. It is mapped from JSON and can be parcelled.
 */
package io.getpivot.core.model.cart;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import io.getpivot.core.model.base.PivotModel;
import io.getpivot.core.model.base.Price;

import org.parceler.Parcel;

@Parcel
@JsonObject
public class PriceAdjustment extends PivotModel {
    @JsonField(name = {"promo_code"})
    String mPromoCode;

    @JsonField(name = {"discount_total"})
    Price mDiscountTotal;

    /**
     * These are Boolean objects rather than primitives, so a flag absent from the data stays null.
     * Callers that unbox it must check for null first.
     */
    @JsonField(name = {"is_applied"})
    Boolean mIsApplied;

    @JsonField(name = {"is_valid"})
    Boolean mIsValid;

    @JsonField(name = {"can_remove"})
    Boolean mCanRemove;

    @JsonField(name = {"description"})
    String mDescription;

    public String getPromoCode() {
        return mPromoCode;
    }

    public String getDescription() {
        return mDescription;
    }

    public Boolean getCanRemove() {
        return mCanRemove;
    }

    public Boolean isApplied() {
        return mIsApplied;
    }

    public Boolean isValid() {
        return mIsValid;
    }

    public Price getDiscountTotal() {
        return mDiscountTotal;
    }
}
