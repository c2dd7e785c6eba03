/*
 * Packs RecommendedItems into an Android Parcel and rebuilds it with Parceler, writing an identity
 * key first so that an instance already in the parcel is stored only by that key. The products
 * list goes next, as a count followed by each Product written through Product$$Parcelable with the
 * same identity table. The name, the complete flag and the five shared model strings follow, and
 * read must consume them in exactly that order.
 */
package io.getpivot.core.model.registry;

import android.os.Parcel;
import android.os.Parcelable;

import io.getpivot.core.model.base.Product;
import io.getpivot.core.model.base.Product$$Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class RecommendedItems$$Parcelable implements Parcelable, ParcelWrapper<RecommendedItems> {
    private RecommendedItems recommendedItems;

    public static final RecommendedItems$$Parcelable.ParcelCreator CREATOR = new RecommendedItems$$Parcelable.ParcelCreator();

    public RecommendedItems$$Parcelable(RecommendedItems recommendedItems) {
        this.recommendedItems = recommendedItems;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.recommendedItems, parcel, flags, new IdentityCollection());
    }

    public static void write(RecommendedItems recommendedItems, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(recommendedItems);
        if(identity != -1) {
            // Already written to this parcel: store only its identity key
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(recommendedItems));
            // -1 stands for a null list so it can be told apart from an empty one, which writes 0.
            if(recommendedItems.mProducts == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(recommendedItems.mProducts.size());
                for (Product product : recommendedItems.mProducts) {
                    // Passing the same identityMap lets the products share keys with this object
                    // and with each other within one parcel.
                    Product$$Parcelable.write(product, parcel, flags, identityMap);
                }
            }

            parcel.writeString(recommendedItems.mName);
            // Stored as 1 or 0, and only 1 reads back as true.
            parcel.writeInt(recommendedItems.mComplete?1:0);
            parcel.writeString(recommendedItems.mId);
            parcel.writeString(recommendedItems.mUpdatedAt);
            parcel.writeString(recommendedItems.mHref);
            parcel.writeString(recommendedItems.mType);
            parcel.writeString(recommendedItems.mCreatedAt);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public RecommendedItems getParcel() {
        return this.recommendedItems;
    }

    public static RecommendedItems read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        RecommendedItems recommendedItems;
        if(identityMap.containsKey(identity)) {
            // A reserved key belongs to an object that is still being built, so meeting it again
            // would mean a reference loop.
            if(identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            recommendedItems = (RecommendedItems)identityMap.get(identity);
        } else {
            // The key is reserved before the products are read, keeping the order in which write
            // handed out keys, where this object's put came before any product's.
            int reservation = identityMap.reserve();
            recommendedItems = new RecommendedItems();
            identityMap.put(reservation, recommendedItems);
            ArrayList<Product> products = null;
            // A negative size marks a null list
            int size = parcel.readInt();
            if(size < 0) {
                products = null;
            } else {
                // Presized from the count, so a count of 0 gives an empty list, not null.
                products = new ArrayList<Product>(size);

                for(int index = 0; index < size; ++index) {
                    products.add(Product$$Parcelable.read(parcel, identityMap));
                }
            }

            recommendedItems.mProducts = products;
            recommendedItems.mName = parcel.readString();
            recommendedItems.mComplete = parcel.readInt() == 1;
            recommendedItems.mId = parcel.readString();
            recommendedItems.mUpdatedAt = parcel.readString();
            recommendedItems.mHref = parcel.readString();
            recommendedItems.mType = parcel.readString();
            recommendedItems.mCreatedAt = parcel.readString();
        }

        return recommendedItems;
    }

    public static final class ParcelCreator implements Creator {
        public ParcelCreator() {
        }

        @Override
        public RecommendedItems$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level read starts with a fresh identity table, matching writeToParcel,
            // which also starts a fresh one.
            return new RecommendedItems$$Parcelable(RecommendedItems$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public RecommendedItems$$Parcelable[] newArray(int size) {
            return new RecommendedItems$$Parcelable[size];
        }
    }
}
