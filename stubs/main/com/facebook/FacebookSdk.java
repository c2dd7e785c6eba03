// Stand-in for com.facebook.FacebookSdk (Facebook Android SDK, not on the served Maven registries); connects to nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static void setApplicationId(String applicationId) {
    }

    public static void sdkInitialize(Context applicationContext) {
    }
}
