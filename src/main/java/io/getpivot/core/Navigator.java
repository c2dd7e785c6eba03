package io.getpivot.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import io.getpivot.core.model.base.Bundle;
import io.getpivot.core.model.base.Image;
import io.getpivot.core.model.base.Product;
import io.getpivot.core.model.config.Navigation;
import io.getpivot.core.ui.fragments.NavigationFragment;

import java.util.Collection;

/**
 * Interface for mapping navigation targets or button destinations to activities in the app.
 */
public interface Navigator {

    /**
     * Create a fragment for the given navigation target, if known.
     *
     * A fragment is appropriate when the content of a {@link DrawerNavigationActivity}
     * should change.
     *
     * @param navigation May not be {@code null}
     * @return {@code null} if the navigation does not reference a known fragment.
     */
    @Nullable
    NavigationFragment createFragment(Context context, Navigation navigation);

    /**
     * Check if the given navigation target is known to the app and can be handled by opening
     * a new activity.
     *
     * @param navigation May not be {@code null}
     */
    boolean canHandle(Context context, Navigation navigation);

    /**
     * Create an intent for the given navigation target to be used to navigate in the app.
     *
     * @param navigation May not be {@code null}
     */
    @Nullable
    Intent createIntent(Context context, Navigation navigation);

    /**
     * Open the home activity with the drawer navigation.
     */
    void openHome(Activity activity);

    /**
     * New activity for the given product.
     *
     * @param activity From where to handle
     * @param product To be shown
     */
    void openProductDetail(Activity activity, Product product, View photo);

    /**
     * New activity for the given bundle.
     *
     * @param activity From where to handle
     * @param bundle To be shown
     */
    void openBundleDetail(Activity activity, Bundle bundle, View photo);

    /**
     * Open the cart, revealed from the point x, y
     */
    void openCart(Activity activity, int x, int y);

    /**
     * Open related looks for the given product.
     */
    void openRelatedLooks(Activity activity, Product rootProduct);

    /**
     * Open an external web link
     */
    void openWebUrl(Activity activity, String href);

    /**
     * Open the sign-in activity for a result.
     * @param requestCode RequestCode for the result
     */
    void openSignIn(Activity activity, int requestCode);

    /**
     * Open the registry creation for a result.
     * @param requestCode RequestCode for the result
     */
    void openCreateRegistry(Activity activity, int requestCode);

    /**
     * Open the barcode scanner activity
     */
    void openScanner(Activity activity);

    /**
     * Open the product search
     * @param query To search at once, may be {@code null}
     */
    void openSearch(Activity activity, @Nullable String query);

    /**
     * Open a credit card scanner
     */
    void openCardScanner(Activity activity, int requestCode);

    /**
     * Open to customer service home page
     */
    void openCustomerService(Activity activity);

    /**
     * Open the checkout for credit card processing
     * @param activity From where to handle
     */
    void openCheckout(Activity activity, int requestCode);

    /**
     *
     * @param activity From where to handle
     * @param images To be viewed
     * @param index of the image to select
     */
    void openImages(Activity activity, Collection<Image> images, int index);
}
