/*
 * Tracker that adds registry fields to an event's property map before the event is sent, and
 * resets registry attributes on flush. Events are matched by exact runtime class, so a subclass of
 * a listed event type gets no extra properties.
 */
package com.ralravex;

import android.content.Context;

import com.localytics.android.Localytics;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.analytics.Tracker;
import io.getpivot.core.event.BannerEvent;
import io.getpivot.core.event.BundleEvent;
import io.getpivot.core.event.CategoryEvent;
import io.getpivot.core.event.PlaylistPositionEvent;
import io.getpivot.core.event.ProductFlagEvent;
import io.getpivot.core.model.registry.Registry;

import java.util.HashMap;
import java.util.List;

public class RegistryAnalyticsListener implements Tracker {

    private Context context;

    public RegistryAnalyticsListener(Context context) {
        this.context = context;
    }

    @Override
    public void track(Object event, HashMap<String, String> properties) {
        if (event.getClass() == BundleEvent.class ||
            event.getClass() == CategoryEvent.class ||
            event.getClass() == PlaylistPositionEvent.class ||
            event.getClass() == BannerEvent.class) {

            addRegistryCount(properties);
        } else if (event.getClass() == ProductFlagEvent.class){
            // Product flag events are marked as not coming from a registry.
            properties.put("From Registry", "No");
        }
    }

    @Override
    public void flush() {
        // Resets the product counter to 0 and dimension 1 to "Has No Registry", undoing the values
        // GiggleLocalyticsAnalyticsSubscriber sets.
        Localytics.setProfileAttribute("Products in Current Registry", 0L);
        Localytics.setCustomDimension(1, "Has No Registry");
    }

    /**
     * Uses only the first registry's total desired count and changes the map in place. Nothing is
     * added when the list is null or empty.
     */
    private void addRegistryCount(HashMap<String, String> properties) {
        List<Registry> registries = PivotApplication.get().getRegistryManager().getRegistries();
        if (registries != null && !registries.isEmpty()) {
            properties.put("Products in Registry", String.valueOf(registries.get(0).getTotalDesired()));
        }
    }
}
