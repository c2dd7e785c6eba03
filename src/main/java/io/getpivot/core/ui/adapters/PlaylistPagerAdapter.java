/*
 * Supplies one PlaylistFragment page for each playlist in a Navigation and uses the playlist label
 * as the page title. As a FragmentStatePagerAdapter it can destroy off-screen fragments and save
 * their state, so getItem builds a new fragment each time it is called.
 */
package io.getpivot.core.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import io.getpivot.core.model.config.Navigation;
import io.getpivot.core.model.playlists.Playlist;
import io.getpivot.core.ui.fragments.PlaylistFragment;

import java.util.List;

public class PlaylistPagerAdapter extends FragmentStatePagerAdapter {

    private Navigation navigation;

    public PlaylistPagerAdapter(FragmentManager fragmentManager, Navigation navigation) {
        super(fragmentManager);
        this.navigation = navigation;
    }

    @Override
    public Fragment getItem(int position) {

        Playlist item = navigation.getItems().get(position);
        PlaylistFragment fragment = PlaylistFragment.PlaylistFragmentFactory.create(item, position);
        return fragment;
    }

    @Override
    public int getCount() {
        // A missing navigation or item list counts as zero pages. getItem and getPageTitle read
        // the list without these checks and rely on being asked only for positions below this
        // count.
        int count = 0;
        if (navigation != null) {
            List<Playlist> items = navigation.getItems();
            if (items != null) {
                count = items.size();
            }
        }
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Playlist item = navigation.getItems().get(position);
        return item.getLabel();
    }
}
