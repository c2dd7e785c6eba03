/*
 * Writes a Product into an Android Parcel and reads it back, following Parceler's ParcelWrapper
 * pattern. write and read move through the fields in one fixed order: price, images, detail,
 * subtitle, variants, bundles, detail sections, master variant id, name, options, then the
 * inherited PivotModel fields. The two methods must keep that order exactly the same. An
 * IdentityCollection shared across all nested writes or reads gives each object one integer id. An
 * object that appears a second time is then written as that id alone and restored as the same
 * instance. The CREATOR gives Android a way to rebuild the wrapper from a parcel.
 */
package io.getpivot.core.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Product$$Parcelable implements Parcelable, ParcelWrapper<Product> {
  /**
   * The wrapped Product; it may be null, and getParcel hands it back unchanged.
   */
  private Product product$$0;
  /**
   * Android finds this static CREATOR field by reflection to unparcel the wrapper.
   */
  public static final Product$$Parcelable.ProductParcelableCreator CREATOR = new Product$$Parcelable.ProductParcelableCreator();

  public Product$$Parcelable(Product product$$0) {
    this.product$$0 = product$$0;
  }

  public void writeToParcel(Parcel parcel$$0, int flags) {
    // Each top-level write starts with an empty identity map, so ids are unique only within this
    // one parcel.
    write(this.product$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(Product product$$0, Parcel parcel$$0, int flags, IdentityCollection identityMap$$0) {
    // getKey returns -1 when this Product has not yet been written in the current pass.
    int identity$$0 = identityMap$$0.getKey(product$$0);
    // A Product already written earlier in the same pass, for example through a
    // ProductVariantPair, is stored as its id alone, so shared references and cycles are not
    // written twice.
    if(identity$$0 != -1) {
      parcel$$0.writeInt(identity$$0);
    } else {
      // put registers the Product and returns its new id, which read uses to tell a first copy
      // from a back reference.
      parcel$$0.writeInt(identityMap$$0.put(product$$0));
      // The nested price writer handles a null price and registers it in the same identity map.
      Price$$Parcelable.write(product$$0.mPrice, parcel$$0, flags, identityMap$$0);
      // -1 marks a null list, and read turns it back into null; an empty list writes 0 and comes
      // back as an empty list.
      if(product$$0.mImages == null) {
        parcel$$0.writeInt(-1);
      } else {
        // The element count comes before the elements, so read knows how many nested records to
        // take in.
        parcel$$0.writeInt(product$$0.mImages.size());
        Iterator imagesIterator$$0 = product$$0.mImages.iterator();

        while(imagesIterator$$0.hasNext()) {
          Image image$$1 = (Image)imagesIterator$$0.next();
          Image$$Parcelable.write(image$$1, parcel$$0, flags, identityMap$$0);
        }
      }

      // writeString copes with null, and readString gives null back in the same position.
      parcel$$0.writeString(product$$0.mDetail);
      parcel$$0.writeString(product$$0.mSubtitle);
      if(product$$0.mVariants == null) {
        parcel$$0.writeInt(-1);
      } else {
        parcel$$0.writeInt(product$$0.mVariants.size());
        Iterator variantsIterator$$0 = product$$0.mVariants.iterator();

        while(variantsIterator$$0.hasNext()) {
          Product.Variant variant$$1 = (Product.Variant)variantsIterator$$0.next();
          Product$Variant$$Parcelable.write(variant$$1, parcel$$0, flags, identityMap$$0);
        }
      }

      if(product$$0.mBundles == null) {
        parcel$$0.writeInt(-1);
      } else {
        parcel$$0.writeInt(product$$0.mBundles.size());
        Iterator bundlesIterator$$0 = product$$0.mBundles.iterator();

        while(bundlesIterator$$0.hasNext()) {
          Bundle bundle$$1 = (Bundle)bundlesIterator$$0.next();
          Bundle$$Parcelable.write(bundle$$1, parcel$$0, flags, identityMap$$0);
        }
      }

      if(product$$0.mDetailSections == null) {
        parcel$$0.writeInt(-1);
      } else {
        parcel$$0.writeInt(product$$0.mDetailSections.size());
        Iterator detailSectionsIterator$$0 = product$$0.mDetailSections.iterator();

        while(detailSectionsIterator$$0.hasNext()) {
          DetailSection detailSection$$1 = (DetailSection)detailSectionsIterator$$0.next();
          DetailSection$$Parcelable.write(detailSection$$1, parcel$$0, flags, identityMap$$0);
        }
      }

      parcel$$0.writeString(product$$0.mMasterVariantId);
      parcel$$0.writeString(product$$0.mName);
      if(product$$0.mOptions == null) {
        parcel$$0.writeInt(-1);
      } else {
        parcel$$0.writeInt(product$$0.mOptions.size());
        Iterator optionsIterator$$0 = product$$0.mOptions.iterator();

        while(optionsIterator$$0.hasNext()) {
          io.getpivot.core.model.base.Product.Option option$$1 = (io.getpivot.core.model.base.Product.Option)optionsIterator$$0.next();
          Product$Option$$Parcelable.write(option$$1, parcel$$0, flags, identityMap$$0);
        }
      }

      // A boolean is stored as the int 1 or 0, and read treats only 1 as true.
      parcel$$0.writeInt(product$$0.mComplete?1:0);
      // These fields come from PivotModel and are written last in a fixed order that read must
      // follow.
      parcel$$0.writeString(product$$0.mId);
      parcel$$0.writeString(product$$0.mUpdatedAt);
      parcel$$0.writeString(product$$0.mHref);
      parcel$$0.writeString(product$$0.mType);
      parcel$$0.writeString(product$$0.mCreatedAt);
    }
  }

  public int describeContents() {
    return 0;
  }

  public Product getParcel() {
    return this.product$$0;
  }

  /**
   * A null Product written by the nested write methods is expected to come back as null through
   * the identity map.
   */
  public static Product read(Parcel parcel$$0, IdentityCollection identityMap$$0) {
    int identity$$0 = parcel$$0.readInt();
    Product product;
    // A known id means this parcel already built that object, so the existing instance is reused
    // and shared references stay shared.
    if(identityMap$$0.containsKey(identity$$0)) {
      // A reserved id has a slot that is still waiting to be filled; meeting one here would mean
      // the object depends on itself before it exists, so reading stops.
      if(identityMap$$0.isReserved(identity$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }

      product = (Product)identityMap$$0.get(identity$$0);
    } else {
      // The id is reserved before the Product exists so that ids are handed out in the same order
      // write assigned them.
      int reservation$$0 = identityMap$$0.reserve();
      product = new Product();
      // The new instance goes into the map before its fields are read, so a nested object that
      // points back to this Product gets this same instance.
      identityMap$$0.put(reservation$$0, product);
      // Reads must come in exactly the order write used; any change to one side shifts every later
      // field.
      product.mPrice = Price$$Parcelable.read(parcel$$0, identityMap$$0);
      int images$$3 = parcel$$0.readInt();
      Object imagesList$$0;
      // A negative count means the list was null when written.
      if(images$$3 < 0) {
        imagesList$$0 = null;
      } else {
        imagesList$$0 = new ArrayList(images$$3);

        for(int i$$5 = 0; i$$5 < images$$3; ++i$$5) {
          ((List)imagesList$$0).add(Image$$Parcelable.read(parcel$$0, identityMap$$0));
        }
      }

      // Lists are always rebuilt as ArrayList; mBundles is cast to List because it is declared
      // that way.
      product.mImages = (ArrayList)imagesList$$0;
      product.mDetail = parcel$$0.readString();
      product.mSubtitle = parcel$$0.readString();
      int variants$$3 = parcel$$0.readInt();
      Object variantsList$$0;
      if(variants$$3 < 0) {
        variantsList$$0 = null;
      } else {
        variantsList$$0 = new ArrayList(variants$$3);

        for(int i$$0 = 0; i$$0 < variants$$3; ++i$$0) {
          ((List)variantsList$$0).add(Product$Variant$$Parcelable.read(parcel$$0, identityMap$$0));
        }
      }

      product.mVariants = (ArrayList)variantsList$$0;
      int bundles$$2 = parcel$$0.readInt();
      Object bundlesList$$0;
      if(bundles$$2 < 0) {
        bundlesList$$0 = null;
      } else {
        bundlesList$$0 = new ArrayList(bundles$$2);

        for(int i$$1 = 0; i$$1 < bundles$$2; ++i$$1) {
          ((List)bundlesList$$0).add(Bundle$$Parcelable.read(parcel$$0, identityMap$$0));
        }
      }

      product.mBundles = (List)bundlesList$$0;
      int detailSections$$2 = parcel$$0.readInt();
      Object detailSectionsList$$0;
      if(detailSections$$2 < 0) {
        detailSectionsList$$0 = null;
      } else {
        detailSectionsList$$0 = new ArrayList(detailSections$$2);

        for(int i$$2 = 0; i$$2 < detailSections$$2; ++i$$2) {
          ((List)detailSectionsList$$0).add(DetailSection$$Parcelable.read(parcel$$0, identityMap$$0));
        }
      }

      product.mDetailSections = (ArrayList)detailSectionsList$$0;
      product.mMasterVariantId = parcel$$0.readString();
      product.mName = parcel$$0.readString();
      int options$$2 = parcel$$0.readInt();
      Object options$$4;
      if(options$$2 < 0) {
        options$$4 = null;
      } else {
        options$$4 = new ArrayList(options$$2);

        for(int i$$3 = 0; i$$3 < options$$2; ++i$$3) {
          ((List)options$$4).add(Product$Option$$Parcelable.read(parcel$$0, identityMap$$0));
        }
      }

      product.mOptions = (ArrayList)options$$4;
      // Any value other than 1 reads as false.
      product.mComplete = parcel$$0.readInt() == 1;
      product.mId = parcel$$0.readString();
      product.mUpdatedAt = parcel$$0.readString();
      product.mHref = parcel$$0.readString();
      product.mType = parcel$$0.readString();
      product.mCreatedAt = parcel$$0.readString();
    }

    return product;
  }

  public static final class ProductParcelableCreator implements Parcelable.Creator {
    public ProductParcelableCreator() {
    }

    public Object createFromParcel(Parcel parcel$$0) {
      return createParcelable(parcel$$0);
    }

    public Object[] newArray(int size) {
      return newParcelableArray(size);
    }

    public Product$$Parcelable createParcelable(Parcel parcel$$0) {
      // Each unparcel starts with a fresh identity map, matching the fresh map used in
      // writeToParcel.
      return new Product$$Parcelable(Product$$Parcelable.read(parcel$$0, new IdentityCollection()));
    }

    public Product$$Parcelable[] newParcelableArray(int size) {
      return new Product$$Parcelable[size];
    }
  }
}
