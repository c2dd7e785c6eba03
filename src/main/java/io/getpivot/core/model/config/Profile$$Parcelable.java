/*
 * Wraps a Profile so it can pass through an Android Parcel. write and read each share one
 * IdentityCollection for a whole pass. An instance met a second time is written only as its
 * integer key, and reading returns the instance that was already built. read must take the three
 * strings in the order write puts them.
 */
package io.getpivot.core.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Profile$$Parcelable
    implements Parcelable, ParcelWrapper<Profile> {
  private Profile profile;
  public static final Profile$$Parcelable.ParcelCreator CREATOR = new Profile$$Parcelable.ParcelCreator();

  @SuppressWarnings("UnusedDeclaration")
  public Profile$$Parcelable(Profile profile) {
    this.profile = profile;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    write(profile, parcel, flags, new IdentityCollection());
  }

  public static void write(Profile profile, Parcel parcel, int flags, IdentityCollection identityMap) {
    // getKey gives -1 for an instance not yet written in this pass. Any other value means only
    // that key goes into the parcel.
    int identity = identityMap.getKey(profile);
    if(identity != -1) {
      parcel.writeInt(identity);
    } else {
      // The key is written before the fields, because read takes the first int to decide between a
      // back-reference and a new instance.
      parcel.writeInt(identityMap.put(profile));
      parcel.writeString(profile.mEmail);
      parcel.writeString(profile.mFirstName);
      parcel.writeString(profile.mLastName);
    }
  }

  public int describeContents() {
    return 0;
  }

  public Profile getParcel() {
    return this.profile;
  }

  public static Profile read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    // A known key that is still only reserved means the object refers to itself before it is
    // complete, so reading cannot go on.
    if(identityMap.containsKey(identity)) {
      if(identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        return (Profile)identityMap.get(identity);
      }
    } else {
      // The new profile is stored under its reservation before its fields are read, so a later
      // reference back to it resolves to this same object.
      int reservation = identityMap.reserve();
      Profile profile = new Profile();
      identityMap.put(reservation, profile);
      profile.mEmail = parcel.readString();
      profile.mFirstName = parcel.readString();
      profile.mLastName = parcel.readString();
      return profile;
    }
  }

  @SuppressWarnings("UnusedDeclaration")
  public static final class ParcelCreator
      implements Creator<Profile$$Parcelable> {

    public Profile$$Parcelable createFromParcel(Parcel parcel) {
      // Each parcel starts with a fresh collection, so keys never carry over from one parcel to
      // another.
      return new Profile$$Parcelable(read(parcel, new IdentityCollection()));
    }

    public Profile$$Parcelable[] newArray(int size) {
      return new Profile$$Parcelable[size];
    }
  }
}
