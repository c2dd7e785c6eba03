/*
 * Wraps a Playlist for Android Parcel transport using Parceler's identity-tracking format. The
 * static write and read mirror each other field by field. They share one IdentityCollection across
 * the whole object graph, so a Playlist, Image or PlaylistItem reached twice is written once and
 * afterwards referred to by its key. writeToParcel and CREATOR are the Android entry points, and
 * each starts a fresh collection, so keys only have meaning within one parcel.
 */
package io.getpivot.core.model.playlists;

import android.os.Parcel;
import android.os.Parcelable;

import io.getpivot.core.model.base.Image;
import io.getpivot.core.model.base.Image$$Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Playlist$$Parcelable implements Parcelable, ParcelWrapper<Playlist> {
    private Playlist playlist;

    /**
     * Android looks up this public static field by name to rebuild the wrapper from a Parcel.
     */
    public static final PlaylistCreator CREATOR = new PlaylistCreator();

    public Playlist$$Parcelable(Playlist playlist) {
        this.playlist = playlist;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(playlist, parcel, flags, new IdentityCollection());
    }

    public static void write(Playlist playlist, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A key other than -1 means this playlist was already written to this parcel. Only that
        // key is written, and read returns the earlier instance for it.
        int identity = identityMap.getKey(playlist);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put assigns the new key before any field is written, so a nested object that points
            // back at this playlist is written as a reference instead of recursing.
            parcel.writeInt(identityMap.put(playlist));
            parcel.writeString(playlist.mDisplayType);
            if (playlist.mHeaderImages == null) {
                // A count of -1 marks a null list, as distinct from 0 for an empty one, and read
                // uses the sign to restore null. For example, null header images and two items
                // give -1, then 2 followed by the two item records.
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(playlist.mHeaderImages.size());
                Iterator<Image> imageIterator = playlist.mHeaderImages.iterator();
                while (imageIterator.hasNext()) {
                    Image$$Parcelable.write(imageIterator.next(), parcel, flags, identityMap);
                }
            }
            if (playlist.mPlaylistItems == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(playlist.mPlaylistItems.size());
                Iterator<PlaylistItem> itemIterator = playlist.mPlaylistItems.iterator();
                while (itemIterator.hasNext()) {
                    PlaylistItem$$Parcelable.write(itemIterator.next(), parcel, flags, identityMap);
                }
            }
            // The fields after the label are inherited, since Playlist does not declare them, and
            // the boolean is stored as 1 or 0. The parcel carries no field names, so this order
            // must match read exactly.
            parcel.writeString(playlist.mLabel);
            parcel.writeInt(playlist.mComplete ? 1 : 0);
            parcel.writeString(playlist.mId);
            parcel.writeString(playlist.mUpdatedAt);
            parcel.writeString(playlist.mHref);
            parcel.writeString(playlist.mType);
            parcel.writeString(playlist.mCreatedAt);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Playlist getParcel() {
        return playlist;
    }

    public static Playlist read(Parcel parcel, IdentityCollection identityMap) {
        Playlist playlist;
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A key that is reserved but has no finished object means the stream refers to an
            // object still being built, which cannot be resolved.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            playlist = (Playlist) identityMap.get(identity);
        } else {
            int size;
            int reservation = identityMap.reserve();
            playlist = new Playlist();
            // The new instance is stored under its reserved key before its fields are read.
            // References back to it from nested items then resolve to this same object.
            identityMap.put(reservation, playlist);
            playlist.mDisplayType = parcel.readString();
            size = parcel.readInt();
            List<Image> headerImages;
            // size is the count written by write, and any negative value, not only -1, is read as
            // a null list.
            if (size < 0) {
                headerImages = null;
            } else {
                headerImages = new ArrayList<Image>(size);
                for (int i = 0; i < size; i++) {
                    headerImages.add(Image$$Parcelable.read(parcel, identityMap));
                }
            }
            playlist.mHeaderImages = headerImages;
            size = parcel.readInt();
            List<PlaylistItem> playlistItems;
            if (size < 0) {
                playlistItems = null;
            } else {
                playlistItems = new ArrayList<PlaylistItem>(size);
                for (int i = 0; i < size; i++) {
                    playlistItems.add(PlaylistItem$$Parcelable.read(parcel, identityMap));
                }
            }
            playlist.mPlaylistItems = playlistItems;
            playlist.mLabel = parcel.readString();
            // Only 1 reads as true; any other value gives false.
            playlist.mComplete = parcel.readInt() == 1;
            playlist.mId = parcel.readString();
            playlist.mUpdatedAt = parcel.readString();
            playlist.mHref = parcel.readString();
            playlist.mType = parcel.readString();
            playlist.mCreatedAt = parcel.readString();
        }
        return playlist;
    }

    public static final class PlaylistCreator implements Parcelable.Creator<Playlist$$Parcelable> {
        @Override
        public Playlist$$Parcelable createFromParcel(Parcel parcel) {
            return new Playlist$$Parcelable(Playlist$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Playlist$$Parcelable[] newArray(int size) {
            return new Playlist$$Parcelable[size];
        }
    }
}
