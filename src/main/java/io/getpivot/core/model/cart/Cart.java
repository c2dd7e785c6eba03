/*
 * Holds a shopping cart's state: Price totals, addresses, shipping choices and the selected method
 * id, items, messages, price adjustments, a sync flag and an email. The JSON keys come from the
 * @JsonField names, and @Parcel lets it be sent in a Parcel. Getters return the stored lists
 * themselves, not copies, so callers and the cart share them. Two helpers derive values: the
 * shipping method whose id matches mShippingMethodId, and the items that have a registry link.
 */
package io.getpivot.core.model.cart;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import io.getpivot.core.model.base.PivotModel;
import io.getpivot.core.model.base.Price;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.parceler.Parcel;

@Parcel
@JsonObject
public class Cart extends PivotModel {

    @JsonField(name="product_total")
    Price mProductTotal;

    @JsonField(name="tax_amount")
    Price mTaxAmount;

    @JsonField(name="shipping_amount")
    Price mShippingAmount;

    @JsonField(name="grand_total")
    Price mGrandTotal;

    @JsonField(name="charge_amount")
    String mChargeAmount;

    @JsonField(name="available_shipping_addresses")
    List<CartShippingOption> mAvailableShippingAddresses;

    @JsonField(name="shipping_address_key")
    String mShippingAddressKey;

    @JsonField(name="shipping_address")
    Address mShippingAddress;

    @JsonField(name="billing_address")
    Address mBillingAddress;

    @JsonField(name = "shipping_method_id")
    String mShippingMethodId;

    /**
     * Three lists start empty rather than null, so a new Cart, or one parsed from JSON that lacks
     * the key, holds an empty list. A JSON null or non-array value still sets the list to null.
     */
    @JsonField(name = "shipping_methods")
    List<ShippingMethod> mShippingMethods = new ArrayList<>();

    @JsonField(name = "messages")
    List<String> mMessages = new ArrayList<>();

    @JsonField(name = "items")
    List<CartItem> mCartItems = new ArrayList<>();

    @JsonField(name = "total_price_discount")
    Price mTotalPriceDiscounts;

    /**
     * There is no initializer, so this stays null until it is parsed or set.
     */
    @JsonField(name = "price_adjustments")
    List<PriceAdjustment> mPriceAdjustments;

    /**
     * A Boolean rather than a boolean, so "not known" can be kept apart from false.
     */
    @JsonField(name = "synced")
    Boolean mSynced;

    @JsonField(name = "email")
    String mEmail;

    public Price getProductTotal() { return mProductTotal; }

    public Price getTaxAmount() { return mTaxAmount; }

    public Price getShippingAmount() { return mShippingAmount; }

    public Price getGrandTotal() { return mGrandTotal; }

    public void setGrandTotal(Price grandTotal) { mGrandTotal = grandTotal; }

    public String getChargeAmount() { return mChargeAmount; }

    public List<CartShippingOption> getAvailableShippingAddresses() { return mAvailableShippingAddresses; }

    public String getShippingAddressKey() { return mShippingAddressKey; }

    public Address getShippingAddress() { return mShippingAddress; }

    public void setShippingAddress(Address shippingAddress) { mShippingAddress = shippingAddress; }

    public Address getBillingAddress() { return mBillingAddress; }

    public void setBillingAddress(Address billingAddress) { mBillingAddress = billingAddress; }

    public String getShippingMethodId() { return mShippingMethodId; }

    public void setShippingMethodId(String shippingMethodId) { mShippingMethodId = shippingMethodId; }

    public List<ShippingMethod> getShippingMethods() { return mShippingMethods; }

    public List<String> getMessages() { return mMessages; }

    public List<CartItem> getItems() {
        return mCartItems;
    }

    /**
     * The has* checks test for presence only; they do not look at the amount.
     */
    public boolean hasShippingAmount() {
        return mShippingAmount != null;
    }

    public boolean hasTaxAmount() { return mTaxAmount != null; }

    public boolean hasGrandTotal() {
        return mGrandTotal != null;
    }

    public boolean hasTotal() { return mProductTotal != null; }

    public boolean hasDiscounts() { return mTotalPriceDiscounts != null; }

    public boolean isSynced() {
        // An unset value counts as false.
        return mSynced == null ? false : mSynced;
    }

    public void setSynced(Boolean synced) {
        mSynced = synced;
    }

    public String getEmail() { return mEmail; }

    public void setEmail(String email) {
        mEmail = email;
    }

    /**
     * Returns the first method whose id equals mShippingMethodId. It returns null when the list is
     * null, when nothing matches, or when mShippingMethodId is null, since equals(null) is false.
     */
    public ShippingMethod getSelectedShippingMethod() {
        if (mShippingMethods == null) {
            return null;
        }
        for (ShippingMethod shippingMethod : mShippingMethods) {
            if (shippingMethod.getId().equals(mShippingMethodId)) {
                return shippingMethod;
            }
        }
        return null;
    }

    public List<CartItem> getRegistryItems() {
        // Works on a copy, so removing entries does not change mCartItems.
        List<CartItem> registryItems = new ArrayList<>(mCartItems);
        ListIterator<CartItem> iterator = registryItems.listIterator();
        while (iterator.hasNext()) {
            CartItem item = iterator.next();
            // Only items whose links have a registry URL are kept. For example, three items where
            // only one has a registry URL give a list of one.
            if (item.getLinks().getRegistryUrl() == null) {
                iterator.remove();
            }
        }
        return registryItems;
    }

    public Price getTotalPriceDiscounts() {
        return mTotalPriceDiscounts;
    }

    public List<PriceAdjustment> getPriceAdjustments() {
        return mPriceAdjustments;
    }
}
