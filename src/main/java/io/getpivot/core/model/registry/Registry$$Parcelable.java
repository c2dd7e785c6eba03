/*
 * Flattens a Registry into an Android Parcel and rebuilds it, in Parceler's ParcelWrapper form.
 * write and read share an IdentityCollection that gives each instance an integer id, so an object
 * reached twice within one parcel is written once and read back as the same instance. write emits
 * the fields in a fixed order and read consumes them in exactly that order, so a field added to
 * one must be added at the same place in the other. CREATOR is what Android uses to turn a parcel
 * back into a wrapper.
 */
package io.getpivot.core.model.registry;

import android.os.Parcel;
import android.os.Parcelable;

import io.getpivot.core.model.cart.Address$$Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Registry$$Parcelable implements Parcelable, ParcelWrapper<Registry> {
  private Registry registry;
  
  public static final RegistryParcelableCreator CREATOR = new RegistryParcelableCreator();
  
  public Registry$$Parcelable(Registry registry) {
    this.registry = registry;
  }
  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // Each top-level write starts a new identity map, so ids only have meaning within one parcel.
    write(registry, parcel, flags, new IdentityCollection());
  }
  
  public static void write(Registry registry, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(registry);
    // Already written in this parcel: only the id goes out, and read returns the earlier instance
    // for it.
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      {
        identity = identityMap.put(registry);
        parcel.writeInt(identity);
        // From here the sequence of writes is the layout read expects; nested models write through
        // their own Parcelable classes with the same identity map.
        parcel.writeInt(registry.mTotalPurchased);
        Address$$Parcelable.write(registry.mShippingAddress, parcel, flags, identityMap);
        Owner$$Parcelable.write(registry.mCoregistrant, parcel, flags, identityMap);
        Owner$$Parcelable.write(registry.mOwner, parcel, flags, identityMap);
        if (registry.mProducts == null) {
          // -1 marks a null list so read can tell it apart from an empty one, which writes 0.
          parcel.writeInt(-1);
        } else {
          parcel.writeInt(registry.mProducts.size());
          for (RegistryItem registryItem : registry.mProducts) {
            RegistryItem$$Parcelable.write(registryItem, parcel, flags, identityMap);
          }
        }
        parcel.writeString(registry.mTitle);
        parcel.writeInt(registry.mTotalDesired);
        if (registry.mCustom == null) {
          parcel.writeInt(-1);
        } else {
          parcel.writeInt(registry.mCustom.size());
          for (Map.Entry<String, String> entry : registry.mCustom.entrySet()) {
            parcel.writeString(entry.getKey());
            parcel.writeString(entry.getValue());
          }
        }
        parcel.writeString(registry.mStoreKey);
        Event$$Parcelable.write(registry.mEvent, parcel, flags, identityMap);
        // Booleans travel as 1 or 0; read treats only 1 as true.
        parcel.writeInt(registry.mPublic ? 1 : 0);
        // mComplete and the strings below are not declared in Registry, so they come from its
        // superclass chain.
        parcel.writeInt(registry.mComplete ? 1 : 0);
        parcel.writeString(registry.mId);
        parcel.writeString(registry.mUpdatedAt);
        parcel.writeString(registry.mHref);
        parcel.writeString(registry.mType);
        parcel.writeString(registry.mCreatedAt);
      }
    }
  }
  
  @Override
  public int describeContents() {
    return 0;
  }
  
  @Override
  public Registry getParcel() {
    return registry;
  }
  public static Registry read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      // A reserved id with no finished instance cannot be resolved, so reading stops with an
      // exception.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Registry) identityMap.get(identity);
    } else {
      Registry registry;
      {
        // The new instance is registered before its fields are read, so a nested object that
        // refers back to this registry gets this same instance rather than a fresh copy.
        int reservation = identityMap.reserve();
        registry = new Registry();
        identityMap.put(reservation, registry);
        registry.mTotalPurchased = parcel.readInt();
        registry.mShippingAddress = Address$$Parcelable.read(parcel, identityMap);
        registry.mCoregistrant = Owner$$Parcelable.read(parcel, identityMap);
        registry.mOwner = Owner$$Parcelable.read(parcel, identityMap);
        int productCount = parcel.readInt();
        ArrayList<RegistryItem> productList;
        // A negative count restores null, matching the -1 written for a null list.
        if (productCount < 0) {
          productList = null;
        } else {
          productList = new ArrayList<RegistryItem>(productCount);
          for (int index = 0; index < productCount; index++) {
            productList.add(RegistryItem$$Parcelable.read(parcel, identityMap));
          }
        }
        registry.mProducts = productList;
        registry.mTitle = parcel.readString();
        registry.mTotalDesired = parcel.readInt();
        int customCount = parcel.readInt();
        HashMap<String, String> customMap = null;
        if (customCount >= 0) {
          customMap = new HashMap<String, String>(customCount);
          for (int index = 0; index < customCount; index++) {
            // The key is read before the value because Java evaluates arguments left to right,
            // matching the key-then-value order write used.
            customMap.put(parcel.readString(), parcel.readString());
          }
        }
        registry.mCustom = customMap;
        registry.mStoreKey = parcel.readString();
        registry.mEvent = Event$$Parcelable.read(parcel, identityMap);
        registry.mPublic = parcel.readInt() == 1;
        registry.mComplete = parcel.readInt() == 1;
        registry.mId = parcel.readString();
        registry.mUpdatedAt = parcel.readString();
        registry.mHref = parcel.readString();
        registry.mType = parcel.readString();
        registry.mCreatedAt = parcel.readString();
      }
      return registry;
    }
  }
  
  public static final class RegistryParcelableCreator implements Parcelable.Creator<Registry$$Parcelable>
  {
    @Override
    public Registry$$Parcelable createFromParcel(Parcel parcel) {
      // Each parcel is read with a fresh identity map, mirroring writeToParcel.
      return new Registry$$Parcelable(Registry$$Parcelable.read(parcel, new IdentityCollection()));
    }
    
    @Override
    public Registry$$Parcelable[] newArray(int size) {
      return new Registry$$Parcelable[size];
    }
  }

}
