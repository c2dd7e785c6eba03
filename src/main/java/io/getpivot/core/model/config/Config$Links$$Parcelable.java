/*
 * Writes Config.Links into a Parcel and reads it back as two strings following the identity key.
 * The shared IdentityCollection lets a Links reached twice in one parcel be written once and read
 * back as one instance.
 */
package io.getpivot.core.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Config$Links$$Parcelable implements Parcelable, ParcelWrapper<Config.Links> {
  private Config.Links links;
  public static final Config$Links$$Parcelable.LinksCreator CREATOR = new Config$Links$$Parcelable.LinksCreator();

  public Config$Links$$Parcelable(Config.Links links) {
    this.links = links;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(this.links, parcel, flags, new IdentityCollection());
  }

  public static void write(Config.Links links, Parcel parcel, int flags, IdentityCollection identityMap) {
    // -1 means not yet written; otherwise only the existing key goes out.
    int identity = identityMap.getKey(links);
    if(identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(links));
      // This order, sign-in then register, must match read; it need not match the JSON order.
      parcel.writeString(links.mSigninUrl);
      parcel.writeString(links.mRegisterUrl);
    }

  }

  @Override
  public Config.Links getParcel() {
    return this.links;
  }

  public static Config.Links read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    Config.Links links;
    if(identityMap.containsKey(identity)) {
      // A key that is reserved but not yet filled means the object is needed before it exists,
      // which read cannot resolve.
      if(identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }

      links = (Config.Links)identityMap.get(identity);
    } else {
      // Reserving and registering the key before reading the fields lets later references find
      // this instance.
      int reservation = identityMap.reserve();
      links = new Config.Links();
      identityMap.put(reservation, links);
      links.mSigninUrl = parcel.readString();
      links.mRegisterUrl = parcel.readString();
    }
    return links;
  }

  public static final class LinksCreator implements Creator<Config$Links$$Parcelable> {
    @Override
    public Config$Links$$Parcelable createFromParcel(Parcel parcel) {
      // Each top-level read starts with an empty collection, matching writeToParcel.
      return new Config$Links$$Parcelable(Config$Links$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public Config$Links$$Parcelable[] newArray(int size) {
      return new Config$Links$$Parcelable[size];
    }
  }
}
