/*
 * Flattens a RegistryItem into an Android Parcel and rebuilds it through the Parceler runtime.
 * write and read must visit fields in exactly the same order: the identity number, then the option
 * list as a count followed by its elements, then the item's own fields, with the image, price and
 * links going through their own parcel classes, and finally the PivotModel base fields. Within one
 * parcel, all of these share a single IdentityCollection, so an object reached twice is written
 * once and read back as the same instance. The wrapper only holds the item for Android's
 * Parcelable contract, and CREATOR rebuilds it.
 */
package io.getpivot.core.model.registry;

import android.os.Parcel;
import android.os.Parcelable;

import io.getpivot.core.model.base.Image$$Parcelable;
import io.getpivot.core.model.base.Price$$Parcelable;
import io.getpivot.core.model.base.Product;
import io.getpivot.core.model.base.Product$Option$$Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class RegistryItem$$Parcelable implements Parcelable, ParcelWrapper<RegistryItem> {
  private RegistryItem registryItem;
  /**
   * Android finds this public static field by name when it recreates the wrapper from a parcel.
   */
  public static final ItemCreator CREATOR = new ItemCreator();

  public RegistryItem$$Parcelable(RegistryItem item) {
    registryItem = item;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
      // Each top-level write starts a new identity map, so identity numbers only refer to objects
      // within this one parcel.
      write(registryItem, parcel, flags, new IdentityCollection());
  }
  public static void write(RegistryItem item, Parcel parcel, int flags, IdentityCollection identityMap) {
    // getKey gives -1 for an object not yet written into this parcel.
    int identity = identityMap.getKey(item);
    if (identity != -1) {
      // Already written: only its identity goes into the parcel
      parcel.writeInt(identity);
    } else {
      // The key returned by put is written first; any later reference to the same object writes
      // only this number.
      parcel.writeInt(identityMap.put(item));
      if (item.mProductOptions == null) {
        // -1 marks a null list, distinct from an empty list's 0. read turns any negative count
        // back into null.
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(item.mProductOptions.size());
        for (Product.Option option : item.mProductOptions) {
          Product$Option$$Parcelable.write(option, parcel, flags, identityMap);
        }
      }
      parcel.writeString(item.mProductVariantId);
      parcel.writeInt(item.mDesiredQuantity);
      parcel.writeInt(item.mPurchasedQuantity);
      parcel.writeString(item.mProductId);
      parcel.writeString(item.mSubtitle);
      Image$$Parcelable.write(item.mImage, parcel, flags, identityMap);
      Price$$Parcelable.write(item.mItemPrice, parcel, flags, identityMap);
      parcel.writeString(item.mName);
      RegistryItem$Links$$Parcelable.write(item.mLinks, parcel, flags, identityMap);
      // The boolean is stored as 1 or 0, and read treats only 1 as true.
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
    // No file descriptors are written, so no content flags are reported.
    return 0;
  }

  @Override
  public RegistryItem getParcel() {
    return registryItem;
  }

  public static RegistryItem read(Parcel parcel, IdentityCollection identityMap) {
    RegistryItem result;
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
        // A reserved number means that object is still being built further up this same read, so
        // there is no finished instance to return.
        if (identityMap.isReserved(identity)) {
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        result = (RegistryItem) identityMap.get(identity);
    } else {
        int reservation = identityMap.reserve();
        RegistryItem item = new RegistryItem();
        // The empty item is registered before its fields are read, so a nested object that refers
        // back to it receives this same instance.
        identityMap.put(reservation, item);
        ArrayList<Product.Option> options;
        // A count of -1 from write gives null, while 0 gives an empty list.
        int count = parcel.readInt();
        if (count < 0) {
          options = null;
        } else {
          options = new ArrayList<Product.Option>(count);
          for (int i = 0;
              i < count;
              i++) {

            options.add(Product$Option$$Parcelable.read(parcel, identityMap));
          }
        }
        item.mProductOptions = options;
        item.mProductVariantId = parcel.readString();
        item.mDesiredQuantity = parcel.readInt();
        item.mPurchasedQuantity = parcel.readInt();
        item.mProductId = parcel.readString();
        item.mSubtitle = parcel.readString();
        item.mImage = Image$$Parcelable.read(parcel, identityMap);
        item.mItemPrice = Price$$Parcelable.read(parcel, identityMap);
        item.mName = parcel.readString();
        item.mLinks = RegistryItem$Links$$Parcelable.read(parcel, identityMap);
        item.mComplete = parcel.readInt() == 1;
        item.mId = parcel.readString();
        item.mUpdatedAt = parcel.readString();
        item.mHref = parcel.readString();
        item.mType = parcel.readString();
        item.mCreatedAt = parcel.readString();
      result = item;
    }
    return result;
  }

  public static final class ItemCreator implements Parcelable.Creator {
    @Override public Object createFromParcel(Parcel parcel) {
        return createItem(parcel);
    }

    public RegistryItem$$Parcelable createItem(Parcel parcel) {
        // Reading starts a fresh identity map, matching the fresh map used by writeToParcel.
        return new RegistryItem$$Parcelable(RegistryItem$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override public Object[] newArray(int size) {
        return createArray(size);
    }

    public RegistryItem$$Parcelable[] createArray(int size) {
        return new RegistryItem$$Parcelable[size];
    }
  }
}
