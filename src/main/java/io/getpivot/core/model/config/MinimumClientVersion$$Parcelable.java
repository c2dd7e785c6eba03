/*
 * Writes MinimumClientVersion into a Parcel and reads it back. After the identity key come the
 * Google Play URL, the two ints, the App Store URL and the message, in a fixed order that write
 * and read both follow. The IdentityCollection passed in from Config's write or read makes a
 * repeated reference cost only its key and come back as the same instance.
 */
package io.getpivot.core.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MinimumClientVersion$$Parcelable implements Parcelable, ParcelWrapper<MinimumClientVersion> {
  private MinimumClientVersion minimumClientVersion;
  /**
   * Android finds this static CREATOR to rebuild the wrapper when the object is parceled on its
   * own.
   */
  public static final MinimumClientVersion$$Parcelable.MinimumClientVersionCreator CREATOR = new MinimumClientVersion$$Parcelable.MinimumClientVersionCreator();

  public MinimumClientVersion$$Parcelable(MinimumClientVersion minimumClientVersion) {
    this.minimumClientVersion = minimumClientVersion;
  }

  @Override
  public int describeContents() {
    // Zero means the contents hold no file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(this.minimumClientVersion, parcel, flags, new IdentityCollection());
  }

  public static void write(MinimumClientVersion minimumClientVersion, Parcel parcel, int flags, IdentityCollection identityMap) {
    // -1 from getKey means this is the first time the object is seen, so the key and all fields go
    // out.
    int identity = identityMap.getKey(minimumClientVersion);
    if(identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(minimumClientVersion));
      parcel.writeString(minimumClientVersion.mGooglePlayUrl);
      // The ints are written as they are; unlike the strings, they need no null marker.
      parcel.writeInt(minimumClientVersion.mAndroid);
      parcel.writeInt(minimumClientVersion.mIOS);
      parcel.writeString(minimumClientVersion.mAppStoreUrl);
      parcel.writeString(minimumClientVersion.mMessage);
    }

  }

  @Override
  public MinimumClientVersion getParcel() {
    return this.minimumClientVersion;
  }

  public static MinimumClientVersion read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    MinimumClientVersion minimumClientVersion;
    if(identityMap.containsKey(identity)) {
      if(identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }

      minimumClientVersion = (MinimumClientVersion)identityMap.get(identity);
    } else {
      // The instance is registered before it is filled, so nested lookups of this key find it.
      int reservation = identityMap.reserve();
      minimumClientVersion = new MinimumClientVersion();
      identityMap.put(reservation, minimumClientVersion);
      minimumClientVersion.mGooglePlayUrl = parcel.readString();
      // Reads must mirror the write order; swapping android and ios here would silently exchange
      // the two versions.
      minimumClientVersion.mAndroid = parcel.readInt();
      minimumClientVersion.mIOS = parcel.readInt();
      minimumClientVersion.mAppStoreUrl = parcel.readString();
      minimumClientVersion.mMessage = parcel.readString();
    }
    return minimumClientVersion;
  }

  public static final class MinimumClientVersionCreator implements Creator<MinimumClientVersion$$Parcelable> {
    @Override
    public MinimumClientVersion$$Parcelable createFromParcel(Parcel parcel) {
      // Each top-level read starts a fresh collection, matching writeToParcel.
      return new MinimumClientVersion$$Parcelable(MinimumClientVersion$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public MinimumClientVersion$$Parcelable[] newArray(int size) {
      return new MinimumClientVersion$$Parcelable[size];
    }
  }
}
