package io.getpivot.core.ui.fragments;

import android.os.Bundle;

import io.getpivot.core.model.base.PivotModel;
import io.getpivot.core.ui.dialog.ModelFetchDialogFragment;

/**
 * Base {@link ModelFetchDialogFragment} for a {@link PivotModel} type that registers itself
 * as its own {@link ModelFetchDialogFragment.ModelCallbacks}.
 *
 * @param <T> the {@link PivotModel} type
 */
public abstract class ModelScreenFragment<T extends PivotModel> extends ModelFetchDialogFragment<T> implements ModelFetchDialogFragment.ModelCallbacks<T> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers itself after super.onCreate. Subclasses receive model callbacks just by
        // implementing ModelCallbacks.
        setListener(this);
    }
}
