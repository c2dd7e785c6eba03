package io.getpivot.core.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import org.greenrobot.eventbus.Subscribe;

import io.getpivot.core.Navigator;
import io.getpivot.core.PivotApplication;
import io.getpivot.core.R;
import io.getpivot.core.api.ApiCallback;
import io.getpivot.core.event.EventBusProvider;
import io.getpivot.core.event.FlagEvent;
import io.getpivot.core.model.cart.User;
import io.getpivot.core.model.config.Config;
import io.getpivot.core.model.config.Navigation;
import io.getpivot.core.ui.NavigationProvider;
import io.getpivot.core.ui.adapters.NavigationAdapter;
import io.getpivot.core.ui.fragments.NavigationFragment;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

/**
 * Main drawer navigation Activity. It shows a top fragment and a drawer for selecting
 * navigation or showing settings.
 * <p>
 * This Activity extends {@link DeepLinkActivity}.
 */
public class DrawerNavigationActivity extends DeepLinkActivity {
    private DrawerLayout drawerLayout;
    private RecyclerView navigationRecycler;
    private NavigationAdapter navigationAdapter;

    private ViewGroup contentFrame;
    private Fragment currentFragment;

    /**
     * The drawer's home entry offers sign-out when signed in and login otherwise. Choosing a
     * navigation swaps the content first and closes the drawer afterwards.
     */
    private NavigationAdapter.NavigationAdapterListener navigationListener = new NavigationAdapter.NavigationAdapterListener() {
        @Override
        public void onHomeClick() {
            drawerLayout.closeDrawers();

            if (PivotApplication.get().getAuthenticator().isLoggedIn()) {
                new AlertDialog.Builder(DrawerNavigationActivity.this)
                        .setTitle(R.string.dialog_logout_title)
                        .setMessage(R.string.dialog_logout_message)
                        .setPositiveButton(R.string.dialog_logout_sign_out_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears both the authenticator session and the auth result saved
                                // in prefs.
                                PivotApplication.get().getAuthenticator().logout();
                                PivotApplication.get().getPrefs().clearCredentials();
                            }
                        })
                        .setNegativeButton(R.string.dialog_logout_sign_out_cancel, null)
                        .show();
            } else {
                // Login is opened with a null deeplink, so nothing extra is delivered after
                // sign-in.
                Intent intent = LoginActivity.createIntent(DrawerNavigationActivity.this, null);
                startActivity(intent);
            }
        }

        @Override
        public void onNavigationSelected(Navigation navigation) {
            navigateTo(navigation);

            // The drawer closes on the content frame's next pre-draw, after the new fragment is in
            // place, so the closing drawer reveals the new screen. The listener removes itself, so
            // it runs once per selection.
            contentFrame.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    drawerLayout.closeDrawers();
                    contentFrame.getViewTreeObserver().removeOnPreDrawListener(this);

                    return true;
                }
            });
        }
    };

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, DrawerNavigationActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pivot_activity_drawer_navigation);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The shopping bag is hidden while the drawer slides or is dragged, and shown again once
        // it is fully closed. STATE_IDLE with the start drawer still visible means it settled
        // open, so the bag stays hidden.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                hideCartButton();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                showCartButton();
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                if (newState == DrawerLayout.STATE_DRAGGING) {
                    hideCartButton();
                } else if (newState == DrawerLayout.STATE_IDLE && !drawerLayout.isDrawerVisible(GravityCompat.START)) {
                    showCartButton();
                }
            }
        });

        navigationRecycler = (RecyclerView) findViewById(R.id.recyclerViewNavigation);
        navigationRecycler.setLayoutManager(new LinearLayoutManager(this));
        navigationAdapter = new NavigationAdapter(this, navigationListener);
        navigationRecycler.setAdapter(navigationAdapter);

        contentFrame = (ViewGroup) findViewById(R.id.content_frame);

        // Registered for the activity's whole life and unregistered in onDestroy, so auth events
        // also refresh the user while the activity is stopped.
        EventBusProvider.getEventBus().register(this);

        refreshUser();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refetched on every resume so user changes made while this activity was in the background
        // show in the drawer.
        refreshUser();
    }

    @Override
    protected void onDestroy() {
        EventBusProvider.getEventBus().unregister(this);

        super.onDestroy();
    }

    @Override
    protected NavigationProvider getNavigations() {
        return navigationAdapter;
    }

    @Nullable
    @Override
    protected NavigationFragment getShoppingBagHost() {
        // Null until a navigation has created a NavigationFragment.
        return currentFragment instanceof NavigationFragment ? (NavigationFragment) currentFragment : null;
    }

    /**
     * Switch to the given {@link Navigation}, either by letting the hub launch it or by
     * swapping in the fragment the hub creates for it.
     */
    @Override
    protected void onNavigationReady(Navigation navigation) {
        // When the hub can handle the navigation it starts a separate activity, so the content
        // frame and the selection stay unchanged. A null fragment also leaves the current screen as it is.
        Navigator hub = PivotApplication.get().getHub();
        if (hub.canHandle(this, navigation)) {
            startActivity(hub.createIntent(this, navigation));
        } else {
            currentFragment = hub.createFragment(this, navigation);

            if (currentFragment != null) {
                // A pending deep link reaches the new fragment's onHandleDeepLink
                currentFragment.setArguments(NavigationFragment.buildArguments(navigation, pendingUri));
                navigationAdapter.setSelectedNavigation(navigation);
                postNavigationSelected(navigation);

                // Insert the selected fragment to the content_frame
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // The fragment is tagged with the navigation label. onBackPressed compares this
                // tag with the first navigation's label to tell whether the top screen is showing.
                fragmentTransaction.replace(R.id.content_frame, currentFragment, navigation.getLabel());
                fragmentTransaction.commit();
                // Runs the commit now, so the fragment is attached before its shopping-bag
                // preference is read below.
                fragmentManager.executePendingTransactions();

                // Plain fragments always get the shopping bag. A NavigationFragment decides
                // through showsShoppingBagForCartActivities.
                if (currentFragment instanceof NavigationFragment) {
                    if (!((NavigationFragment) currentFragment).showsShoppingBagForCartActivities()) {
                        hideCartButton();
                    } else {
                        showCartButton();
                    }
                } else {
                    showCartButton();
                }
            }
        }
    }

    /**
     * Refresh the current {@link User}'s data and refresh the navigation.
     */
    private void refreshUser() {
        // When signed out, the drawer's user is cleared without an API call.
        if (PivotApplication.get().getAuthenticator().isLoggedIn()) {
            PivotApplication.get().getApiManager().loadCustomer(new ApiCallback<User>() {
                @Override
                public void onCallback(User result) {
                    onUserLoaded(result);
                }

                public void onUserLoaded(User user) {
                    if (navigationAdapter != null) {
                        navigationAdapter.setUser(user);
                    }
                }

                @Override
                public void onFailure(Exception exception) {
                    // A failed fetch clears the user in the drawer instead of keeping the previous
                    // one.
                    if (navigationAdapter != null) {
                        navigationAdapter.setUser(null);
                    }
                }
            });
        } else {
            navigationAdapter.setUser(null);
        }
    }

    /**
     * Closes an open drawer, otherwise lets the current {@link NavigationFragment} handle back and
     * returns to the first navigation, otherwise falls back to the default behaviour.
     *
     * @see io.getpivot.core.ui.fragments.NavigationFragment
     */
    @Override
    public void onBackPressed() {
        // Before any navigations are loaded (config pending or failed) there is no first
        // navigation to return to, so back uses the default behaviour.
        if (navigationAdapter == null || navigationAdapter.isEmpty()) {
            super.onBackPressed();
            return;
        }

        Navigation first = navigationAdapter.getFirstNavigation();

        // Order matters: an open drawer takes the back press first. Next, a NavigationFragment
        // handles it; false consumes the press with no further effect. A true result returns to the
        // first navigation when this is another one; its tag is compared with the label ignoring
        // case. Only from the first screen, or with a plain Fragment, does back leave the activity.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (currentFragment instanceof NavigationFragment && !((NavigationFragment) currentFragment).onBackPressed()) {
            // The fragment used the press, e.g. to pop a breadcrumb or go back in a web page.
        } else if (currentFragment != null && currentFragment instanceof NavigationFragment && !currentFragment.getTag().equalsIgnoreCase(first.getLabel())) {
            navigateTo(first);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onConfigLoaded(Config config) {
        if (navigationAdapter != null) {
            // Copied so onNavigationsLoaded can append entries without changing the Config's own
            // list.
            List<Navigation> initialNavigation = new ArrayList<>(config.getNavigation());

            onNavigationsLoaded(initialNavigation);

            navigationAdapter.setNavigations(initialNavigation);

            // A restored screen keeps its fragment. Otherwise a deep link in the launch intent takes
            // priority, and the first navigation opens only when no deep link was handled.
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (currentFragment == null && !handleDeepLink(getIntent())) {
                navigateTo(navigationAdapter.getFirstNavigation());
            }
        }
    }

    /**
     * Override this method to add more navigations to the drawer before it shows.
     * Useful for adding settings, about, or help links. Don't forget to call the
     * superclass implementation.
     */
    @Override
    @CallSuper
    protected void onNavigationsLoaded(List<Navigation> initialNavigations) {
        // Appended after the config's entries, so with a non-empty config these never become the
        // first navigation that back returns to.
        initialNavigations.add(new Navigation(getString(R.string.drawer_navigation_customer_service), "", "customerservice", "customerservice", false));
        initialNavigations.add(new Navigation(getString(R.string.drawer_navigation_settings), "", "settings", "settings", false));
    }

    @Override
    protected void onConfigFailed(Exception exception) {
        Timber.e(exception.toString());
        // The drawer stays empty on failure; the user only sees this short toast.
        Toast.makeText(DrawerNavigationActivity.this, R.string.error_application_configuration, Toast.LENGTH_SHORT).show();
    }

    @Subscribe
    public void onAuthenticationChanged(FlagEvent event) {
        refreshUser();
    }

    /**
     * Open the navigation drawer.
     */
    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }
}
