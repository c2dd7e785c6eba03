/*
 * Detail entry with key, label, content and style strings on top of the PivotModel fields, usable
 * both as a JSON object and as a Parceler parcel.
 */
package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import org.parceler.Parcel;

@Parcel
@JsonObject
public class DetailSection extends PivotModel {
    /**
     * The fields are package-private and are set directly by the same-package mapper and parcel
     * wrapper. The getters below are what serialize reads.
     */
    @JsonField(name = "key")
    String mKey;
    @JsonField(name = "label")
    String mLabel;
    @JsonField(name = "content")
    String mContent;
    @JsonField(name = "style")
    String mStyle;

    public String getKey() {
        return mKey;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getContent() {
        return mContent;
    }

    public String getStyle() {
        return mStyle;
    }
}
