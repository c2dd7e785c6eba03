/*
 * Flattens RegistryItem.Links into an Android Parcel and rebuilds it, mirroring the item's parcel
 * class. An identity number comes first, then product_url and the PivotModel base fields in a
 * fixed order that read must follow exactly. The IdentityCollection passed in is the one the
 * enclosing item uses, so a Links object reached twice in one parcel is written once and read back
 * as a single instance.
 */
package io.getpivot.core.model.registry;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class RegistryItem$Links$$Parcelable implements Parcelable, ParcelWrapper<RegistryItem.Links> {
  private RegistryItem.Links links;
  public static final LinksCreator CREATOR = new LinksCreator();

  public RegistryItem$Links$$Parcelable(RegistryItem.Links value) {
    links = value;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
      write(links, parcel, flags, new IdentityCollection());
  }
  public static void write(RegistryItem.Links value, Parcel parcel, int flags, IdentityCollection identityMap) {
    // -1 means this object has not yet been written into this parcel.
    int identity = identityMap.getKey(value);
    if (identity != -1) {
      // Already written: only its identity goes into the parcel
      parcel.writeInt(identity);
    } else {
      // The new key goes first so that read can tell a fresh object from a back-reference.
      parcel.writeInt(identityMap.put(value));
      parcel.writeString(value.mProductUrl);
      // Stored as 1 or 0; read treats only 1 as true.
      parcel.writeInt(value.mComplete ? 1 : 0);
      parcel.writeString(value.mId);
      parcel.writeString(value.mUpdatedAt);
      parcel.writeString(value.mHref);
      parcel.writeString(value.mType);
      parcel.writeString(value.mCreatedAt);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public RegistryItem.Links getParcel() {
    return links;
  }

  public static RegistryItem.Links read(Parcel parcel, IdentityCollection identityMap) {
    RegistryItem.Links result;
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
        // A reserved number means this object is still being read further up, so no finished
        // instance exists to return.
        if (identityMap.isReserved(identity)) {
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        result = (RegistryItem.Links) identityMap.get(identity);
    } else {
        int reservation = identityMap.reserve();
        RegistryItem.Links value = new RegistryItem.Links();
        // Registered before its fields are read, so any back-reference met during the read finds
        // this instance.
        identityMap.put(reservation, value);
        value.mProductUrl = parcel.readString();
        value.mComplete = parcel.readInt() == 1;
        value.mId = parcel.readString();
        value.mUpdatedAt = parcel.readString();
        value.mHref = parcel.readString();
        value.mType = parcel.readString();
        value.mCreatedAt = parcel.readString();
      result = value;
    }
    return result;
  }

  public static final class LinksCreator implements Parcelable.Creator {
    @Override public Object createFromParcel(Parcel parcel) {
        return createLinks(parcel);
    }

    public RegistryItem$Links$$Parcelable createLinks(Parcel parcel) {
        // Each parcel read gets its own identity map, matching writeToParcel.
        return new RegistryItem$Links$$Parcelable(RegistryItem$Links$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override public Object[] newArray(int size) {
        return createArray(size);
    }

    public RegistryItem$Links$$Parcelable[] createArray(int size) {
        return new RegistryItem$Links$$Parcelable[size];
    }
  }
}
