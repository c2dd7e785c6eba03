/*
 * Turns a loaded playlist into a PlaylistPositionEvent on the event bus. The nested factory picks
 * the concrete subclass from the playlist's display type and stores the playlist and its position
 * in the arguments, which onCreate reads back. The event is posted only once the playlist has
 * arrived and the fragment is visible to the user, in whichever order those two happen. Loading by
 * ID is rejected, so instances work from a passed playlist or a URL.
 */
package io.getpivot.core.ui.fragments;

import android.os.Bundle;
import android.support.annotation.CallSuper;

import io.getpivot.core.event.EventBusProvider;
import io.getpivot.core.event.PlaylistPositionEvent;
import io.getpivot.core.model.playlists.Playlist;

public abstract class PlaylistFragment extends ModelFragment<Playlist> {

    private int position = -1;
    private boolean dataReady;
    private Playlist playlist;
    private boolean visible;

    public static class PlaylistFragmentFactory {
        public static PlaylistFragment create(Playlist playlist, int position) {
            PlaylistFragment fragment;
            // "list" gives a PlaylistListFragment; "tile" and any other value fall back to
            // TileListFragment.
            switch (playlist.getDisplayType()) {
                case "tile":
                    fragment = new TileListFragment();
                    break;
                case "list":
                    fragment = new PlaylistListFragment();
                    break;
                default:
                    fragment = new TileListFragment();
                    break;
            }
            Bundle args = ModelLoadFragment.makeArgs(playlist);
            args.putInt("position", position);
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Stays -1 only when there are no arguments; getInt falls back to 0 if the key is
            // absent.
            position = getArguments().getInt("position");
        }
    }

    @Override
    public String onModelIdPassed(String id) {
        throw new IllegalStateException("Not supported");
    }

    @Override
    public Class<Playlist> getModelClass() {
        // ModelLoadFragment asks for this class when it loads from a URL.
        return Playlist.class;
    }

    @Override
    public void showModel(Playlist playlist) {

    }

    /**
     * Subclasses must call super, or dataReady and playlist stay unset and no position event is
     * ever posted.
     */
    @CallSuper
    @Override
    public void onModelLoaded(Playlist playlist) {
        dataReady = true;
        this.playlist = playlist;
        postPositionEvent();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This runs as well as onModelLoaded, so whichever arrives second posts the event. It can
        // post again on each later visible hint.
        visible = isVisibleToUser;
        postPositionEvent();
    }

    /**
     * Posts the playlist position once the fragment is visible and its playlist is loaded
     */
    private void postPositionEvent() {
        if (visible && dataReady) {
            EventBusProvider.getEventBus().post(new PlaylistPositionEvent(playlist, position));
        }
    }

    @Override
    public void onModelPending(Playlist model) {
        // A complete playlist passed in is handled exactly like a freshly loaded one.
        onModelLoaded(model);
    }
}
