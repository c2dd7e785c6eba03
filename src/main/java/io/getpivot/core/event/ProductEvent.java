package io.getpivot.core.event;

import io.getpivot.core.model.base.Product;

/**
 * Generic per-se {@linkplain Product} event.
 */
public class ProductEvent {
    /**
     * Generic product.
     */
    public Product product;

    public ProductEvent(Product product) {
        this.product = product;
    }
}
