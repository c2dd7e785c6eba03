package io.getpivot.core.event;

import io.getpivot.core.model.base.Product;

/**
 * Generic {@link Product} selection event per-se, to be used wherever a selection
 * is needed to be notified wherever something related to a selection occurs.
 * <p>
 * Carries the selection label and optionally the product related to the event.
 */
public class ProductSelectionEvent {

    /** The selection */
    public String label;

    /** Flag to check if the product has been populated */
    public boolean hasProduct;

    /** The product related to the event */
    public Product product;

    /**
     * The label-only form leaves product null and hasProduct false.
     */
    public ProductSelectionEvent(String label) {
        this(label, null);
    }

    public ProductSelectionEvent(String label, Product product) {
        // hasProduct is fixed at construction from product != null, so assigning product later
        // does not update it.
        this.hasProduct = product != null;
        this.label = label;
        this.product = product;
    }
}
