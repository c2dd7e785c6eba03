package io.getpivot.core.ui.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.commit451.easycallback.HttpException;

import org.parceler.Parcels;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.api.ApiCallback;
import io.getpivot.core.api.error.ApiError;
import io.getpivot.core.model.base.PivotModel;
import io.getpivot.core.util.ActivityUtils;
import timber.log.Timber;

/**
 * Loads a model, and all its complete data, and then reports it back to the listener created by {@link #setListener(ModelListener)}
 *
 * @param <T> The model that this class wants to load
 */
public class ModelActivity<T extends PivotModel> extends ProductActionActivity {

    /**
     * Used when the {@link ModelActivity} does things
     *
     * @param <T> The model we are working with
     */
    public interface ModelListener<T> {

        /**
         * Get the model class to load
         *
         * @return the model class
         */
        Class<T> getModelClass();

        /**
         * Given this ID, resolve the URL we want to request this model from
         *
         * @param id the id provided
         * @return the URL to load the model
         */
        String resolveId(String id);

        /**
         * Called when the model is ready.
         * This is called after the data has been loaded.
         *
         * @param model the model that is ready
         */
        void showModel(T model);

        /**
         * Called when an error has been encountered
         *
         * @param cause the exception
         */
        void onError(Exception cause);

        /**
         * Called when an API error has been encountered
         *
         * @param error the exception
         */
        void onApiError(ApiError error);

        /**
         * Called with the model before its complete data is loaded.
         *
         * @param model the incomplete model
         */
        void onModelReady(T model);

        /**
         * Set the content to be refreshing currently.
         *
         * @param refreshing whether it should be refreshing or not
         */
        void setRefreshing(boolean refreshing);

        /**
         * Set the content to be loading currently.
         *
         * @param visible whether it should be visible or not
         */
        void setLoadingVisible(boolean visible);

        /**
         * Called when the given model is already complete and can be shown without a request.
         *
         * @param model the complete model
         */
        void onModelLoaded(T model);
    }

    /**
     * These keys are used both for the launch extras and for the saved instance state.
     * onSaveInstanceState writes the same keys that onCreate reads back.
     */
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_MODEL = "model";
    private static final String EXTRA_URL = "url";
    /**
     * Holds the fully loaded model, kept apart from the model that was requested.
     */
    private static final String SAVE_MODEL = "current_model";

    private Class<T> modelClass;
    private ModelListener<T> listener;
    /**
     * currentModel is the loaded, complete result. requestedModel is a possibly incomplete model
     * that was handed in and still has to be loaded in full.
     */
    private T currentModel;
    private T requestedModel;
    // The url passed in - may be null
    @Nullable
    private String url;
    // The ID passed in - may be null
    @Nullable
    private String id;
    /**
     * While a request is in flight, this blocks another start and makes the callback accept its
     * result. Results that arrive while it is false are dropped.
     */
    private boolean loading = false;
    /**
     * Changes whenever the model is replaced, so that results of earlier requests are dropped.
     */
    private int requestGeneration = 0;
    private boolean refreshing = false;
    /**
     * True between onStart and onStop.
     */
    private boolean started = false;

    /**
     * Construct args for this activity
     * @param model The URL of the model to load
     * @return the bundle with extras
     */
    public static Bundle makeArgs(String url) {
        Bundle args = new Bundle();
        // Only the URL extra is written here. The model and ID extras are still read in onCreate.
        args.putString(EXTRA_URL, url);
        return args;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If you tell us what to load, we'll load it 
        if (getIntent() != null) {
            requestedModel = Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_MODEL));
            id = getIntent().getStringExtra(EXTRA_ID);
            url = getIntent().getStringExtra(EXTRA_URL);
        }

        // If there is a saved instance state, restore any state from that
        if (savedInstanceState != null) {
            currentModel = Parcels.unwrap(savedInstanceState.getParcelable(SAVE_MODEL));
            requestedModel = Parcels.unwrap(savedInstanceState.getParcelable(EXTRA_MODEL));
            id = savedInstanceState.getString(EXTRA_ID);
            url = savedInstanceState.getString(EXTRA_URL);
        }

        // At least one of model, ID or URL must be present, or the activity throws before it loads
        // anything.
        if (requestedModel == null && id == null && url == null) {
            throw new IllegalStateException("The Model and ID and URl passed to this activity were null. Make sure you are calling makeArgs to make a proper bundle");
        }
    }

    /**
     * Replaces the model of this activity with {@code model} and loads it
     *
     * @see ModelListener#onModelReady(Object)
     */
    public void setModel(T model) {
        // Don't override what we already have
        if (model == null || model == requestedModel || model == currentModel) {
            return;
        }
        // Clearing the state and the loading flag first lets startLoad begin a request for the new
        // model even if an earlier one was running.
        clearState();
        requestedModel = model;
        if (started) {
            loadData();
        }
    }

    private void clearState() {
        currentModel = null;
        id = null;
        requestedModel = null;
        url = null;
        loading = false;
        requestGeneration++;
        getIntent().removeExtra(EXTRA_URL);
        getIntent().removeExtra(EXTRA_ID);
        getIntent().removeExtra(EXTRA_MODEL);
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        loadData();
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
    }

    /**
     * Starts the whole chain of loading the data, figuring out how much we know, and if we need to hit the network
     * to keep going.
     * Calling this method while the data is actively loaded is a NOP
     *
     * @see ModelActivity#startLoad()
     * @see ModelActivity#isModelComplete(PivotModel)
     * @see ModelActivity#loadModel(PivotModel)
     * @see ModelActivity#fetchModelById(String, Class)
     */
    public void loadData() {
        // Precedence: a loaded model is simply shown. Otherwise an ID, resolved to a URL by the
        // listener, wins over a URL, and a URL wins over a requested model. A requested model that
        // is already complete is shown without a request. An incomplete one is reported first and
        // then loaded in full.
        if (currentModel == null) {
            if (id != null) {
                url = listener.resolveId(id);
                modelClass = listener.getModelClass();
                startLoad();
            } else if (url != null) {
                modelClass = listener.getModelClass();
                startLoad();
            } else if (isModelComplete(requestedModel)) {
                if (listener != null) {
                    listener.setRefreshing(false);
                    listener.onModelLoaded(requestedModel);
                }
            } else {
                if (listener != null) {
                    listener.onModelReady(requestedModel);
                }
                startLoad();
            }
        } else if (listener != null) {
            listener.setRefreshing(false);
            listener.showModel(currentModel);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If we don't have any data yet, or it isn't loading, load it
        if (!loading && currentModel == null) {
            loadData();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The loaded model is saved only when present. URL, ID and the requested model are always
        // written, even when null.
        if (currentModel != null) {
            outState.putParcelable(SAVE_MODEL, Parcels.wrap(currentModel));
        }
        outState.putString(EXTRA_URL, url);
        outState.putString(EXTRA_ID, id);
        outState.putParcelable(EXTRA_MODEL, Parcels.wrap(requestedModel));
    }

    /**
     * Set the listener for this activity.
     *
     * @param listener the listener
     */
    public void setListener(ModelListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Try to start loading data based off the previous inflated model, or the previous fetched model by ID.
     * If the application is currently fetching some data, this will be a NOP.
     * <p/>
     * Called from {@link ModelActivity#loadData()} and {@link ModelActivity#retry()}
     *
     * @return whether this method finally loaded some data
     * @see ModelActivity#loadData()
     */
    private boolean startLoad() {

        // The loading view is only shown for a retry, because refreshing is false on a first load.
        listener.setLoadingVisible(refreshing);
        // A requested model wins over a URL. The return value is true whenever a request is in
        // flight after the call, including one that was already running.
        if (requestedModel != null && !loading) {
            loading = true;
            // Ask the API for the complete data of the model we were given
            loadModel(requestedModel);

        } else if (url != null && modelClass != null && !loading) {
            loading = true;
            // Request a model from said URL and just pass it off when the API feels like doing it
            fetchModelById(url, modelClass);

        } else {
            Timber.e("Unable to initiate load, no ID or model?");
        }
        return loading;
    }

    /**
     * Asks the API to load the complete data of {@code model}. The result arrives at the callback.
     *
     * @param model the model to load
     */
    public void loadModel(T model) {
        PivotApplication.get().getApiManager().loadModel(model, callbackFor(requestGeneration));
    }

    /**
     * The callback for all the model data
     */
    private final ApiCallback<T> callback = new ApiCallback<T>() {
        
        @Override
        public void onCallback(T model) {
            handleModel(model);
        }
        
        public void handleModel(T model) {
            // A null response is reported as an error instead of being shown.
            if (loading) {
                resetLoading();
                currentModel = model;
                if (currentModel == null) {
                    listener.onError(new NullPointerException("Unable to read response!"));
                } else {
                    listener.showModel(currentModel);
                }
            }
        }

        @Override
        public void onFailure(Exception cause) {
            Timber.e(cause.toString());
            if (loading) {
                resetLoading();
                // HTTP failures become an ApiError tagged with a description of this activity.
                // Other exceptions reach onError unchanged.
                if(cause instanceof HttpException) {
                    ApiError error = ApiError.fromHttpException((HttpException) cause);
                    error.setOrigin(ActivityUtils.describe(ModelActivity.this));
                    listener.onApiError(error);
                } else {
                    listener.onError(cause);
                }
            }
        }
    };

    /**
     * Passes results on to the callback only while no other model has replaced the one requested.
     */
    private ApiCallback<T> callbackFor(final int generation) {
        return new ApiCallback<T>() {
            @Override
            public void onCallback(T model) {
                if (generation == requestGeneration) {
                    callback.onCallback(model);
                }
            }

            @Override
            public void onFailure(Exception cause) {
                if (generation == requestGeneration) {
                    callback.onFailure(cause);
                }
            }
        };
    }

    /**
     * Ask the API to provide a model. A succeed or fail arrives at the callback.
     * @param id the URL of the model to find
     * @param modelClass the model class
     */
    @SuppressWarnings("WeakerAccess")
    public void fetchModelById(String url, Class<T> modelClass) {
        PivotApplication.get().getApiManager().loadModelByType(url, modelClass, callbackFor(requestGeneration));
    }

    /**
     * Retry loading a model w/ swipe animations
     */
    public final void retry() {
        // refreshing is set before startLoad so that it shows the loading view. It stays true only
        // if a request is now in flight, and resetLoading then passes it on.
        refreshing = true;
        refreshing = startLoad();
    }

    /**
     * Whether {@code model} is complete and can be shown without loading more.
     * Can be overridden
     *
     * @param model the model to check
     * @return true if the model is not null and complete
     * @see ModelActivity#loadData()
     */
    public boolean isModelComplete(T model) {
        // Null counts as not complete.
        return model == null ? false : model.isComplete();
    }

    /**
     * Whether a loaded or complete model is available
     *
     * @return true if there is a model to show
     */
    public boolean hasModel() {
        return currentModel != null || isModelComplete(requestedModel);
    }

    /**
     * Clean up loading flags
     */
    private void resetLoading() {
        loading = false;
        // The listener gets the refresh state of the finished request before that state is
        // cleared.
        listener.setRefreshing(refreshing);
        refreshing = false;
    }

}
