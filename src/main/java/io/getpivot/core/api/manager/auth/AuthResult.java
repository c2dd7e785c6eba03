/*
 * Holds one key and value pair of authentication data, fixed at construction and read through the
 * two getters.
 */
package io.getpivot.core.api.manager.auth;

/**
 * Simple class for encapsulating authentication results.
 */
public class AuthResult {

    String key;
    String value;

    public AuthResult(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

}
