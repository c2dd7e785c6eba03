/*
 * Writes a Product.Option.Value into an Android Parcel and reads it back. The order is the image,
 * the label, then the inherited PivotModel fields, and read must follow it exactly. An
 * IdentityCollection gives each object an integer id, so a value reached more than once in the
 * same parcel, for example from an option's list and from a ProductOptionValuePair, is written
 * once and rebuilt as one shared instance.
 */
package io.getpivot.core.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Product$Option$Value$$Parcelable implements Parcelable, ParcelWrapper<Product.Option.Value> {
  /**
   * The wrapped value; getParcel returns it unchanged.
   */
  private Product.Option.Value value$$0;
  /**
   * Android finds this static CREATOR by name when unparcelling the wrapper.
   */
  public static final Product$Option$Value$$Parcelable.ValueParcelableCreator CREATOR = new Product$Option$Value$$Parcelable.ValueParcelableCreator();

  public Product$Option$Value$$Parcelable(Product.Option.Value value$$0) {
    this.value$$0 = value$$0;
  }

  public void writeToParcel(Parcel parcel$$0, int flags) {
    // A top-level write starts a new identity map; the write calls made from Option and
    // ProductOptionValuePair pass in their shared one instead.
    write(this.value$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(Product.Option.Value value$$0, Parcel parcel$$0, int flags, IdentityCollection identityMap$$0) {
    // -1 means this value has not been written yet in the current pass.
    int identity$$0 = identityMap$$0.getKey(value$$0);
    if(identity$$0 != -1) {
      // A repeat is written as its id alone and is restored as the earlier instance.
      parcel$$0.writeInt(identity$$0);
    } else {
      // The id is written first so read can tell a new record from a back reference.
      parcel$$0.writeInt(identityMap$$0.put(value$$0));
      // The nested image writer handles a null image in the same shared map.
      Image$$Parcelable.write(value$$0.image, parcel$$0, flags, identityMap$$0);
      parcel$$0.writeString(value$$0.label);
      // mComplete is stored as 1 or 0, and the PivotModel fields follow in a fixed order.
      parcel$$0.writeInt(value$$0.mComplete?1:0);
      parcel$$0.writeString(value$$0.mId);
      parcel$$0.writeString(value$$0.mUpdatedAt);
      parcel$$0.writeString(value$$0.mHref);
      parcel$$0.writeString(value$$0.mType);
      parcel$$0.writeString(value$$0.mCreatedAt);
    }
  }

  public int describeContents() {
    return 0;
  }

  public Product.Option.Value getParcel() {
    return this.value$$0;
  }

  public static Product.Option.Value read(Parcel parcel$$0, IdentityCollection identityMap$$0) {
    // Each record begins with an id, whether it is a full record or a back reference.
    int identity$$0 = parcel$$0.readInt();
    Product.Option.Value value;
    // A known id returns the value already built, so shared references stay the same object.
    if(identityMap$$0.containsKey(identity$$0)) {
      // A reserved but unfilled id would mean this value is needed while it is still being built,
      // so reading stops.
      if(identityMap$$0.isReserved(identity$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }

      value = (Product.Option.Value)identityMap$$0.get(identity$$0);
    } else {
      // The id is reserved and the new instance is put in place before the nested image is read,
      // so ids line up with the order write assigned them.
      int reservation$$0 = identityMap$$0.reserve();
      value = new Product.Option.Value();
      identityMap$$0.put(reservation$$0, value);
      // The fields are read in exactly the order write wrote them.
      value.image = Image$$Parcelable.read(parcel$$0, identityMap$$0);
      value.label = parcel$$0.readString();
      // Only 1 reads as true.
      value.mComplete = parcel$$0.readInt() == 1;
      value.mId = parcel$$0.readString();
      value.mUpdatedAt = parcel$$0.readString();
      value.mHref = parcel$$0.readString();
      value.mType = parcel$$0.readString();
      value.mCreatedAt = parcel$$0.readString();
    }

    return value;
  }

  public static final class ValueParcelableCreator implements Parcelable.Creator {
    public ValueParcelableCreator() {
    }

    public Object createFromParcel(Parcel parcel$$0) {
      return createParcelable(parcel$$0);
    }

    public Object[] newArray(int size) {
      return newParcelableArray(size);
    }

    public Product$Option$Value$$Parcelable createParcelable(Parcel parcel$$0) {
      // Each unparcel uses its own new identity map, matching writeToParcel.
      return new Product$Option$Value$$Parcelable(Product$Option$Value$$Parcelable.read(parcel$$0, new IdentityCollection()));
    }

    public Product$Option$Value$$Parcelable[] newParcelableArray(int size) {
      return new Product$Option$Value$$Parcelable[size];
    }
  }
}
