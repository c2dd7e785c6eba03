/*
 * Ties a FloatingCartButton to the activity lifecycle: the button is created in onCreate, its
 * position is restored on every resume, and it is unregistered after the superclass has run its
 * own onDestroy.
 */
package io.getpivot.core.ui.activities;

import android.os.Bundle;

import io.getpivot.core.ui.view.FloatingCartButton;

/**
 * Activity that manages the floating cart button across its lifecycle.
 */
public class LifecycleActivity extends ProductActionActivity {

    private FloatingCartButton floatingCartButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        floatingCartButton = FloatingCartButton.create(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        floatingCartButton.unregister();
    }

    @Override
    protected void onResume() {
        super.onResume();
        floatingCartButton.restorePosition();
    }

    /**
     * Both show and hide act on the button made in onCreate, so they must not be called before
     * onCreate has run.
     */
    public void hideCartButton() {
        floatingCartButton.hide();
    }

    public void showCartButton() {
        floatingCartButton.show();
    }
}
