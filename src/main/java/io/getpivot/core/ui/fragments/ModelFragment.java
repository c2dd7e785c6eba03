package io.getpivot.core.ui.fragments;

import android.os.Bundle;

import io.getpivot.core.model.base.PivotModel;

/**
 * Automatically implements the callback
 */
public abstract class ModelFragment<T extends PivotModel> extends ModelLoadFragment<T> implements ModelLoadFragment.ModelCallbacks<T> {

    /**
     * Registers itself after super.onCreate, so callbacks exist before onStart triggers a load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCallbacks(this);
    }

    @Override
    public void showModel(T model) {
        //Like if we want to display a UI or something
    }

    /**
     * Subclasses that load by id must override this.
     */
    @Override
    public String onModelIdPassed(String id) {
        throw new IllegalStateException("Must implement onModelIDPassed if you are doing loading from a ID");
    }

    /**
     * Subclasses that load by id or URL must override this.
     */
    @Override
    public Class<T> getModelClass() {
        throw new IllegalStateException("Must implement getModelClass if you are doing loading from an ID or URL");
    }

    /**
     * Called with a model that is already complete, so it is handled as loaded
     */
    @Override
    public void onModelPending(T model) {
        onModelLoaded(model);
    }
}
