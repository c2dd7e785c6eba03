/*
 * Root of the catalog tree: a base model plus its categories, which this package's mapper and
 * Parcelable classes set directly through mCategories.
 */
package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

import org.parceler.Parcel;

/**
 * Top of the catalog: its root categories.
 */
@Parcel
@JsonObject
public class Catalog extends PivotModel {
    @JsonField(name = "categories")
    List<Category> mCategories;

    public List<Category> getCategories() {
        return mCategories;
    }
}
