/*
 * Wraps an Address so that Android can carry it through a Parcel using Parceler's identity scheme.
 * write always emits an int token first. An instance already seen in the same operation is written
 * as that key alone; otherwise a new key is followed by fifteen values in a fixed order. read
 * reverses this and reuses the instance already registered under a token. Each top-level write or
 * createFromParcel makes a fresh IdentityCollection, so instances are shared only within one
 * operation. read and write must keep the same field order and types.
 */
package io.getpivot.core.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Address$$Parcelable implements Parcelable, ParcelWrapper<Address> {
  private Address address$$0;

  /**
   * Android finds this public static field by the name CREATOR when it rebuilds the wrapper from a
   * Parcel.
   */
  public static final Address$$Parcelable.Creator CREATOR = new Address$$Parcelable.Creator();

  public static final class Creator implements android.os.Parcelable.Creator<Address$$Parcelable> {
    @Override public Address$$Parcelable createFromParcel(Parcel parcel) {
      return new Address$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override public Address$$Parcelable[] newArray(int size) {
      return new Address$$Parcelable[size];
    }
  }

  public static Address read(Parcel parcel, IdentityCollection identity) {
    Address address$$2;
    int token = parcel.readInt();
    // A token already in the collection refers to an instance met earlier in this same read.
    if(identity.containsKey(token)) {
      // A token that is reserved but not yet bound means an instance referred to itself while it
      // was still being built, and reading cannot go on.
      if(identity.isReserved(token)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      address$$2 = (Address)identity.get(token);
    }
    else {
      // The new instance is registered under its id before any field is read, so later tokens that
      // refer back to it resolve to this same object.
      int id = identity.reserve();
      Address address$$1 = new Address();
      identity.put(id, address$$1);
      // Reads must mirror the writes in write exactly: mAddress2 comes first and mCreatedAt last,
      // as 9 strings, 1 int and 5 strings after the token.
      address$$1.mAddress2 = parcel.readString();
      address$$1.mLastName = parcel.readString();
      address$$1.mAddress1 = parcel.readString();
      address$$1.mZip = parcel.readString();
      address$$1.mCity = parcel.readString();
      address$$1.mCountry = parcel.readString();
      address$$1.mPhoneNumber = parcel.readString();
      address$$1.mFirstName = parcel.readString();
      address$$1.mState = parcel.readString();
      // The flag travels as an int, and only 1 reads as true.
      address$$1.mComplete = parcel.readInt() == 1;
      // These remaining fields are not declared in Address itself; they are inherited from its
      // superclass.
      address$$1.mId = parcel.readString();
      address$$1.mUpdatedAt = parcel.readString();
      address$$1.mHref = parcel.readString();
      address$$1.mType = parcel.readString();
      address$$1.mCreatedAt = parcel.readString();
      address$$2 = address$$1;
    }
    return address$$2;
  }

  public Address$$Parcelable(Address address$$2) {
    address$$0 = address$$2;
  }

  @Override public void writeToParcel(Parcel parcel, int flags) {
    write(address$$0, parcel, flags, new IdentityCollection());
  }

  public static void write(Address address$$2, Parcel parcel, int flags, IdentityCollection identity) {
    // getKey returns -1 for an instance that has not been written yet in this operation.
    int token = identity.getKey(address$$2);
    if(token != -1) {
      parcel.writeInt(token);
    }
    else {
      // put registers the instance, and the key it returns is written ahead of the fields.
      parcel.writeInt(identity.put(address$$2));
      parcel.writeString(address$$2.mAddress2);
      parcel.writeString(address$$2.mLastName);
      parcel.writeString(address$$2.mAddress1);
      parcel.writeString(address$$2.mZip);
      parcel.writeString(address$$2.mCity);
      parcel.writeString(address$$2.mCountry);
      parcel.writeString(address$$2.mPhoneNumber);
      parcel.writeString(address$$2.mFirstName);
      parcel.writeString(address$$2.mState);
      parcel.writeInt((address$$2.mComplete)?1:0);
      parcel.writeString(address$$2.mId);
      parcel.writeString(address$$2.mUpdatedAt);
      parcel.writeString(address$$2.mHref);
      parcel.writeString(address$$2.mType);
      parcel.writeString(address$$2.mCreatedAt);
    }
  }

  /**
   * Nothing in the parcel needs special handling such as file descriptors, so the flags are 0.
   */
  @Override public int describeContents() {
    return 0;
  }

  @Override public Address getParcel() {
    return address$$0;
  }
}
