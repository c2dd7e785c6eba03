/*
 * Writes a Product.Option into an Android Parcel and reads it back. The order is display_type,
 * values, label, then the inherited PivotModel fields. An IdentityCollection shared with the
 * caller gives each object an integer id, so an option reached twice in one parcel is written once
 * and rebuilt as one shared instance. The nested values go through
 * Product$Option$Value$$Parcelable with the same map, which lets a value shared between options
 * stay shared.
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

public class Product$Option$$Parcelable implements Parcelable, ParcelWrapper<Product.Option> {
  /**
   * The wrapped option; getParcel returns it as is.
   */
  private Product.Option option$$0;
  /**
   * Android looks up this static CREATOR by name when unparcelling.
   */
  public static final Product$Option$$Parcelable.OptionParcelableCreator CREATOR = new Product$Option$$Parcelable.OptionParcelableCreator();

  public Product$Option$$Parcelable(Product.Option option$$0) {
    this.option$$0 = option$$0;
  }

  public void writeToParcel(Parcel parcel$$0, int flags) {
    // A top-level write uses a new identity map; nested writes from Product or
    // ProductOptionValuePair pass their own map in instead.
    write(this.option$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(Product.Option option$$0, Parcel parcel$$0, int flags, IdentityCollection identityMap$$0) {
    // -1 from getKey means this option has not been written yet in the current pass.
    int identity$$0 = identityMap$$0.getKey(option$$0);
    if(identity$$0 != -1) {
      // A repeat writes only the id, and read turns that back into the instance it built earlier.
      parcel$$0.writeInt(identity$$0);
    } else {
      // The id returned by put is written first, so read can tell a new record from a back
      // reference.
      parcel$$0.writeInt(identityMap$$0.put(option$$0));
      parcel$$0.writeString(option$$0.display_type);
      // -1 stands for a null list; 0 stands for an empty one.
      if(option$$0.values == null) {
        parcel$$0.writeInt(-1);
      } else {
        // The count comes first so read knows how many value records follow.
        parcel$$0.writeInt(option$$0.values.size());
        Iterator valuesIterator$$0 = option$$0.values.iterator();

        while(valuesIterator$$0.hasNext()) {
          io.getpivot.core.model.base.Product.Option.Value value$$1 = (io.getpivot.core.model.base.Product.Option.Value)valuesIterator$$0.next();
          Product$Option$Value$$Parcelable.write(value$$1, parcel$$0, flags, identityMap$$0);
        }
      }

      parcel$$0.writeString(option$$0.label);
      // The boolean is stored as 1 or 0, and the PivotModel fields follow in an order read must
      // match.
      parcel$$0.writeInt(option$$0.mComplete?1:0);
      parcel$$0.writeString(option$$0.mId);
      parcel$$0.writeString(option$$0.mUpdatedAt);
      parcel$$0.writeString(option$$0.mHref);
      parcel$$0.writeString(option$$0.mType);
      parcel$$0.writeString(option$$0.mCreatedAt);
    }
  }

  public int describeContents() {
    return 0;
  }

  public Product.Option getParcel() {
    return this.option$$0;
  }

  public static Product.Option read(Parcel parcel$$0, IdentityCollection identityMap$$0) {
    // The first int of each record is always an id, whether the record is new or a back reference.
    int identity$$0 = parcel$$0.readInt();
    Product.Option option;
    // A known id returns the instance already built in this parcel, which keeps shared options
    // identical.
    if(identityMap$$0.containsKey(identity$$0)) {
      // A reserved but unfilled id would mean the option is needed before it has been built, and
      // reading cannot go on.
      if(identityMap$$0.isReserved(identity$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }

      option = (Product.Option)identityMap$$0.get(identity$$0);
    } else {
      // The reservation takes the next id in the same order write assigned ids, then the new
      // Option fills it before its fields are read.
      int reservation$$0 = identityMap$$0.reserve();
      option = new Product.Option();
      identityMap$$0.put(reservation$$0, option);
      // Fields are read in exactly the order write wrote them.
      option.display_type = parcel$$0.readString();
      int values$$2 = parcel$$0.readInt();
      Object valuesList$$0;
      // A negative count gives a null list.
      if(values$$2 < 0) {
        valuesList$$0 = null;
      } else {
        valuesList$$0 = new ArrayList(values$$2);

        for(int i$$0 = 0; i$$0 < values$$2; ++i$$0) {
          ((List)valuesList$$0).add(Product$Option$Value$$Parcelable.read(parcel$$0, identityMap$$0));
        }
      }

      // values is rebuilt as an ArrayList with the written count as its starting capacity.
      option.values = (ArrayList)valuesList$$0;
      option.label = parcel$$0.readString();
      // Only 1 reads as true.
      option.mComplete = parcel$$0.readInt() == 1;
      option.mId = parcel$$0.readString();
      option.mUpdatedAt = parcel$$0.readString();
      option.mHref = parcel$$0.readString();
      option.mType = parcel$$0.readString();
      option.mCreatedAt = parcel$$0.readString();
    }

    return option;
  }

  public static final class OptionParcelableCreator implements Parcelable.Creator {
    public OptionParcelableCreator() {
    }

    public Object createFromParcel(Parcel parcel$$0) {
      return createParcelable(parcel$$0);
    }

    public Object[] newArray(int size) {
      return newParcelableArray(size);
    }

    public Product$Option$$Parcelable createParcelable(Parcel parcel$$0) {
      // Each unparcel gets its own identity map, matching writeToParcel.
      return new Product$Option$$Parcelable(Product$Option$$Parcelable.read(parcel$$0, new IdentityCollection()));
    }

    public Product$Option$$Parcelable[] newParcelableArray(int size) {
      return new Product$Option$$Parcelable[size];
    }
  }
}
