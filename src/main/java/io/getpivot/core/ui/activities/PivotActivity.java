package io.getpivot.core.ui.activities;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import io.getpivot.core.R;
import io.getpivot.core.ui.dialog.DebugDialogFragment;

/**
 * Base activity to simplify setup for core functionality like the Debug Overlay.
 */
public abstract class PivotActivity extends AppCompatActivity {

    private boolean debugOverlayAdded = false;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Returns whether or not the debug overlay should be shown on this activity.
     *
     * @return {@code true} if the debug overlay should be shown, {@code false} otherwise.
     */
    public boolean shouldShowDebugOverlay() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (shouldShowDebugOverlay() && !debugOverlayAdded) {
            // Inflate the overlay and add it, keeping a reference to the "debug" icon
            ViewGroup root = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
            View debugOverlay = LayoutInflater.from(this).inflate(R.layout.pivot_view_debug, root, false);

            // Set the listeners on the image view on the overlay
            View debugIcon = debugOverlay.findViewById(R.id.imageViewDebug);
            debugIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new DebugDialogFragment().show(getSupportFragmentManager(), "debug");
                }
            });
            debugIcon.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    v.setVisibility(View.GONE);
                    return true;
                }
            });

            // Add the overlay
            root.addView(debugOverlay);
            debugOverlayAdded = true;
        }
    }

    @Override
    public void onBackPressed() {
        if (shouldShowDebugOverlay()) {
            Window window = getWindow();
            View decor = window.getDecorView();
            View overlay = decor.findViewById(R.id.explode);
            if (overlay == null) {
                super.onBackPressed();
            } else {
                ((ViewGroup) window.getDecorView()).removeView(overlay);
            }
        } else {
            super.onBackPressed();
        }
    }
}
