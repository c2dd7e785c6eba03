/*
 * Holds a named list of recommended products, mapped to JSON by LoganSquare and carried between
 * Android components by Parceler.
 */
package io.getpivot.core.model.registry;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import io.getpivot.core.model.base.PivotModel;
import io.getpivot.core.model.base.Product;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
@JsonObject
public class RecommendedItems extends PivotModel {

    @JsonField(name = "name")
    String mName;

    /**
     * Null when the JSON had no products array; getProducts returns this list itself.
     */
    @JsonField(name = "products")
    ArrayList<Product> mProducts;

    public String getName() {
        return mName;
    }

    public ArrayList<Product> getProducts() {
        return mProducts;
    }
}
