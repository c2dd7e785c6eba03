package io.getpivot.core.event;

import io.getpivot.core.model.registry.Registry;

/**
 * Generic {@code Registry} position event per-se, to be used wherever a {@linkplain Registry}
 * is needed to be send around and notified where a position is held.
 * <p>
 * Carries an index and a registry.
 */
public class RegistryIndexEvent {
    /** The index */
    public int index;

    /** The registry */
    public Registry registry;

    /**
     * The argument order is index first, then registry; the index is never checked against any
     * registry bounds.
     */
    public RegistryIndexEvent(int index, Registry registry) {
        this.index = index;
        this.registry = registry;
    }
}
