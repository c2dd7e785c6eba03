package io.getpivot.core.ui.activities;

import android.os.Bundle;

import io.getpivot.core.ui.view.FloatingCartButton;

/**
 * Activity that manages the floating cart button across its lifecycle.
 */
public class LifecycleActivity extends ProductActionActivity {

    private FloatingCartButton helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        helper = FloatingCartButton.create(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        helper.unregister();
    }

    @Override
    protected void onResume() {
        super.onResume();
        helper.restorePosition();
    }

    public void beginTracking() {
        helper.hide();
    }

    public void endTracking() {
        helper.show();
    }
}
