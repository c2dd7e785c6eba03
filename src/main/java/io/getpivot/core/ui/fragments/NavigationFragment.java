package io.getpivot.core.ui.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.FrameLayout;

import org.parceler.Parcels;

import io.getpivot.core.R;
import io.getpivot.core.model.config.Navigation;
import io.getpivot.core.ui.activities.DrawerNavigationActivity;

/**
 * Fragment that represents a navigation item.
 */
public abstract class NavigationFragment extends ShopperDelegateFragment {

    /**
     * The keys are read back from arguments that outlive recreation. Renaming them makes existing
     * arguments unreadable.
     */
    private static final String KEY_NAVIGATION = "navigation_primary_navigation";
    private static final String KEY_DEEP_LINK = "navigation_deep_link";

    /**
     * navigation is wrapped with Parceler. The deep link key is left out when deepLink is null, so
     * containsKey tells whether one was given.
     */
    public static Bundle buildArguments(Navigation navigation, Uri deepLink) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_NAVIGATION, Parcels.wrap(navigation));
        if (deepLink != null) {
            args.putParcelable(KEY_DEEP_LINK, deepLink);
        }

        return args;
    }

    public static Bundle buildArguments(Navigation navigation) {
        return buildArguments(navigation, null);
    }

    /**
     * Returns the {@link Navigation} associated with this fragment if set, <code>null</code> otherwise.
     *
     * @return the associated {@link Navigation} or <code>null</code>
     */
    protected Navigation getPrimaryNavigation() {
        // Covers both fragments with no arguments and arguments built without a navigation.
        if (getArguments() != null && getArguments().containsKey(KEY_NAVIGATION)) {
            return Parcels.unwrap(getArguments().getParcelable(KEY_NAVIGATION));
        }

        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle arguments = getArguments();
        // The savedInstanceState check makes the deep link fire once, even though the arguments
        // survive every recreation.
        if (arguments != null && arguments.containsKey(KEY_DEEP_LINK)
                && savedInstanceState == null) {
            onHandleDeepLink(getArguments().getParcelable(KEY_DEEP_LINK));
        }
    }


    @Override
    @CallSuper
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Ask the toolbar holder to dispatch the system window insets again
        FrameLayout toolbarHolder = (FrameLayout) view.findViewById(R.id.frameLayoutToolbarHolder);
        // Layouts without the holder skip the inset request.
        if (toolbarHolder != null) {
            toolbarHolder.requestFitSystemWindows();
        }
    }

    /**
     * Returns whether the shopping bag should show for activities that are relevant to a cart, i.e. sku,
     * cart, etc.
     *
     * @return <code>true</code> if the shopping bag should show, <code>false</code> otherwise.
     */
    public boolean showsShoppingBagForCartActivities() {
        // Defaults to true; subclasses override to hide the bag.
        return true;
    }

    /**
     * Called when the back button is pressed.
     *
     * @return <code>true</code> if the host should return to the first navigation, <code>false</code>
     * if the press was consumed here.
     */
    public boolean onBackPressed() {
        // By default every press returns to the first navigation.
        return true;
    }

    /**
     * Called on first creation (not when restored from a saved state) when the arguments carry a deep link.
     *
     * @param action path of the deep link
     */
    public void onHandleDeepLink(Uri action) {
    }

    /**
     * Returns whether this fragment was created with a {@link Navigation} in its arguments.
     *
     * @return <code>true</code> if the fragment was dynamically created, <code>false</code> otherwise
     */
    protected boolean wasDynamicallyCreated() {
        // Same test getPrimaryNavigation uses before unwrapping.
        return getArguments() != null && getArguments().containsKey(KEY_NAVIGATION);
    }

    /**
     * Returns the hosting {@link DrawerNavigationActivity}.
     *
     * @return the hosting {@link DrawerNavigationActivity}
     */
    protected DrawerNavigationActivity getDrawerNavigationActivity() {
        // Throws ClassCastException if the host is not a DrawerNavigationActivity.
        return (DrawerNavigationActivity) getActivity();
    }
}
