/*
 * Holds one registry entry with its product details, quantities, price, image, options and a
 * nested Links object. The JSON field annotations name the keys the LoganSquare mappers read and
 * write, and @Parcel lets Parceler flatten the entry. Both the mapper and parcel classes in this
 * package assign the package-private fields directly, so the getters are only for reading.
 */
package io.getpivot.core.model.registry;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import io.getpivot.core.model.base.Image;
import io.getpivot.core.model.base.PivotModel;
import io.getpivot.core.model.base.Price;
import io.getpivot.core.model.base.Product;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
@JsonObject
public class RegistryItem extends PivotModel {

    @JsonField(name = "name")
    String mName;
    @JsonField(name = "subtitle")
    String mSubtitle;
    @JsonField(name = "desired_quantity")
    int mDesiredQuantity;
    @JsonField(name = "purchased_quantity")
    int mPurchasedQuantity;
    @JsonField(name = "item_price")
    Price mItemPrice;
    @JsonField(name = "image")
    Image mImage;
    @JsonField(name = "product_options")
    ArrayList<Product.Option> mProductOptions;
    @JsonField(name = "product_id")
    String mProductId;
    @JsonField(name = "selected_variant_id")
    String mProductVariantId;

    @JsonField(name = "links")
    Links mLinks;

    public String getName() {
        return mName;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    /**
     * 0 when the JSON had no desired_quantity key.
     */
    public int getDesiredQuantity() {
        return mDesiredQuantity;
    }

    public int getPurchasedQuantity() {
        return mPurchasedQuantity;
    }

    public Price getItemPrice() {
        return mItemPrice;
    }

    public Image getImage() {
        return mImage;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change this item.
     */
    public ArrayList<Product.Option> getProductOptions() {
        return mProductOptions;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getProductVariantId() {
        return mProductVariantId;
    }

    public Links getLinks() {
        return mLinks;
    }

    /**
     * Nested under the links key; carries the product URL plus the PivotModel base fields.
     */
    @Parcel
    @JsonObject
    public static class Links extends PivotModel {
        @JsonField(name = "product_url")
        String mProductUrl;

        public String getProductUrl() {
            return mProductUrl;
        }
    }

}
