package io.getpivot.core.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.R;
import io.getpivot.core.api.ApiCallback;
import io.getpivot.core.event.EventBusProvider;
import io.getpivot.core.event.NotificationModeEvent;
import io.getpivot.core.model.config.Config;
import io.getpivot.core.util.ActivityUtils;
import timber.log.Timber;

/**
 * {@link PivotActivity} that loads the {@link io.getpivot.core.model.config.Config} when it starts.
 * <p/>
 * {@link #onConfigReadyWithDeepLink(io.getpivot.core.model.config.Config, String)} is called when the
 * Config has been loaded and the client is up to date. If the client is out of date,
 * {@link #onConfigReady(io.getpivot.core.model.config.Config)} is called and an update dialog is shown.
 * {@link #onConfigError(Exception)} is called if the Config fails to load.
 * <p>
 * Consumers may override {@link #requiresConfigCheck()} to return false if
 * the client version does not need to be checked against the remote version.
 * </p>
 */
public abstract class ConfigCheckActivity extends PivotActivity {

    private PowerManager.WakeLock wakeLock;
    private String deepLink;
    private Config config;
    private boolean checkingConfig = false;
    private boolean destroyed = false;

    private final ApiCallback<Config> configCallback = new ApiCallback<Config>() {

        @Override
        public void onCallback(Config response) {
            if (destroyed) {
                return;
            }
            handleConfig(response);
        }

        public void handleConfig(Config response) {
            checkingConfig = false;
            config = response;
            PivotApplication.get().setConfig(config);

            // If we are doing a config check and we are up to date
            // Clear that specific wake lock, and continue with the main thread
            // otherwise, show an update
            if (requiresConfigCheck()) {
                if (isClientUpToDate(response)) {
                    releaseWakeLock();
                    onConfigReadyWithDeepLink(response, deepLink);
                } else {
                    releaseWakeLock();
                    onConfigReady(response);
                    showUpdateDialog(response);
                }
            } else {
                releaseWakeLock();
                onConfigReadyWithDeepLink(response, deepLink);
            }
        }

        @Override
        public void onFailure(Exception e) {
            Timber.e(e.toString());
            if (destroyed) {
                return;
            }
            releaseWakeLock();
            checkingConfig = false;
            onConfigError(e);
        }
    };

    /**
     * Returns whether or not the client needs to check to see if the current version of the app
     * being used is up to date. Returns {@code true} by default.
     *
     * @return {@code true} if a version check is required in order for this app to run or {@code false} if not.
     */
    protected boolean requiresConfigCheck() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onNewIntent(getIntent());
        // Keep the phone awake until the config has been loaded
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, ConfigCheckActivity.class.getName());
        wakeLock.acquire();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        startConfigFetch();
    }

    protected void startConfigFetch() {
        checkingConfig = true;
        PivotApplication.get().getApiManager().loadConfig(configCallback);
        onConfigRequired();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!checkingConfig && config == null) {
            startConfigFetch();
        } else if (config != null && (!requiresConfigCheck() || isClientUpToDate(config))) {
            // Clear that specific wakelock.
            releaseWakeLock();
            // If our config was successful,
            // We need to let sub classes know that config is ready.
            onConfigReadyWithDeepLink(config, deepLink);
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        releaseWakeLock();
        super.onDestroy();
    }

    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {

            if (intent.hasExtra("deep_link")) {
                deepLink = intent.getStringExtra("deep_link");
            }

            String launchSource;
            if (intent.hasExtra("launch_source")) {
                launchSource = NotificationModeEvent.normalizeMode(intent.getStringExtra("launch_source"));
            } else {
                launchSource = "Direct";
            }
            EventBusProvider.getEventBus().post(new NotificationModeEvent(launchSource));
        }
    }

    protected abstract void onConfigRequired();

    protected abstract void onConfigReady(Config config);

    protected abstract void onConfigReadyWithDeepLink(Config config, String deeplink);

    protected abstract void onConfigError(Exception e);

    private void showUpdateDialog(final Config config) {
        final String message;
        // Always provide a message
        String fallbackMessage = getString(R.string.config_update_fallback_message);
        if (config != null && config.getMinimumClientVersion() != null
                && !TextUtils.isEmpty(config.getMinimumClientVersion().getMessage())) {
            message = config.getMinimumClientVersion().getMessage();
        } else {
            message = fallbackMessage;
        }

        // Build the Alert Dialog
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.config_update_title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.config_update_confirm, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        // Check for provided AppId, otherwise assume default package name
                        Object appId = ActivityUtils.getBuildConfigValue(ConfigCheckActivity.this, "APPLICATION_ID");
                        if (appId == null) {
                            appId = getPackageName();
                        }

                        Uri google = Uri.parse("https://play.google.com/store/apps/details?id=" + appId);
                        // Check for a provided URL to override the Google Play URL
                        if (config != null && config.getMinimumClientVersion() != null
                                && !TextUtils.isEmpty(config.getMinimumClientVersion().getGooglePlayUrl())) {
                            google = Uri.parse(config.getMinimumClientVersion().getGooglePlayUrl());
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, google);

                        // If the Activity can be performed, execute it and finish this Activity
                        if (ActivityUtils.canHandleIntent(ConfigCheckActivity.this, intent)) {
                            startActivity(intent);
                        }
                        finish();
                    }
                })
                .setNegativeButton(R.string.config_update_cancel, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });

        dialogBuilder.create().show();
    }

    private boolean isClientUpToDate(Config config) {
        boolean upToDate = true;
        // Only check to see if there is a client version to check against
        if (config != null && config.getMinimumClientVersion() != null) {
            // Compare the installed version code against the minimum version
            try {
                int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                upToDate = versionCode >= config.getMinimumClientVersion().getAndroid();

                if (!upToDate) {
                    // Boolean if the client needs to disable the forced "force" updating
                    boolean disableForcedUpdate = getResources().getBoolean(R.bool.disable_forced_update);

                    if (disableForcedUpdate) {
                        upToDate = true;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // We couldn't find the Package so we are going to assume that it's up to date
                // and allow the user to use the app
                Timber.e(e.toString());
            }
        }
        return upToDate;
    }
}
