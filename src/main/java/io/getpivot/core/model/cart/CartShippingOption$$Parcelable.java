/*
 * Lets a CartShippingOption travel in an Android Parcel, on its own via writeToParcel and CREATOR
 * or nested via the static write and read. Parceler's IdentityCollection gives each instance an
 * int key that is written first. An option met twice in one pass is written in full once and then
 * only by key. write and read walk key, address, name and the PivotModel fields in the same order.
 * The nested Address goes through its own wrapper with the shared collection.
 */
package io.getpivot.core.model.cart;

import android.os.Parcelable;

public class CartShippingOption$$Parcelable implements Parcelable, org.parceler.ParcelWrapper<CartShippingOption> {
  private CartShippingOption cartShippingOption;

  public static final CartShippingOption$$Parcelable.CartShippingOptionParcelCreator CREATOR = new CartShippingOption$$Parcelable.CartShippingOptionParcelCreator();

  public CartShippingOption$$Parcelable(CartShippingOption option) {
    cartShippingOption = option;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel, int flags) {
    write(cartShippingOption, parcel, flags, new org.parceler.IdentityCollection());
  }

  public static void write(CartShippingOption option, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection identityMap) {
    int identity = identityMap.getKey(option);
    // -1 means the option has not been written in this pass. Any other result is a key the reader
    // already holds.
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(option));
      parcel.writeString(option.mKey);
      Address$$Parcelable.write(option.mAddress, parcel, flags, identityMap);
      parcel.writeString(option.mName);
      // Stored as 1 or 0, and read treats only 1 as true.
      parcel.writeInt(option.mComplete == true ? 1 : 0);
      parcel.writeString(option.mId);
      parcel.writeString(option.mUpdatedAt);
      parcel.writeString(option.mHref);
      parcel.writeString(option.mType);
      parcel.writeString(option.mCreatedAt);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public CartShippingOption getParcel() {
    return cartShippingOption;
  }

  public static CartShippingOption read(android.os.Parcel parcel, org.parceler.IdentityCollection identityMap) {
    CartShippingOption  result;
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      // A key that is still reserved means the option refers back to itself before it is finished,
      // which read can't resolve.
      if (identityMap.isReserved(identity)) {
        throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      result = (CartShippingOption) identityMap.get(identity);
    } else {
      int reservation = identityMap.reserve();
      CartShippingOption  option;
      option = new CartShippingOption ();
      // Registering before the fields are read lets the nested Address refer back to this option
      // by key.
      identityMap.put(reservation, option);
      option.mKey = parcel.readString();
      option.mAddress = Address$$Parcelable.read(parcel, identityMap);
      option.mName = parcel.readString();
      option.mComplete = parcel.readInt() == 1;
      option.mId = parcel.readString();
      option.mUpdatedAt = parcel.readString();
      option.mHref = parcel.readString();
      option.mType = parcel.readString();
      option.mCreatedAt = parcel.readString();
      result = option;
    }
    return result;
  }

  public static final class CartShippingOptionParcelCreator implements Creator<CartShippingOption$$Parcelable> {
    @Override
    public CartShippingOption$$Parcelable createFromParcel(android.os.Parcel parcel) {
      // Each parcel gets its own collection, as in writeToParcel.
      return new CartShippingOption$$Parcelable(CartShippingOption$$Parcelable.read(parcel, new org.parceler.IdentityCollection()));
    }

    @Override
    public CartShippingOption$$Parcelable[] newArray(int size) {
      return new CartShippingOption$$Parcelable[size];
    }
  }
}
