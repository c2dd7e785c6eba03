/*
 * Wraps a PlaylistItem for Android Parcel transport. The static write and read mirror each other
 * and share an IdentityCollection with the surrounding graph. So when Playlist$$Parcelable writes
 * several items that point at the same bundle, product or banner, that object is written in full
 * once and afterwards only as its key. Unlike the JSON mapper, this format carries mSpan.
 */
package io.getpivot.core.model.playlists;

import android.os.Parcel;
import android.os.Parcelable;

import io.getpivot.core.model.base.Banner$$Parcelable;
import io.getpivot.core.model.base.Bundle$$Parcelable;
import io.getpivot.core.model.base.Product$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PlaylistItem$$Parcelable implements Parcelable, ParcelWrapper<PlaylistItem> {
    private PlaylistItem playlistItem;

    /**
     * Android requires this exact name to recreate the wrapper from a Parcel.
     */
    public static final PlaylistItemCreator CREATOR = new PlaylistItemCreator();

    public PlaylistItem$$Parcelable(PlaylistItem playlistItem) {
        this.playlistItem = playlistItem;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(playlistItem, parcel, flags, new IdentityCollection());
    }

    public static void write(PlaylistItem playlistItem, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this item is not yet written to this parcel; any other value is the key of the
        // earlier copy.
        int identity = identityMap.getKey(playlistItem);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // Registering the item before its children lets nested objects that refer back to it
            // be written as a key.
            parcel.writeInt(identityMap.put(playlistItem));
            // The record order is: key, span, bundle, product, banner, completion flag as 1 or 0,
            // then five inherited strings. read consumes them in the same order, so adding or
            // moving a field must change both methods.
            parcel.writeInt(playlistItem.mSpan);
            Bundle$$Parcelable.write(playlistItem.mBundle, parcel, flags, identityMap);
            Product$$Parcelable.write(playlistItem.mProduct, parcel, flags, identityMap);
            Banner$$Parcelable.write(playlistItem.mBanner, parcel, flags, identityMap);
            parcel.writeInt(playlistItem.mComplete ? 1 : 0);
            parcel.writeString(playlistItem.mId);
            parcel.writeString(playlistItem.mUpdatedAt);
            parcel.writeString(playlistItem.mHref);
            parcel.writeString(playlistItem.mType);
            parcel.writeString(playlistItem.mCreatedAt);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public PlaylistItem getParcel() {
        return playlistItem;
    }

    public static PlaylistItem read(Parcel parcel, IdentityCollection identityMap) {
        PlaylistItem playlistItem;
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A reserved key with no finished object means a reference to an item still being
            // built, so reading stops here.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            playlistItem = (PlaylistItem) identityMap.get(identity);
        } else {
            int reservation = identityMap.reserve();
            playlistItem = new PlaylistItem();
            // Stored under the reserved key before the nested reads below, so any of them that
            // refers back to this item gets this instance.
            identityMap.put(reservation, playlistItem);
            playlistItem.mSpan = parcel.readInt();
            playlistItem.mBundle = Bundle$$Parcelable.read(parcel, identityMap);
            playlistItem.mProduct = Product$$Parcelable.read(parcel, identityMap);
            playlistItem.mBanner = Banner$$Parcelable.read(parcel, identityMap);
            // Only 1 reads as true.
            playlistItem.mComplete = parcel.readInt() == 1;
            playlistItem.mId = parcel.readString();
            playlistItem.mUpdatedAt = parcel.readString();
            playlistItem.mHref = parcel.readString();
            playlistItem.mType = parcel.readString();
            playlistItem.mCreatedAt = parcel.readString();
        }
        return playlistItem;
    }

    public static final class PlaylistItemCreator implements Parcelable.Creator<PlaylistItem$$Parcelable> {
        @Override
        public PlaylistItem$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh collection for each parcel matches writeToParcel, which also starts a new
            // one.
            return new PlaylistItem$$Parcelable(PlaylistItem$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public PlaylistItem$$Parcelable[] newArray(int size) {
            return new PlaylistItem$$Parcelable[size];
        }
    }
}
