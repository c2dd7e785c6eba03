/*
 * Makes a Banner Parcelable through Parceler. The static write and read share an
 * IdentityCollection, so a Banner or Image reached twice in one parcel is written once and
 * restored as the same instance. The write order is mTarget, mImage, then the PivotModel fields,
 * and read must follow that same order because Parcel data is positional.
 */
package io.getpivot.core.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Banner$$Parcelable
    implements Parcelable, ParcelWrapper<Banner> {
  private Banner banner;

@SuppressWarnings("unused")
  public Banner$$Parcelable(Banner banner) {
    this.banner = banner;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(banner, parcel, flags, new IdentityCollection());
  }

  public static void write(Banner banner, Parcel parcel, int flags, IdentityCollection identityCollection) {
    // -1 means this Banner has not been written into this parcel yet.
    int identity = identityCollection.getKey(banner);
    if (identity != -1) {
      // A repeat reference writes only the key it was assigned earlier.
      parcel.writeInt(identity);
    } else {
      // The key comes before the fields so read can register the instance before anything nested.
      parcel.writeInt(identityCollection.put(banner));
      parcel.writeString(banner.mTarget);
      Image$$Parcelable.write(banner.mImage, parcel, flags, identityCollection);
      // Stored as 1 for true and 0 for false.
      parcel.writeInt(banner.mComplete ? 1 : 0);
      parcel.writeString(banner.mId);
      parcel.writeString(banner.mUpdatedAt);
      parcel.writeString(banner.mHref);
      parcel.writeString(banner.mType);
      parcel.writeString(banner.mCreatedAt);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public Banner getParcel() {
    return banner;
  }

  public static Banner read(Parcel parcel, IdentityCollection identityCollection) {
    boolean complete = true;
    Banner banner;
    int identity = parcel.readInt();
    // A known key returns the instance already built from this parcel.
    if (identityCollection.containsKey(identity)) {
      // A reserved key without an instance means a reference loop that cannot be rebuilt, so
      // reading aborts.
      if (identityCollection.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      banner = (Banner) identityCollection.get(identity);
    } else {
      int key = identityCollection.reserve();
      banner = new Banner();
      // Registering before the fields are read lets a nested Image that points back to this Banner
      // resolve to it.
      identityCollection.put(key, banner);
      banner.mTarget = parcel.readString();
      banner.mImage = Image$$Parcelable.read(parcel, identityCollection);
      // Only 1 reads as true.
      banner.mComplete = parcel.readInt() == 1 ? complete : false;
      banner.mId = parcel.readString();
      banner.mUpdatedAt = parcel.readString();
      banner.mHref = parcel.readString();
      banner.mType = parcel.readString();
      banner.mCreatedAt = parcel.readString();
    }
    return banner;
  }

  public static final Parcelable.Creator<Banner$$Parcelable> CREATOR = new Parcelable.Creator<Banner$$Parcelable>() {
    @Override
    public Banner$$Parcelable createFromParcel(Parcel parcel) {
      // A fresh collection per parcel mirrors writeToParcel.
      return new Banner$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public Banner$$Parcelable[] newArray(int size) {
      return new Banner$$Parcelable[size];
    }
  };
}
