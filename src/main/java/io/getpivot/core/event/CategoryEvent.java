package io.getpivot.core.event;

import io.getpivot.core.model.base.Category;

/**
 * Generic {@code Category} event per-se, to be used wherever a category is needed to be sent around.
 */
public class CategoryEvent {
    /**
     * Generic single category.
     */
    public Category category;
}
