/*
 * Sends a User through an Android Parcel for Parceler. The wrapper's writeToParcel and the
 * CREATOR's createFromParcel each open a new IdentityCollection and pass the work to the static
 * write and read. With that collection, a User referenced more than once in one payload is written
 * once and comes back as one shared instance.
 */
package io.getpivot.core.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for io.getpivot.core.model.cart.User
 */
public class User$$Parcelable
    implements Parcelable, ParcelWrapper<User> {
  private User user$$0;
  public static final User$$Parcelable.UserCreator CREATOR = new User$$Parcelable.UserCreator();

  public User$$Parcelable(User user$$1) {
    user$$0 = user$$1;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(user$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(User user$$1, Parcel parcel$$0, int flags, IdentityCollection identityMap$$0) {
    // An instance already in the collection is written as its key only. Otherwise put gives it a
    // key, which is written first, followed by 13 values.
    int identity$$0 = identityMap$$0.getKey(user$$1);
    if (identity$$0 != -1) {
      parcel$$0.writeInt(identity$$0);
    } else {
      parcel$$0.writeInt(identityMap$$0.put(user$$1));
      // This order is the wire format, not the JSON key order. read follows it field by field, so
      // adding or moving a field on only one side would shift every value after it.
      parcel$$0.writeString(user$$1.mExternalId);
      parcel$$0.writeString(user$$1.mLastName);
      parcel$$0.writeString(user$$1.mUsername);
      parcel$$0.writeString(user$$1.mExternalKey);
      parcel$$0.writeString(user$$1.mExpiresIn);
      parcel$$0.writeString(user$$1.mFirstName);
      parcel$$0.writeString(user$$1.mApiKey);
      // The inherited PivotModel state follows, with the boolean written as 1 or 0.
      parcel$$0.writeInt(user$$1.mComplete ? 1 : 0);
      parcel$$0.writeString(user$$1.mId);
      parcel$$0.writeString(user$$1.mUpdatedAt);
      parcel$$0.writeString(user$$1.mHref);
      parcel$$0.writeString(user$$1.mType);
      parcel$$0.writeString(user$$1.mCreatedAt);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public User getParcel() {
    return user$$0;
  }

  public static User read(Parcel parcel$$0, IdentityCollection identityMap$$0) {
    boolean isNullOutput$$0 = false;
    User user$$2;
    int identity$$0 = parcel$$0.readInt();
    if (identityMap$$0.containsKey(identity$$0)) {
      // A key that is reserved but was never bound to an object means there is a construction
      // loop, so reading stops here.
      if (identityMap$$0.isReserved(identity$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      user$$2 = (User)identityMap$$0.get(identity$$0);
    } else {
      // The empty User is bound to its key before its fields are read. Any back-reference found
      // during the read then returns this same object.
      int reserve$$0 = identityMap$$0.reserve();
      user$$2 = new User();
      identityMap$$0.put(reserve$$0, user$$2);
      user$$2.mExternalId = parcel$$0.readString();
      user$$2.mLastName = parcel$$0.readString();
      user$$2.mUsername = parcel$$0.readString();
      user$$2.mExternalKey = parcel$$0.readString();
      user$$2.mExpiresIn = parcel$$0.readString();
      user$$2.mFirstName = parcel$$0.readString();
      user$$2.mApiKey = parcel$$0.readString();
      // Only the int 1 becomes true.
      isNullOutput$$0 = parcel$$0.readInt() == 1;
      user$$2.mComplete = isNullOutput$$0;
      user$$2.mId = parcel$$0.readString();
      user$$2.mUpdatedAt = parcel$$0.readString();
      user$$2.mHref = parcel$$0.readString();
      user$$2.mType = parcel$$0.readString();
      user$$2.mCreatedAt = parcel$$0.readString();
    }
    return user$$2;
  }

  public static final class UserCreator
      implements Parcelable.Creator<User$$Parcelable> {
    @Override
    public User$$Parcelable createFromParcel(Parcel parcel$$0) {
      return new User$$Parcelable(User$$Parcelable.read(parcel$$0, new IdentityCollection()));
    }

    @Override
    public User$$Parcelable[] newArray(int size) {
      return new User$$Parcelable[size];
    }
  }
}
