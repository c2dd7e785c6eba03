/*
 * Narrows the catalog to a direct child labeled "Shop by Category", matched ignoring case, when
 * one exists; otherwise the given category is applied unchanged.
 */
package com.ralravex.ui.fragments;

import io.getpivot.core.model.base.Category;
import io.getpivot.core.ui.fragments.CatalogFragment;

public class ShopByCategoryFragment extends CatalogFragment {

    @Override
    protected void applyCategory(Category category) {
        if (category.getChildren() != null && !category.getChildren().isEmpty()) {
            for (Category c : category.getChildren()) {
                // The first matching child is applied and later ones are ignored.
                if (c.getLabel().equalsIgnoreCase("Shop by Category")) {
                    super.applyCategory(c);
                    return;
                }
            }
        }
        super.applyCategory(category);
    }

}
