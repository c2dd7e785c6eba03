/*
 * Holds the personal fields of an account form, mapped to JSON as email, first_name and last_name
 * and carried in Parcels. It has setters only; the mappers in this package read and write the
 * fields directly.
 */
package io.getpivot.core.model.config;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import org.parceler.Parcel;

/**
 * Personal part of a new account.
 */
@Parcel
@JsonObject
public class Profile {
    @JsonField(name = "email")
    String mEmail;

    @JsonField(name = "first_name")
    String mFirstName;

    @JsonField(name = "last_name")
    String mLastName;

    public void setEmail(String email) {
        mEmail = email;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }
}
