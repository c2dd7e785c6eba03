/*
 * Filter definition with key, label and type strings and a list of label/value options. Both
 * Filter and its nested Option class carry JSON and Parceler annotations, so each has its own
 * mapper and parcel wrapper.
 */
package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

import org.parceler.Parcel;

@Parcel
@JsonObject
public class Filter {
    @JsonField(name = "key")
    String mKey;
    @JsonField(name = "label")
    String mLabel;
    @JsonField(name = "values")
    List<Option> mValues;
    @JsonField(name = "type")
    String mType;

    @Parcel
    @JsonObject
    public static class Option {
        @JsonField(name = "label")
        String mLabel;
        @JsonField(name = "value")
        String mValue;
    }
}
