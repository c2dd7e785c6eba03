/*
 * Model for one image at a given size: its url and its width and height as ints, added to the
 * PivotModel fields. The JSON keys come from the @JsonField names.
 */
package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import org.parceler.Parcel;

@Parcel
@JsonObject
public class SizedImage extends PivotModel {

    @JsonField(name = "width") int mWidth;

    @JsonField(name = "height") int mHeight;

    @JsonField(name = "url") String mUrl;

    /**
     * Protected no-argument constructor, used by the generated mappers in the same package.
     */
    protected SizedImage() {

    }

    public int getHeight() {
        return mHeight;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getWidth() {
        return mWidth;
    }
}
