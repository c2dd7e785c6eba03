package io.getpivot.core.event;

import io.getpivot.core.model.registry.RegistryItem;

/**
 * Generic {@code RegistryItem} event per-se, to be used wherever a {@linkplain RegistryItem}
 * is needed to be notified wherever something related to such applies.
 * <p>
 * Carries the registry item.
 */
public class RegistryItemEvent {
    /** The item */
    public RegistryItem item;

    /**
     * Keeps the given registry item reference; a null item is stored without a check.
     */
    public RegistryItemEvent(RegistryItem item) {
        this.item = item;
    }
}
