/*
 * Writes a Product.ProductVariantPair into an Android Parcel and reads it back. A pair is its
 * identity id followed by the full product and then the variant, each of which may instead be a
 * back reference. Both go through the Product and Variant parcel helpers with one shared
 * IdentityCollection. A variant that is also in the product's variants list is then written once
 * and, when read, is the same instance as that list entry.
 */
package io.getpivot.core.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Product$ProductVariantPair$$Parcelable implements Parcelable, ParcelWrapper<Product.ProductVariantPair> {
  /**
   * The wrapped pair; getParcel returns it unchanged.
   */
  private Product.ProductVariantPair productVariantPair$$0;
  /**
   * Android looks up this static CREATOR by name when unparcelling.
   */
  public static final Product$ProductVariantPair$$Parcelable.ProductVariantPairParcelableCreator CREATOR = new Product$ProductVariantPair$$Parcelable.ProductVariantPairParcelableCreator();

  public Product$ProductVariantPair$$Parcelable(Product.ProductVariantPair productVariantPair$$0) {
    this.productVariantPair$$0 = productVariantPair$$0;
  }

  public void writeToParcel(Parcel parcel$$0, int flags) {
    // A top-level write uses a new identity map, which the product and variant writes below also
    // share.
    write(this.productVariantPair$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(Product.ProductVariantPair productVariantPair$$0, Parcel parcel$$0, int flags, IdentityCollection identityMap$$0) {
    // -1 means the pair has not been written yet in this pass.
    int identity$$0 = identityMap$$0.getKey(productVariantPair$$0);
    if(identity$$0 != -1) {
      // A pair reached again is written as its id alone.
      parcel$$0.writeInt(identity$$0);
    } else {
      // The pair's id comes first, then the full product, which registers every variant in its
      // list.
      parcel$$0.writeInt(identityMap$$0.put(productVariantPair$$0));
      // The product must come before the variant, because read takes them in that order.
      Product$$Parcelable.write(productVariantPair$$0.mProduct, parcel$$0, flags, identityMap$$0);
      // A variant already written inside the product's list is stored here as its id only.
      Product$Variant$$Parcelable.write(productVariantPair$$0.mProductVariant, parcel$$0, flags, identityMap$$0);
    }
  }

  public int describeContents() {
    return 0;
  }

  public Product.ProductVariantPair getParcel() {
    return this.productVariantPair$$0;
  }

  public static Product.ProductVariantPair read(Parcel parcel$$0, IdentityCollection identityMap$$0) {
    // Each record starts with an id, whether new or a back reference.
    int identity$$0 = parcel$$0.readInt();
    Product.ProductVariantPair productVariantPair;
    // A known id returns the pair already built in this parcel.
    if(identityMap$$0.containsKey(identity$$0)) {
      // A reserved, unfilled id means the pair is needed while it is still being built, so reading
      // stops.
      if(identityMap$$0.isReserved(identity$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }

      productVariantPair = (Product.ProductVariantPair)identityMap$$0.get(identity$$0);
    } else {
      // The pair is registered before its parts are read, so ids come out in the same order write
      // assigned them.
      int reservation$$0 = identityMap$$0.reserve();
      // This uses the no-argument constructor kept by @Keep in Product.
      productVariantPair = new Product.ProductVariantPair();
      identityMap$$0.put(reservation$$0, productVariantPair);
      // Reading the product first rebuilds and registers its variants.
      productVariantPair.mProduct = Product$$Parcelable.read(parcel$$0, identityMap$$0);
      // When the variant was written as a back reference, this returns the matching instance from
      // mProduct's variants list.
      productVariantPair.mProductVariant = Product$Variant$$Parcelable.read(parcel$$0, identityMap$$0);
    }

    return productVariantPair;
  }

  public static final class ProductVariantPairParcelableCreator implements Parcelable.Creator {
    public ProductVariantPairParcelableCreator() {
    }

    public Object createFromParcel(Parcel parcel$$0) {
      return createParcelable(parcel$$0);
    }

    public Object[] newArray(int size) {
      return newParcelableArray(size);
    }

    public Product$ProductVariantPair$$Parcelable createParcelable(Parcel parcel$$0) {
      // Each unparcel starts with its own identity map, matching writeToParcel.
      return new Product$ProductVariantPair$$Parcelable(Product$ProductVariantPair$$Parcelable.read(parcel$$0, new IdentityCollection()));
    }

    public Product$ProductVariantPair$$Parcelable[] newParcelableArray(int size) {
      return new Product$ProductVariantPair$$Parcelable[size];
    }
  }
}
