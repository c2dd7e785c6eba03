/*
 * Shows a tabbed pager of registries. Page 0 is the signed-in user's own registry or a landing
 * page, page 1 is search, and each later page is a favorite registry kept in a local database. The
 * own registry is fetched through RegistryManager with this fragment as callback, and onCallback
 * feeds the first result into the adapter. A search either fetches one registry by number and
 * saves it as a favorite, or runs a name search whose hits open a results activity. A registry
 * picked there returns through onActivityResult and is saved too. The adapter mirrors the
 * authenticated flag and the favorites list, and rebuilds or retargets its pages when either
 * changes.
 */
package com.ralravex.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravex.R;
import com.ralravex.RegistryDatabaseHelper;
import com.ralravex.ui.activity.CreateRegistryActivity;
import com.ralravex.ui.activity.RegistryItemDetailActivity;
import com.ralravex.ui.activity.RegistrySearchResultsActivity;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.api.ApiCallback;
import io.getpivot.core.api.manager.RegistryManager;
import io.getpivot.core.event.EventBusProvider;
import io.getpivot.core.event.FlagEvent;
import io.getpivot.core.model.registry.Registry;
import io.getpivot.core.model.registry.RegistryItem;
import io.getpivot.core.ui.adapters.TaggedPagerAdapter;
import io.getpivot.core.ui.fragments.NavigationFragment;

import org.greenrobot.eventbus.Subscribe;
import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;

@Keep
public class RegistryHolderFragment extends NavigationFragment implements RegistryFragment.RegistryActions, RegistrySearchFragment.SearchCallbacks, ApiCallback<List<Registry>> {

    /**
     * Request code for the search results activity; a RESULT_OK reply carries the chosen registry
     * as a Parcels-wrapped extra named "result".
     */
    public static final int REQUEST_SEARCH = 4123;

    private RegistryPagerAdapter mRegistryViewPagerAdapter;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private RegistryDatabaseHelper mFavoriteRegistries;
    /**
     * Second path segment of a deep link that arrived before the adapter existed; updateRegistry
     * acts on it once and then clears it.
     */
    private String mTag;
    private RegistryManager mRegistryManager;
    /**
     * Read again from the authenticator in onCreate and onResume, replaced by sign-in events, and
     * set to true by a successful fetch.
     */
    private boolean mAuthenticated = false;
    private View mLoadingBar;
    private TextView mErrorText;

    /**
     * Handles a lookup by registry number. On success the single registry is posted as one hit in
     * IndexEvent and saved straight into the favorites, which adds its tab.
     */
    private ApiCallback<Registry> mRegistryCallback = new ApiCallback<Registry>() {
        @Override
        public void onCallback(Registry registry) {
            mLoadingBar.setVisibility(View.GONE);
            EventBusProvider.getEventBus().post(new io.getpivot.core.event.IndexEvent(1));
            addFavoriteRegistry(registry);
        }

        @Override
        public void onFailure(Exception e) {
            // The request can finish after the fragment has left its activity; in that case
            // nothing is touched.
            if (getActivity() == null) {
                return;
            }
            mLoadingBar.setVisibility(View.GONE);
            Toast.makeText(getActivity(), R.string.error_load_registry, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Handles a name search. The hit count goes out as an IndexEvent, so 3 results post
     * IndexEvent(3), and showResults then opens the list or shows the empty toast.
     */
    private ApiCallback<List<Registry>> mRegistrySearchCallback = new ApiCallback<List<Registry>>() {
        @Override
        public void onCallback(List<Registry> registries) {
            if (getView() == null || getActivity() == null) {
                return;
            }
            mLoadingBar.setVisibility(View.GONE);
            EventBusProvider.getEventBus().post(new io.getpivot.core.event.IndexEvent(registries.size()));
            showResults(registries);
        }

        @Override
        public void onFailure(Exception e) {
            if (getActivity() == null) {
                return;
            }
            mLoadingBar.setVisibility(View.GONE);
            Toast.makeText(getActivity(), R.string.error_load_registry, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFavoriteRegistries = new RegistryDatabaseHelper(getActivity());
        mRegistryManager = PivotApplication.get().getRegistryManager();
        mAuthenticated = PivotApplication.get().getAuthenticator().isLoggedIn();
        // Registered here and unregistered in onDestroy, so onSignedIn receives events from
        // onCreate until onDestroy.
        EventBusProvider.getEventBus().register(this);
    }

    @Override
    public void onHandleDeepLink(Uri appLinkData) {
        super.onHandleDeepLink(appLinkData);
        // Only the second path segment matters; for a path such as /registry/search the segments
        // are registry and search, so paths.get(1) is search.
        List<String> paths = appLinkData.getPathSegments();
        // Before the adapter exists the segment is kept in mTag for updateRegistry; afterwards
        // only search acts, and it moves straight to page 1.
        if (mRegistryViewPagerAdapter == null) {
            if (paths.size() > 1) {
                mTag = paths.get(1);
            }
        } else {
            if (paths.size() > 1) {
                if (paths.get(1).equalsIgnoreCase("search")) {
                    mViewPager.setCurrentItem(1);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sign-in can change while the fragment is paused, so the flag is read again and the own
        // registry is fetched again on each resume when signed in.
        mAuthenticated = PivotApplication.get().getAuthenticator().isLoggedIn();
        if (mAuthenticated) {
            loadRegistry();
        }
        if (mRegistryViewPagerAdapter!=null) {
            mRegistryViewPagerAdapter.setAuthenticated(mAuthenticated);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_registry_holder, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDrawerNavigationActivity().openDrawer();
            }
        });
        mViewPager = (ViewPager) view.findViewById(R.id.registryViewPager);
        mTabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        mLoadingBar = view.findViewById(R.id.loading);
        mErrorText = (TextView) view.findViewById(R.id.errorText);
        // Signed-out users get the pager at once, with the landing page on page 0; signed-in users
        // get it only after the fetch answers in onCallback.
        if (mAuthenticated) {
            loadRegistry();
        } else {
            updateRegistry(null);
        }
    }

    @Override
    public void onDestroy() {
        EventBusProvider.getEventBus().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onSignedIn(FlagEvent event) {
        // The event's flag replaces the local state, so a false flag makes the adapter drop the
        // own registry through setAuthenticated.
        mAuthenticated = event.flag;
        if (mAuthenticated) {
            loadRegistry();
        }
        if (mRegistryViewPagerAdapter != null) {
            mRegistryViewPagerAdapter.setAuthenticated(mAuthenticated);
        }
    }

    /**
     * Passes this fragment as the callback, so the answer lands in onCallback or onFailure. The
     * error text doubles as a retry control: onFailure shows it, and a tap fetches again, hides it
     * and shows the loader.
     */
    public void loadRegistry() {
        mRegistryManager.fetchRegistries(this);
        mLoadingBar.setVisibility(View.VISIBLE);
        mErrorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRegistryManager.fetchRegistries(RegistryHolderFragment.this);
                mErrorText.setVisibility(View.GONE);
                mLoadingBar.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * The first call builds the adapter with page 0 for the given registry, where null gives the
     * landing page. It then wires the tabs and consumes any pending deep link. Later calls only
     * swap page 0 through setRegistry. Either way the loader and error text end up hidden.
     */
    private void updateRegistry(Registry registry) {
        if (mRegistryViewPagerAdapter == null) {
            mRegistryViewPagerAdapter = new RegistryPagerAdapter(getChildFragmentManager(), registry, mFavoriteRegistries.getAllRegistries(), getResources().getStringArray(R.array.registry_titles));
            mViewPager.setAdapter(mRegistryViewPagerAdapter);
            mTabLayout.setupWithViewPager(mViewPager);
            // Given the same records the adapter was built with, this pass matches every id and
            // changes no page, then ends with notifyDataSetChanged.
            mRegistryViewPagerAdapter.updateFavorites(mFavoriteRegistries.getAllRegistries());
            mRegistryViewPagerAdapter.setAuthenticated(mAuthenticated);
            if (mTag != null) {
                if ("search".equalsIgnoreCase(mTag)) {
                    mViewPager.setCurrentItem(1);
                }
                mTag = null;
            }
        } else {
            mRegistryViewPagerAdapter.setRegistry(registry);
        }
        mLoadingBar.setVisibility(View.GONE);
        mErrorText.setVisibility(View.GONE);
    }

    @Override
    public void onCallback(List<Registry> registries) {
        if (getView() != null && getActivity() != null) {
            mAuthenticated = true;
            if (registries.size() > 0) {
                updateRegistry(registries.get(0));
            } else {
                updateRegistry(null);
            }
        }
    }

    @Override
    public void onFailure(Exception e) {
        if (getActivity() != null) {
            mLoadingBar.setVisibility(View.GONE);
            mErrorText.setVisibility(View.VISIBLE);
            mErrorText.setText(R.string.error_registry_load);
        }
    }

    /**
     * Saves the title and id locally and rebuilds the favorite pages. It then runs
     * setupWithViewPager again so the tabs match the new count and titles, and selects the last
     * tab, which shows the final record of the list.
     */
    private void addFavoriteRegistry(Registry registry) {
        RegistryDatabaseHelper.RegistryRecord record = new RegistryDatabaseHelper.RegistryRecord(registry.getTitle(), registry.getId());
        mFavoriteRegistries.insertRegistry(record);
        if (mRegistryViewPagerAdapter != null) {
            mRegistryViewPagerAdapter.updateFavorites(mFavoriteRegistries.getAllRegistries());
            mTabLayout.setupWithViewPager(mViewPager);
            // The pager always has at least the own and search pages, so this index is at least 1.
            mTabLayout.getTabAt(mTabLayout.getTabCount() - 1).select();
        }
    }

    @Override
    public void deleteRegistry(String id, boolean isCurrentRegistry) {
        if (!isCurrentRegistry) {
            mFavoriteRegistries.deleteRegistry(id);
            mRegistryViewPagerAdapter.updateFavorites(mFavoriteRegistries.getAllRegistries());
            mTabLayout.setupWithViewPager(mViewPager);
        }
    }

    @Override
    public void editRegistry(Registry registry) {
        // Request code 992 marks the edit flow; onActivityResult fetches again when it returns
        // RESULT_OK.
        startActivityForResult(CreateRegistryActivity.createIntent(getActivity(), registry), 992);
    }

    @Override
    public void shareRegistry(Registry registry) {
        // The share sheet gets the title and what Find a Registry finds it by: the owner's name
        // or the registry number.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, registry.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.registry_share_text, registry.getTitle(), registry.getOwner().getName(), registry.getId()));
        startActivity(Intent.createChooser(intent, getString(R.string.registry_share)));
    }

    @Override
    public void scanRegistry() {
        PivotApplication.get().getHub().openScanner(getActivity());
    }

    @Override
    public void onRegistryItemClicked(Registry registry, RegistryItem item, View transitioningView, boolean currentRegistry) {
        startActivity(RegistryItemDetailActivity.createIntent(getActivity(), registry, item, currentRegistry));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After an edit the own registry is fetched again and reaches page 0 through onCallback; a
        // pick from the search results is saved as a favorite.
        if (requestCode == 992 && resultCode == Activity.RESULT_OK) {
            mRegistryManager.fetchRegistries(this);
        } else if (requestCode == REQUEST_SEARCH && resultCode == Activity.RESULT_OK) {
            // The data intent is read without a null check, so a RESULT_OK from the results
            // activity has to carry the wrapped registry under result.
            addFavoriteRegistry(Parcels.unwrap(data.getExtras().getParcelable("result")));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSearchPressed(String firstName, String lastName, String registryId) {
        mLoadingBar.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(registryId.trim())) {
            mRegistryManager.fetchRegistry(registryId, mRegistryCallback);
        } else {
            mRegistryManager.searchRegistries(firstName, lastName, null, mRegistrySearchCallback);
        }
    }

    /**
     * An empty list gives a toast; otherwise the results activity opens and its pick returns under
     * REQUEST_SEARCH.
     */
    public void showResults(List<Registry> results) {
        if (results.isEmpty()) {
            Toast.makeText(getActivity(), R.string.registry_no_registries_found, Toast.LENGTH_SHORT).show();
        } else {
            startActivityForResult(RegistrySearchResultsActivity.createIntent(getActivity(), results), REQUEST_SEARCH);
        }
    }

    /**
     * Pages are laid out as 0 for the own registry or landing page, 1 for search, and 2 onward for
     * favorites. Favorite i therefore sits on page i + 2, and with 3 favorites getCount is 5.
     */
    private class RegistryPagerAdapter extends TaggedPagerAdapter {

        private Registry registry;

        /**
         * The favorites as last passed in; updateFavorites compares the new list against this one
         * before replacing it.
         */
        private ArrayList<RegistryDatabaseHelper.RegistryRecord> favorites;

        private String[] titles;

        /**
         * Mirrors the fragment's flag; getItem reads it when it builds a landing page.
         */
        private boolean authenticated = false;

        public RegistryPagerAdapter(FragmentManager fragmentManager, Registry registry, ArrayList<RegistryDatabaseHelper.RegistryRecord> favorites, String[] titles) {
            super(fragmentManager);
            this.registry = registry;
            this.favorites = favorites;
            this.titles = titles;
        }

        public void updateFavorites(ArrayList<RegistryDatabaseHelper.RegistryRecord> newFavorites) {
            // Walks up to the longer of the old and new lists. For old ids a, b, c against new a,
            // d: page 2 stays, page 3 is retargeted to d through setId rather than rebuilt, and
            // page 4, which has no new record, is removed at once. getItemPosition then reports
            // page 4 gone. Indexes found only in the new list need nothing here, because getItem
            // builds them after notifyDataSetChanged.
            for (int i = 0; i < this.favorites.size() || i < newFavorites.size(); i++) {
                RegistryDatabaseHelper.RegistryRecord oldRegistry = null;
                RegistryDatabaseHelper.RegistryRecord newRegistry = null;
                if (i < this.favorites.size()) {
                    oldRegistry = this.favorites.get(i);
                }
                if (i < newFavorites.size()) {
                    newRegistry = newFavorites.get(i);
                }
                RegistryFragment registryFragment = (RegistryFragment) getFragment(i + 2);
                if (newRegistry == null && oldRegistry != null && registryFragment != null) {
                    // we have an old registry to clear
                    getChildFragmentManager().beginTransaction()
                            .remove(registryFragment)
                            .commit();
                    getChildFragmentManager().executePendingTransactions();
                } else if (newRegistry != null && oldRegistry != null && registryFragment != null) {
                    // check the ids are still the same, if not we want to update with a new one
                    if (!newRegistry.getId().equals(oldRegistry.getId())) {
                        registryFragment.setId(newRegistry.getId());
                    }
                }
            }
            this.favorites = newFavorites;
            notifyDataSetChanged();
        }

        public void setAuthenticated(boolean authenticated) {
            this.authenticated = authenticated;
            // Signing out drops the own registry, so page 0 becomes the landing page again.
            if (!authenticated && registry != null) {
                setRegistry(null);
            }
            Fragment firstPage = getFragment(0);
            if (firstPage instanceof RegistryLandingFragment) {
                ((RegistryLandingFragment) firstPage).setCreateMode(authenticated);
            }
        }

        public void setRegistry(Registry registry) {
            this.registry = registry;
            Fragment firstPage = getFragment(0);
            // With a registry and an own-registry page on screen, the page is updated in place.
            // Any other first page that is present is removed and rebuilt by getItem: a landing
            // page given a registry becomes a RegistryFragment, and a RegistryFragment given null
            // becomes the landing page.
            if (firstPage instanceof RegistryFragment && registry != null) {
                ((RegistryFragment) firstPage).setModel(registry);
            } else if (firstPage instanceof RegistryLandingFragment || firstPage instanceof RegistryFragment) {
                // The old page is removed so getItem builds the matching page in its place.
                // State loss is allowed because this can run from a network callback after state
                // has been saved.
                getChildFragmentManager().beginTransaction()
                        .remove(firstPage)
                        .commitAllowingStateLoss();
                getChildFragmentManager().executePendingTransactions();
            }
            notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            // Pages 0 and 1 take fixed titles. A favorite page takes its record's name, or the
            // third fixed title when the name is empty, so titles needs at least three entries.
            // For example, page 3 shows the name of favorites.get(1).
            if (position == 0 || position == 1) {
                title = titles[position];
            } else {
                RegistryDatabaseHelper.RegistryRecord registry = favorites.get(position - 2);
                if (registry != null && !TextUtils.isEmpty(registry.getName())) {
                    title = favorites.get(position - 2).getName();
                } else {
                    title = titles[2];
                }
            }
            return title;
        }

        @Override
        public Fragment getItem(int position) {
            // The type of page 0 follows the current registry, while a favorite page is built from
            // its record's id alone.
            if (position == 0) {
                if (registry == null) {
                    return RegistryLandingFragment.newInstance(authenticated);
                } else {
                    return RegistryFragment.newInstance(registry);
                }
            } else if (position == 1)  {
                return RegistrySearchFragment.newInstance();
            } else {
                return RegistryFragment.newInstance(favorites.get(position - 2).getId());
            }
        }

        @Override
        public int getCount() {
            return favorites.size() + 2;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and rebuild the page. A landing page is
            // replaced while a registry is set, and so is any page that setRegistry or
            // updateFavorites already removed from the child manager. A null fragment list skips
            // that check, and other pages fall through to the superclass.
            if (object instanceof RegistryLandingFragment && registry != null) {
                return POSITION_NONE;
            }
            if (getChildFragmentManager().getFragments() != null && !getChildFragmentManager().getFragments().contains(object)) {
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // A page already removed from the child manager is not detached: detaching it would
            // create it again, without the arguments that setModel cleared.
            if (getChildFragmentManager().getFragments() != null && !getChildFragmentManager().getFragments().contains(object)) {
                return;
            }
            super.destroyItem(container, position, object);
        }
    }
}
