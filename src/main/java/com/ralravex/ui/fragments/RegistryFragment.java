/*
 * Shows one registry in a two-column grid. The ModelFragment base loads it and reports back
 * through onModelLoaded, the loading callbacks and onError, and onModelIdPassed builds the request
 * URL from the id. Adapter actions, pull-to-refresh and retry taps go to a RegistryActions host,
 * which is found in onAttach. A RegistryToggleEvent goes on the event bus once the fragment is
 * both visible to the user and has data. Errors show a snackbar when products are already listed,
 * and full-screen error text otherwise.
 */
package com.ralravex.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralravex.R;
import com.ralravex.ui.adapter.RegistryAdapter;
import com.ralravex.ui.registry.RegistryItemViewHolder;

import io.getpivot.core.api.error.ApiError;
import io.getpivot.core.event.EventBusProvider;
import io.getpivot.core.event.RegistryToggleEvent;
import io.getpivot.core.model.registry.Registry;
import io.getpivot.core.model.registry.RegistryItem;
import io.getpivot.core.ui.fragments.ModelFragment;

public class RegistryFragment extends ModelFragment {

    private RegistryAdapter adapter;
    private RecyclerView recyclerView;
    private TextView errorView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set in onAttach; attaching throws when neither the activity nor the parent fragment
     * implements RegistryActions.
     */
    private RegistryActions registryActions;
    /**
     * Counts retry snackbars shown; once it passes 5, the snackbar changes.
     */
    private int retryCount = 0;
    private boolean animated = false;
    /**
     * userVisible and dataLoaded must both be true before postToggleEvent posts anything.
     */
    private boolean userVisible;
    private boolean dataLoaded;
    /**
     * The registry last passed to setRegistry; it is sent in the toggle event.
     */
    private Registry registry;

    private final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refresh();
        }
    };
    private final RegistryAdapter.OnRegistryActionListener adapterListener = new RegistryAdapter.OnRegistryActionListener() {

        @Override
        public void onItemAction(final RegistryItem item, final RegistryItemViewHolder vh) {
            // The holder's image is passed as the expanded view, and isOwnRegistry() is passed as
            // the currentRegistry flag.
            registryActions.onRegistryItemClicked((Registry) getCurrentModel(), item, vh.image, isOwnRegistry());
        }

        @Override
        public void onPrimaryAction() {
            // The check guards the getCurrentModel casts below; a press before the model is ready
            // does nothing.
            if (isModelReady()) {
                if (isOwnRegistry()) {
                    registryActions.editRegistry((Registry) getCurrentModel());
                } else {
                    // Any registry other than the user's own is sent to the host for deletion by
                    // id, with close set to false.
                    registryActions.deleteRegistry(((Registry) getCurrentModel()).getId(), false);
                }
            }
        }

        @Override
        public void onSecondaryAction() {
            // Scanning needs no loaded model, so this call has no readiness check.
            registryActions.scanRegistry();
        }

        @Override
        public void onTertiaryAction() {
            if (isModelReady()) {
                registryActions.shareRegistry((Registry) getCurrentModel());
            }
        }

    };

    /**
     * Shared by the error text and the snackbar's try-again action; both reload through refresh().
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            refresh();
        }
    };

    /**
     * Two factories build the arguments either from a whole Registry or from its id alone.
     */
    public static RegistryFragment newInstance(Registry registry) {
        RegistryFragment fragment = new RegistryFragment();
        fragment.setArguments(makeArgs(registry));
        return fragment;
    }

    @Override
    public void onModelLoaded(Object model) {
        // The base passes the loaded model here; it must be a Registry for the cast to work.
        setRegistry((Registry) model);
    }

    public static RegistryFragment newInstance(String registryId) {
        RegistryFragment fragment = new RegistryFragment();
        fragment.setArguments(makeArgs(registryId));
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("animated", animated);
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_registry, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedState) {
        super.onViewCreated(v, savedState);

        // The adapter and the views found here are used by setRegistry and onError later, so those
        // calls need the view to be built first.
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerViewRegistry);
        // isOwnRegistry() is read only once, when the view is built. The adapter keeps that value
        // even if the id changes later.
        adapter = new RegistryAdapter(adapterListener, isOwnRegistry());

        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        // The adapter decides how many of the 2 columns each position spans.
        layoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        errorView = (TextView) v.findViewById(R.id.textViewError);
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefresh);
        // The refresh spinner comes to rest R.dimen.overlay pixels from the top.
        refreshLayout.setProgressViewOffset(false, 0, getResources().getDimensionPixelOffset(R.dimen.overlay));
        refreshLayout.setOnRefreshListener(refreshListener);
        errorView.setOnClickListener(retryClickListener);

        // Until the model is ready, the error text stays invisible; onError fades it back to alpha
        // 1 when needed.
        if (!isModelReady()) {
            errorView.setAlpha(0.0f);
        }
    }

    /**
     * Only touches views after getView() is non-null. Both branches fade the error text out, and
     * the list is disabled only while loading.
     */
    public void setLoading(boolean isLoading) {
        if (getView() != null) {
            refreshLayout.setRefreshing(isLoading);
            if (isLoading) {
                recyclerView.setEnabled(false);
                errorView.animate().alpha(0).setDuration(200).start();
            } else {
                recyclerView.setEnabled(true);
                errorView.animate().alpha(0).setDuration(200).start();
            }
        }
    }

    /**
     * This is true when the fragment has no id. The same flag drives the adapter mode, the
     * currentRegistry argument and the toggle event.
     */
    public boolean isOwnRegistry() {
        return !hasId();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity is checked first, then the parent fragment.
        if (activity instanceof RegistryActions) {
            registryActions = (RegistryActions) activity;
        } else if (getParentFragment() != null && getParentFragment() instanceof RegistryActions) {
            registryActions = (RegistryActions) getParentFragment();
        } else {
            throw new IllegalStateException(
                    getClass().getSimpleName() + " must be attached to a parent that implements " +
                            RegistryActions.class.getSimpleName());
        }
    }

    public void setRegistry(Registry registry) {
        // adapter and refreshLayout are used without null checks, so this needs onViewCreated to
        // have run.
        adapter.setRegistry(registry);
        dataLoaded = true;
        this.registry = registry;
        refreshLayout.setRefreshing(false);
        postToggleEvent();
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        // Each change in visibility reposts the event, so becoming visible again sends the same
        // registry once more.
        super.setUserVisibleHint(isVisible);
        this.userVisible = isVisible;
        postToggleEvent();
    }

    private void postToggleEvent() {
        // Both orders work: visible first, then setRegistry posts; data first, then
        // setUserVisibleHint(true) posts.
        if (userVisible && dataLoaded) {
            EventBusProvider.getEventBus().post(new RegistryToggleEvent(registry, isOwnRegistry()));
        }
    }

    @Override
    public void setLoadingVisible(boolean requestNotice) {
        // The requestNotice argument is ignored; this only starts the spinner and disables the
        // list.
        setLoading(true);
    }

    @Override
    public void setRefreshing(boolean requestNotice) {
        // Ends loading whatever requestNotice holds.
        setLoading(false);
    }

    @Override
    public void onError(ApiError error) {
        // A 404 removes a registry only when it is not the user's own; the own registry is never
        // deleted here.
        if (error.getStatusCode() == 404 && !isOwnRegistry()) {
            // the registry no longer exists, so remove it
            registryActions.deleteRegistry(getModelId(), false);
        }
        // With at least one product listed, the list stays and a snackbar appears; an empty list
        // falls through to the full-screen error text.
        if (recyclerView != null && adapter.getProductCount() > 0) {
            showRetrySnackbar();
        } else if (errorView != null) {
            // Connectivity failures and other API errors get different messages.
            if (error.isConnectivityError()) {
                errorView.setText(R.string.error_connectivity);
            } else {
                errorView.setText(R.string.error_server);
            }
            errorView.setVisibility(View.VISIBLE);
            errorView.animate().alpha(1).setDuration(200).start();
        }
    }

    @Override
    public void onError(Exception err) {
        if (recyclerView != null && adapter.getProductCount() > 0) {
            showRetrySnackbar();
        } else if (errorView != null) {
            errorView.setText(R.string.error_general);
            errorView.setVisibility(View.VISIBLE);
            errorView.animate().alpha(1).setDuration(200).start();
        }
    }

    private void showRetrySnackbar() {
        // The count goes up before the check, so calls 1 to 5 show a try-again action; from call 6
        // on, the snackbar has no action and says to try again later.
        retryCount++;
        final Snackbar snackbar;

        if (retryCount > 5) {
            snackbar = Snackbar.make(refreshLayout, getString(R.string.error_try_again_later), Snackbar.LENGTH_LONG);
        } else {
            snackbar = Snackbar.make(refreshLayout, R.string.error_max_retries, Snackbar.LENGTH_LONG);
            snackbar.setAction(getString(R.string.action_try_again), retryClickListener);
        }

        snackbar.show();
    }

    @Override
    public String onModelIdPassed(String id) {
        // For id "abc" this gives getBaseUrl() + "/mobile/api/registries/abc".
        return getBaseUrl() + "/mobile/api/registries/" + id;
    }

    @Override
    public Class<Registry> getModelClass() {
        return Registry.class;
    }

    /**
     * Implemented by the host activity or the parent fragment; onAttach checks for it.
     */
    public interface RegistryActions {

        void deleteRegistry(String registryId, boolean close);

        void editRegistry(Registry registry);

        void scanRegistry();

        void shareRegistry(Registry registry);

        void onRegistryItemClicked(Registry registry, RegistryItem item, View expandedView, boolean currentRegistry);
    }
}
