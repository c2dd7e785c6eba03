/*
 * Lets CartItem.Links travel in an Android Parcel, either on its own through writeToParcel and
 * CREATOR or nested inside a CartItem through the static write and read. Each instance is preceded
 * by an int key from Parceler's IdentityCollection. A Links met again in the same pass is written
 * as its key only. The two URL strings are written and read in the same order, which any added
 * field must also follow.
 */
package io.getpivot.core.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CartItem$Links$$Parcelable implements Parcelable, ParcelWrapper<CartItem.Links> {
  private CartItem.Links links;

  public static final CartItem$Links$$Parcelable.CartItemLinksParcelCreator CREATOR = new CartItem$Links$$Parcelable.CartItemLinksParcelCreator();

  public CartItem$Links$$Parcelable(CartItem.Links value) {
    links = value;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(links, parcel, flags, new IdentityCollection());
  }

  public static void write(CartItem.Links value, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(value);
    // A value already seen in this pass writes only its key.
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(value));
      parcel.writeString(value.mProductUrl);
      parcel.writeString(value.mRegistryUrl);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public CartItem.Links getParcel() {
    return links;
  }

  public static CartItem.Links read(Parcel parcel, IdentityCollection identityMap) {
    CartItem.Links result;
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      // A reserved key means a Links is referenced while it is still being built, so reading stops
      // with an exception.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      result = (CartItem.Links) identityMap.get(identity);
    } else {
      int reservation = identityMap.reserve();
      CartItem.Links value;
      value = new CartItem.Links();
      // The value is registered before its strings are read, so the key maps to this instance.
      identityMap.put(reservation, value);
      value.mProductUrl = parcel.readString();
      value.mRegistryUrl = parcel.readString();
      result = value;
    }
    return result;
  }

  public static final class CartItemLinksParcelCreator implements Creator<CartItem$Links$$Parcelable> {
    @Override
    public CartItem$Links$$Parcelable createFromParcel(Parcel parcel) {
      // A new IdentityCollection per parcel mirrors writeToParcel, so keys from another parcel are
      // never looked up.
      return new CartItem$Links$$Parcelable(CartItem$Links$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public CartItem$Links$$Parcelable[] newArray(int size) {
      return new CartItem$Links$$Parcelable[size];
    }
  }
}
