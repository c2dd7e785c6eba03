/*
 * A shipping method: name, price and description on top of the base model fields. This package's
 * mapper and Parcelable classes read it from JSON, carry it in Parcels and set its package-private
 * fields directly.
 */
package io.getpivot.core.model.cart;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import io.getpivot.core.model.base.PivotModel;

import io.getpivot.core.model.base.Price;

import org.parceler.Parcel;

/**
 * A shipping method the cart offers; the id is the base id.
 */
@Parcel
@JsonObject
public class ShippingMethod extends PivotModel {
    @JsonField(name = "name")
    String mName;

    @JsonField(name = "price")
    Price mPrice;

    @JsonField(name = "description")
    String mDescription;

    public String getName() {
        return mName;
    }

    public Price getPrice() {
        return mPrice;
    }

    public String getDescription() {
        return mDescription;
    }
}
