package io.getpivot.core.model.config;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import org.parceler.Parcel;

/**
 * Object to collect the minimum client version fields, together with the message
 * and the store links for each platform.
 */
@Parcel
@JsonObject
public class MinimumClientVersion {
    /**
     * Version fields are plain ints, so a missing key leaves 0, not null.
     */
    @JsonField(name="android")
    int mAndroid;
    @JsonField(name="ios")
    int mIOS;
    @JsonField(name="message")
    String mMessage;
    @JsonField(name="google_play_url")
    String mGooglePlayUrl;
    @JsonField(name="app_store_url")
    String mAppStoreUrl;

    public int getAndroid() {
        return mAndroid;
    }

    public int getIOS() {
        return mIOS;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getAppStoreUrl() {
        return mAppStoreUrl;
    }

    public String getGooglePlayUrl() {
        return mGooglePlayUrl;
    }
}
