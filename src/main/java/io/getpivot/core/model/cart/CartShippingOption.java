/*
 * Describes one shipping choice for a cart, with its key, display name and address on top of the
 * PivotModel fields. The JSON annotations map each field to its key, and the mapper and parcel
 * wrapper in this package access the fields directly.
 */
package io.getpivot.core.model.cart;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import io.getpivot.core.model.base.PivotModel;

import org.parceler.Parcel;

@JsonObject
@Parcel
public class CartShippingOption extends PivotModel {

    @JsonField(name = "address")
    Address mAddress;

    @JsonField(name = "key")
    String mKey;

    @JsonField(name = "name")
    String mName;

    public String getKey() {
        return mKey;
    }

    public String getName() {
        return mName;
    }

    public Address getAddress() {
        return mAddress;
    }
}
