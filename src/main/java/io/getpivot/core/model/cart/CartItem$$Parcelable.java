/*
 * Wraps a CartItem so Android can pass it in a Parcel, using Parceler's IdentityCollection. An
 * object reached twice in one pass is written in full once and then only by its key. write and
 * read must visit the fields in exactly the same order. Nested Price, Image, Links and
 * SelectedOption values go through their own wrappers' static write and read with the same
 * collection. writeToParcel and CREATOR each start a fresh collection, so keys only mean something
 * within one parcel.
 */
package io.getpivot.core.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import io.getpivot.core.model.base.Image$$Parcelable;
import io.getpivot.core.model.base.Price$$Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CartItem$$Parcelable implements Parcelable, ParcelWrapper<CartItem> {
  /**
   * The item handed to writeToParcel and returned by getParcel.
   */
  private CartItem cartItem;

  public static final CartItem$$Parcelable.CartItemParcelCreator CREATOR = new CartItem$$Parcelable.CartItemParcelCreator();

  public CartItem$$Parcelable(CartItem item) {
    cartItem = item;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(cartItem, parcel, flags, new IdentityCollection());
  }

  public static void write(CartItem item, Parcel parcel, int flags, IdentityCollection identityMap) {
    // getKey gives -1 for an item not yet written in this pass. Otherwise only its key is written,
    // and the reader resolves that key to the object it already built.
    int identity = identityMap.getKey(item);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // put assigns the new key, and it is written first so read can register the object before
      // reading its fields.
      parcel.writeInt(identityMap.put(item));
      Price$$Parcelable.write(item.mTotalPrice, parcel, flags, identityMap);
      parcel.writeString(item.mProductId);
      parcel.writeString(item.mSelectedVariantId);
      Image$$Parcelable.write(item.mImage, parcel, flags, identityMap);
      Price$$Parcelable.write(item.mItemPrice, parcel, flags, identityMap);
      parcel.writeString(item.mLabel);
      parcel.writeString(item.mName);
      CartItem$Links$$Parcelable.write(item.mLinks, parcel, flags, identityMap);
      // -1 marks a null list, which keeps it apart from 0 for an empty one.
      if (item.mSelectedOption == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(item.mSelectedOption.size());
        for (SelectedOption selectedOption : item.mSelectedOption) {
          SelectedOption$$Parcelable.write(selectedOption, parcel, flags, identityMap);
        }
      }
      // The cached display string is written too, so a rebuilt item keeps whatever
      // getSelectedOptionsString last stored.
      parcel.writeString(item.mSelectedOptionsString);
      parcel.writeInt(item.mQuantity);
      // The boolean is written as an int, 1 for true and 0 for false.
      parcel.writeInt(item.mComplete ? 1 : 0);
      parcel.writeString(item.mId);
      parcel.writeString(item.mUpdatedAt);
      parcel.writeString(item.mHref);
      parcel.writeString(item.mType);
      parcel.writeString(item.mCreatedAt);
    }
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so no special content flags are reported.
    return 0;
  }

  @Override
  public CartItem getParcel() {
    return cartItem;
  }

  public static CartItem read(Parcel parcel, IdentityCollection identityMap) {
    CartItem result;
    int identity = parcel.readInt();
    // A known key either belongs to an object already fully read, which is then shared, or is
    // still reserved. A reserved key means something refers back to an object whose construction
    // has not finished.
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      result = (CartItem) identityMap.get(identity);
    } else {
      // The item is registered under the reserved key before its fields are read, so a later
      // reference to that key returns this instance.
      int reservation = identityMap.reserve();
      CartItem item;
      item = new CartItem();
      identityMap.put(reservation, item);
      item.mTotalPrice = Price$$Parcelable.read(parcel, identityMap);
      item.mProductId = parcel.readString();
      item.mSelectedVariantId = parcel.readString();
      item.mImage = Image$$Parcelable.read(parcel, identityMap);
      item.mItemPrice = Price$$Parcelable.read(parcel, identityMap);
      item.mLabel = parcel.readString();
      item.mName = parcel.readString();
      item.mLinks = CartItem$Links$$Parcelable.read(parcel, identityMap);
      int size = parcel.readInt();
      // A size of -1 gives null, and the loop below then runs zero times. A size of 2 reads two
      // SelectedOptions.
      ArrayList<SelectedOption> mSelectedOption = size < 0 ? null : new ArrayList<SelectedOption>(size);
      for (int i = 0; i < size; i++)  {
        SelectedOption selectedOption;
        selectedOption = SelectedOption$$Parcelable.read(parcel, identityMap);
        mSelectedOption.add(selectedOption);
      }
      item.mSelectedOption = mSelectedOption;
      item.mSelectedOptionsString = parcel.readString();
      item.mQuantity = parcel.readInt();
      // Any value other than 1 reads as false.
      item.mComplete = parcel.readInt()==1;
      item.mId = parcel.readString();
      item.mUpdatedAt = parcel.readString();
      item.mHref = parcel.readString();
      item.mType = parcel.readString();
      item.mCreatedAt = parcel.readString();
      result = item;
    }
    return result;
  }

  public static final class CartItemParcelCreator implements Creator<CartItem$$Parcelable> {
    @Override
    public CartItem$$Parcelable createFromParcel(Parcel parcel) {
      // The new collection here matches the fresh one in writeToParcel.
      return new CartItem$$Parcelable(CartItem$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public CartItem$$Parcelable[] newArray(int size) {
      return new CartItem$$Parcelable[size];
    }
  }
}
