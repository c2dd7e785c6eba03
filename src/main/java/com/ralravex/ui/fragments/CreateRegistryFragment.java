/*
 * Runs a three-page wizard that collects a registry, with pages in the order about-you, shipping,
 * about-baby, and reads or fills data across all three step fragments at once. The step fragments
 * are built in onCreate and served to the pager by getItem. instantiateItem swaps in restored
 * instances, so submitRegistry and restoreRegistry reach the fragments the pager shows. Paging is
 * exposed through nextPage, previousPage and goBack, and the toolbar title tracks the selected
 * page. submitRegistry and restoreRegistry need onCreate to have run, since they use the step
 * fields without null checks.
 */
package com.ralravex.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralravex.R;
import com.ralravex.event.RegistryEventMarker;
import com.ralravex.event.RegistryEventStub;
import com.ralravex.ui.activity.CreateRegistryActivity;

import io.getpivot.core.event.EventBusProvider;
import io.getpivot.core.model.registry.Registry;
import io.getpivot.core.ui.fragments.AddressFormBaseFragment;

/**
 * Fragment that pages through the three steps of creating a registry.
 */
public class CreateRegistryFragment extends AddressFormBaseFragment {

    private ViewPager viewPager;
    /**
     * Set before onCreate, it decides the first edit mode. Set afterwards, setEditMode passes it on
     * to aboutBabyFragment. onActivityCreated reads it to decide which event is posted.
     */
    private boolean editMode = false;
    private CreateRegistryPagerAdapter pagerAdapter;
    /**
     * Step fragments that submitRegistry and restoreRegistry read and fill; instantiateItem may
     * reassign each field.
     */
    private AboutYouFragment aboutYouFragment;
    private AboutBabyFragment aboutBabyFragment;
    private ShippingFragment shippingFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_registry, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Step fragments are built anew in every onCreate. After a restore the pager adapter swaps
        // in the restored instances (see instantiateItem).
        aboutYouFragment = AboutYouFragment.newInstance();
        aboutBabyFragment = AboutBabyFragment.newInstance();
        aboutBabyFragment.setEditMode(editMode);
        shippingFragment = ShippingFragment.newInstance();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) view.findViewById(R.id.createRegistryViewPager);
        // A new adapter is made on each view creation. It uses the child fragment manager, so the
        // step pages are nested in this fragment and are saved and restored with it.
        pagerAdapter = new CreateRegistryPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Only onPageSelected acts, which keeps the title in step with swipes as well as with
        // nextPage and previousPage.
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The start event is posted only on first creation, not when the fragment is recreated
        // from saved state. It runs after the activity's onCreate has called setEditMode.
        if (savedInstanceState == null) {
            if (editMode) {
                EventBusProvider.getEventBus().post(new RegistryEventStub());
            } else {
                EventBusProvider.getEventBus().post(new RegistryEventMarker());
            }
        }
        // Sets the title for the first page; later changes come from pageChangeListener.
        updateTitle(0);
    }

    /**
     * Each step writes into the same Registry, and that same instance is returned. The steps run
     * in the order about-you, shipping, about-baby, which differs from the field order. If a step
     * throws RegistryVerificationException, the later steps never write and the exception reaches
     * the caller.
     */
    public Registry submitRegistry(Registry registry) throws RegistryVerificationException {
        aboutYouFragment.fillRegistry(registry);
        shippingFragment.fillRegistry(registry);
        aboutBabyFragment.fillRegistry(registry);
        return registry;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (aboutBabyFragment != null) {
            aboutBabyFragment.setEditMode(editMode);
        }
    }

    /**
     * Pushes one registry into all three steps; it relies on the step fields from onCreate, so it
     * must come after that.
     */
    public void restoreRegistry(Registry registry) {
        aboutYouFragment.populateFromRegistry(registry);
        aboutBabyFragment.populateFromRegistry(registry);
        shippingFragment.populateFromRegistry(registry);
    }

    /**
     * ViewPager clamps the index to the page range, so on the last page this leaves the pager
     * where it is; the move is animated.
     */
    public void nextPage() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    }

    public void previousPage() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
    }

    /**
     * Returns false on the first page so the caller can handle back itself; otherwise it moves one
     * page back and reports the press as consumed.
     */
    public boolean goBack() {
        if (viewPager.getCurrentItem() == 0) {
            return false;
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
            return true;
        }
    }

    public interface StepListener {
        void onNext();

        void onPrevious();

        void onFinish();

    }

    /**
     * Maps positions to the step fields: 0 about-you, 1 shipping, 2 about-baby.
     */
    private class CreateRegistryPagerAdapter extends FragmentPagerAdapter {

        public CreateRegistryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            AddressFormBaseFragment requestedFragment = null;
            switch (position) {
                case 0:
                    requestedFragment = aboutYouFragment;
                    break;
                case 1:
                    requestedFragment = shippingFragment;
                    break;
                case 2:
                    requestedFragment = aboutBabyFragment;
                    break;
            }
            return requestedFragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        /**
         * After a restore the pager reuses the restored step fragments, so the fields point at them.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass either reattaches the fragment already held by the child manager or
            // adds the one from getItem, so whatever comes back is the instance on screen.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment instanceof AboutYouFragment) {
                aboutYouFragment = (AboutYouFragment) fragment;
            } else if (fragment instanceof ShippingFragment) {
                shippingFragment = (ShippingFragment) fragment;
            } else if (fragment instanceof AboutBabyFragment) {
                aboutBabyFragment = (AboutBabyFragment) fragment;
                // A restored about-baby step gets the current edit mode here, since setEditMode
                // only reached the instance built in onCreate.
                aboutBabyFragment.setEditMode(editMode);
            }
            return fragment;
        }
    }

    /**
     * Casts the host to CreateRegistryActivity, so this works only inside that activity. The step
     * string is formatted with the 1-based page and a fixed total; for example, position 1 gives
     * the arguments 2 and 3.
     */
    private void updateTitle(int position) {
        CreateRegistryActivity activity = (CreateRegistryActivity)getActivity();
        activity.getToolbar().setTitle(String.format(getString(R.string.registry_create_step_number), position + 1, 3));
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            updateTitle(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Checked exception that submitRegistry passes on from a step; whoever throws it supplies the
     * message.
     */
    public static class RegistryVerificationException extends Exception {

        public RegistryVerificationException(String message) {
            super(message);
        }
    }
}
