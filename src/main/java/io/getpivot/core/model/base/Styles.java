/*
 * Groups four SizedImage variants under the keys square, large, thumb and original, any of which
 * may be null. The JSON mapper reads them as nested objects, and the Parcel wrapper writes them in
 * the order square, large, thumb, original.
 */
package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import org.parceler.Parcel;

@Parcel
@JsonObject
public class Styles extends PivotModel {
    @JsonField(name = "square")
    SizedImage mSquare;

    @JsonField(name = "large")
    SizedImage mLarge;

    @JsonField(name = "thumb")
    SizedImage mThumb;

    @JsonField(name = "original")
    SizedImage mOriginal;

    public SizedImage getOriginal() {
        return mOriginal;
    }

    public SizedImage getSquare() {
        return mSquare;
    }

    public SizedImage getThumb() {
        return mThumb;
    }

    public SizedImage getLarge() {
        return mLarge;
    }
}
