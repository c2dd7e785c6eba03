package io.getpivot.core.analytics;

import java.util.HashMap;

/**
 * The implementation decides both how model is serialized and when flush sends pending events.
 */
public interface Tracker {
    /**
     * Track an event for an opaque (implementation determined) object type.
     *
     * @param model  Opaque Object to serialize into the tracking event.
     * @param values HashMap with optional parameter information.
     */
    void track(Object model, HashMap<String, String> values);

    /**
     * Flush any pending events to the backing service.
     */
    void flush();
}
