/*
 * Shows a loading screen with a fading-in logo while the config check in ConfigCheckActivity runs.
 * The superclass reports progress through onConfigRequired, onConfigError and
 * onConfigReadyWithDeepLink, and this class swaps between a loading view and a tap-to-retry error
 * text. Once the config is ready, it opens the deep link inside this app, or the hub home screen,
 * and then closes itself. It also has a non-cancelable update dialog that sends the user to a
 * store page.
 */
package io.getpivot.core.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.R;
import io.getpivot.core.model.config.Config;
import io.getpivot.core.util.ActivityUtils;
import timber.log.Timber;

/**
 * Presents a loading screen until the config is loaded 
 * and passed along to the hub for deep linking
 */
public class ConfigActivity extends ConfigCheckActivity {

    private ImageView logoView;
    private TextView errorView;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pivot_activity_config);
        logoView = (ImageView) findViewById(R.id.imageViewConfigLogo);
        // Starts fully transparent so the 200 ms animation on the next line fades the logo in from
        // nothing.
        logoView.setAlpha(0f);
        logoView.animate().alpha(1).setDuration(200).start();
        // Stays hidden until onConfigError, and tapping it restarts the fetch.
        errorView = (TextView) findViewById(R.id.errorText);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startConfigFetch();
            }
        });
        loadingView = findViewById(R.id.loading);
    }

    @Override
    protected void onConfigReadyWithDeepLink(Config config,
                                             String deepLink) {
        if(!TextUtils.isEmpty(deepLink)) {
            // setPackage limits the lookup to activities of this app, so a deep link is never
            // handed to another app.
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)).setPackage(getPackageName());
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No activity in this app matches the link, so the error is logged and the user
                // lands on the hub home screen instead.
                Timber.e(e.toString());
                PivotApplication.get().getHub().openHome(this);
            }
        } else {
            PivotApplication.get().getHub().openHome(this);
        }
        // Runs in every branch, so pressing back never returns to this loading screen.
        finish();
    }
    
    
    @Override
    protected void onConfigError(Exception e) {
        // The error and loading views are always switched as a pair, here and in onConfigRequired,
        // so only one of them is visible at a time.
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onConfigReady(Config config) {
        // ConfigCheckActivity shows the update dialog itself.
    }

    @Override
    protected void onConfigRequired() {
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }
    
    private void showUpdateDialog(final Config config) {
        // Starts from the bundled fallback text and uses the config's message only when the
        // config, its minimum client version and the message are all present and non-empty.
        String message = getString(R.string.config_update_fallback_message);
        if(config != null && config.getMinimumClientVersion() != null) {
            if(!TextUtils.isEmpty(config.getMinimumClientVersion().getMessage())) {
                message = config.getMinimumClientVersion().getMessage();
            }
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.config_update_title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.config_update_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        
                        // Defaults to the Play Store details page for this package, and a
                        // non-empty store URL from the config replaces it.
                        Uri defaultUri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                        if(config != null 
                                && config.getMinimumClientVersion() != null
                                && !TextUtils.isEmpty(config.getMinimumClientVersion().getGooglePlayUrl())) {
                            defaultUri = Uri.parse(config.getMinimumClientVersion().getGooglePlayUrl());
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, defaultUri);
                        // Starts the intent only if some activity can handle it. The activity
                        // finishes either way.
                        if (ActivityUtils.canHandleIntent(ConfigActivity.this, intent)) {
                            startActivity(intent);
                        }
                        finish();
                    }
                })
                .setNegativeButton(R.string.config_update_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create()
                .show();
    }
}
