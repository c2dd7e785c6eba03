package io.getpivot.core.event;

import io.getpivot.core.model.registry.Registry;

/**
 * Generic {@link Registry} actionable toggle event per-se, to be used wherever a {@linkplain Registry}
 * is needed to be notified wherever something related to a toggle happens.
 * <p>
 * Carries the toggled registry and the new state of the toggle.
 */
public class RegistryToggleEvent {
    /** The registry */
    public Registry registry;

    /** The state of the toggle */
    public boolean enabled;

    /**
     * The toggled argument is stored in enabled, so subscribers read the new toggle state from
     * that field.
     */
    public RegistryToggleEvent(Registry registry, boolean toggled) {
        this.registry = registry;
        this.enabled = toggled;
    }
}
