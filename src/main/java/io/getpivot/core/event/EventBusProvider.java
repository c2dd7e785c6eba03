package io.getpivot.core.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Provides access to the default application EventBus.
 */
public class EventBusProvider {

    /**
     * Always returns EventBus.getDefault(), so every caller shares one process-wide bus.
     */
    public static EventBus getEventBus() {
        return EventBus.getDefault();
    }

}
