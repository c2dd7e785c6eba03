/*
 * Cart option that holds a name and value pair on top of the fields inherited from PivotModel. It
 * maps to the JSON keys name and value and can be sent through a Parcel.
 */
package io.getpivot.core.model.cart;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import io.getpivot.core.model.base.PivotModel;

import org.parceler.Parcel;

@Parcel
@JsonObject
public class SelectedOption extends PivotModel {

    @JsonField(name = "name")
    String mName;

    @JsonField(name = "value")
    String mValue;

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }
}
