package io.getpivot.core.event;

import io.getpivot.core.model.base.Bundle;

/**
 * Event carrying a single {@linkplain Bundle}.
 */
public class BundleEvent {
    /**
     * Generic data.
     */
    public Bundle bundle;

    /**
     * Keeps the given bundle reference; null is stored as is.
     */
    public BundleEvent(Bundle bundle) {
        this.bundle = bundle;
    }
}
