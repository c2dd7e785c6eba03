/*
 * Opens a playlist from a deep link. onCreate reads the id query parameter and asks the API
 * manager to load the playlist with this activity as callback; onCallback passes the result to
 * showPlaylist, which adds a PlaylistFragment, and onFailure reveals an error view. The load is
 * skipped when a fragment tagged "playlistDetail" already exists, as after recreation with
 * restored fragments.
 */
package io.getpivot.core.ui.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.R;
import io.getpivot.core.api.ApiCallback;
import io.getpivot.core.model.playlists.Playlist;
import io.getpivot.core.ui.fragments.PlaylistFragment;

public class PlaylistDetailActivity extends ProductActionActivity implements ApiCallback<Playlist> {

    private View errorView;

    @Override
    public void onCallback(final Playlist result) {
        showPlaylist(result);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pivot_activity_playlist_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        DrawerArrowDrawable drawerArrowDrawable = new DrawerArrowDrawable(this);
        drawerArrowDrawable.setColor(Color.WHITE);
        // Progress 1 fixes the icon in its arrow shape.
        drawerArrowDrawable.setProgress(1);
        toolbar.setNavigationIcon(drawerArrowDrawable);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });

        errorView = findViewById(R.id.playlistError);

        if (getIntent().getData() != null
                && getSupportFragmentManager().findFragmentByTag("playlistDetail") == null) {
            String id = getIntent().getData().getQueryParameter(getString(R.string.deeplink_id_parameter));
            PivotApplication.get().getApiManager().loadPlaylist(id, this);
        }
    }

    public void showPlaylist(final Playlist playlist) {
        PlaylistFragment productListFragment = PlaylistFragment.PlaylistFragmentFactory.create(playlist, 0);

        // Allowing state loss lets the fragment be added even if the reply arrives after state was
        // saved, and executePendingTransactions applies the add at once; onCreate checks for the
        // same tag.
        getSupportFragmentManager().beginTransaction().add(R.id.playlistDetailActivityFragmentHolderFrame, productListFragment, "playlistDetail").commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void onFailure(final Exception e) {
        errorView.setVisibility(View.VISIBLE);
    }
}
