package io.getpivot.core.ui.fragments;

import android.os.Bundle;

import com.commit451.easycallback.HttpException;

import org.parceler.Parcels;

import timber.log.Timber;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.R;
import io.getpivot.core.api.ApiCallback;
import io.getpivot.core.api.error.ApiError;
import io.getpivot.core.model.base.PivotModel;
import io.getpivot.core.util.ActivityUtils;

/**
 * Fragment to help with loading of models.
 * You can manually subclass this fragment or use one of the provided ones.
 *
 * @see ModelFragment
 */
public class ModelLoadFragment<T extends PivotModel> extends ShopperDelegateFragment implements ApiCallback {

    /**
     * Set to true if we are currently loading
     */
    private boolean loading = false;

    /**
     * Changes whenever the model is replaced, so that results of earlier requests are dropped.
     */
    private int requestGeneration = 0;
    /**
     * Set to true if a refresh has been requested
     */
    private boolean refreshRequested = false;
    /**
     * The model we are trying to load
     */
    private T model;
    /**
     * The model we end up returning.
     */
    private T resultModel;

    /**
     * The URL to load the model from
     */
    private String url;

    /**
     * The class of the model to load
     */
    private Class<T> modelClass;

    /**
     * The ID of the model
     */
    private String id;

    /**
     * If we are currently started
     */
    private boolean started = false;

    private ModelCallbacks<T> callbacks;

    /**
     * Wraps the model with Parceler under the "model" key, which onCreate unwraps.
     */
    public static Bundle makeArgs(PivotModel model) {
        Bundle args = new Bundle();
        args.putParcelable("model", Parcels.wrap(model));
        return args;
    }

    /**
     * Stores only the ID under the "id" key. Loading from it needs onModelIdPassed and
     * getModelClass.
     */
    public static Bundle makeArgs(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read first. Saved state then overrides them, so after recreation the
        // latest model, id and url win.
        if (getArguments() != null) {
            model = Parcels.unwrap(getArguments().getParcelable("model"));
            id = getArguments().getString("id");
            url = getArguments().getString("url");
        }

        if (savedInstanceState != null) {
            model = Parcels.unwrap(savedInstanceState.getParcelable("model"));
            id = savedInstanceState.getString("id");
            url = savedInstanceState.getString("url");
        }

        // At least one of model, id or url must be present, or creation fails here.
        if (model == null && id == null && url == null) {
            throw new IllegalStateException("The Model and ID and URl passed to this fragment was null. Make sure you are calling makeArgs to make a proper bundle");
        }
    }

    /**
     * Null, the model already held and the model already delivered are ignored. Any other model
     * resets all state before loading.
     */
    public void setModel(T model) {
        if (model == null
                || model == this.model
                || model == this.resultModel) {
            return;
        }

        clearState();
        this.model = model;

        if (started) {
            load();
        }
    }

    /**
     * Null or the current id is ignored. A new id drops any held model, url and result.
     */
    public void setId(String id) {
        if (id == null || id.equals(this.id)) {
            return;
        }

        clearState();
        this.id = id;

        if (started) {
            load();
        }
    }

    /**
     * Resetting loading lets startLoad issue a new request right away, and results of earlier
     * requests are dropped. Arguments must be non-null here. Removing the keys stops a recreated
     * fragment from reloading the old id or url.
     */
    private void clearState() {
        resultModel = null;
        model = null;
        id = null;
        url = null;
        loading = false;
        requestGeneration++;

        //Clear our Args as well
        Bundle args = getArguments();
        args.remove("url");
        args.remove("id");
        args.remove("model");
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        //We short-circuit for non-loaded models, it needs to be started for that to work
        load();
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
    }

    /**
     * Order matters. A delivered result is replayed first. Then an id, resolved to a URL, is used,
     * then a url. A complete model is handed over without a request. Otherwise the partial model
     * is shown and its full version fetched.
     */
    public void load() {

        if (getActivity() == null) {
            return;
        }

        if (resultModel != null) {
            if (callbacks != null) {
                callbacks.setRefreshing(false);
                callbacks.onModelLoaded(resultModel);
            }
            return;
        }

        //Check if we are loading from ID first
        if (id != null) {
            // The id is turned into a URL here, so callbacks must already be set.
            url = callbacks.onModelIdPassed(id);
            modelClass = callbacks.getModelClass();
            startLoad();
        } else if (url != null) {
            modelClass = callbacks.getModelClass();
            startLoad();
        } else if (isModelComplete(model)) {
            if (callbacks != null) {
                callbacks.setRefreshing(false);
                callbacks.onModelPending(model);
            }
        } else {
            if (callbacks != null) {
                callbacks.showModel(model);
            }
            startLoad();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when nothing is in flight and nothing was delivered, so resuming does not
        // duplicate a request. A complete model was already handed over by onStart's load.
        if (!loading && resultModel == null && !isModelComplete(model)) {
            load();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onCreate and override the original arguments.
        outState.putString("url", url);
        outState.putString("id", id);
        outState.putParcelable("model", Parcels.wrap(model));
    }

    public void setCallbacks(ModelCallbacks<T> callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Starts the process of loading the model
     */
    private boolean startLoad() {
        if (getActivity() != null) {
            // refreshRequested is true only during refresh(), so a plain load and a
            // pull-to-refresh can be told apart.
            callbacks.setLoadingVisible(refreshRequested);
        }

        //Do we have a model, if we do, load from that
        if (model != null && !loading) {
            loading = loadModel(model);
        } else if (url != null && modelClass != null && !loading) {
            loading = loadById(url, modelClass);
        } else {
            Timber.e("Unable to initiate load, no ID or model?");
        }
        return loading;
    }

    /**
     * Returns true only when a request was issued, that is, while attached to an activity.
     */
    public boolean loadModel(T model) {
        boolean loading = false;
        if (getActivity() != null) {
            PivotApplication.get().getApiManager().loadModel(model, callbackFor(requestGeneration));
            loading = true;
        }
        return loading;
    }

    /**
     * Passes results on only while no other model has replaced the one requested.
     */
    private ApiCallback callbackFor(final int generation) {
        return new ApiCallback() {
            @Override
            public void onCallback(Object model) {
                if (generation == requestGeneration) {
                    ModelLoadFragment.this.onCallback(model);
                }
            }

            @Override
            public void onFailure(Exception cause) {
                if (generation == requestGeneration) {
                    ModelLoadFragment.this.onFailure(cause);
                }
            }
        };
    }

    /**
     * The first argument is passed on as the URL to fetch.
     */
    public boolean loadById(String url, Class<T> modelClass) {
        boolean loading = false;
        if (getActivity() != null) {
            PivotApplication.get().getApiManager().loadModelByType(url, modelClass, callbackFor(requestGeneration));
            loading = true;
        }
        return loading;
    }

    /**
     * Performs a refresh. This will start a new load
     * regardless of if the loading process has already occurred.
     */
    public final void refresh() {
        // refreshRequested stays true only while a request is in flight. finishLoad reports it
        // through setRefreshing and clears it.
        refreshRequested = true;
        refreshRequested = startLoad();
    }

    /**
     * Override this if you have custom load logic. For example,
     * maybe if things are missing you dont want to load the page.
     */
    public boolean isModelComplete(T model) {
        // A null model counts as incomplete, so it is fetched rather than handed over.
        return (model != null) && model.isComplete();
    }

    /**
     * Gets the loaded model, or the passed model if nothing has been loaded yet.
     *
     * @see {@link #isModelReady()}
     */
    public T getModel() {
        return resultModel != null ? resultModel : model;
    }

    /**
     * Check if we have a model
     */
    public boolean hasModel() {
        return resultModel != null || model != null;
    }

    /**
     * Gets the base URL
     */
    public String getBaseUrl() {
        return getResources().getString(R.string.url_base);
    }

    /**
     * Returns if we have a model ready.
     * You should call this first before calling {@link #getModel()}.
     */
    public boolean isModelReady() {
        return resultModel != null || isModelComplete(model);
    }

    /**
     * Checks to see if we have an ID
     */
    public boolean hasId() {
        return id != null;
    }

    /**
     * Gets the id
     *
     * @return the ID. Can be null
     */
    public String getModelId() {
        return id;
    }

    /**
     * Gets the current model, or null if it has not yet been retrieved or set.
     *
     * @return the model
     */
    public T getCurrentModel() {
        // Unlike getModel, an incomplete passed model gives null here.
        return resultModel != null ? resultModel : isModelComplete(model) ? model : null;
    }

    /**
     * Finished loading and cancel any progress
     */
    private void finishLoad() {
        // Clearing loading first makes later results or failures for this request get dropped.
        loading = false;

        if (getActivity() != null) {
            callbacks.setRefreshing(refreshRequested);
        }

        refreshRequested = false;
    }

    /**
     * Call this to deliver the result
     */
    public final void deliverResult(T result) {
        // Results arriving while not loading are ignored. The result is stored before callbacks
        // run, so load() can replay it. A null result is reported as an error.
        if (loading) {
            finishLoad();
            if (getActivity() != null) {
                resultModel = result;
                if (result == null) {
                    callbacks.onError(new NullPointerException("Unable to read response!"));
                } else {
                    callbacks.onModelLoaded(result);
                }
            }
        }
    }

    /**
     * The response is assumed to be of type T. A wrong type fails only where the model is used.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onCallback(Object model) {
        deliverResult((T) model);
    }

    /**
     * Call this to deliver the error
     */
    @Override
    public final void onFailure(Exception error) {
        Timber.e(error.toString());
        if (loading) {
            finishLoad();
            if (getActivity() != null) {
                // HTTP failures become an ApiError carrying the connectivity state. Every other
                // exception goes to onError(Exception).
                if (error instanceof HttpException) {
                    ApiError serverError = ApiError.fromHttpException(((HttpException) error));
                    serverError.setRetryable(ActivityUtils.isOnline(getActivity()));
                    callbacks.onError(serverError);
                } else {
                    callbacks.onError(error);
                }
            }
        }
    }

    //<editor-fold desc="Callbacks">

    public interface ModelCallbacks<T> {

        void onError(ApiError apiError);

        void onError(Exception realError);

        void onModelLoaded(T model);

        String onModelIdPassed(String id);

        void setRefreshing(boolean isRefreshing);

        void showModel(T model);

        void onModelPending(T model);

        void setLoadingVisible(boolean visible);

        Class<T> getModelClass();
    }

    //</editor-fold>
}
