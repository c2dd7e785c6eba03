package io.getpivot.analytics.mixpanel;

import android.content.Context;

import com.mixpanel.android.mpmetrics.g;

import io.getpivot.core.analytics.Tracker;
import io.getpivot.core.event.BannerEvent;
import io.getpivot.core.event.BundleEvent;
import io.getpivot.core.event.CartAddedBundleEvent;
import io.getpivot.core.event.CartOptionEvent;
import io.getpivot.core.event.CartOrderPlacedEvent;
import io.getpivot.core.event.CategoryEvent;
import io.getpivot.core.event.MoreTappedBlogEvent;
import io.getpivot.core.event.MoreTappedCallEvent;
import io.getpivot.core.event.MoreTappedEmailEvent;
import io.getpivot.core.event.PlaylistPositionEvent;
import io.getpivot.core.event.ProductEvent;
import io.getpivot.core.event.ProductFlagEvent;
import io.getpivot.core.event.ProductSelectionEvent;
import io.getpivot.core.event.ProductToggleEvent;
import io.getpivot.core.event.QuickaddViewedEvent;
import io.getpivot.core.event.RegistryItemEvent;
import io.getpivot.core.event.RegistrySearchedEvent;
import io.getpivot.core.event.RegistryToggleEvent;
import io.getpivot.core.event.ScannerTappedShopEvent;
import io.getpivot.core.event.TextEvent;
import io.getpivot.core.event.UserPositionEvent;
import io.getpivot.core.event.UserSignedOutEvent;
import io.getpivot.core.event.ViewedCartEvent;
import io.getpivot.core.event.ViewedCatalogEvent;
import io.getpivot.core.event.ViewedCheckoutEvent;
import io.getpivot.core.event.ViewedScannerEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.i;
import org.json.JSONObject;

/**
 * A Mixpanel implementation of the Pivot tracker. Subscribes to Pivot events
 * on the event bus, sends them to Mixpanel and hands them to an optional
 * delegate tracker.
 */
public class MixpanelTracker {
    protected g mixpanel;
    private Tracker delegate;

    /**
     * The token is used exactly as given; the tracker never stores it or checks it for null.
     */
    public MixpanelTracker(Context context, String token) {
        mixpanel = g.a(context, token);
    }

    @i
    public void trackUserSignedIn(UserPositionEvent event) {
        mixpanel.a("Customer #" + event.user.getId());

        // user_id carries the same id without the "Customer #" prefix.
        HashMap<String, String> props = new HashMap<>();
        props.put("user_id", event.user.getId());
        track(event, "user.signed_in", props);
    }
    @i
    public void trackUserSignedOut(UserSignedOutEvent event) {
        // Sends nothing to Mixpanel and nothing to the delegate; only this call is made.
        mixpanel.a((String) null);
    }
    @i
    public void trackCartAddedBundle(CartAddedBundleEvent event) {
        HashMap<String, String> props = new HashMap<>();
        track(event, "cart.added_bundle", props);
    }
    @i
    public void trackCartAddedBundleProduct(ProductFlagEvent event) {
        HashMap<String, String> props = new HashMap<>();
        if (event.enabled) {
            track(event, "cart.added_bundle_product", props);
        } else {
            track(event, "cart.added_product", props);
        }
    }
    @i
    public void trackCartOrderPlaced(CartOrderPlacedEvent event) {
        HashMap<String, String> props = new HashMap<>();
        track(event, "cart.order_placed", props);
    }
    @i
    public void trackCartPurchased(CartOptionEvent event) {
        HashMap<String, String> props = new HashMap<>();
        if (event.cart != null && event.cart.getItems() != null) {
            props.put("items", String.valueOf(event.cart.getItems().size()));
        }
        if (event.cart != null && event.cart.getGrandTotal() != null) {
            props.put("amount", event.cart.getGrandTotal().getCurrentFormattedPrice());
        }
        track(event, "cart.purchased", props);
    }
    @i
    public void trackMoreTappedBlog(MoreTappedBlogEvent event) {
        HashMap<String, String> props = new HashMap<>();
        track(event, "more.tapped.blog", props);
    }
    @i
    public void trackMoreTappedCall(MoreTappedCallEvent event) {
        HashMap<String, String> props = new HashMap<>();
        track(event, "more.tapped.call", props);
    }
    @i
    public void trackMoreTappedEmail(MoreTappedEmailEvent event) {
        HashMap<String, String> props = new HashMap<>();
        track(event, "more.tapped.email", props);
    }
    @i
    public void trackQuickaddViewed(QuickaddViewedEvent event) {
        HashMap<String, String> props = new HashMap<>();
        track(event, "quickadd.viewed", props);
    }
    @i
    public void trackRegistrySearched(RegistrySearchedEvent event) {
        HashMap<String, String> props = new HashMap<>();
        track(event, "registry.searched", props);
    }
    @i
    public void trackRegistryAddedToCart(RegistryItemEvent event) {
        HashMap<String, String> props = new HashMap<>();
        track(event, "registry.added_to_cart", props);
    }
    @i
    public void trackRegistryAddedItem(ProductToggleEvent event) {
        HashMap<String, String> props = new HashMap<>();
        track(event, "registry.added_item", props);
    }
    @i
    public void trackScanner(ProductSelectionEvent event) {
        HashMap<String, String> props = new HashMap<>();
        if (event.hasProduct) {
            track(event, "scanner.results_found", props);
        } else {
            props.put("code", event.label);
            track(event, "scanner.results_not_found", props);
        }
    }
    @i
    public void trackScannerTappedShop(ScannerTappedShopEvent event) {
        HashMap<String, String> props = new HashMap<>();
        track(event, "scanner.tapped.shop", props);
    }
    @i
    public void trackUserCreatedAccount(TextEvent event) {
        HashMap<String, String> props = new HashMap<>();
        props.put("user_id", event.text);
        track(event, "user.created_account", props);
    }
    @i
    public void trackViewedBanner(BannerEvent event) {
        HashMap<String, String> props = new HashMap<>();
        // The id property is left out when the banner is null, but the event is still tracked.
        // Bundle, category, playlist and product follow the same rule.
        if (event.banner != null) {
            props.put("banner_id", event.banner.getId());
        }
        track(event, "viewed.banner", props);
    }
    @i
    public void trackViewedBundle(BundleEvent event) {
        HashMap<String, String> props = new HashMap<>();
        if (event.bundle != null) {
            props.put("bundle_id", event.bundle.getId());
        }
        track(event, "viewed.bundle", props);
    }
    @i
    public void trackViewedCart(ViewedCartEvent event) {
        HashMap<String, String> props = new HashMap<>();
        track(event, "viewed.cart", props);
    }
    @i
    public void trackViewedCatalog(ViewedCatalogEvent event) {
        HashMap<String, String> props = new HashMap<>();
        track(event, "viewed.catalog", props);
    }
    @i
    public void trackViewedCategory(CategoryEvent event) {
        HashMap<String, String> props = new HashMap<>();
        if (event.category != null) {
            props.put("category_id", event.category.getId());
        }
        track(event, "viewed.category", props);
    }
    @i
    public void trackViewedCheckout(ViewedCheckoutEvent event) {
        HashMap<String, String> props = new HashMap<>();
        track(event, "viewed.checkout", props);
    }
    @i
    public void trackViewedPlaylist(PlaylistPositionEvent event) {
        HashMap<String, String> props = new HashMap<>();
        if (event.playlist != null) {
            props.put("playlist_id", event.playlist.getId());
        }
        track(event, "viewed.playlist", props);
    }
    @i
    public void trackViewedProduct(ProductEvent event) {
        HashMap<String, String> props = new HashMap<>();
        if (event.product != null) {
            props.put("product_id", event.product.getId());
        }
        track(event, "viewed.product", props);
    }
    @i
    public void trackViewedRegistry(RegistryToggleEvent event) {
        HashMap<String, String> props = new HashMap<>();
        track(event, "viewed.registry", props);
    }
    @i
    public void trackViewedScanner(ViewedScannerEvent event) {
        HashMap<String, String> props = new HashMap<>();
        track(event, "viewed.scanner", props);
    }

    // /////////////////////////
    // Send to Mixpanel
    // /////////////////////////

    protected void track(Object event, String action, HashMap<String, String> props) {
        forward(event, props);
        JSONObject mixpanelProps = new JSONObject(props);
        mixpanel.a(action, mixpanelProps);
    }

    /**
     * Does nothing while no delegate is set.
     */
    protected void forward(Object event, HashMap<String, String> props) {
        if (this.delegate != null) {
            this.delegate.track(event, props);
        }
    }

}
