/*
 * Postal address model that LoganSquare maps to JSON through its @JsonField keys and that Parceler
 * makes parcelable through @Parcel; it inherits further fields from PivotModel. String properties
 * start as "" and country starts as "US", so a new instance has no nulls until a setter or a JSON
 * null assigns one. Setters return this so calls can be chained. equals and hashCode use only the
 * two address lines, city, state, zip and country, so names and phone number do not affect
 * equality.
 */
package io.getpivot.core.model.cart;

import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import io.getpivot.core.model.base.PivotModel;

import org.parceler.Parcel;

@Parcel
@JsonObject
public class Address extends PivotModel {
    /**
     * Fields are package-private so that Address$$Parcelable, in the same package, reads and
     * writes them directly.
     */
    @JsonField(name = "first_name")
    String mFirstName = "";
    @JsonField(name = "last_name")
    String mLastName = "";
    @JsonField(name = "address_1")
    String mAddress1 = "";
    @JsonField(name = "address_2")
    String mAddress2 = "";
    @JsonField(name = "city")
    String mCity = "";
    @JsonField(name = "state")
    String mState = "";
    @JsonField(name = "zip_code")
    String mZip = "";
    /**
     * "US" is also the one country value that toString leaves out.
     */
    @JsonField(name = "country")
    String mCountry = "US";
    @JsonField(name = "phone_number")
    String mPhoneNumber = "";

    public String getAddress1() {
        return mAddress1;
    }

    /**
     * Returns this so that calls chain, as in new Address().setCity(c).setState(s).
     */
    public Address setAddress1(String address1) {
        this.mAddress1 = address1;
        return this;
    }

    public String getAddress2() {
        return mAddress2;
    }

    public Address setAddress2(String address2) {
        this.mAddress2 = address2;
        return this;
    }

    public String getCity() {
        return mCity;
    }

    public Address setCity(String city) {
        this.mCity = city;
        return this;
    }

    public String getState() {
        return mState;
    }

    public Address setState(String state) {
        this.mState = state;
        return this;
    }

    public String getZip() {
        return mZip;
    }

    public Address setZip(String zip) {
        this.mZip = zip;
        return this;
    }

    public String getCountry() {
        return mCountry;
    }

    public Address setCountry(String country) {
        this.mCountry = country;
        return this;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public Address setFirstName(String firstName) {
        this.mFirstName = firstName;
        return this;
    }

    public String getLastName() {
        return mLastName;
    }

    public Address setLastName(String lastName) {
        this.mLastName = lastName;
        return this;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public Address setPhoneNumber(String phoneNumber) {
        this.mPhoneNumber = phoneNumber;
        return this;
    }

    /**
     * True when both address lines are null or "", even if city, state or zip are set.
     */
    public boolean isEmpty() {
        return (TextUtils.isEmpty(mAddress1) && TextUtils.isEmpty(mAddress2));
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        // A null mAddress1 is appended as the text "null", because StringBuilder.append does that
        // with a null String.
        builder.append(mAddress1).append("\n");
        if (!TextUtils.isEmpty(mAddress2)) {
            builder.append(mAddress2).append("\n");
        }
        // For example, city "Boise", state "ID" and zip "83702" give the line "Boise ID 83702".
        builder.append(mCity).append(" ").append(mState).append(" ").append(mZip);
        // The country gets its own last line only when it is non-empty and not "US"; a null
        // country is skipped by the isEmpty check.
        if (!TextUtils.isEmpty(mCountry) && !mCountry.equals("US")) {
            builder.append("\n").append(mCountry);
        }
        return builder.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means an instance of a subclass never equals a plain Address.
        if (o == null || getClass() != o.getClass()) return false;
        
        Address address = (Address) o;
        
        // The comparison handles nulls: two nulls match, but null and "" do not.
        if (mAddress1 != null ? !mAddress1.equals(address.mAddress1) : address.mAddress1 != null)
            return false;
        if (mAddress2 != null ? !mAddress2.equals(address.mAddress2) : address.mAddress2 != null)
            return false;
        if (mCity != null ? !mCity.equals(address.mCity) : address.mCity != null) return false;
        if (mState != null ? !mState.equals(address.mState) : address.mState != null) return false;
        if (mZip != null ? !mZip.equals(address.mZip) : address.mZip != null) return false;
        // The final test is negated so that it returns true when the countries match.
        return !(mCountry != null ? !mCountry.equals(address.mCountry) : address.mCountry != null);
    }

    @Override
    public int hashCode() {
        // Built from the same six fields as equals, so equal addresses hash alike; a null field
        // adds 0 before each multiply by 31.
        int result = mAddress1 != null ? mAddress1.hashCode() : 0;
        result = 31 * result + (mAddress2 != null ? mAddress2.hashCode() : 0);
        result = 31 * result + (mCity != null ? mCity.hashCode() : 0);
        result = 31 * result + (mState != null ? mState.hashCode() : 0);
        result = 31 * result + (mZip != null ? mZip.hashCode() : 0);
        result = 31 * result + (mCountry != null ? mCountry.hashCode() : 0);
        return result;
    }
}
