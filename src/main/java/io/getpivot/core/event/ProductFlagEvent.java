package io.getpivot.core.event;

import io.getpivot.core.model.base.Product;

/**
 * Generic {@link Product} actionable event per-se, to be used wherever a {@linkplain Product}
 * is needed to be passed around wherever something applies to a {@code Product} enabling/disabling.
 * <p>
 * Carries a {@code Product} and a flag aimed to enable/disable something.
 */
public class ProductFlagEvent {
    /**
     * The product.
     */
    public Product product;

    /**
     * The flag mapping the toggle.
     */
    public boolean enabled;

    /**
     * The selected parameter is stored in enabled, so subscribers must read enabled, since there
     * is no field named selected.
     */
    public ProductFlagEvent(Product product, boolean selected) {
        this.product = product;
        this.enabled = selected;
    }
}
