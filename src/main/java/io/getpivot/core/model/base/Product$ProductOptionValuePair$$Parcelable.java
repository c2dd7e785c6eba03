/*
 * Writes a Product.ProductOptionValuePair into an Android Parcel and reads it back. A pair is its
 * identity id, followed by the full option and value records, or by back references to them. The
 * pair passes its IdentityCollection to the option and value writers and readers. An option or
 * value that also shows up elsewhere in the same parcel is then written once and rebuilt as the
 * same object.
 */
package io.getpivot.core.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Product$ProductOptionValuePair$$Parcelable implements Parcelable, ParcelWrapper<Product.ProductOptionValuePair> {
  /**
   * The wrapped pair; getParcel returns it as is.
   */
  private Product.ProductOptionValuePair productOptionValuePair$$0;
  /**
   * Android finds this static CREATOR by name when unparcelling.
   */
  public static final Product$ProductOptionValuePair$$Parcelable.ProductOptionValuePairParcelableCreator CREATOR = new Product$ProductOptionValuePair$$Parcelable.ProductOptionValuePairParcelableCreator();

  public Product$ProductOptionValuePair$$Parcelable(Product.ProductOptionValuePair productOptionValuePair$$0) {
    this.productOptionValuePair$$0 = productOptionValuePair$$0;
  }

  public void writeToParcel(Parcel parcel$$0, int flags) {
    // A top-level write starts a new identity map; nested writes share the map of the caller.
    write(this.productOptionValuePair$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(Product.ProductOptionValuePair productOptionValuePair$$0, Parcel parcel$$0, int flags, IdentityCollection identityMap$$0) {
    // -1 means the pair has not been written yet in the current pass.
    int identity$$0 = identityMap$$0.getKey(productOptionValuePair$$0);
    if(identity$$0 != -1) {
      // A pair reached again is written as its id only.
      parcel$$0.writeInt(identity$$0);
    } else {
      // The pair's id goes in before its parts, so it ranks ahead of the option and value ids that
      // follow.
      parcel$$0.writeInt(identityMap$$0.put(productOptionValuePair$$0));
      // The option comes before the value, and read must take them in the same order. A null part
      // is left to the nested writer.
      Product$Option$$Parcelable.write(productOptionValuePair$$0.mOption, parcel$$0, flags, identityMap$$0);
      // If this value is one the option's list already wrote, only its id is written here.
      Product$Option$Value$$Parcelable.write(productOptionValuePair$$0.mValue, parcel$$0, flags, identityMap$$0);
    }
  }

  public int describeContents() {
    return 0;
  }

  public Product.ProductOptionValuePair getParcel() {
    return this.productOptionValuePair$$0;
  }

  public static Product.ProductOptionValuePair read(Parcel parcel$$0, IdentityCollection identityMap$$0) {
    // Each record starts with an id, whether new or a back reference.
    int identity$$0 = parcel$$0.readInt();
    Product.ProductOptionValuePair productOptionValuePair;
    // A known id returns the pair already built in this parcel.
    if(identityMap$$0.containsKey(identity$$0)) {
      // A reserved, unfilled id means the pair is needed while it is still being built, and
      // reading stops.
      if(identityMap$$0.isReserved(identity$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }

      productOptionValuePair = (Product.ProductOptionValuePair)identityMap$$0.get(identity$$0);
    } else {
      // The pair is reserved and registered before its parts are read, so ids match the order
      // write used.
      int reservation$$0 = identityMap$$0.reserve();
      // The no-argument constructor is the one kept with @Keep in Product.
      productOptionValuePair = new Product.ProductOptionValuePair();
      identityMap$$0.put(reservation$$0, productOptionValuePair);
      // The option is read first, which registers its values; a value that was written as a back
      // reference then resolves to the instance in that option's list.
      productOptionValuePair.mOption = Product$Option$$Parcelable.read(parcel$$0, identityMap$$0);
      productOptionValuePair.mValue = Product$Option$Value$$Parcelable.read(parcel$$0, identityMap$$0);
    }

    return productOptionValuePair;
  }

  public static final class ProductOptionValuePairParcelableCreator implements Parcelable.Creator {
    public ProductOptionValuePairParcelableCreator() {
    }

    public Object createFromParcel(Parcel parcel$$0) {
      return createParcelable(parcel$$0);
    }

    public Object[] newArray(int size) {
      return newParcelableArray(size);
    }

    public Product$ProductOptionValuePair$$Parcelable createParcelable(Parcel parcel$$0) {
      // Each unparcel uses its own identity map, matching writeToParcel.
      return new Product$ProductOptionValuePair$$Parcelable(Product$ProductOptionValuePair$$Parcelable.read(parcel$$0, new IdentityCollection()));
    }

    public Product$ProductOptionValuePair$$Parcelable[] newParcelableArray(int size) {
      return new Product$ProductOptionValuePair$$Parcelable[size];
    }
  }
}
