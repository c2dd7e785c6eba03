package io.getpivot.core.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.R;
import io.getpivot.core.api.ApiCallback;
import io.getpivot.core.event.EventBusProvider;
import io.getpivot.core.event.NavigationEvent;
import io.getpivot.core.model.config.Config;
import io.getpivot.core.model.config.Navigation;
import io.getpivot.core.ui.NavigationProvider;
import io.getpivot.core.ui.fragments.NavigationFragment;
import timber.log.Timber;

import java.util.List;

/***
 * PivotActivity to help set up deep linking.
 * <p>
 * Incoming Intents are matched against the available navigations. A link whose host equals the
 * deeplink_navigate string is resolved by its first path segment; any other link is resolved by
 * its authority. Primary navigations are shown in this Activity, other navigations are opened
 * through the hub.
 * </p>
 */
public abstract class DeepLinkActivity extends LifecycleActivity {

    /**
     * The currently displayed navigation in this Activity, if any
     */
    private Navigation currentNavigation;

    /**
     * The URI of a pending deep link
     */
    protected Uri pendingUri;

    private boolean destroyed = false;

    private final ApiCallback<Config> configCallback = new ApiCallback<Config>() {
        @Override
        public void onCallback(Config response) {
            if (destroyed) {
                return;
            }
            handleConfig(response);
        }

        public void handleConfig(Config response) {
            onConfigLoaded(response);
        }

        @Override
        public void onFailure(Exception e) {
            if (destroyed) {
                return;
            }
            DeepLinkActivity.this.onConfigFailed(e);
        }
    };

    /**
     * Returns the provider of the navigations that deep links are resolved against.
     *
     * @return the navigation provider, or {@code null} if none is available.
     */
    protected abstract NavigationProvider getNavigations();

    protected abstract void onConfigLoaded(Config config);

    /**
     * Called when the Activity has been transitioned to the current Navigation.
     *
     * @param navigation the {@link io.getpivot.core.model.config.Navigation} being transitioned to.
     */
    protected abstract void onNavigationReady(Navigation navigation);

    protected abstract void onConfigFailed(Exception e);

    @Nullable
    protected abstract NavigationFragment getShoppingBagHost();

    @Override
    @CallSuper
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleDeepLink(intent);
    }

    @Override
    @CallSuper
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            onNewIntent(getIntent());
        }
    }

    @Override
    @CallSuper
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        Config config = PivotApplication.get().getConfig();

        if (config != null) {
            onConfigLoaded(config);
        } else {
            PivotApplication.get().getApiManager().loadConfig(configCallback);
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NavigationFragment host = getShoppingBagHost();
        if (host != null && !host.showsShoppingBagForCartActivities()) {
            hideCartButton();
        }
    }

    /**
     * Returns the current Navigation this Activity is displaying.
     *
     * @return the current Navigation, if any, or {@code null} if none
     */
    protected Navigation getCurrentNavigation() {
        return currentNavigation;
    }

    /**
     * Processes a deep link {@link Intent}, if possible.
     *
     * @param intent the intent to handle
     * @return {@code true} if the deep link was processed, {@code false} if it was not
     */
    protected boolean handleDeepLink(Intent intent) {

        boolean handledNavigation = false;
        pendingUri = intent.getData();
        Timber.d(getClass().getSimpleName() + " handling deep link: " + pendingUri);

        // Without navigations or a URI there is nothing to resolve
        NavigationProvider navigationProvider = getNavigations();
        if (navigationProvider == null || navigationProvider.getNavigations() == null || pendingUri == null) {
            return handledNavigation;
        }

        if (getString(R.string.deeplink_navigate).equals(pendingUri.getHost())) {
            List<String> paths = pendingUri.getPathSegments();
            if (paths != null && paths.size() > 0) {
                String path = paths.get(0);
                NavigationFragment host = getShoppingBagHost();
                for (Navigation navigation : navigationProvider.getNavigations()) {
                    if (path.equalsIgnoreCase(navigation.getType())) {
                        if (currentNavigation != null && currentNavigation.equals(navigation) && host != null) {
                            // Allow our fragment to handle the data, if it needs to
                            host.onHandleDeepLink(pendingUri);
                        }
                        navigateTo(navigation);
                        pendingUri = null;
                        Timber.d("Deeplinking to: " + navigation.getType());
                        handledNavigation = true;
                        break;
                    }
                }
            }
        } else {
            String scheme = pendingUri.getAuthority();
            if (scheme != null) {
                for (Navigation navigation : navigationProvider.getNavigations()) {
                    if (scheme.equalsIgnoreCase(navigation.getType())) {
                        navigateTo(navigation);
                        Timber.d("Deeplinking to: " + navigation.getLabel());
                        handledNavigation = true;
                        pendingUri = null;
                        break;
                    }
                }
            } else {
                // Without an authority the deep link cannot be resolved
                Timber.e("Authority of deep link was null. No ability to deep link with null authority");
            }
        }
        return handledNavigation;
    }

    /**
     * Navigates to the given navigation, if able.
     *
     * @param navigation the {@link io.getpivot.core.model.config.Navigation} to navigate to.
     */
    protected void navigateTo(Navigation navigation) {
        if (navigation.isPrimary()) {
            // Already showing this navigation and no deep link is pending
            if (navigation == currentNavigation && pendingUri == null) {
                return;
            }
            currentNavigation = navigation;
            onNavigationReady(currentNavigation);
        } else {
            openInHub(navigation);
        }
    }

    /**
     * Asks the hub for the Activity associated with the given navigation and starts it.
     *
     * @param navigation the {@link io.getpivot.core.model.config.Navigation} to navigate to.
     */
    protected void openInHub(Navigation navigation) {
        Intent intent = PivotApplication.get().getHub().createIntent(this, navigation);
        if (intent == null) {
            // No Activity for this navigation, so show it here while logging the error.
            Timber.e("No activity found for primary navigation");
            onNavigationReady(navigation);
        } else {
            postNavigationSelected(navigation);
            // Other Navigation corresponds with another Activity so launch it from here.
            startActivity(intent);
        }
    }

    /**
     * Sends a {@link NavigationEvent} on the event bus with the corresponding {@link Navigation}.
     *
     * @param navigation the {@link io.getpivot.core.model.config.Navigation} that was selected.
     */
    public static void postNavigationSelected(Navigation navigation) {
        EventBusProvider.getEventBus().post(new NavigationEvent(navigation));
    }

    protected void onNavigationsLoaded(List<Navigation> navigations) {
    }

    /**
     * Shows the floating cart unless the shopping bag host hides it for cart activities
     */
    @Override
    @CallSuper
    public void showCartButton() {
        NavigationFragment host = getShoppingBagHost();
        if (host == null || host.showsShoppingBagForCartActivities()) {
            super.showCartButton();
        }
    }
}
