/*
 * Writes a NewUser into an Android Parcel and rebuilds it, delegating its credentials and profile
 * to their own Parcelable helpers. The object's identity key comes first, then credentials, then
 * profile, and read must consume them in that order. One IdentityCollection is shared through all
 * nested calls, so an object reached twice is written once and rebuilt as one instance.
 */
package io.getpivot.core.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class NewUser$$Parcelable
    implements Parcelable, ParcelWrapper<NewUser> {
  private NewUser newUser;
  public static final NewUser$$Parcelable.ParcelCreator CREATOR = new NewUser$$Parcelable.ParcelCreator();

  @SuppressWarnings("UnusedDeclaration")
  public NewUser$$Parcelable(NewUser newUser) {
    this.newUser = newUser;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    write(newUser, parcel, flags, new IdentityCollection());
  }

  public static void write(NewUser newUser, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(newUser);
    // An instance already written in this parcel is stored as its key alone.
    if(identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(newUser));
      // The same identity map is passed down so the nested writers record their objects in the one
      // table.
      Credentials$$Parcelable.write(newUser.mCredentials, parcel, flags, identityMap);
      Profile$$Parcelable.write(newUser.mProfile, parcel, flags, identityMap);
    }
  }

  public int describeContents() {
    return 0;
  }

  public NewUser getParcel() {
    return this.newUser;
  }

  public static NewUser read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    // A known key returns the object built earlier; a key that is still only reserved means a loop
    // during construction, and read aborts.
    if(identityMap.containsKey(identity)) {
      if(identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        return (NewUser)identityMap.get(identity);
      }
    } else {
      int reservation = identityMap.reserve();
      NewUser newUser = new NewUser();
      // Registered before the nested reads, so back references to this user resolve to it.
      identityMap.put(reservation, newUser);
      newUser.mCredentials = Credentials$$Parcelable.read(parcel, identityMap);
      newUser.mProfile = Profile$$Parcelable.read(parcel, identityMap);
      return newUser;
    }
  }

  @SuppressWarnings("UnusedDeclaration")
  public static final class ParcelCreator
      implements Creator<NewUser$$Parcelable> {

    public NewUser$$Parcelable createFromParcel(Parcel parcel) {
      return new NewUser$$Parcelable(read(parcel, new IdentityCollection()));
    }

    public NewUser$$Parcelable[] newArray(int size) {
      return new NewUser$$Parcelable[size];
    }
  }
}
