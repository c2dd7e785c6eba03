/*
 * Customer details from a Demandware reply: customer number, email and first and last name.
 * IdentifyRequestBuilder copies all four into the Pivot IdentifyRequest. The fields are
 * package-visible for the JSON mapper and can only be read through the getters.
 */
package io.getpivot.authenticator.demandware;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import org.parceler.Parcel;

@Parcel
@JsonObject
public class DemandwareResponse {

    @JsonField(name = "customer_no")
    String mCustomerNumber;

    @JsonField(name = "email")
    String mEmail;

    @JsonField(name = "first_name")
    String mFirstName;

    @JsonField(name = "last_name")
    String mLastName;

    /**
     * Used by the JSON mapper before it assigns the parsed fields.
     */
    protected DemandwareResponse() {
    }

    public String getCustomerNumber() {
        return mCustomerNumber;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

}
