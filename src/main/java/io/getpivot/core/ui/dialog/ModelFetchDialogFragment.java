/*
 * Fetches a PivotModel for a host and reports progress and results through ModelCallbacks. Its
 * arguments carry a model to refresh, an id the host turns into a URL, or a URL directly, and
 * restored state carries the last loaded model. ensureLoaded runs on start, and again on resume
 * while no request has started. It either shows that model, shows a complete pending model as
 * cached, or starts a request through the app's ApiManager with this fragment as the ApiCallback.
 * The listener must be set before onStart, since ensureLoaded calls it without a null check.
 */
package io.getpivot.core.ui.dialog;

import android.os.Bundle;
import android.support.v7.app.AppCompatDialogFragment;

import com.commit451.easycallback.HttpException;

import org.parceler.Parcels;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.api.ApiCallback;
import io.getpivot.core.api.error.ApiError;
import io.getpivot.core.model.base.PivotModel;
import timber.log.Timber;

public class ModelFetchDialogFragment<T extends PivotModel> extends AppCompatDialogFragment
        implements ApiCallback {
    public interface ModelCallbacks<T> {
        void showModel(T model);

        void showPartialModel(T model);

        void showCachedModel(T model);

        void setLoading(boolean visible);

        Class<T> getModelClass();

        String resolveUrl(String id);

        void setContentVisible(boolean visible);

        void showApiError(ApiError error);

        void showError(Exception e);
    }

    /**
     * Only the model is stored here, under the key onCreate reads for the pending model.
     */
    protected static Bundle createArgs(PivotModel model) {
        Bundle args = new Bundle();
        args.putParcelable("model", Parcels.wrap(model));
        return args;
    }

    private ModelCallbacks<T> listener;
    private boolean requestStarted = false;
    private boolean loadingVisible = false;
    private T model;
    private T pendingModel;
    private String modelId;
    private String modelUrl;
    private Class<T> modelClass;

    /**
     * Restored state takes priority: a model saved by onSaveInstanceState becomes the current
     * model, so ensureLoaded shows it instead of fetching again. Throws when the arguments give no
     * model, id or URL, since there would be nothing to load.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.model = Parcels.unwrap(savedInstanceState.getParcelable("current_model"));
        }
        if (getArguments() != null) {
            this.pendingModel = Parcels.unwrap(getArguments().getParcelable("model"));
            this.modelId = getArguments().getString("id");
            this.modelUrl = getArguments().getString("url");
        }
        if (pendingModel == null && modelId == null && modelUrl == null) {
            throw new IllegalStateException("The Model and ID and URl passed to this fragment was "
                    + "null. Make sure you are calling makeArgs to make a proper bundle");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ensureLoaded();
    }

    /**
     * Example: arguments with only an id resolve the URL and model class through the listener and
     * load by URL. A pending model whose isComplete() is true is shown as cached with no request,
     * while an incomplete one is shown as partial and then refreshed.
     */
    public void ensureLoaded() {
        if (getActivity() != null) {
            if (model == null) {
                if (modelId != null) {
                    modelUrl = listener.resolveUrl(modelId);
                    modelClass = listener.getModelClass();
                    requestLoad();
                } else if (modelUrl != null) {
                    modelClass = listener.getModelClass();
                    requestLoad();
                } else if (isModelComplete(pendingModel)) {
                    listener.setContentVisible(false);
                    listener.showCachedModel(pendingModel);
                } else {
                    listener.showPartialModel(pendingModel);
                    requestLoad();
                }
            } else {
                listener.setContentVisible(false);
                listener.showModel(model);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!requestStarted && model == null) {
            ensureLoaded();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (model != null) {
            outState.putParcelable("current_model", Parcels.wrap(model));
        }
    }

    public void setListener(ModelCallbacks<T> listener) {
        this.listener = listener;
    }

    /**
     * A pending model takes precedence over a URL, and requestStarted blocks a second request
     * until resetLoading clears it on success or failure. Returns false when the fragment has no
     * activity, and logs when there is nothing to load or a request is already running.
     */
    private boolean requestLoad() {
        if (pendingModel != null && !requestStarted) {
            requestStarted = loadModel(pendingModel);
        } else if (modelUrl != null && modelClass != null && !requestStarted) {
            requestStarted = loadById(modelUrl, modelClass);
        } else {
            Timber.e("Unable to initiate load, no ID or model?");
        }

        return requestStarted;
    }

    public boolean loadModel(T model) {
        boolean started = false;
        if (getActivity() != null) {
            listener.setLoading(loadingVisible);
            PivotApplication.get().getApiManager().loadModel(model, this);
            started = true;
        }
        return started;
    }

    public boolean loadById(String url, Class<T> modelClass) {
        boolean started = false;
        if (getActivity() != null) {
            listener.setLoading(loadingVisible);
            PivotApplication.get().getApiManager().loadModelByType(url, modelClass, this);
            started = true;
        }
        return started;
    }

    public final void startLoading() {
        loadingVisible = requestLoad();
    }

    public boolean isModelComplete(T model) {
        return model == null ? false : model.isComplete();
    }

    public boolean isRequestStarted() {
        return requestStarted;
    }

    /**
     * A complete pending model counts as loaded, so callers can use it before any request
     * finishes.
     */
    public boolean hasModel() {
        return model != null || isModelComplete(pendingModel);
    }

    public T getModel() {
        return model != null ? model : isModelComplete(pendingModel) ? pendingModel : null;
    }

    /**
     * Runs before results are delivered, so a later ensureLoaded or startLoading can issue a new
     * request; loadingVisible is passed to setContentVisible and then cleared.
     */
    private void resetLoading() {
        requestStarted = false;
        if (getActivity() != null) {
            listener.setContentVisible(loadingVisible);
        }
        loadingVisible = false;
    }

    @Override
    public void onCallback(Object response) {
        onModelLoaded((T) response);
    }

    public final void onModelLoaded(T model) {
        resetLoading();
        if (getActivity() != null) {
            this.model = model;
            listener.showModel(model);
        }
    }

    @Override
    public final void onFailure(Exception e) {
        resetLoading();

        if (getActivity() != null) {
            if (e instanceof HttpException) {
                ApiError error = ApiError.fromHttpException((HttpException) e);
                listener.showApiError(error);
            } else {
                listener.showError(e);
            }
        }
    }
}
