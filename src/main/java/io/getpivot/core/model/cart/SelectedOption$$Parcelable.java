/*
 * Moves a SelectedOption across an Android Parcel with Parceler. writeToParcel and CREATOR each
 * start a new IdentityCollection and call the public static write and read. Callers can also pass
 * a shared collection to these methods, so one instance that is referenced twice is stored once.
 * read must take the values in exactly the order that write puts them.
 */
package io.getpivot.core.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for io.getpivot.core.model.cart.SelectedOption
 */
public class SelectedOption$$Parcelable
    implements Parcelable, ParcelWrapper<SelectedOption> {
  private SelectedOption selectedOption$$0;
  public static final SelectedOption$$Parcelable.SelectedOptionCreator CREATOR = new SelectedOption$$Parcelable.SelectedOptionCreator();

  public SelectedOption$$Parcelable(SelectedOption selectedOption$$1) {
    selectedOption$$0 = selectedOption$$1;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(selectedOption$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(SelectedOption selectedOption$$1, Parcel parcel$$0, int flags, IdentityCollection identityMap$$0) {
    // getKey gives -1 for an instance that has not been written yet. An instance already written
    // is stored as its key alone. For example, writing the same option twice with one collection
    // writes key k and eight values, then only k.
    int identity$$0 = identityMap$$0.getKey(selectedOption$$1);
    if (identity$$0 != -1) {
      parcel$$0.writeInt(identity$$0);
    } else {
      parcel$$0.writeInt(identityMap$$0.put(selectedOption$$1));
      parcel$$0.writeString(selectedOption$$1.mName);
      parcel$$0.writeString(selectedOption$$1.mValue);
      // The boolean is written as the int 1 or 0. This value and the five strings after it are
      // fields inherited from PivotModel.
      parcel$$0.writeInt(selectedOption$$1.mComplete ? 1 : 0);
      parcel$$0.writeString(selectedOption$$1.mId);
      parcel$$0.writeString(selectedOption$$1.mUpdatedAt);
      parcel$$0.writeString(selectedOption$$1.mHref);
      parcel$$0.writeString(selectedOption$$1.mType);
      parcel$$0.writeString(selectedOption$$1.mCreatedAt);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public SelectedOption getParcel() {
    return selectedOption$$0;
  }

  public static SelectedOption read(Parcel parcel$$0, IdentityCollection identityMap$$0) {
    boolean isNullOutput$$0 = false;
    SelectedOption selectedOption$$2;
    int identity$$0 = parcel$$0.readInt();
    // A key seen earlier returns the instance already built, so shared references come back as one
    // object. A key that is reserved but not yet bound stops with ParcelerRuntimeException.
    if (identityMap$$0.containsKey(identity$$0)) {
      if (identityMap$$0.isReserved(identity$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      selectedOption$$2 = (SelectedOption)identityMap$$0.get(identity$$0);
    } else {
      // The key is reserved and bound to the new, still empty instance before any field is read.
      // Any later reference to it in the same read then resolves to this object.
      int reserve$$0 = identityMap$$0.reserve();
      selectedOption$$2 = new SelectedOption();
      identityMap$$0.put(reserve$$0, selectedOption$$2);
      selectedOption$$2.mName = parcel$$0.readString();
      selectedOption$$2.mValue = parcel$$0.readString();
      // Only the int 1 reads as true. Any other value reads as false.
      isNullOutput$$0 = parcel$$0.readInt() == 1;
      selectedOption$$2.mComplete = isNullOutput$$0;
      selectedOption$$2.mId = parcel$$0.readString();
      selectedOption$$2.mUpdatedAt = parcel$$0.readString();
      selectedOption$$2.mHref = parcel$$0.readString();
      selectedOption$$2.mType = parcel$$0.readString();
      selectedOption$$2.mCreatedAt = parcel$$0.readString();
    }
    return selectedOption$$2;
  }

  public static final class SelectedOptionCreator
      implements Parcelable.Creator<SelectedOption$$Parcelable> {
    @Override
    public SelectedOption$$Parcelable createFromParcel(Parcel parcel$$0) {
      return new SelectedOption$$Parcelable(SelectedOption$$Parcelable.read(parcel$$0, new IdentityCollection()));
    }

    @Override
    public SelectedOption$$Parcelable[] newArray(int size) {
      return new SelectedOption$$Parcelable[size];
    }
  }
}
