/*
 * Writes a ShippingMethod to an Android Parcel and reads it back, sharing Parceler's
 * IdentityCollection with the nested Price. An instance seen twice in one parcel is written only
 * once. write and read must list the fields in the same order: identity key, name, price,
 * description, then the base fields.
 */
package io.getpivot.core.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import io.getpivot.core.model.base.Price$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ShippingMethod$$Parcelable
    implements Parcelable, ParcelWrapper<ShippingMethod> {
  private ShippingMethod shippingMethod;
  public static final ShippingMethod$$Parcelable.ParcelCreator CREATOR = new ShippingMethod$$Parcelable.ParcelCreator();

  @SuppressWarnings("UnusedDeclaration")
  public ShippingMethod$$Parcelable(ShippingMethod shippingMethod) {
    this.shippingMethod = shippingMethod;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    write(shippingMethod, parcel, flags, new IdentityCollection());
  }

  public static void write(ShippingMethod shippingMethod, Parcel parcel, int flags, IdentityCollection identityMap) {
    // -1 means this method's first appearance in this parcel. Any other value is the key of an
    // instance already written, and only that key is sent.
    int identity = identityMap.getKey(shippingMethod);
    if(identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(shippingMethod));
      parcel.writeString(shippingMethod.mName);
      // The price is written inline at this position with the same identity map, so its data sits
      // between name and description.
      Price$$Parcelable.write(shippingMethod.mPrice, parcel, flags, identityMap);
      parcel.writeString(shippingMethod.mDescription);
      // complete goes out as 1 or 0.
      parcel.writeInt(shippingMethod.mComplete ? 1 : 0);
      parcel.writeString(shippingMethod.mId);
      parcel.writeString(shippingMethod.mUpdatedAt);
      parcel.writeString(shippingMethod.mHref);
      parcel.writeString(shippingMethod.mType);
      parcel.writeString(shippingMethod.mCreatedAt);
    }
  }

  public int describeContents() {
    return 0;
  }

  public ShippingMethod getParcel() {
    return this.shippingMethod;
  }

  public static ShippingMethod read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if(identityMap.containsKey(identity)) {
      // A reserved key still waiting for its instance means reading has run into a loop, and it
      // stops with an exception.
      if(identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        return (ShippingMethod)identityMap.get(identity);
      }
    } else {
      // The method is registered before the price is read, so a reference back to it resolves to
      // the instance being filled in.
      int reservation = identityMap.reserve();
      ShippingMethod shippingMethod = new ShippingMethod();
      identityMap.put(reservation, shippingMethod);
      shippingMethod.mName = parcel.readString();
      // The price must be read right after the name, matching the write order, or every later
      // field would be read from the wrong bytes.
      shippingMethod.mPrice = Price$$Parcelable.read(parcel, identityMap);
      shippingMethod.mDescription = parcel.readString();
      shippingMethod.mComplete = parcel.readInt() == 1;
      shippingMethod.mId = parcel.readString();
      shippingMethod.mUpdatedAt = parcel.readString();
      shippingMethod.mHref = parcel.readString();
      shippingMethod.mType = parcel.readString();
      shippingMethod.mCreatedAt = parcel.readString();
      return shippingMethod;
    }
  }

  @SuppressWarnings("UnusedDeclaration")
  public static final class ParcelCreator
      implements Creator<ShippingMethod$$Parcelable> {

    public ShippingMethod$$Parcelable createFromParcel(Parcel parcel) {
      // A fresh identity map per parcel, matching the one writeToParcel starts.
      return new ShippingMethod$$Parcelable(read(parcel, new IdentityCollection()));
    }

    public ShippingMethod$$Parcelable[] newArray(int size) {
      return new ShippingMethod$$Parcelable[size];
    }
  }
}
