package io.getpivot.core.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps a Bundle for an Android Parcel. A parcel is positional, so write and read must use exactly
 * the same field order and types.
 */
public class Bundle$$Parcelable
    implements Parcelable, ParcelWrapper<Bundle> {
  private Bundle bundle;
  public static final io.getpivot.core.model.base.Bundle$$Parcelable.BundleParcelCreator
      CREATOR = new io.getpivot.core.model.base.Bundle$$Parcelable.BundleParcelCreator();

  public Bundle$$Parcelable(Bundle bundle) {
    this.bundle = bundle;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    Bundle$$Parcelable.write(bundle, parcel, flags, new IdentityCollection());
  }

  public static void write(Bundle bundle, Parcel parcel, int flags, IdentityCollection identityMap) {
    // An instance that was already written is stored only as its identity key, so shared
    // references and cycles come back as the same object.
    int identity = identityMap.getKey(bundle);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // The new key is written before the fields so that read can register the instance before it
      // reads any children.
      parcel.writeInt(identityMap.put(bundle));
      Author$$Parcelable.write(bundle.mAuthor, parcel, flags, identityMap);
      Price$$Parcelable.write(bundle.mBundlePrice, parcel, flags, identityMap);
      parcel.writeString(bundle.mSource);
      parcel.writeString(bundle.mDetail);
      if (bundle.mProducts == null) {
        // -1 marks a null list and 0 an empty one. read treats any negative count as null.
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(bundle.mProducts.size());
        for (Product product : bundle.mProducts) {
          Product$$Parcelable.write(product, parcel, flags, identityMap);
        }
      }
      Image$$Parcelable.write(bundle.mImage, parcel, flags, identityMap);
      parcel.writeString(bundle.mSourceUrl);
      if (bundle.mContentSections == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(bundle.mContentSections.size());
        for (ContentSection section : bundle.mContentSections) {
          ContentSection$$Parcelable.write(section, parcel, flags, identityMap);
        }
      }
      parcel.writeString(bundle.mOrigin);
      // The base-class fields follow the Bundle fields. The boolean is stored as an int, 1 or 0.
      parcel.writeInt(bundle.mComplete ?1 :0);
      parcel.writeString(bundle.mId);
      parcel.writeString(bundle.mUpdatedAt);
      parcel.writeString(bundle.mHref);
      parcel.writeString(bundle.mType);
      parcel.writeString(bundle.mCreatedAt);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public Bundle getParcel() {
    return bundle;
  }

  public static Bundle read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    Bundle bundle;
    if (identityMap.containsKey(identity)) {
      // A reserved key with no object stored means something refers to an instance whose
      // construction has not finished.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      bundle = (Bundle) identityMap.get(identity);
    } else {
      // The instance is registered before its children are read, so a child that refers back to
      // this bundle gets this object instead of starting another read.
      int reservation = identityMap.reserve();
      Bundle newBundle = (bundle = new Bundle());
      identityMap.put(reservation, bundle);
      newBundle.mAuthor = Author$$Parcelable.read(parcel, identityMap);
      newBundle.mBundlePrice = Price$$Parcelable.read(parcel, identityMap);
      newBundle.mSource = parcel.readString();
      newBundle.mDetail = parcel.readString();
      int productCount = parcel.readInt();
      ArrayList<Product> products;
      if (productCount < 0) {
        products = null;
      } else {
        products = new ArrayList<Product>(productCount);
        for (int i = 0; i < productCount; i++) {
          products.add(Product$$Parcelable.read(parcel, identityMap));
        }
      }
      newBundle.mProducts = products;
      newBundle.mImage = Image$$Parcelable.read(parcel, identityMap);
      newBundle.mSourceUrl = parcel.readString();
      int sectionCount = parcel.readInt();
      ArrayList<ContentSection> sections;
      if (sectionCount < 0) {
        sections = null;
      } else {
        sections = new ArrayList<ContentSection>(sectionCount);
        for (int i = 0; i < sectionCount; i++) {
          sections.add(ContentSection$$Parcelable.read(parcel, identityMap));
        }
      }
      newBundle.mContentSections = sections;
      newBundle.mOrigin = parcel.readString();
      // Any value other than 1 reads as false.
      newBundle.mComplete = parcel.readInt() == 1;
      newBundle.mId = parcel.readString();
      newBundle.mUpdatedAt = parcel.readString();
      newBundle.mHref = parcel.readString();
      newBundle.mType = parcel.readString();
      newBundle.mCreatedAt = parcel.readString();
    }
    return bundle;
  }

  public static final class BundleParcelCreator
      implements Parcelable.Creator<io.getpivot.core.model.base.Bundle$$Parcelable> {
    @Override
    public io.getpivot.core.model.base.Bundle$$Parcelable createFromParcel(Parcel parcel) {
      // Each top-level parcel uses a fresh identity map, so identity keys only hold meaning within
      // a single write and read pair.
      return new io.getpivot.core.model.base.Bundle$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public io.getpivot.core.model.base.Bundle$$Parcelable[] newArray(int size) {
      return new io.getpivot.core.model.base.Bundle$$Parcelable[size];
    }
  }
}
