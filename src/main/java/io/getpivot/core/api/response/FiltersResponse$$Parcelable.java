/*
 * Writes a FiltersResponse into an Android Parcel and rebuilds it, wrapping it so it can travel as
 * a Parcelable. write and read share one IdentityCollection per top-level call, so an object met
 * twice is stored once and then written only as its id. The layout is the id, then the filter
 * count (or -1 for a null list), then each filter, then the category links. read must consume
 * these in exactly that order.
 */
package io.getpivot.core.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import io.getpivot.core.model.base.Filter;
import io.getpivot.core.model.base.Filter$$Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FiltersResponse$$Parcelable
    implements Parcelable, ParcelWrapper<FiltersResponse> {
  private FiltersResponse filtersResponse;

  public FiltersResponse$$Parcelable(FiltersResponse filtersResponse) {
    this.filtersResponse = filtersResponse;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // Each top-level write starts a fresh IdentityCollection, and the nested writes reuse it.
    FiltersResponse$$Parcelable.write(filtersResponse, parcel, flags, new IdentityCollection());
  }

  public static void write(FiltersResponse response, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(response);
    // This object is already written in this parcel, so only its id is stored, and read hands back
    // the same instance.
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(response));
      if (response.mFilters == null) {
        // -1 marks a null list, distinct from 0 for an empty one. read turns any negative count
        // back into null.
        parcel.writeInt(-1);
      } else {
        // For example, two filters give the sequence id, 2, filter one, filter two, and then the
        // links.
        parcel.writeInt(response.mFilters.size());
        for (io.getpivot.core.model.base.Filter filter : response.mFilters) {
          Filter$$Parcelable.write(filter, parcel, flags, identityMap);
        }
      }
      // Written after the filters, matching the order that read uses.
      FiltersResponse$Links$$Parcelable.write(response.mCategoryLinks, parcel, flags, identityMap);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public FiltersResponse getParcel() {
    return filtersResponse;
  }

  public static final FiltersResponseParcelCreator CREATOR
      = new FiltersResponseParcelCreator();
  public static FiltersResponse read(Parcel parcel, IdentityCollection identityMap) {
    FiltersResponse response;
    int identity = parcel.readInt();
    // An id seen before refers to an object already rebuilt from this parcel, so that instance is
    // reused.
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        // The id is reserved but its slot has not been filled yet, so the object is still being
        // built and reading cannot go on.
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        response = (FiltersResponse) identityMap.get(identity);
      }
    } else {
      int reservation = identityMap.reserve();
      response = new FiltersResponse();
      // Registered before its children are read, so a filter or the links that point back to this
      // response resolve to it.
      identityMap.put(reservation, response);
      int size = parcel.readInt();
      ArrayList<Filter> list;
      if (size < 0) {
        list = null;
      } else {
        // Pre-sized to the count read from the parcel.
        list = new ArrayList<Filter>(size);
        for (int i = 0; i < size; i++) {
          Filter filter = Filter$$Parcelable.read(parcel, identityMap);
          list.add(filter);
        }
      }
      response.mFilters = list;
      response.mCategoryLinks = FiltersResponse$Links$$Parcelable.read(parcel, identityMap);
    }
    return response;
  }

  public static final class FiltersResponseParcelCreator implements Parcelable.Creator<FiltersResponse$$Parcelable> {
    @Override
    public FiltersResponse$$Parcelable createFromParcel(Parcel parcel){
      // Each createFromParcel starts its own IdentityCollection, matching writeToParcel.
      return new FiltersResponse$$Parcelable(FiltersResponse$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public FiltersResponse$$Parcelable[] newArray(int size){
      return new FiltersResponse$$Parcelable[size];
    }
  }
}
