/*
 * Chooses the fragment for each navigation entry by its type string. "registry" and "catalog" get
 * app-specific fragments, and any other type falls through to DefaultNavigator.
 */
package com.ralravex;

import android.content.Context;
import android.support.annotation.Nullable;

import com.ralravex.ui.fragments.RegistryHolderFragment;
import com.ralravex.ui.fragments.ShopByCategoryFragment;

import io.getpivot.core.DefaultNavigator;
import io.getpivot.core.model.config.Navigation;
import io.getpivot.core.ui.fragments.NavigationFragment;

/**
 * Creates custom navigation fragments.
 */
public class NavigationFragmentFactory extends DefaultNavigator {

    @Override
    @Nullable
    public NavigationFragment createFragment(Context context, Navigation navigation) {
        NavigationFragment fragment;
        // equals is called on the literal, so a null type reaches the default branch instead of
        // throwing.
        if ("registry".equals(navigation.getType())) {
            fragment = new RegistryHolderFragment();
        } else if ("catalog".equals(navigation.getType())) {
            fragment = new ShopByCategoryFragment();
        } else {
            fragment = super.createFragment(context, navigation);
        }
        return fragment;
    }
}
