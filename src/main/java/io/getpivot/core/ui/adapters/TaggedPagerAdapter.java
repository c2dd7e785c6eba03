/*
 * Records, by position, the tag of each fragment that FragmentPagerAdapter creates or reattaches,
 * so getFragment can later find that fragment in the FragmentManager.
 */
package io.getpivot.core.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * {@link FragmentPagerAdapter} that also stores the tags of the fragment for easy retrieval.
 */
public abstract class TaggedPagerAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private SparseArray<String> tags;

    public TaggedPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        this.tags = new SparseArray<>();
        this.fragmentManager = fragmentManager;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment)super.instantiateItem(container, position);
        // The superclass either reuses a fragment already in the manager or adds a new one under
        // its own tag, and recording the tag here covers both cases.
        tags.put(position, fragment.getTag());
        return fragment;
    }

    public Fragment getFragment(int position) {
        // Only positions that have passed through instantiateItem have a recorded tag.
        return fragmentManager.findFragmentByTag(tags.get(position));
    }
}
