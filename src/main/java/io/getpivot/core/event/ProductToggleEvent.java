package io.getpivot.core.event;

import io.getpivot.core.model.base.Product;

/**
 * Generic {@link Product} actionable toggle event per-se, to be used wherever a {@linkplain Product}
 * is needed to be passed around wherever something applies to a {@code Product} related to toggle it.
 * <p>
 * Carries the toggled product and its state.
 */
public class ProductToggleEvent {
    /** The product */
    public Product product;

    /** The state */
    public boolean enabled;

    /**
     * The enabled argument is the product's state after the toggle; neither value is validated
     * here.
     */
    public ProductToggleEvent(Product product, boolean enabled) {
        this.product = product;
        this.enabled = enabled;
    }
}
