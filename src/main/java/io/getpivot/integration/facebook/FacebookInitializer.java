/*
 * Sets up the Facebook SDK with the given app id and marks the app active for event logging. It
 * then requests any deferred app link, and when one arrives with a target URI, opens it inside
 * this app's own package.
 */
package io.getpivot.integration.facebook;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;

public class FacebookInitializer {

    public static void initialize(@NonNull final Application application, @NonNull String appId) {
        FacebookSdk.setApplicationId(appId);
        FacebookSdk.sdkInitialize(application);
        AppEventsLogger.activateApp(application);

        AppLinkData.fetchDeferredAppLinkData(application, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                // A null result or a link without a target URI is ignored.
                if (appLinkData != null && appLinkData.getTargetUri() != null) {
                    Intent intent = new Intent();
                    intent.setData(appLinkData.getTargetUri());
                    // Pinning the package keeps the link inside this app; if nothing here matches,
                    // startActivity throws and the catch logs it.
                    intent.setPackage(application.getPackageName());
                    // NEW_TASK is required because the activity is started from an Application
                    // context rather than an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // If we resolved the link, we will open the activity in our
                    // package.
                    try {
                        application.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e(getClass().getSimpleName(), "Invalid deferred"
                                + " deep link from Facebook");
                    }
                }
            }
        });
    }
}
