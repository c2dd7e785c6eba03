/*
 * Flattens a Config into an Android Parcel and rebuilds it, delegating each nested object to that
 * type's static write and read. An IdentityCollection shared through one write or one read gives
 * every object an int key. The first time an object is seen, its key and fields are written; later
 * references write only the key, and read maps keys back to the same instance. write and read must
 * keep exactly the same field order, since a Parcel holds values by position only.
 */
package io.getpivot.core.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Config$$Parcelable implements Parcelable, ParcelWrapper<Config> {
  private Config config;
  /**
   * Android looks up this static CREATOR to rebuild the wrapper from a Parcel.
   */
  public static final Config$$Parcelable.ConfigCreator CREATOR = new Config$$Parcelable.ConfigCreator();

  public Config$$Parcelable(Config config) {
    this.config = config;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // A new collection per call scopes identity keys to this one parcel.
    write(this.config, parcel, flags, new IdentityCollection());
  }

  public static void write(Config config, Parcel parcel, int flags, IdentityCollection identityMap) {
    // getKey returns -1 for an object not yet written in this parcel.
    int identity = identityMap.getKey(config);
    if(identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(config));
      parcel.writeString(config.mExpireAt);
      SystemStatus$$Parcelable.write(config.mSystemStatus, parcel, flags, identityMap);
      Config$Links$$Parcelable.write(config.links, parcel, flags, identityMap);
      MinimumClientVersion$$Parcelable.write(config.mMinimumVersion, parcel, flags, identityMap);
      // -1 marks a null list, so read can tell it apart from an empty one, which writes 0 and no
      // entries.
      if(config.mNavigationList == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(config.mNavigationList.size());
        Iterator iterator = config.mNavigationList.iterator();

        while(iterator.hasNext()) {
          Navigation navigation = (Navigation)iterator.next();
          Navigation$$Parcelable.write(navigation, parcel, flags, identityMap);
        }
      }

      // The boolean is stored as 1 or 0; read treats only 1 as true.
      parcel.writeInt(config.mComplete?1:0);
      parcel.writeString(config.mId);
      parcel.writeString(config.mUpdatedAt);
      parcel.writeString(config.mHref);
      parcel.writeString(config.mType);
      parcel.writeString(config.mCreatedAt);
    }

  }

  @Override
  public Config getParcel() {
    return this.config;
  }

  public static Config read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    Config config;
    // A key seen before returns the stored instance. A key that is still only reserved means an
    // object is needed before it has been built, so reading stops.
    if(identityMap.containsKey(identity)) {
      if(identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }

      config = (Config)identityMap.get(identity);
    } else {
      // The new Config is registered under its key before its fields are read, so a nested
      // reference back to it resolves to this same instance.
      int reservation = identityMap.reserve();
      config = new Config();
      identityMap.put(reservation, config);
      config.mExpireAt = parcel.readString();
      config.mSystemStatus = SystemStatus$$Parcelable.read(parcel, identityMap);
      config.links = Config$Links$$Parcelable.read(parcel, identityMap);
      config.mMinimumVersion = MinimumClientVersion$$Parcelable.read(parcel, identityMap);
      int length = parcel.readInt();
      Object navigationList;
      // A negative count restores null; 0 gives an empty list.
      if(length < 0) {
        navigationList = null;
      } else {
        navigationList = new ArrayList(length);

        for(int i = 0; i < length; ++i) {
          ((List)navigationList).add(Navigation$$Parcelable.read(parcel, identityMap));
        }
      }

      config.mNavigationList = (List)navigationList;
      config.mComplete = parcel.readInt() == 1;
      config.mId = parcel.readString();
      config.mUpdatedAt = parcel.readString();
      config.mHref = parcel.readString();
      config.mType = parcel.readString();
      config.mCreatedAt = parcel.readString();
    }
    return config;
  }

  public static final class ConfigCreator implements Creator<Config$$Parcelable> {
    @Override
    public Config$$Parcelable createFromParcel(Parcel parcel) {
      // A fresh collection matches the one writeToParcel started with, so the keys line up.
      return new Config$$Parcelable(Config$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public Config$$Parcelable[] newArray(int size) {
      return new Config$$Parcelable[size];
    }
  }
}
