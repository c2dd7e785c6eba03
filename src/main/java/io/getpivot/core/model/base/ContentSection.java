/*
 * Section model holding an ordered list of content blocks, a display type string and options, on
 * top of the PivotModel fields, with annotations for both JSON mapping and Parceler.
 */
package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

import org.parceler.Parcel;

@Parcel
@JsonObject
public class ContentSection extends PivotModel {
    @JsonField(name = "contents")
    List<ContentBlock> mContents;
    @JsonField(name = "display_type")
    String mDisplayType;
    @JsonField(name = "options")
    Options mOptions;

    // constants
    public static final String TYPE_MEDIUM = "medium";
    public static final String TYPE_DEFAULT = "default";

    public List<ContentBlock> getContents() {
        return mContents;
    }

    public Options getOptions() {
        return mOptions;
    }

    public String getDisplayType() {
        return mDisplayType;
    }
}
