/*
 * Category model that is read from JSON through LoganSquare and carried between Android components
 * through Parceler. It holds optional metadata, sorting, filtering status, a label, a product list
 * and nested child categories. Fields are package-private so the mapper and Parcelable classes in
 * this package can set them directly. The getters return the stored references as they are, null
 * included.
 */
package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import io.getpivot.core.api.response.SortResponse;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
@JsonObject
public class Category extends PivotModel {

    /**
     * Nested model handled by both libraries as well; mFiltered keeps Java's default of false
     * until set.
     */
    @Parcel @JsonObject
    public static class FilteringStatus {
        @JsonField(name = "filtered")
        boolean mFiltered;

        @JsonField(name = "options_url")
        String mOptionsUrl;

        public String getOptionsUrl() {
            return mOptionsUrl;
        }

        public boolean isFiltered() {
            return mFiltered;
        }
    }

    @JsonField(name = "meta")
    Meta mMeta;

    @JsonField(name = "sorting")
    SortResponse mSortResponse;

    @JsonField(name = "filtering")
    FilteringStatus mFilteringStatus;

    @JsonField(name = "label")
    String mLabel;

    @JsonField(name = "products")
    ArrayList<Product> mProducts;

    /**
     * Holds the same type, so categories nest into a tree of any depth.
     */
    @JsonField(name = "children")
    ArrayList<Category> mChildren;

    public Meta getMeta() {
        return mMeta;
    }

    public SortResponse getSortResponse() {
        return mSortResponse;
    }

    public FilteringStatus getFilteringStatus() {
        return mFilteringStatus;
    }

    public String getLabel() {
        return mLabel;
    }

    public ArrayList<Product> getProducts() {
        return mProducts;
    }

    public ArrayList<Category> getChildren() {
        return mChildren;
    }
}
