package com.ralravex.event;

import io.getpivot.core.model.registry.Registry;

/**
 *
 *          Event posted when a registry has been created
 *
 */
public class RegistryChangedEvent {
    /**
     * Public and mutable, so subscribers read the registry straight from this field.
     */
    public Registry registry;

    public RegistryChangedEvent(Registry registry) {
        this.registry = registry;
    }
}
