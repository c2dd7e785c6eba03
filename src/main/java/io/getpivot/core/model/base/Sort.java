/*
 * Holds one sort option as three strings. The LoganSquare mapper fills them from the JSON keys
 * label, sort and direction, and the Parceler wrapper copies them field by field.
 */
package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import org.parceler.Parcel;

@Parcel
@JsonObject
public class Sort extends PivotModel {
    @JsonField(name = "label")
    String mLabel;

    @JsonField(name = "sort")
    String mSort;

    @JsonField(name = "direction")
    String mDirection;

    public String getLabel() {
        return mLabel;
    }

    public String getSort() {
        return mSort;
    }

    public String getDirection() {
        return mDirection;
    }
}
