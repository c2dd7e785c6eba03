/*
 * Carries an Owner through a Parcel. It writes the owner's three strings, then the complete flag,
 * then five strings of inherited state. Within one pass an IdentityCollection tracks instances on
 * both sides, so a shared owner is written once and referred to by key after that. read must take
 * the values in exactly the order write puts them.
 */
package io.getpivot.core.model.registry;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Owner$$Parcelable
    implements Parcelable, ParcelWrapper<Owner> {
  private Owner owner;
  public static final Owner$$Parcelable.ParcelCreator CREATOR = new Owner$$Parcelable.ParcelCreator();

  @SuppressWarnings("UnusedDeclaration")
  public Owner$$Parcelable(Owner owner) {
    this.owner = owner;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    write(owner, parcel, flags, new IdentityCollection());
  }

  public static void write(Owner owner, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(owner);
    if(identity != -1) {
      parcel.writeInt(identity);
    } else {
      // The key comes first so that read can tell a back-reference from a new owner before it
      // reads any fields.
      parcel.writeInt(identityMap.put(owner));
      parcel.writeString(owner.mFirstName);
      parcel.writeString(owner.mLastName);
      parcel.writeString(owner.mEmail);
      // The boolean travels as an int, 1 or 0. On reading, only 1 counts as true, so any other
      // value becomes false.
      parcel.writeInt(owner.mComplete ? 1 : 0);
      parcel.writeString(owner.mId);
      parcel.writeString(owner.mUpdatedAt);
      parcel.writeString(owner.mHref);
      parcel.writeString(owner.mType);
      parcel.writeString(owner.mCreatedAt);
    }
  }

  public int describeContents() {
    return 0;
  }

  public Owner getParcel() {
    return this.owner;
  }

  public static Owner read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if(identityMap.containsKey(identity)) {
      if(identityMap.isReserved(identity)) {
        // A reserved key with no instance yet means the owner refers to itself while it is still
        // being read, so deserialization stops.
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        return (Owner)identityMap.get(identity);
      }
    } else {
      int reservation = identityMap.reserve();
      Owner owner = new Owner();
      // The owner is registered before its fields are read, so nested references back to it
      // resolve to this object.
      identityMap.put(reservation, owner);
      owner.mFirstName = parcel.readString();
      owner.mLastName = parcel.readString();
      owner.mEmail = parcel.readString();
      owner.mComplete = parcel.readInt() == 1;
      owner.mId = parcel.readString();
      owner.mUpdatedAt = parcel.readString();
      owner.mHref = parcel.readString();
      owner.mType = parcel.readString();
      owner.mCreatedAt = parcel.readString();
      return owner;
    }
  }

  @SuppressWarnings("UnusedDeclaration")
  public static final class ParcelCreator
      implements Creator<Owner$$Parcelable> {

    public Owner$$Parcelable createFromParcel(Parcel parcel) {
      // A fresh collection per parcel keeps the keys local to that parcel.
      return new Owner$$Parcelable(read(parcel, new IdentityCollection()));
    }

    public Owner$$Parcelable[] newArray(int size) {
      return new Owner$$Parcelable[size];
    }
  }
}
