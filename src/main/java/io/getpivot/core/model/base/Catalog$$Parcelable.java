/*
 * Flattens a Catalog into an Android Parcel and rebuilds it, using Parceler's IdentityCollection
 * so an object met twice in one parcel is written once and read back as the same instance. write
 * and read must walk the fields in exactly the same order: identity key, categories, then the base
 * fields. writeToParcel and CREATOR each start a fresh IdentityCollection, so identities are
 * shared only within one parcel.
 */
package io.getpivot.core.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Catalog$$Parcelable
    implements Parcelable, ParcelWrapper<Catalog> {
  private Catalog catalog;
  /**
   * Android finds a Parcelable's creator through this public static field named CREATOR.
   */
  public static final Catalog$$Parcelable.ParcelCreator CREATOR = new Catalog$$Parcelable.ParcelCreator();

  @SuppressWarnings("UnusedDeclaration")
  public Catalog$$Parcelable(Catalog catalog) {
    this.catalog = catalog;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    write(catalog, parcel, flags, new IdentityCollection());
  }

  public static void write(Catalog catalog, Parcel parcel, int flags, IdentityCollection identityMap) {
    // -1 means the catalog is not yet written in this parcel. Otherwise only its key goes out, and
    // the reader looks the instance up.
    int identity = identityMap.getKey(catalog);
    if(identity != -1) {
      parcel.writeInt(identity);
    } else {
      // put returns the new key, which is written first so read can tell a new object from a
      // reference.
      parcel.writeInt(identityMap.put(catalog));
      if (catalog.mCategories == null) {
        // -1 marks a null list, as opposed to 0 for an empty one.
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(catalog.mCategories.size());
        for (Category category : catalog.mCategories) {
          Category$$Parcelable.write(category, parcel, flags, identityMap);
        }
      }
      // Booleans go out as 1 or 0.
      parcel.writeInt(catalog.mComplete ? 1 : 0);
      parcel.writeString(catalog.mId);
      parcel.writeString(catalog.mUpdatedAt);
      parcel.writeString(catalog.mHref);
      parcel.writeString(catalog.mType);
      parcel.writeString(catalog.mCreatedAt);
    }
  }

  public int describeContents() {
    return 0;
  }

  public Catalog getParcel() {
    return this.catalog;
  }

  public static Catalog read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if(identityMap.containsKey(identity)) {
      // A reserved key has no finished instance behind it, so reading stops with an exception.
      if(identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        return (Catalog)identityMap.get(identity);
      }
    } else {
      // The new Catalog is registered under its key before its categories are read, so a category
      // that refers back to it gets this same instance.
      int reservation = identityMap.reserve();
      Catalog catalog = new Catalog();
      identityMap.put(reservation, catalog);
      int size = parcel.readInt();
      List<Category> list;
      // A negative size restores null; any other size, zero included, gives a list.
      if (size < 0) {
        list = null;
      } else {
        list = new ArrayList<Category>(size);
        for (int i = 0; i < size; i++) {
          list.add(Category$$Parcelable.read(parcel, identityMap));
        }
      }
      catalog.mCategories = list;
      catalog.mComplete = parcel.readInt() == 1;
      catalog.mId = parcel.readString();
      catalog.mUpdatedAt = parcel.readString();
      catalog.mHref = parcel.readString();
      catalog.mType = parcel.readString();
      catalog.mCreatedAt = parcel.readString();
      return catalog;
    }
  }

  @SuppressWarnings("UnusedDeclaration")
  public static final class ParcelCreator
      implements Creator<Catalog$$Parcelable> {

    public Catalog$$Parcelable createFromParcel(Parcel parcel) {
      return new Catalog$$Parcelable(read(parcel, new IdentityCollection()));
    }

    public Catalog$$Parcelable[] newArray(int size) {
      return new Catalog$$Parcelable[size];
    }
  }
}
