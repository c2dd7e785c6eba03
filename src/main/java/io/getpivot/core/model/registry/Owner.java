/*
 * Describes a person on a registry, adding first name, last name and email to the state inherited
 * from PivotModel. The fields are package-visible so that the JSON and Parcel code in this package
 * can set them directly.
 */
package io.getpivot.core.model.registry;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import io.getpivot.core.model.base.PivotModel;

import org.parceler.Parcel;

/**
 * An owner or co-registrant of a registry.
 */
@Parcel
@JsonObject
public class Owner extends PivotModel {
    @JsonField(name = "first_name")
    String mFirstName;

    @JsonField(name = "last_name")
    String mLastName;

    @JsonField(name = "email")
    String mEmail;

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    /**
     * First and last name joined by a space; empty when both are missing.
     */
    public String getName() {
        // A missing part becomes empty before the two parts are joined. For example, "Ann" with a
        // null last name gives "Ann ", which trims to "Ann"; two nulls give " ", which trims to
        // "".
        return ((mFirstName == null ? "" : mFirstName) + " " + (mLastName == null ? "" : mLastName)).trim();
    }
}
