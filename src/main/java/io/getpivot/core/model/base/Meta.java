/*
 * Holds pagination data: page counts, a total, a page size and an optional link to the next page.
 * Its JSON mapper fills these fields, and its parcelable wrapper carries them together with
 * inherited fields such as id and href.
 */
package io.getpivot.core.model.base;

import android.support.annotation.Nullable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import org.parceler.Parcel;

/**
 * Basic metadata for pagination
 */
@Parcel
@JsonObject
public class Meta extends PivotModel {

    /**
     * Read from the product_page JSON key; defaults to 0 when absent or not numeric.
     */
    @JsonField(name = "product_page")
    int mProductPage;

    @JsonField(name = "total")
    int mTotal;

    @JsonField(name = "per_page")
    int mPerPage;

    @JsonField(name = "total_pages")
    int mTotalPages;

    /**
     * Stays null when the JSON has no next_page_href or holds null there.
     */
    @JsonField(name = "next_page_href")
    String mNextPageHref;

    public int getProductPage() {
        return mProductPage;
    }

    public int getPerPage() {
        return mPerPage;
    }

    public int getTotal() {
        return mTotal;
    }

    public int getTotalPages() {
        return mTotalPages;
    }

    @Nullable
    public String getNextPageHref() {
        return mNextPageHref;
    }
}
