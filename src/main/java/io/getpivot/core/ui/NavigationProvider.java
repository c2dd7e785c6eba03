/*
 * Lets a component expose its Navigation entries and defines the callback made when one is chosen.
 */
package io.getpivot.core.ui;

import io.getpivot.core.model.config.Navigation;

import java.util.ArrayList;

/**
 * Provides navigation for this SDK
 */
public interface NavigationProvider {

    public ArrayList<Navigation> getNavigations();

    public interface NavigationListener {
        public void onNavigationSelected(Navigation navigation);
    }
}
