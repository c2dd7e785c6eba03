/*
 * ContentBlock model with text and display options, mapped to JSON by LoganSquare and parcelled by
 * Parceler. Fields stay package-private so the helper classes in this package can set them, and
 * the getters return the stored references unchanged, null included.
 */
package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import org.parceler.Parcel;

@Parcel
@JsonObject
public class ContentBlock extends PivotModel {

    public static final String TYPE_HEADER = "header";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_TEXT = "text";

    @JsonField(name = "text")
    String mText;

    @JsonField(name = "options")
    Options mOptions;

    public String getText() {
        return mText;
    }

    public Options getOptions() {
        return mOptions;
    }

}
