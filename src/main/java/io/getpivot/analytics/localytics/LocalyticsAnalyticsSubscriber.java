/*
 * Turns app-wide events received through greenrobot EventBus @Subscribe handlers into Localytics
 * screen tags, profile updates and tagged events that carry string attribute maps. The constructor
 * integrates Localytics with the Application and registers its activity lifecycle callbacks. It
 * then seeds a not-signed-in profile, using LocalyticsPrefs so that seeding happens only once.
 * Most handlers build a HashMap of attributes, sometimes add the live cart size through
 * addCartItemCount, and pass it to trackEvent. trackEvent hands the map to the optional Tracker
 * and then to Localytics. Custom dimension 0 holds the sign-in state and is switched by the
 * sign-in and sign-out handlers.
 */
package io.getpivot.analytics.localytics;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Keep;

import com.localytics.android.Localytics;
import com.localytics.android.LocalyticsActivityLifecycleCallbacks;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.analytics.Tracker;
import io.getpivot.core.event.BannerEvent;
import io.getpivot.core.event.BeaconEvent;
import io.getpivot.core.event.BlipEvent;
import io.getpivot.core.event.BundleEvent;
import io.getpivot.core.event.CartAddEvent;
import io.getpivot.core.event.CartOptionEvent;
import io.getpivot.core.event.CartRemoveEvent;
import io.getpivot.core.event.CartUpdateEvent;
import io.getpivot.core.event.CategoryEvent;
import io.getpivot.core.event.CueEvent;
import io.getpivot.core.event.ErrorEvent;
import io.getpivot.core.event.FlagEvent;
import io.getpivot.core.event.NamedCountEvent;
import io.getpivot.core.event.NavigationEvent;
import io.getpivot.core.event.NotificationModeEvent;
import io.getpivot.core.event.PlaylistPositionEvent;
import io.getpivot.core.event.ProductEvent;
import io.getpivot.core.event.ProductFlagEvent;
import io.getpivot.core.event.ProductIndexEvent;
import io.getpivot.core.event.ProductSelectionEvent;
import io.getpivot.core.event.ProductToggleEvent;
import io.getpivot.core.event.PulseEvent;
import io.getpivot.core.event.SignalEvent;
import io.getpivot.core.event.TextEvent;
import io.getpivot.core.event.TriggerEvent;
import io.getpivot.core.event.UserPositionEvent;
import io.getpivot.core.util.IntentLauncher;
import io.getpivot.core.model.cart.Cart;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

/**
 * The LocalyticsAnalyticsSubscriber class. Forwards app events to Localytics and to the optional tracker.
 */
public class LocalyticsAnalyticsSubscriber {

    /**
     * Kept from the constructor and used for the package check in applyNotSignedInState.
     */
    private Context context;

    /**
     * Static and shared by all instances. In the pattern "yyyy-MM-d" the month is zero-padded but
     * the day is not, so month 3 prints as "03" and day 5 prints as "5".
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-d", Locale.US);
    /**
     * May be null, and every use checks for null, so the subscriber also works with Localytics
     * alone.
     */
    private Tracker tracker;

    public LocalyticsAnalyticsSubscriber(android.content.Context context, String appKey, Tracker tracker) {
        // Only Application offers registerActivityLifecycleCallbacks, so the cast below would fail
        // with any other Context. Rejecting it here fails early with a clear message.
        if (!(context instanceof Application)) {
            throw new IllegalArgumentException("You must pass an Application context");
        }

        this.context = context;
        this.tracker = tracker;

        // Integration runs before the lifecycle registration and before the profile calls in
        // applyNotSignedInState.
        Localytics.integrate(context, appKey);
        ((Application) context).registerActivityLifecycleCallbacks(new LocalyticsActivityLifecycleCallbacks(context));

        // Runs last, because tracker is assigned above and the flush inside applyNotSignedInState
        // reads it.
        applyNotSignedInState(context);
    }

    /**
     * Sets the initial (not signed in) profile state once, the first time the app runs.
     *
     * @param context the application context
     * @return True, if the initial state was applied now.
     */
    protected boolean applyNotSignedInState(Context context) {
        // The flag is persisted, so this block runs once per install, or again after the app's
        // data is cleared. Later launches fall through and return false without sending anything.
        if (!LocalyticsPrefs.getInstance(context).isInitialized()) {
            // Dimension 0 is the sign-in state slot, which onUserSignedIn and onUserSignOut also
            // write.
            Localytics.setCustomDimension(0, "Not Signed In");
            // Records "Yes" or "No" depending on whether that package is installed on the device.
            // The check uses the stored field, which holds the same Application the constructor
            // passes in.
            if (IntentLauncher.isPackageInstalled(this.context, "com.google.android.apps.walletnfcrel")) {
                Localytics.setProfileAttribute("Has Android Pay", "Yes");
            } else {
                Localytics.setProfileAttribute("Has Android Pay", "No");
            }
            // Both purchase totals start at zero, so the increments in tagEventCompletedCheckout
            // add up from a known base.
            Localytics.setProfileAttribute("Total Products Purchased", 0L);
            Localytics.setProfileAttribute("Total Amount Spent", 0L);

            // The flag is set only after the attributes are sent. apply() writes to disk in the
            // background.
            LocalyticsPrefs.getInstance(context).markInitialized();
            if (tracker != null) {
                tracker.flush();
            }
            return true;
        }
        return false;
    }

    /**
     * UserPositionEvent is also handled by tagEventSignIn, so each login updates the profile here and
     * tags an event there.
     */
    @Subscribe
    @Keep
    public void onUserSignedIn(UserPositionEvent position) {
        Localytics.setCustomerId(position.user.getId());
        Localytics.setCustomerFirstName(position.user.getFirstName());
        Localytics.setCustomerLastName(position.user.getLastName());
        // The username is what gets sent as the customer email.
        Localytics.setCustomerEmail(position.user.getUsername());
        Localytics.setCustomDimension(0, "Signed In");
        // Stores today's local date as text in the format of dateFormat, overwriting the value
        // from any earlier login.
        Localytics.setProfileAttribute("Last Login Date", dateFormat.format(new Date()));
    }

    @Subscribe
    @Keep
    public void onUserSignOut(FlagEvent event) {
        // FlagEvent(true) is posted on sign-in; only false means signed out.
        if (event.flag) {
            return;
        }
        Localytics.setCustomerId(null);
        Localytics.setCustomerFirstName(null);
        Localytics.setCustomerLastName(null);
        Localytics.setCustomerEmail(null);
        // Puts dimension 0 back to the same value that applyNotSignedInState seeds.
        Localytics.setCustomDimension(0, "Not Signed In");
    }

    @Subscribe
    @Keep
    public void tagScreenLogin(CueEvent event) {
        // The event's fields are not read; receiving a CueEvent alone tags the "Login" screen.
        Localytics.tagScreen("Login");
    }

    @Subscribe
    @Keep
    public void tagScreenNavigation(NavigationEvent nav) {
        // A null navigation produces no screen tag, and the screen name is the navigation's label.
        if (nav.navigation != null) {
            Localytics.tagScreen(nav.navigation.getLabel());
        }
    }

    @Subscribe
    @Keep
    public void tagScreenCart(BeaconEvent event) {
        Localytics.tagScreen("Cart");
    }

    @Subscribe
    @Keep
    public void tagScreenCheckout(BlipEvent event) {
        Localytics.tagScreen("Checkout");
    }

    @Subscribe
    @Keep
    public void tagEventAppLaunch(NotificationModeEvent startup) {
        HashMap<String, String> attr = new HashMap<>();
        // The launch source is copied from startup.type.
        attr.put("Source", startup.type);
        trackEvent(startup, "App Launch", attr);
    }

    @Subscribe
    @Keep
    public void tagEventAppError(ErrorEvent error) {
        HashMap<String, String> attr = new HashMap<>();
        // String.valueOf turns the error value into text for the attribute map.
        attr.put("Error", String.valueOf(error.error));
        trackEvent(error, "App Error", attr);
    }

    @Subscribe
    @Keep
    public void tagEventProductViewed(ProductEvent pvEvent) {
        HashMap<String, String> attr = new HashMap<>();
        attr.put("Product ID", pvEvent.product.getId());
        // Price is added only when the product has a price object, using its formatted current
        // price.
        if ((pvEvent.product != null) && (pvEvent.product.getPrice() != null)) {
            attr.put("Price", pvEvent.product.getPrice().getCurrentFormattedPrice());
        }
        trackEvent(pvEvent, "Product Viewed", attr);
    }

    @Subscribe
    @Keep
    public void tagEventBundleViewed(BundleEvent event) {
        HashMap<String, String> attr = new HashMap<>();

        if (event.bundle != null) {
            attr.put("Bundle ID", event.bundle.getId());
            // Counts the bundle's products, or 0 when it has no list; a bundle with 3 products
            // gives "3".
            attr.put("Products in Bundle", String.valueOf((event.bundle.getProducts() == null) ? 0 : event.bundle.getProducts().size()));

            if (event.bundle.getPrice() != null) {
                attr.put("Price", event.bundle.getPrice().getCurrentFormattedPrice());
            }
        }

        // Adds "Products in Cart" from the app-wide cart, not from the event.
        addCartItemCount(attr);

        trackEvent(event, "Bundle Viewed", attr);
    }


    @Subscribe
    @Keep
    public void tagEventCategoryViewed(CategoryEvent event) {
        HashMap<String, String> attr = new HashMap<>();
        if (event.category != null) {
            attr.put("Category", event.category.getLabel());
            attr.put("Category ID", event.category.getId());
        }
        addCartItemCount(attr);

        trackEvent(event, "Category Viewed", attr);
    }

    @Subscribe
    @Keep
    public void tagEventPlaylistViewed(PlaylistPositionEvent event) {
        HashMap<String, String> attr = new HashMap<>();
        if (event.playlist != null) {
            attr.put("Playlist Name", event.playlist.getLabel());
        }
        // The position is sent one higher than event.index, so index 0 is reported as "1".
        attr.put("Position", String.valueOf(event.index + 1));
        addCartItemCount(attr);

        trackEvent(event, "Playlist Viewed", attr);
    }

    @Subscribe
    @Keep
    public void tagEventBannerTapped(BannerEvent event) {
        HashMap<String, String> attr = new HashMap<>();
        if (event.banner != null) {
            attr.put("Banner ID", event.banner.getId());
            // The key text includes a trailing colon, and the tagged attribute name carries it as
            // written.
            attr.put("Destination URL:", event.banner.getTarget());
        }
        addCartItemCount(attr);

        trackEvent(event, "Banner Tapped", attr);
    }

    @Subscribe
    @Keep
    public void tagEventProductsSearched(NamedCountEvent event) {
        HashMap<String, String> attr = new HashMap<>();
        attr.put("Search Term", event.name);
        attr.put("Results", String.valueOf(event.count));
        trackEvent(event, "Products Searched", attr);
    }

    @Subscribe
    @Keep
    public void tagEventProductsSearchResultSelected(ProductIndexEvent event) {
        HashMap<String, String> attr = new HashMap<>();
        if (event.product != null) {
            attr.put("Product ID", event.product.getId());
        }

        // Unlike the playlist position, the index is sent unchanged, so index 0 stays "0".
        attr.put("Position in Search Results", String.valueOf(event.index));
        trackEvent(event, "Product Search Result Selected", attr);
    }

    @Subscribe
    @Keep
    public void tagEventScannedByBarcode(ProductSelectionEvent event) {
        HashMap<String, String> attr = new HashMap<>();
        // hasProduct decides between Success and Fail. On success the product ID is added only if
        // a product is present. On failure the "Product ID" key is put with a null value.
        if (event.hasProduct) {
            if (event.product != null) {
                attr.put("Product ID", event.product.getId());
            }
            attr.put("Result", "Success");
        } else {
            attr.put("Product ID", null);
            attr.put("Result", "Fail");
        }
        trackEvent(event, "Scanned by Barcode", attr);
    }

    @Subscribe
    @Keep
    public void tagEventProductAddedToRegistry(ProductToggleEvent event) {
        HashMap<String, String> attr = new HashMap<>();
        if (event.product != null) {
            attr.put("Product ID", event.product.getId());
            if (event.product.getPrice() != null) {
                attr.put("Price", event.product.getPrice().getCurrentFormattedPrice());
            }
        }
        // event.enabled is sent under "From Bundle" as "true" or "false".
        attr.put("From Bundle", String.valueOf(event.enabled));
        trackEvent(event, "Product Added to Registry", attr);
    }

    @Subscribe
    @Keep
    public void tagEventProductAddedToCart(ProductFlagEvent event) {
        HashMap<String, String> attr = new HashMap<>();
        if (event.product != null) {
            attr.put("Product ID", event.product.getId());
            if (event.product.getPrice() != null) {
                attr.put("Price", event.product.getPrice().getCurrentFormattedPrice());
            }
        }
        attr.put("From Bundle", String.valueOf(event.enabled));
        trackEvent(event, "Product Added to Cart", attr);
    }

    @Subscribe
    @Keep
    public void tagEventBeganCheckout(CartUpdateEvent event) {
        HashMap<String, String> attr = new HashMap<>();

        // A null cart leaves the map empty. A null item list here still sends a count of "0",
        // while the shipping and payment handlers omit the key instead.
        if (event.cart != null) {
            if (event.cart.getGrandTotal() != null) {
                attr.put("Total Value", event.cart.getGrandTotal().getCurrentFormattedPrice());
            }
            if (event.cart.getItems() != null) {
                attr.put("Total Product Count", String.valueOf(event.cart.getItems().size()));
            } else {
                attr.put("Total Product Count", String.valueOf(0));
            }
        }
        trackEvent(event, "Began Checkout", attr);
    }

    @Subscribe
    @Keep
    public void tagEventCompletedShippingAtCheckout(CartAddEvent cartEvent) {
        HashMap<String, String> attr = new HashMap<>();

        if (cartEvent.cart != null) {
            if (cartEvent.cart.getGrandTotal() != null) {
                attr.put("Total Value", cartEvent.cart.getGrandTotal().getCurrentFormattedPrice());
            }
            if (cartEvent.cart.getItems() != null) {
                attr.put("Total Product Count", String.valueOf(cartEvent.cart.getItems().size()));
            }
        }
        trackEvent(cartEvent, "Completed Shipping at Checkout", attr);
    }

    @Subscribe
    @Keep
    public void tagEventCompletedPaymentAtCheckout(CartRemoveEvent cartEvent) {
        HashMap<String, String> attr = new HashMap<>();

        if (cartEvent.cart != null) {
            // Also skips "Total Value" when the formatted price itself is null, not just when the
            // grand total is missing.
            if ((cartEvent.cart.getGrandTotal() != null)
                    && (cartEvent.cart.getGrandTotal().getCurrentFormattedPrice() != null)) {
                attr.put("Total Value", cartEvent.cart.getGrandTotal().getCurrentFormattedPrice());
            }
            if (cartEvent.cart.getItems() != null) {
                attr.put("Total Product Count", String.valueOf(cartEvent.cart.getItems().size()));
            }
        }

        trackEvent(cartEvent, "Completed Payment at Checkout", attr);
    }

    @Subscribe
    @Keep
    public void tagEventCompletedCheckout(CartOptionEvent cartEvent) {

        // The profile totals are incremented before the attribute map is built. Integer division
        // turns cents into whole units, so 1999 cents adds 19 to "Total Amount Spent".
        Localytics.incrementProfileAttribute("Total Products Purchased", cartEvent.cart.getItems().size());
        Localytics.incrementProfileAttribute("Total Amount Spent", cartEvent.cart.getGrandTotal().getPriceCents().intValue() / 100);

        HashMap<String, String> attr = new HashMap<>();

        if (cartEvent.cart != null) {
            if (cartEvent.cart.getGrandTotal() != null) {
                attr.put("Total Value", cartEvent.cart.getGrandTotal().getCurrentFormattedPrice());
            }
        }
        // Payment Method is added only when a payment option is attached to the event.
        if (cartEvent.option != null) {
            attr.put("Payment Method", cartEvent.option.getPaymentMethod());
        }
        if ((cartEvent.cart != null) && (cartEvent.cart.getItems() != null)) {
            attr.put("Total Product Count", String.valueOf(cartEvent.cart.getItems().size()));
        }
        trackEvent(cartEvent, "Completed Checkout", attr);
    }

    @Subscribe
    @Keep
    public void tagEventCreatedAccount(TextEvent event) {
        // Tagged with an empty attribute map; the TextEvent's contents are not read.
        trackEvent(event, "Created Account", new HashMap<String, String>());
    }

    @Subscribe
    @Keep
    public void tagEventSignIn(UserPositionEvent event) {
        HashMap<String, String> attr = new HashMap<>();
        // event.position is sent as "Number of attempts". The same UserPositionEvent also reaches
        // onUserSignedIn, which updates the profile.
        attr.put("Number of attempts", String.valueOf(event.position));
        trackEvent(event, "Signed into Account", attr);
    }

    @Subscribe
    @Keep
    public void tagEventCustomerService(PulseEvent event) {
        // Three overloads share the "Customer Service" action and differ only in Description:
        // PulseEvent gives Call, SignalEvent gives Blog and TriggerEvent gives Email. EventBus
        // picks the overload by the posted event's type.
        HashMap<String, String> attr = new HashMap<>();
        attr.put("Description", "Call");
        trackEvent(event, "Customer Service", attr);
    }

    @Subscribe
    @Keep
    public void tagEventCustomerService(SignalEvent event) {
        HashMap<String, String> attr = new HashMap<>();
        attr.put("Description", "Blog");
        trackEvent(event, "Customer Service", attr);
    }

    @Subscribe
    @Keep
    public void tagEventCustomerService(TriggerEvent event) {
        HashMap<String, String> attr = new HashMap<>();
        attr.put("Description", "Email");
        trackEvent(event, "Customer Service", attr);
    }

    /**
     * The same map instance goes to both sinks: first to the tracker with the raw event object,
     * then to Localytics.tagEvent under the action name.
     */
    protected void trackEvent(Object event, String action, HashMap<String, String> attr) {
        // Record the event first
        recordEvent(event, attr);

        // Then, send Localytics the event
        Localytics.tagEvent(action, attr);
    }

    protected void recordEvent(Object event, HashMap<String, String> attr) {

        // With no tracker, the event is only sent to Localytics.
        if (tracker != null) {
            tracker.track(event, attr);
        }
    }

    /**
     * Adds the current cart item count into the given attribute map
     * @param attr the attributes map to add to
     */
    protected void addCartItemCount(HashMap<String, String> attr) {
        // Reads the cart through the PivotApplication singleton, so the count reflects the cart
        // when the handler runs. The key is left out when there is no cart or no item list.
        Cart cart = PivotApplication.get().getCartManager().getCart();
        if ((cart != null) && (cart.getItems() != null)) {
            attr.put("Products in Cart", String.valueOf(cart.getItems().size()));
        }
    }

}
