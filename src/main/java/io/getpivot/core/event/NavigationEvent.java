package io.getpivot.core.event;

import io.getpivot.core.model.config.Navigation;

/**
 * Generic {@code Navigation} carrier event per-se, to be used wherever
 * a navigation is needed to be sent around.
 */
public class NavigationEvent {
    /**
     * Generic single navigation.
     */
    public Navigation navigation;

    /**
     * Keeps the given navigation reference; null is not rejected here.
     */
    public NavigationEvent(Navigation navigation) {
        this.navigation = navigation;
    }
}
