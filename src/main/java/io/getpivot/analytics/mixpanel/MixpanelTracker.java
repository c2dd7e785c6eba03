/*
 * Turns app events posted on an EventBus into Mixpanel tracking calls. Each @Subscribe handler
 * accepts one event type, builds a string-to-string property map, and passes it to track together
 * with a fixed action name such as "viewed.product". The map is often empty; some handlers add an
 * id, a count or a code taken from the event. track first hands the event and the same map to the
 * delegate Tracker when one is held, then sends the action to Mixpanel. The sign-in and sign-out
 * handlers also change the Mixpanel identity, and the sign-out handler sends no event at all.
 */
package io.getpivot.analytics.mixpanel;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import io.getpivot.core.analytics.Tracker;
import io.getpivot.core.event.BannerEvent;
import io.getpivot.core.event.BeaconEvent;
import io.getpivot.core.event.BlipEvent;
import io.getpivot.core.event.BundleEvent;
import io.getpivot.core.event.CartOptionEvent;
import io.getpivot.core.event.CategoryEvent;
import io.getpivot.core.event.ChimeEvent;
import io.getpivot.core.event.FlagEvent;
import io.getpivot.core.event.FlareEvent;
import io.getpivot.core.event.IndexEvent;
import io.getpivot.core.event.KnockEvent;
import io.getpivot.core.event.MarkerEvent;
import io.getpivot.core.event.NoticeEvent;
import io.getpivot.core.event.PingEvent;
import io.getpivot.core.event.PlaylistPositionEvent;
import io.getpivot.core.event.ProductEvent;
import io.getpivot.core.event.ProductFlagEvent;
import io.getpivot.core.event.ProductSelectionEvent;
import io.getpivot.core.event.ProductToggleEvent;
import io.getpivot.core.event.PulseEvent;
import io.getpivot.core.event.RegistryItemEvent;
import io.getpivot.core.event.RegistryToggleEvent;
import io.getpivot.core.event.SignalEvent;
import io.getpivot.core.event.TextEvent;
import io.getpivot.core.event.TriggerEvent;
import io.getpivot.core.event.UserPositionEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * A Mixpanel implementation of the Pivot tracker. Subscribes to Pivot events
 * on the event bus, sends them to Mixpanel and hands them to an optional
 * delegate tracker.
 */
public class MixpanelTracker {
    /**
     * Mixpanel client returned by getInstance for the given token. It is used by every handler
     * through track and by the two identify calls. Because it is protected, subclasses can use or
     * replace it.
     */
    protected MixpanelAPI mixpanel;
    /**
     * Optional second Tracker that receives every tracked event with its property map. While it is
     * null, forward does nothing and events go only to Mixpanel.
     */
    private Tracker delegate;

    /**
     * The token selects the Mixpanel project, and getInstance returns the library's instance for
     * that context and token.
     */
    public MixpanelTracker(Context context, String token) {
        mixpanel = MixpanelAPI.getInstance(context, token);
    }

    /**
     * identify runs before track so that "user.signed_in" is recorded under the new identity. For
     * a user id "42", the distinct id becomes "Customer #42" and the properties are {user_id:
     * "42"}.
     */
    @Subscribe
    public void trackUserSignedIn(UserPositionEvent event) {
        mixpanel.identify("Customer #" + event.user.getId());

        HashMap<String, String> props = new HashMap<>();
        props.put("user_id", event.user.getId());
        track(event, "user.signed_in", props);
    }
    @Subscribe
    public void trackUserSignedOut(FlagEvent event) {
        // FlagEvent(true) is posted on sign-in; only false means signed out.
        if (event.flag) {
            return;
        }
        // Only the identity changes here; there is no track or forward call, so neither Mixpanel
        // nor the delegate records a sign-out action. DemandwareAuthenticator.logout posts the
        // FlagEvent(false) that reaches this line.
        mixpanel.identify(null);
    }
    @Subscribe
    public void trackCartAddedBundle(NoticeEvent event) {
        HashMap<String, String> props = new HashMap<>();
        track(event, "cart.added_bundle", props);
    }
    @Subscribe
    public void trackCartAddedBundleProduct(ProductFlagEvent event) {
        HashMap<String, String> props = new HashMap<>();
        // The same empty map goes to one of two actions: enabled selects
        // "cart.added_bundle_product" and otherwise the plain "cart.added_product" is sent.
        if (event.enabled) {
            track(event, "cart.added_bundle_product", props);
        } else {
            track(event, "cart.added_product", props);
        }
    }
    @Subscribe
    public void trackCartOrderPlaced(PingEvent event) {
        HashMap<String, String> props = new HashMap<>();
        track(event, "cart.order_placed", props);
    }
    @Subscribe
    public void trackCartPurchased(CartOptionEvent event) {
        HashMap<String, String> props = new HashMap<>();
        // The cart is null-checked separately for each property, so either one can be missing. A
        // cart with 3 items and a null grand total sends only {items: "3"}. amount carries the
        // formatted price string, not a number.
        if (event.cart != null && event.cart.getItems() != null) {
            props.put("items", String.valueOf(event.cart.getItems().size()));
        }
        if (event.cart != null && event.cart.getGrandTotal() != null) {
            props.put("amount", event.cart.getGrandTotal().getCurrentFormattedPrice());
        }
        track(event, "cart.purchased", props);
    }
    @Subscribe
    public void trackMoreTappedBlog(SignalEvent event) {
        HashMap<String, String> props = new HashMap<>();
        track(event, "more.tapped.blog", props);
    }
    @Subscribe
    public void trackMoreTappedCall(PulseEvent event) {
        HashMap<String, String> props = new HashMap<>();
        track(event, "more.tapped.call", props);
    }
    @Subscribe
    public void trackMoreTappedEmail(TriggerEvent event) {
        HashMap<String, String> props = new HashMap<>();
        track(event, "more.tapped.email", props);
    }
    @Subscribe
    public void trackQuickaddViewed(MarkerEvent event) {
        HashMap<String, String> props = new HashMap<>();
        track(event, "quickadd.viewed", props);
    }
    @Subscribe
    public void trackRegistrySearched(IndexEvent event) {
        HashMap<String, String> props = new HashMap<>();
        track(event, "registry.searched", props);
    }
    @Subscribe
    public void trackRegistryAddedToCart(RegistryItemEvent event) {
        HashMap<String, String> props = new HashMap<>();
        track(event, "registry.added_to_cart", props);
    }
    @Subscribe
    public void trackRegistryAddedItem(ProductToggleEvent event) {
        HashMap<String, String> props = new HashMap<>();
        track(event, "registry.added_item", props);
    }
    @Subscribe
    public void trackScanner(ProductSelectionEvent event) {
        HashMap<String, String> props = new HashMap<>();
        // A found product sends no properties. A miss records the scanned label under "code" so
        // unmatched codes can be inspected in Mixpanel.
        if (event.hasProduct) {
            track(event, "scanner.results_found", props);
        } else {
            props.put("code", event.label);
            track(event, "scanner.results_not_found", props);
        }
    }
    @Subscribe
    public void trackScannerTappedShop(KnockEvent event) {
        HashMap<String, String> props = new HashMap<>();
        track(event, "scanner.tapped.shop", props);
    }
    @Subscribe
    public void trackUserCreatedAccount(TextEvent event) {
        HashMap<String, String> props = new HashMap<>();
        // The event's text is recorded as the new account's user id.
        props.put("user_id", event.text);
        track(event, "user.created_account", props);
    }
    @Subscribe
    public void trackViewedBanner(BannerEvent event) {
        HashMap<String, String> props = new HashMap<>();
        // When the banner is absent the event is still sent, only without banner_id. The bundle,
        // category, playlist and product handlers below follow the same pattern.
        if (event.banner != null) {
            props.put("banner_id", event.banner.getId());
        }
        track(event, "viewed.banner", props);
    }
    @Subscribe
    public void trackViewedBundle(BundleEvent event) {
        HashMap<String, String> props = new HashMap<>();
        if (event.bundle != null) {
            props.put("bundle_id", event.bundle.getId());
        }
        track(event, "viewed.bundle", props);
    }
    @Subscribe
    public void trackViewedCart(BeaconEvent event) {
        HashMap<String, String> props = new HashMap<>();
        track(event, "viewed.cart", props);
    }
    @Subscribe
    public void trackViewedCatalog(ChimeEvent event) {
        HashMap<String, String> props = new HashMap<>();
        track(event, "viewed.catalog", props);
    }
    @Subscribe
    public void trackViewedCategory(CategoryEvent event) {
        HashMap<String, String> props = new HashMap<>();
        if (event.category != null) {
            props.put("category_id", event.category.getId());
        }
        track(event, "viewed.category", props);
    }
    @Subscribe
    public void trackViewedCheckout(BlipEvent event) {
        HashMap<String, String> props = new HashMap<>();
        track(event, "viewed.checkout", props);
    }
    @Subscribe
    public void trackViewedPlaylist(PlaylistPositionEvent event) {
        HashMap<String, String> props = new HashMap<>();
        if (event.playlist != null) {
            props.put("playlist_id", event.playlist.getId());
        }
        track(event, "viewed.playlist", props);
    }
    @Subscribe
    public void trackViewedProduct(ProductEvent event) {
        HashMap<String, String> props = new HashMap<>();
        if (event.product != null) {
            props.put("product_id", event.product.getId());
        }
        track(event, "viewed.product", props);
    }
    @Subscribe
    public void trackViewedRegistry(RegistryToggleEvent event) {
        HashMap<String, String> props = new HashMap<>();
        track(event, "viewed.registry", props);
    }
    @Subscribe
    public void trackViewedScanner(FlareEvent event) {
        HashMap<String, String> props = new HashMap<>();
        track(event, "viewed.scanner", props);
    }

    // /////////////////////////
    // Send to Mixpanel
    // /////////////////////////

    protected void track(Object event, String action, HashMap<String, String> props) {
        forward(event, props);
        JSONObject mixpanelProps = new JSONObject(props);
        mixpanel.track(action, mixpanelProps);
    }

    /**
     * Passes the raw event object and not the action name, so the delegate chooses its own naming
     * from the event type.
     */
    protected void forward(Object event, HashMap<String, String> props) {
        if (this.delegate != null) {
            this.delegate.track(event, props);
        }
    }

}
