/*
 * Flattens a Navigation into an Android Parcel and rebuilds it, wrapping the object so it can
 * travel as a Parcelable. write and read share an IdentityCollection. The first time an instance
 * is seen, its new key and fields are written; later sightings write only the key, and read maps
 * keys back to the same rebuilt objects. Fields are stored by position, so both methods must keep
 * one order: key, playlist count and playlists, label, primary flag, icon resource id, icon name,
 * then the inherited PivotModel fields. ParcelCreator is the entry point Android uses to rebuild
 * the wrapper.
 */
package io.getpivot.core.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import io.getpivot.core.model.playlists.Playlist;
import io.getpivot.core.model.playlists.Playlist$$Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Navigation$$Parcelable
    implements Parcelable, ParcelWrapper<Navigation> {
  private Navigation navigation;
  public static final Navigation$$Parcelable.ParcelCreator CREATOR = new Navigation$$Parcelable.ParcelCreator();

  @SuppressWarnings("UnusedDeclaration")
  public Navigation$$Parcelable(Navigation navigation) {
    this.navigation = navigation;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    // Each top-level write starts with an empty identity map, so shared instances are tracked only
    // within one parcel.
    write(navigation, parcel, flags, new IdentityCollection());
  }

  public static void write(Navigation navigation, Parcel parcel, int flags, IdentityCollection identityMap) {
    // getKey returns -1 for an instance not yet written.
    int identity = identityMap.getKey(navigation);
    if(identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(navigation));
      // -1 marks a null list so read can tell it from an empty one, which writes a count of 0.
      if(navigation.mPlaylistList == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(navigation.mPlaylistList.size());
        for(Playlist playlist : navigation.mPlaylistList) {
          // Playlists go through the same identity map, so a playlist shared with another object
          // in this parcel is written once.
          Playlist$$Parcelable.write(playlist, parcel, flags, identityMap);
        }
      }

      parcel.writeString(navigation.mLabel);
      // Booleans are stored as 1 or 0, and read treats only 1 as true.
      parcel.writeInt(navigation.mIsPrimary?1:0);
      // The cached icon resource id travels in the parcel although it is not part of the JSON.
      parcel.writeInt(navigation.mIconDrawableResId);
      parcel.writeString(navigation.mIconName);
      parcel.writeInt(navigation.mComplete?1:0);
      parcel.writeString(navigation.mId);
      parcel.writeString(navigation.mUpdatedAt);
      parcel.writeString(navigation.mHref);
      parcel.writeString(navigation.mType);
      parcel.writeString(navigation.mCreatedAt);
    }
  }

  public int describeContents() {
    return 0;
  }

  public Navigation getParcel() {
    return this.navigation;
  }

  public static Navigation read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    // A key already in the map means this object was written earlier in the same parcel, so the
    // existing instance is returned instead of reading fields.
    if(identityMap.containsKey(identity)) {
      // A key that is only reserved points at an object still being built, which read cannot hand
      // out, so it stops with an exception.
      if(identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        return (Navigation)identityMap.get(identity);
      }
    } else {
      // The instance is registered before its fields are read, so nested playlists referring back
      // to it resolve to this same object.
      int reservation = identityMap.reserve();
      Navigation navigation = new Navigation();
      identityMap.put(reservation, navigation);
      int count = parcel.readInt();
      ArrayList<Playlist> list;
      // A negative count is the null-list marker written by write.
      if(count < 0) {
        list = null;
      } else {
        list = new ArrayList<Playlist>(count);

        for(int i = 0; i < count; ++i) {
          list.add(Playlist$$Parcelable.read(parcel, identityMap));
        }
      }

      navigation.mPlaylistList = list;
      navigation.mLabel = parcel.readString();
      navigation.mIsPrimary = parcel.readInt() == 1;
      navigation.mIconDrawableResId = parcel.readInt();
      navigation.mIconName = parcel.readString();
      navigation.mComplete = parcel.readInt() == 1;
      navigation.mId = parcel.readString();
      navigation.mUpdatedAt = parcel.readString();
      navigation.mHref = parcel.readString();
      navigation.mType = parcel.readString();
      navigation.mCreatedAt = parcel.readString();
      return navigation;
    }
  }

  @SuppressWarnings("UnusedDeclaration")
  public static final class ParcelCreator
      implements Creator<Navigation$$Parcelable> {

    public Navigation$$Parcelable createFromParcel(Parcel parcel) {
      return new Navigation$$Parcelable(read(parcel, new IdentityCollection()));
    }

    public Navigation$$Parcelable[] newArray(int size) {
      return new Navigation$$Parcelable[size];
    }
  }
}
