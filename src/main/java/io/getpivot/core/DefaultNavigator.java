/*
 * Maps navigation targets and button actions to Android screens: building drawer fragments,
 * building intents, or starting activities directly. Navigation entries are routed by their
 * lower-cased type, so "Catalog" and "catalog" are treated alike, and types that are not matched
 * give null. The open methods each build one intent and start it from the given activity. Methods
 * with a request code use startActivityForResult, so the result comes back to that activity's
 * onActivityResult. Several follow startActivity with overridePendingTransition to change or
 * suppress the window animation.
 */
package io.getpivot.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import io.card.payment.CardIOActivity;
import io.getpivot.core.model.base.Bundle;
import io.getpivot.core.model.base.Image;
import io.getpivot.core.model.base.Product;
import io.getpivot.core.model.config.Navigation;
import io.getpivot.core.ui.activities.DrawerNavigationActivity;
import io.getpivot.core.ui.activities.LoginActivity;
import io.getpivot.core.ui.activities.PivotBundleDetailActivity;
import io.getpivot.core.ui.activities.PivotCartActivity;
import io.getpivot.core.ui.activities.PivotCheckoutActivity;
import io.getpivot.core.ui.activities.PivotProductDetailActivity;
import io.getpivot.core.ui.activities.RelatedLooksActivity;
import io.getpivot.core.ui.activities.ScanActivity;
import io.getpivot.core.ui.fragments.CatalogFragment;
import io.getpivot.core.ui.fragments.NavigationFragment;
import io.getpivot.core.ui.fragments.NavigationPagerFragment;
import io.getpivot.core.ui.fragments.WebPageFragment;
import io.getpivot.core.util.DeepLinks;

import java.util.Collection;

/**
 * Default navigation support for all the default activities and fragments
 * provided with pivot.
 *
 */
public class DefaultNavigator implements Navigator {
    
    @Nullable
    @Override
    public NavigationFragment createFragment(Context context, Navigation navigation) {
        // Stays null for any type not matched below, which is how callers see that no fragment
        // exists for a target.
        NavigationFragment fragment = null;
        
        // The navigation and its type must be non-null, because toLowerCase is called on the type
        // directly. For example, type "Web" becomes "web" and selects the web page fragment.
        switch (navigation.getType().toLowerCase()) {
            case "catalog":
                // A catalog fragment is created with no arguments, unlike the web case.
                fragment = new CatalogFragment();
                break;
            case "playlists":
                // The navigation itself is passed to the pager fragment, and the second argument
                // is null.
                fragment = NavigationPagerFragment.newInstance(navigation, null);
                break;
            case "web":
                fragment = new WebPageFragment();
                // Only the web fragment gets the navigation packed into its arguments.
                fragment.setArguments(NavigationFragment.buildArguments(navigation));
        }
        
        return fragment;
    }

    @Override
    public boolean canHandle(Context context, Navigation navigation) {
        // Returns false for every navigation, whatever its type.
        return false;
    }

    @Nullable
    @Override
    public Intent createIntent(Context context, Navigation navigation) {
        // Unmatched types, such as "catalog", return null here, because they are handled as
        // fragments instead.
        Intent intent = null;

        // The type is lower-cased, as in createFragment.
        switch (navigation.getType().toLowerCase()) {
            case "settings":
                intent = DeepLinks.settingsLink(context);
                break;
            case "customerservice":
                intent = DeepLinks.customerServiceLink(context);
                break;
            case "web":
                // The intent is built from the navigation's href, not from its type.
                intent = DeepLinks.webLink(context, navigation.getHref());
                break;
        }

        return intent;
    }

    @Override
    public void openHome(final Activity activity) {
        // refresh the activity to show the drawer navigation
        activity.startActivity(DrawerNavigationActivity.createIntent(activity));
        // overridePendingTransition applies to the transition just started, so it must follow
        // startActivity. The new screen fades in while the current one does not animate.
        activity.overridePendingTransition(R.anim.fade_in, R.anim.do_nothing);
    }

    @Override
    public void openProductDetail(Activity activity, Product product, View photo) {
        Intent intent = PivotProductDetailActivity.createIntent(activity, product, photo);
        // The extra is set only when the caller is the drawer activity, so the detail screen knows
        // it was opened from the drawer.
        if (activity instanceof DrawerNavigationActivity) {
            intent.putExtra("animate_drawer_toggle", true);
        }
        activity.startActivity(intent);

        // disable override animation because browse -> product detail has custom
        // animation
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void openBundleDetail(Activity activity, Bundle bundle, View photo) {
        Intent intent = PivotBundleDetailActivity.createIntent(activity, bundle, photo);
        if (activity instanceof DrawerNavigationActivity) {
            // As in openProductDetail, the flag is added only when leaving the drawer activity.
            intent.putExtra("animate_drawer_toggle", true);
        }
        activity.startActivity(intent);
        // disable override animation because browse -> product detail has custom
        // animation
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void openCart(Activity activity, int x, int y) {
        // The x and y are put into the cart intent as the point the cart is revealed from.
        Intent cartIntent = PivotCartActivity.createIntent(activity, x, y);
        activity.startActivity(cartIntent);
        // disable override animation
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void openRelatedLooks(Activity activity, Product rootProduct) {
        activity.startActivity(RelatedLooksActivity.createIntent(activity, rootProduct));
    }

    @Override
    public void openWebUrl(Activity activity, String href) {
        activity.startActivity(DeepLinks.webLink(activity, href));
    }

    @Override
    public void openSignIn(Activity activity, int requestCode) {
        // The sign-in result comes back to the calling activity with the given requestCode.
        activity.startActivityForResult(LoginActivity.createIntent(activity, null), requestCode);
    }

    @Override
    public void openCreateRegistry(Activity activity, int requestCode) {
        // The registry deep-link intent is started for a result with the caller's requestCode.
        activity.startActivityForResult(DeepLinks.registryLink(activity), requestCode);
    }

    @Override
    public void openCardScanner(Activity activity, int requestCode) {
        // Starts card.io's scanning activity directly, so no app-specific activity is involved.
        Intent scanIntent = new Intent(activity, CardIOActivity.class);

        // customize these values to suit your needs
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        // With expiry and CVV required, the scanner asks for both before it returns.
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
        // The extra is set by a raw key string rather than a CardIOActivity constant.
        scanIntent.putExtra("io.card.payment.intentSenderIsPayPal", false);

        // The scan result is delivered to the calling activity under requestCode.
        activity.startActivityForResult(scanIntent, requestCode);
    }

    @Override
    public void openScanner(Activity activity) {
        activity.startActivity(ScanActivity.createIntent(activity));
    }

    @Override
    public void openCustomerService(Activity activity) {
        activity.startActivity(DeepLinks.customerServiceLink(activity));
    }

    @Override
    public void openSearch(Activity activity, String query) {
        // The query may be null, according to the Navigator contract, and is passed to the search
        // link unchanged.
        activity.startActivity(DeepLinks.searchLink(activity, query));
    }

    @Override
    public void openCheckout(Activity activity, int requestCode) {
        // Checkout is started for a result so the caller learns how it ended.
        activity.startActivityForResult(PivotCheckoutActivity.createIntent(activity), requestCode);
    }

    @Override
    public void openImages(Activity activity, Collection<Image> images, int index) {
        activity.startActivity(DeepLinks.productImagesLink(activity, images, index));
        // Same fade-in transition as openHome.
        activity.overridePendingTransition(R.anim.fade_in, R.anim.do_nothing);
    }

}
