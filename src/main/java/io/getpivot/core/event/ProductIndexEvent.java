package io.getpivot.core.event;

import io.getpivot.core.model.base.Product;

/**
 * Generic event to provide product and index.
 */
public class ProductIndexEvent {

    /** Generic index */
    public int index;

    /** Generic product */
    public Product product;

    /**
     * The argument order is index first, then product; neither value is validated.
     */
    public ProductIndexEvent(int index, Product product) {
        this.index = index;
        this.product = product;
    }

}
