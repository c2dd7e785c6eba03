/*
 * Holds the identity fields sent in a request, each bound to a snake_case JSON key. The setters
 * return this so calls can be chained, e.g. new IdentifyRequest().setEmail(e).setExternalId(id).
 */
package io.getpivot.core.api.request;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class IdentifyRequest {
    /**
     * The fields are package-private, so the mapper in this package reads them directly when
     * serializing. Any field left null is omitted from the JSON.
     */
    @JsonField(name = "first_name") String firstName;
    @JsonField(name = "last_name") String lastName;
    @JsonField(name = "email") String email;
    @JsonField(name = "external_id") String externalId;
    @JsonField(name = "external_key") String externalKey;

    public IdentifyRequest setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public IdentifyRequest setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public IdentifyRequest setEmail(String email) {
        this.email = email;
        return this;
    }

    public IdentifyRequest setExternalId(String externalId) {
        this.externalId = externalId;
        return this;
    }

    public IdentifyRequest setExternalKey(String externalKey) {
        this.externalKey = externalKey;
        return this;
    }
}
