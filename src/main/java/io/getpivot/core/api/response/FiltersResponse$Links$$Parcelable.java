/*
 * Writes a FiltersResponse.Links into an Android Parcel and rebuilds it, either on its own through
 * CREATOR or as the last part of a FiltersResponse. Each object is recorded in a shared
 * IdentityCollection, so one seen before is written as its id alone. The layout is the id followed
 * by the base URL string, and read takes them in the same order.
 */
package io.getpivot.core.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FiltersResponse$Links$$Parcelable
    implements Parcelable, ParcelWrapper<FiltersResponse.Links> {
  private FiltersResponse.Links links;

  public FiltersResponse$Links$$Parcelable(FiltersResponse.Links links) {
    this.links = links;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    FiltersResponse$Links$$Parcelable.write(links, parcel, flags, new IdentityCollection());
  }

  public static void write(FiltersResponse.Links links, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(links);
    // The same instance is already in this parcel, so storing the id is enough, and read returns
    // the instance it built earlier.
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(links));
      // Parcel.writeString accepts null, and readString gives it back as null.
      parcel.writeString(links.mCategoryBaseUrl);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public FiltersResponse.Links getParcel() {
    return links;
  }

  public static final LinksParcelCreator CREATOR
      = new LinksParcelCreator();
  public static FiltersResponse.Links read(Parcel parcel, IdentityCollection identityMap) {
    FiltersResponse.Links links;
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        // Reached only when the id was reserved but its object has not been stored yet.
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        links = (FiltersResponse.Links) identityMap.get(identity);
      }
    } else {
      int reservation = identityMap.reserve();
      links = new FiltersResponse.Links();
      // Stored under its reserved id before the string is read, as FiltersResponse does, so every
      // reference resolves to one instance.
      identityMap.put(reservation, links);
      links.mCategoryBaseUrl = parcel.readString();
    }
    return links;
  }

  public static final class LinksParcelCreator implements Parcelable.Creator<FiltersResponse$Links$$Parcelable> {
    @Override
    public FiltersResponse$Links$$Parcelable createFromParcel(Parcel parcel){
      // Each top-level read starts a fresh IdentityCollection, matching writeToParcel.
      return new FiltersResponse$Links$$Parcelable(FiltersResponse$Links$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public FiltersResponse$Links$$Parcelable[] newArray(int size){
      return new FiltersResponse$Links$$Parcelable[size];
    }
  }
}
