/*
 * Holds a list of filters and the category links from a filters response. The annotations let the
 * JSON mappers and the Parcel wrappers fill the package-private fields directly, and callers read
 * them through getters.
 */
package io.getpivot.core.api.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import io.getpivot.core.model.base.Filter;

import java.util.List;

import org.parceler.Parcel;

@Parcel
@JsonObject
public class FiltersResponse {
    /**
     * Null when the JSON had no filters array, and empty when it had [].
     */
    @JsonField(name = "filters") List<Filter> mFilters;
    @JsonField(name = "category") Links mCategoryLinks;

    public Links getCategoryLinks() {
        return mCategoryLinks;
    }

    public List<Filter> getFilters() {
        return mFilters;
    }

    @Parcel
    @JsonObject
    public static class Links {
        @JsonField(name = "base_url") String mCategoryBaseUrl;

        public String getCategoryBaseUrl() {
            return mCategoryBaseUrl;
        }
    }
}
