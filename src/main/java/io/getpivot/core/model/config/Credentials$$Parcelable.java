/*
 * Writes Credentials to an Android Parcel and reads them back as an identity key followed by
 * username and password strings. The identity map lets a Credentials object seen twice in one
 * parcel be written once and read back as one instance.
 */
package io.getpivot.core.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Credentials$$Parcelable
    implements Parcelable, ParcelWrapper<Credentials> {
  private Credentials credentials;
  public static final Credentials$$Parcelable.ParcelCreator CREATOR = new Credentials$$Parcelable.ParcelCreator();

  @SuppressWarnings("UnusedDeclaration")
  public Credentials$$Parcelable(Credentials credentials) {
    this.credentials = credentials;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    write(credentials, parcel, flags, new IdentityCollection());
  }

  public static void write(Credentials credentials, Parcel parcel, int flags, IdentityCollection identityMap) {
    // -1 means not yet written; otherwise only the existing key is written.
    int identity = identityMap.getKey(credentials);
    if(identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(credentials));
      // Username goes before password, the order read expects.
      parcel.writeString(credentials.mUsername);
      parcel.writeString(credentials.mPassword);
    }
  }

  public int describeContents() {
    return 0;
  }

  public Credentials getParcel() {
    return this.credentials;
  }

  public static Credentials read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if(identityMap.containsKey(identity)) {
      // A reserved key without an instance stops reading with an exception.
      if(identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        return (Credentials)identityMap.get(identity);
      }
    } else {
      int reservation = identityMap.reserve();
      Credentials credentials = new Credentials();
      // The object is registered under its key before its fields are read.
      identityMap.put(reservation, credentials);
      credentials.mUsername = parcel.readString();
      credentials.mPassword = parcel.readString();
      return credentials;
    }
  }

  @SuppressWarnings("UnusedDeclaration")
  public static final class ParcelCreator
      implements Creator<Credentials$$Parcelable> {

    public Credentials$$Parcelable createFromParcel(Parcel parcel) {
      // Each parcel gets a new identity map, matching writeToParcel.
      return new Credentials$$Parcelable(read(parcel, new IdentityCollection()));
    }

    public Credentials$$Parcelable[] newArray(int size) {
      return new Credentials$$Parcelable[size];
    }
  }
}
