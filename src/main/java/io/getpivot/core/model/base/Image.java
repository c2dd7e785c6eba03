package io.getpivot.core.model.base;

import android.graphics.Color;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import org.parceler.Parcel;

@Parcel
@JsonObject
public class Image extends PivotModel {

    @JsonField(name = "styles")
    Styles mStyles;

    @JsonField(name = "primary_color")
    String mPrimaryColor;

    /**
     * Retrieve the styles, or null if not available.
     * @return The styles or null
     */
    public Styles getStyles() {
        return mStyles;
    }

    /**
     * Retrieve the primary color for the image
     * @return Integer color or white if missing or unable to parse
     */
    public int getPrimaryColor() {
        if (mPrimaryColor != null) {
            try {
                // Color.parseColor throws IllegalArgumentException for a string it cannot read;
                // that is only logged, and the bad value stays in mPrimaryColor and is parsed
                // again on each call.
                return Color.parseColor(mPrimaryColor);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return Color.WHITE;
    }
}
