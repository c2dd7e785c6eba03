// Stand-in for com.crashlytics.android.Crashlytics (Fabric Crashlytics, not on a served Maven registry); sends nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public static void log(String msg) {
    }
}
