package io.getpivot.core.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import io.getpivot.core.R;
import io.getpivot.core.api.manager.auth.AuthResult;
import io.getpivot.core.util.AesStringCipher;
import io.getpivot.core.util.StringCipher;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import timber.log.Timber;

/**
 * Stores encrypted account credentials and settings.
 */
public class CredentialStore {
    /**
     * Credential settings live in the default preferences, while the push flag lives in the
     * separate "pivot_prefs" file.
     */
    private SharedPreferences preferences;
    private SharedPreferences defaultPreferences;
    private StringCipher cipher;

    public CredentialStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("pivot_prefs", Context.MODE_PRIVATE);
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        // The key is the two resource strings joined in order, and setKey reads the result as
        // base64.
        String a = context.getString(R.string.crypto_key_hex_0);
        String b = context.getString(R.string.crypto_key_hex_1);
        cipher = new AesStringCipher().setKey(a + b);
    }

    /**
     * Sets whether push notifications are allowed on this device.
     */
    public void setAllowPush(boolean allowPush) {
        preferences.edit().putBoolean("key_allow_push", allowPush).apply();
    }

    /**
     * Gets whether push notifications are allowed on this device.
     */
    public boolean getAllowPush() {
        // Defaults to true, so push stays allowed until setAllowPush(false) is stored.
        return preferences.getBoolean("key_allow_push", true);
    }

    /**
     * Encrypts and saves the supplied credentials for the customer.
     */
    public void saveCredentials(AuthResult token) {
        SharedPreferences.Editor edit = defaultPreferences.edit();
        try {
            // Both values are stored encrypted and base64-encoded, never as plain text.
            edit.putString("username", cipher.encrypt(token.getKey()));
            edit.putString("password", cipher.encrypt(token.getValue()));
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            Timber.e(e.toString());
        }
        // This applies even after a caught failure, so any value already put is kept;
        // loadCredentials needs both values, so a half save loads as null.
        edit.apply();
    }

    /**
     * Erases the saved credentials for the customer.
     */
    public void clearCredentials() {
        SharedPreferences.Editor edit = defaultPreferences.edit();
        // Credentials are blanked rather than removed; loadCredentials treats an empty value as no
        // credentials.
        edit.putString("username", "");
        edit.putString("password", "");
        edit.apply();
    }

    /**
     * Tests for the presence of previously saved credentials.
     *
     * @return credentials object or {@code null} if no credentials
     */
    @Nullable
    public AuthResult loadCredentials() {
        try {
            String username, password;
            username = defaultPreferences.getString("username", "");
            password = defaultPreferences.getString("password", "");
            // Decryption runs only when both stored strings are non-empty.
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                username = cipher.decrypt(username);
                password = cipher.decrypt(password);
                // decrypt returns null when the stored value cannot be decrypted
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                    // Returns credentials only when both values decrypt to non-empty text;
                    // anything else falls through to null.
                    return new AuthResult(username, password);
                }
            }
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            Timber.e(e);
        }
        return null;
    }
}
