/*
 * Request body for Demandware sign-in, pairing a username with a password. The fields are
 * package-visible so that the JSON mapper in this package can assign them directly.
 */
package io.getpivot.authenticator.demandware;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class DemandwareLoginModel {

    @JsonField(name = "username")
    String username;

    @JsonField(name = "password")
    String password;

    /**
     * Used by the JSON mapper's parse to create an empty model before filling in its fields.
     */
    protected DemandwareLoginModel() {
    }

    public DemandwareLoginModel(String username, String password) {
        this.username = username;
        this.password = password;
    }

}
