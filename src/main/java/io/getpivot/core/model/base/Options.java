/*
 * Model for an options entry: a main image, a background image and a style string, added to the
 * PivotModel fields. The @JsonField names give the JSON keys, and Parceler reads and writes the
 * fields directly.
 */
package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import org.parceler.Parcel;

@Parcel
@JsonObject
public class Options extends PivotModel {

    @JsonField(name = "image") Image mImage;

    @JsonField(name = "style") String mStyle;

    @JsonField(name = "background_image") Image mBackgroundImage;

    /**
     * Protected no-argument constructor, used by the generated mappers in the same package.
     */
    protected Options() {

    }

    public Image getImage() {
        return mImage;
    }

    public String getStyle() {
        return mStyle;
    }

    public Image getBackgroundImage() {
        return mBackgroundImage;
    }
}
