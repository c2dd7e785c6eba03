/*
 * Timber tree that sends each log message to Crashlytics and ignores its priority, tag and
 * throwable.
 */
package com.ralravex;

import com.crashlytics.android.Crashlytics;

import timber.log.Timber;

public class CrashlyticsTree extends Timber.Tree {
    @Override
    protected void log(int priority, String tag, String message, Throwable throwable) {
        Crashlytics.log(message);
    }
}
