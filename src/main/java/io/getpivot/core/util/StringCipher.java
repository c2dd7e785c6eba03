/*
 * Contract for encrypting a string to a string and back. Both methods may throw the declared
 * checked exceptions.
 */
package io.getpivot.core.util;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

/**
 * Simple encrypt/decrypt interface.
 */
public interface StringCipher {
    String encrypt(String cleartext) throws GeneralSecurityException, UnsupportedEncodingException;

    String decrypt(String encrypted) throws GeneralSecurityException, UnsupportedEncodingException;
}
