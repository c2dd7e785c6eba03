/*
 * Holds a registry's data on top of the PivotModel base: owners, event, shipping address, item
 * list, totals, title, custom string attributes, store key and a public flag. The @JsonField names
 * are the JSON keys used by Registry$$JsonObjectMapper. The package-level fields are read and
 * written directly by that mapper and by Registry$$Parcelable. getDisplayOwners builds the label
 * for the owners from the primary owner and the optional secondary one.
 */
package io.getpivot.core.model.registry;

import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import io.getpivot.core.model.base.PivotModel;
import io.getpivot.core.model.cart.Address;

import java.util.ArrayList;
import java.util.HashMap;

import org.parceler.Parcel;

@JsonObject
@Parcel
public class Registry extends PivotModel
{
    @JsonField(name = "primary_owner")
    Owner mOwner;
    @JsonField(name = "secondary_owner")
    Owner mCoregistrant;
    @JsonField(name = "shipping_address")
    Address mShippingAddress;
    @JsonField(name = "event")
    Event mEvent;
    @JsonField(name = "total_desired")
    int mTotalDesired;
    @JsonField(name = "total_purchased")
    int mTotalPurchased;
    @JsonField(name = "items")
    ArrayList<RegistryItem> mProducts = new ArrayList<>();
    @JsonField(name = "title")
    String mTitle;
    @JsonField(name = "custom")
    HashMap<String, String> mCustom = new HashMap<>();
    @JsonField(name = "store_key")
    String mStoreKey;
    @JsonField(name = "public")
    boolean mPublic;

    public boolean isPublic()
    {
        return mPublic;
    }

    public Owner getOwner()
    {
        return mOwner;
    }

    public void setOwner(final Owner owner)
    {
        mOwner = owner;
    }

    public Owner getCoregistrant()
    {
        return mCoregistrant;
    }

    public void setCoregistrant(final Owner coregistrant)
    {
        mCoregistrant = coregistrant;
    }

    public Address getShippingAddress()
    {
        return mShippingAddress;
    }

    public void setShippingAddress(final Address shippingAddress)
    {
        mShippingAddress = shippingAddress;
    }

    public Event getEvent()
    {
        return mEvent;
    }

    public void setEvent(Event event)
    {
        mEvent = event;
    }

    public int getTotalDesired()
    {
        return mTotalDesired;
    }

    public int getTotalPurchased()
    {
        return mTotalPurchased;
    }

    public ArrayList<RegistryItem> getProducts()
    {
        return mProducts;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public void setTitle(final String title)
    {
        mTitle = title;
    }

    /**
     * The display name is simply the title.
     */
    public String getDisplayName()
    {
        return mTitle;
    }

    public void putCustomAttribute(final String key, final String value)
    {
        mCustom.put(key, value);
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value;
     * containsCustomAttribute tells them apart.
     */
    public String getCustomAttribute(final String key)
    {
        return mCustom.get(key);
    }

    public boolean containsCustomAttribute(final String key)
    {
        return mCustom.containsKey(key);
    }

    public void setStoreKey(final String storeKey)
    {
        mStoreKey = storeKey;
    }

    public String getDisplayOwners()
    {
        // The primary owner's full name is the result unless the coregistrant has a first name.
        String owners = mOwner.getName();

        if (mCoregistrant != null && !TextUtils.isEmpty(mCoregistrant.getFirstName()))
        {
            // Case: same (or no secondary) last name, Bob Smith & Joan Smith -> Bob & Joan Smith
            if (!TextUtils.isEmpty(mOwner.getLastName())
                  && (mOwner.getLastName().equalsIgnoreCase(mCoregistrant.getLastName())
                            || TextUtils.isEmpty(mCoregistrant.getLastName())))
            {
                // Last names match ignoring case, so Bob Smith with Joan SMITH gives Bob & Joan
                // Smith, keeping the primary owner's spelling; an empty secondary last name also
                // lands here.
                owners = mOwner.getFirstName() + " & " + mCoregistrant.getFirstName()
                               + " " + mOwner.getLastName();
            }
            // Case: no primary last name, Bob & Joan Doe -> Bob & Joan Doe
            else if (TextUtils.isEmpty(mOwner.getLastName()) && !TextUtils.isEmpty(mCoregistrant.getLastName()))
            {
                owners = mOwner.getFirstName() + " & " + mCoregistrant.getName();
            }
            // Else just do a basic display
            else
            {
                // Reached when both last names are non-empty and differ, or both are empty, and
                // joins the two Owner.getName() results with " & ".
                owners = mOwner.getName() + " & " + mCoregistrant.getName();
            }
        }

        return owners;
    }
}
