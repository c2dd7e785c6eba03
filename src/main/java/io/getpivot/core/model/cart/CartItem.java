/*
 * Holds one cart line: product id, chosen variant and options, quantity, unit and total prices,
 * image, label and links, on top of the shared PivotModel fields. The annotations tie each field
 * to its JSON key for LoganSquare and mark this class and the nested Links for Parceler. The
 * mappers and wrappers in this package read and write the package-private fields directly.
 * mSelectedOptionsString has no JSON key and is filled on demand by getSelectedOptionsString.
 */
package io.getpivot.core.model.cart;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import io.getpivot.core.model.base.Image;
import io.getpivot.core.model.base.PivotModel;
import io.getpivot.core.model.base.Price;

import java.util.List;

import org.parceler.Parcel;

@JsonObject
@Parcel
public class CartItem extends PivotModel {

    /**
     * Compared against the PivotModel type by isRegistryType.
     */
    public static final String TYPE_CART_REGISTRY_ITEM = "cart_registry_item";
    public static final String TYPE_CART_ITEM = "cart_item";

    @JsonField(name = "links")
    Links mLinks;

    @JsonField(name = "quantity")
    int mQuantity;

    @JsonField(name = "name")
    String mName;

    @JsonField(name = "product_id")
    String mProductId;

    @JsonField(name = "image")
    Image mImage;

    @JsonField(name = "selected_variant_id")
    String mSelectedVariantId;

    @JsonField(name = "total_price")
    Price mTotalPrice;

    @JsonField(name = "item_price")
    Price mItemPrice;

    @JsonField(name = "selected_options")
    List<SelectedOption> mSelectedOption;

    @JsonField(name = "label")
    String mLabel;

    /**
     * Cache for getSelectedOptionsString. It is absent from JSON but carried through parcels.
     */
    String mSelectedOptionsString;

    public String getName() {
        return mName;
    }

    public int getQuantity() {
        return mQuantity;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getSelectedVariantId() {
        return mSelectedVariantId;
    }

    public Links getLinks() {
        return mLinks;
    }

    public Price getItemPrice() {
        return mItemPrice;
    }

    public Price getTotalPrice() {
        return mTotalPrice;
    }

    public Image getImage() {
        return mImage;
    }

    public List<SelectedOption> getSelectedOptions() {
        return mSelectedOption;
    }

    /**
     * Builds the string on the first call and returns the stored value after that, so later
     * changes to the options are not reflected. Options named Color with value Red and Size with
     * value M give "Color: Red, Size: M". A null list gives the empty string, which is stored as
     * well.
     */
    public String getSelectedOptionsString() {
        if (mSelectedOptionsString == null) {
            mSelectedOptionsString = "";
            List<SelectedOption> cartSelectedOptionList = getSelectedOptions();
            if (cartSelectedOptionList == null) {
                return mSelectedOptionsString;
            } else {
                for (int i = 0; i < cartSelectedOptionList.size(); i++) {
                    SelectedOption cartSelectedOption = cartSelectedOptionList.get(i);
                    mSelectedOptionsString += cartSelectedOption.getName() + ": " + cartSelectedOption.getValue();
                    // The separator goes between entries only, not after the last one.
                    if (i < cartSelectedOptionList.size() - 1) {
                        mSelectedOptionsString += ", ";
                    }
                }
            }
        }
        return mSelectedOptionsString;
    }

    /**
     * Registry items are told apart by the type value from PivotModel. Any other type, such as
     * TYPE_CART_ITEM, gives false.
     */
    public boolean isRegistryType() {
        return getType().equals(TYPE_CART_REGISTRY_ITEM);
    }

    @Parcel
    @JsonObject
    public static class Links {

        @JsonField(name = "product_url")
        String mProductUrl;

        @JsonField(name = "registry_url")
        String mRegistryUrl;

        public String getProductUrl() {
            return mProductUrl;
        }

        public String getRegistryUrl() {
            return mRegistryUrl;
        }
    }
}
