/*
 * Turns event-bus events about registries, products and sign-in into Localytics events, custom
 * dimension 1 and a profile counter. Each subscriber method builds a string map, adds fields only
 * when the event's object is non-null, and tags one named event. Sign-in instead fetches the
 * user's registries and sets dimension 1 to "Has a Registry" when at least one comes back.
 * Completed signup sets the same value, and RegistryAnalyticsListener.flush sets it back to "Has
 * No Registry".
 */
package com.ralravex;

import android.content.Context;
import android.support.annotation.Keep;

import com.ralravex.event.RegistryChangedEvent;
import com.ralravex.event.RegistryEventMarker;
import com.localytics.android.Localytics;

import io.getpivot.analytics.localytics.LocalyticsAnalyticsSubscriber;
import io.getpivot.core.api.ApiCallback;
import io.getpivot.core.PivotApplication;
import io.getpivot.core.event.ProductToggleEvent;
import io.getpivot.core.event.RegistryItemEvent;
import io.getpivot.core.event.RegistryToggleEvent;
import io.getpivot.core.event.RegistryIndexEvent;
import io.getpivot.core.event.IndexEvent;
import io.getpivot.core.event.UserEvent;
import io.getpivot.core.model.registry.Registry;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

public class GiggleLocalyticsAnalyticsSubscriber {

    private Context context;

    public GiggleLocalyticsAnalyticsSubscriber(Context context) {
        this.context = context;
    }

    /**
     * Reports the event's index field, as a string, as the number of registries found.
     */
    @Subscribe
    @Keep
    public void tagEventSearchedForARegistry(IndexEvent event) {
        Timber.d("tagEventSearchForARegistry");
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("Registries Found", String.valueOf(event.index));
        Localytics.tagEvent("Searched For a Registry", eventMap);
    }

    /**
     * Registry ID is left out when the event carries no registry, but the event is still tagged,
     * with an empty map.
     */
    @Subscribe
    @Keep
    public void tagEventRegistrySearchResultSelected(RegistryIndexEvent event) {
        HashMap<String, String> eventMap = new HashMap<>();
        if (event.registry != null) {
            eventMap.put("Registry ID",  event.registry.getId());
        }
        Localytics.tagEvent("Registry Search Result Selected", eventMap);
    }

    /**
     * Any RegistryEventMarker post counts as the start of signup; the event's contents are not
     * read.
     */
    @Subscribe
    @Keep
    public void tagEventBeganRegistrySignup(RegistryEventMarker event) {
        Localytics.tagEvent("Began Registry Signup");
    }

    /**
     * Dimension 1 is set even when the event carries no registry. Event Date is added only when
     * both the registry's event and its date exist, formatted with the shared
     * LocalyticsAnalyticsSubscriber date format.
     */
    @Subscribe
    @Keep
    public void tagEventCompletedRegistrySignup(RegistryChangedEvent event) {
        Localytics.setCustomDimension(1, "Has a Registry");
        HashMap<String, String> eventMap = new HashMap<>();
        if (event.registry != null) {
            eventMap.put("Registry ID",  event.registry.getId());
            if (event.registry.getEvent() != null && event.registry.getEvent().getOccuringAtDate() != null) {
                eventMap.put("Event Date",  LocalyticsAnalyticsSubscriber.dateFormat.format(
                        event.registry.getEvent().getOccuringAtDate())
                );
            }
        }
        Localytics.tagEvent("Completed Registry Signup", eventMap);
    }

    @Subscribe
    @Keep
    public void tagEventProductAddedToRegistry(ProductToggleEvent event) {
        // The counter goes up by one before the map is built, so it grows even when the event
        // carries no product.
        Localytics.incrementProfileAttribute("Products in Current Registry", 1L);
        HashMap<String, String> eventMap = new HashMap<>();
        if (event.product != null) {
            eventMap.put("Product ID",  event.product.getId());
            if (event.product.getPrice() != null) {
                eventMap.put("Price",  event.product.getPrice().getCurrentFormattedPrice());
            }
        }
        // From Bundle holds the enabled flag as "true" or "false", unlike the "Yes"/"No" text used
        // for the cart event below.
        eventMap.put("From Bundle",  String.valueOf(event.enabled));
        Localytics.tagEvent("Product Added to Registry", eventMap);
    }

    @Subscribe
    @Keep
    public void tagEventViewedRegistry(RegistryToggleEvent event) {
        HashMap<String, String> eventMap = new HashMap<>();
        if (event.registry != null) {
            eventMap.put("Registry ID",  event.registry.getId());
            eventMap.put("Owns Registry", String.valueOf(event.enabled));
            // A registry whose product list is null is reported as having 0 products.
            eventMap.put("Products in Registry", String.valueOf(
                    event.registry.getProducts() == null ? 0 : event.registry.getProducts().size())
            );
        }
        Localytics.tagEvent("Viewed Registry", eventMap);
    }

    @Subscribe
    @Keep
    public void tagEventProductAddedToCartFromRegistry(RegistryItemEvent event) {
        HashMap<String, String> eventMap = new HashMap<>();
        if (event.item != null) {
            eventMap.put("Product ID", event.item.getId());
            if (event.item.getItemPrice() != null) {
                eventMap.put("Price", event.item.getItemPrice().getCurrentFormattedPrice());
            }
        }
        // Fixed values: every RegistryItemEvent is reported as a cart add that came from a
        // registry and not from a bundle.
        eventMap.put("From Bundle", "No");
        eventMap.put("From Registry", "Yes");
        Localytics.tagEvent("Product Added To Cart", eventMap);
    }

    @Subscribe
    @Keep
    public void tagEventAuth(UserEvent event) {

        ApiCallback<List<Registry>> callback = new ApiCallback<List<Registry>>(){
            @Override
            public void onCallback(List<Registry> registries) {
                applyRegistryDimension(registries);
            }

            @Override
            public void onFailure(Exception error) {
                // A failed fetch is only logged, and dimension 1 is left as it was.
                Timber.e(error.toString());
            }

            public void applyRegistryDimension(List<Registry> registries) {
                if (registries != null && !registries.isEmpty()) {
                    Localytics.setCustomDimension(1, "Has a Registry");
                }
            }
        };

        PivotApplication.get().getRegistryManager().fetchRegistries(callback);
    }
}
