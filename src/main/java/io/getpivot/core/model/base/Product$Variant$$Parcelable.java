/*
 * Writes a Product.Variant into an Android Parcel and reads it back. The order is images, price,
 * option value ids, orderable, key, then the inherited PivotModel fields. write and read must keep
 * that order exactly the same. An IdentityCollection gives each object an integer id, so a variant
 * reached twice in the same parcel, for instance from a product's variants list and from a
 * ProductVariantPair, is written once and rebuilt as one shared instance.
 */
package io.getpivot.core.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Product$Variant$$Parcelable implements Parcelable, ParcelWrapper<Product.Variant> {
  /**
   * The wrapped variant; getParcel returns it unchanged.
   */
  private Product.Variant variant$$0;
  /**
   * Android looks up this static CREATOR by name when unparcelling.
   */
  public static final Product$Variant$$Parcelable.VariantParcelableCreator CREATOR = new Product$Variant$$Parcelable.VariantParcelableCreator();

  public Product$Variant$$Parcelable(Product.Variant variant$$0) {
    this.variant$$0 = variant$$0;
  }

  public void writeToParcel(Parcel parcel$$0, int flags) {
    // A top-level write uses a new identity map; writes from Product or ProductVariantPair pass in
    // their shared one.
    write(this.variant$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(Product.Variant variant$$0, Parcel parcel$$0, int flags, IdentityCollection identityMap$$0) {
    // -1 means the variant has not been written yet in this pass.
    int identity$$0 = identityMap$$0.getKey(variant$$0);
    if(identity$$0 != -1) {
      // A variant reached again is written as its id only.
      parcel$$0.writeInt(identity$$0);
    } else {
      // The id is written first so read can tell a new record from a back reference.
      parcel$$0.writeInt(identityMap$$0.put(variant$$0));
      // -1 marks a null images list, and read turns it back into null; 0 marks an empty list.
      if(variant$$0.images == null) {
        parcel$$0.writeInt(-1);
      } else {
        parcel$$0.writeInt(variant$$0.images.size());
        Iterator imagesIterator$$0 = variant$$0.images.iterator();

        while(imagesIterator$$0.hasNext()) {
          Image image$$1 = (Image)imagesIterator$$0.next();
          Image$$Parcelable.write(image$$1, parcel$$0, flags, identityMap$$0);
        }
      }

      // The nested price writer handles a null price in the same shared map.
      Price$$Parcelable.write(variant$$0.price, parcel$$0, flags, identityMap$$0);
      // The id set uses the same convention as the lists: -1 for null, otherwise the count
      // followed by each id as a string.
      if(variant$$0.option_value_ids == null) {
        parcel$$0.writeInt(-1);
      } else {
        parcel$$0.writeInt(variant$$0.option_value_ids.size());
        Iterator optionValueIdsIterator$$0 = variant$$0.option_value_ids.iterator();

        while(optionValueIdsIterator$$0.hasNext()) {
          String string$$1 = (String)optionValueIdsIterator$$0.next();
          // A null id is written with writeString and comes back as null from readString.
          parcel$$0.writeString(string$$1);
        }
      }

      // Both booleans are stored as 1 or 0, and read treats only 1 as true.
      parcel$$0.writeInt(variant$$0.mOrderable?1:0);
      parcel$$0.writeString(variant$$0.key);
      parcel$$0.writeInt(variant$$0.mComplete?1:0);
      parcel$$0.writeString(variant$$0.mId);
      parcel$$0.writeString(variant$$0.mUpdatedAt);
      parcel$$0.writeString(variant$$0.mHref);
      parcel$$0.writeString(variant$$0.mType);
      parcel$$0.writeString(variant$$0.mCreatedAt);
    }
  }

  public int describeContents() {
    return 0;
  }

  public Product.Variant getParcel() {
    return this.variant$$0;
  }

  public static Product.Variant read(Parcel parcel$$0, IdentityCollection identityMap$$0) {
    // Each record starts with an id, whether new or a back reference.
    int identity$$0 = parcel$$0.readInt();
    Product.Variant variant;
    // A known id returns the variant already built in this parcel, keeping shared references
    // shared.
    if(identityMap$$0.containsKey(identity$$0)) {
      // A reserved, unfilled id means the variant is needed while it is still being built, so
      // reading stops.
      if(identityMap$$0.isReserved(identity$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }

      variant = (Product.Variant)identityMap$$0.get(identity$$0);
    } else {
      // The id is reserved and the new variant registered before any field is read, so ids line up
      // with the order write used.
      int reservation$$0 = identityMap$$0.reserve();
      variant = new Product.Variant();
      identityMap$$0.put(reservation$$0, variant);
      int images$$1 = parcel$$0.readInt();
      Object imagesList$$0;
      // A negative count gives a null images list.
      if(images$$1 < 0) {
        imagesList$$0 = null;
      } else {
        // The written count is used as the starting capacity.
        imagesList$$0 = new ArrayList(images$$1);

        for(int i$$1 = 0; i$$1 < images$$1; ++i$$1) {
          ((ArrayList)imagesList$$0).add(Image$$Parcelable.read(parcel$$0, identityMap$$0));
        }
      }

      variant.images = (ArrayList)imagesList$$0;
      // Price comes after images, just as it was written.
      variant.price = Price$$Parcelable.read(parcel$$0, identityMap$$0);
      int optionValueIds$$2 = parcel$$0.readInt();
      Object option_value_ids$$1;
      // A negative count gives a null id set.
      if(optionValueIds$$2 < 0) {
        option_value_ids$$1 = null;
      } else {
        // The ids are rebuilt into a HashSet, so the count read back matches the number of
        // distinct ids that were written.
        option_value_ids$$1 = new HashSet(optionValueIds$$2);

        for(int i$$0 = 0; i$$0 < optionValueIds$$2; ++i$$0) {
          ((HashSet)option_value_ids$$1).add(parcel$$0.readString());
        }
      }

      variant.option_value_ids = (HashSet)option_value_ids$$1;
      // Only 1 reads as true, for both booleans.
      variant.mOrderable = parcel$$0.readInt() == 1;
      variant.key = parcel$$0.readString();
      variant.mComplete = parcel$$0.readInt() == 1;
      variant.mId = parcel$$0.readString();
      variant.mUpdatedAt = parcel$$0.readString();
      variant.mHref = parcel$$0.readString();
      variant.mType = parcel$$0.readString();
      variant.mCreatedAt = parcel$$0.readString();
    }

    return variant;
  }

  public static final class VariantParcelableCreator implements Parcelable.Creator {
    public VariantParcelableCreator() {
    }

    public Object createFromParcel(Parcel parcel$$0) {
      return createParcelable(parcel$$0);
    }

    public Object[] newArray(int size) {
      return newParcelableArray(size);
    }

    public Product$Variant$$Parcelable createParcelable(Parcel parcel$$0) {
      // Each unparcel starts with a new identity map, matching writeToParcel.
      return new Product$Variant$$Parcelable(Product$Variant$$Parcelable.read(parcel$$0, new IdentityCollection()));
    }

    public Product$Variant$$Parcelable[] newParcelableArray(int size) {
      return new Product$Variant$$Parcelable[size];
    }
  }
}
