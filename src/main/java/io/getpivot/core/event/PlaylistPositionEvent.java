package io.getpivot.core.event;

import io.getpivot.core.model.playlists.Playlist;

/**
 * Generic event to provide playlist and index.
 */
public class PlaylistPositionEvent {

    /** Generic playlist */
    public Playlist playlist;

    /** Generic index */
    public int index;

    /**
     * The index is stored unchecked and is never compared with the playlist's size.
     */
    public PlaylistPositionEvent(Playlist playlist, int index) {
        this.playlist = playlist;
        this.index = index;
    }

}
