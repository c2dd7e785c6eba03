/*
 * Writes a SystemStatus into an Android Parcel and rebuilds it, with a Parcelable wrapper and the
 * ParcelCreator Android calls to recreate it. A per-parcel IdentityCollection gives each instance
 * a key. The first write records the key and all fields, and repeats record the key only. The
 * layout by position is key, status, message, then the inherited PivotModel fields complete, id,
 * updatedAt, href, type and createdAt, and read must follow the same sequence.
 */
package io.getpivot.core.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SystemStatus$$Parcelable
    implements Parcelable, ParcelWrapper<SystemStatus> {
  private SystemStatus systemStatus;
  public static final SystemStatus$$Parcelable.ParcelCreator CREATOR = new SystemStatus$$Parcelable.ParcelCreator();

  @SuppressWarnings("UnusedDeclaration")
  public SystemStatus$$Parcelable(SystemStatus systemStatus) {
    this.systemStatus = systemStatus;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    // A new identity map per top-level write means keys only have meaning inside this parcel.
    write(systemStatus, parcel, flags, new IdentityCollection());
  }

  public static void write(SystemStatus systemStatus, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(systemStatus);
    if(identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(systemStatus));
      // Status comes before message here although the JSON writes them the other way; only the
      // parcel order must match read.
      parcel.writeString(systemStatus.mStatus);
      parcel.writeString(systemStatus.mMessage);
      // The complete flag is written as 1 or 0, and read accepts only 1 as true.
      parcel.writeInt(systemStatus.mComplete?1:0);
      parcel.writeString(systemStatus.mId);
      parcel.writeString(systemStatus.mUpdatedAt);
      parcel.writeString(systemStatus.mHref);
      parcel.writeString(systemStatus.mType);
      parcel.writeString(systemStatus.mCreatedAt);
    }
  }

  public int describeContents() {
    return 0;
  }

  public SystemStatus getParcel() {
    return this.systemStatus;
  }

  public static SystemStatus read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    // A key seen before returns the already rebuilt object instead of reading fields, matching the
    // key-only write.
    if(identityMap.containsKey(identity)) {
      if(identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        return (SystemStatus)identityMap.get(identity);
      }
    } else {
      // The slot is reserved and filled before any field is read, so the key is bound to this
      // instance from the start.
      int reservation = identityMap.reserve();
      SystemStatus systemStatus = new SystemStatus();
      identityMap.put(reservation, systemStatus);
      systemStatus.mStatus = parcel.readString();
      systemStatus.mMessage = parcel.readString();
      systemStatus.mComplete = parcel.readInt() == 1;
      systemStatus.mId = parcel.readString();
      systemStatus.mUpdatedAt = parcel.readString();
      systemStatus.mHref = parcel.readString();
      systemStatus.mType = parcel.readString();
      systemStatus.mCreatedAt = parcel.readString();
      return systemStatus;
    }
  }

  @SuppressWarnings("UnusedDeclaration")
  public static final class ParcelCreator
      implements Creator<SystemStatus$$Parcelable> {

    public SystemStatus$$Parcelable createFromParcel(Parcel parcel) {
      // Each rebuild starts with an empty identity map, mirroring writeToParcel.
      return new SystemStatus$$Parcelable(read(parcel, new IdentityCollection()));
    }

    /**
     * Used by Android to create arrays of this wrapper; the entries start as null.
     */
    public SystemStatus$$Parcelable[] newArray(int size) {
      return new SystemStatus$$Parcelable[size];
    }
  }
}
