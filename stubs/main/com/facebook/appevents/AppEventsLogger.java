// Stand-in for com.facebook.appevents.AppEventsLogger (Facebook Android SDK, not on the served Maven registries); logs nothing.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {

    public static void activateApp(Application application) {
    }
}
