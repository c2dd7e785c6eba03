/*
 * Shows one navigation entry as swipeable pages with tabs under a toolbar whose menu icon opens
 * the host's drawer. The Navigation comes from getPrimaryNavigation() when the fragment was
 * created dynamically, and otherwise from the "pnav" argument. That Navigation feeds a
 * PlaylistPagerAdapter that uses the child fragment manager, and the tab strip is then bound to
 * the pager.
 */
package io.getpivot.core.ui.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.getpivot.core.R;
import io.getpivot.core.model.config.Navigation;
import io.getpivot.core.ui.adapters.PlaylistPagerAdapter;

import org.parceler.Parcels;

public class NavigationPagerFragment extends NavigationFragment {

    private TabLayout tabLayout;
    private ViewPager pager;
    private Navigation navigation;
    private PlaylistPagerAdapter pagerAdapter;

    /**
     * Wraps the Navigation with Parceler under "pnav", and stores "index" only when one is given,
     * so a null index leaves no key in the arguments.
     */
    public static NavigationPagerFragment newInstance(Navigation nav, Integer index) {
        NavigationPagerFragment fragment = new NavigationPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("pnav", Parcels.wrap(nav));
        if (index != null) bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pivot_fragment_viewpager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDrawerNavigationActivity().openDrawer();
            }
        });

        pager = (ViewPager) view.findViewById(R.id.viewpager);
        int margin = getResources().getDimensionPixelSize(R.dimen.view_pager_spacing);
        pager.setPageMargin(margin);

        tabLayout = (TabLayout) view.findViewById(R.id.titles);

        // A dynamically created instance ignores its arguments. Without arguments, navigation
        // stays null and is handed to the adapter as null.
        if (wasDynamicallyCreated()) {
            navigation = getPrimaryNavigation();
        } else {
            Bundle args = getArguments();
            if (null != args) {
                navigation = Parcels.unwrap(args.getParcelable("pnav"));
            }
        }
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        pagerAdapter = new PlaylistPagerAdapter(getChildFragmentManager(), navigation);
        pager.setAdapter(pagerAdapter);
        // Binding happens after setAdapter so the tab layout can build its tabs from the adapter's
        // pages.
        tabLayout.setupWithViewPager(pager);
        super.onViewCreated(view, savedInstanceState);
    }

}
