/*
 * Represents one playlist entry, which can carry a bundle, a product and a banner, plus a span
 * value. The has methods only test each reference for null, and nothing here requires exactly one
 * of the three to be set.
 */
package io.getpivot.core.model.playlists;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import io.getpivot.core.model.base.Banner;
import io.getpivot.core.model.base.Bundle;
import io.getpivot.core.model.base.PivotModel;
import io.getpivot.core.model.base.Product;

import org.parceler.Parcel;

@Parcel
@JsonObject
public class PlaylistItem extends PivotModel {

    public Bundle getBundle() {
        return mBundle;
    }

    public Product getProduct() {
        return mProduct;
    }

    public Banner getBanner() {
        return mBanner;
    }

    public boolean hasBundle() {
        return mBundle != null;
    }

    public boolean hasProduct() {
        return mProduct != null;
    }

    public boolean hasBanner() {
        return mBanner != null;
    }

    public int getSpan() {
        return mSpan;
    }

    public void setSpan(int span) {
        this.mSpan = span;
    }

    /**
     * Package-private, so the mapper and Parcelable wrapper in this package assign it directly.
     */
    @JsonField(name = "bundle")
    Bundle mBundle;

    @JsonField(name = "product")
    Product mProduct;

    @JsonField(name = "banner")
    Banner mBanner;

    /**
     * Not a JSON field: it is 0 after parsing and changes only through setSpan or when read back
     * from a parcel.
     */
    int mSpan;
}
