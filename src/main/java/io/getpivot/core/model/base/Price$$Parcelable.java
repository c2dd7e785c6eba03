/*
 * Wraps a Price so that Android can pass it through a Parcel, using Parceler's IdentityCollection
 * so that an instance is written in full only once per parcel. write stores the identity and then
 * each field in a fixed order. The two nullable cent amounts are each stored as a presence marker
 * followed, when present, by the value. read takes the values back in exactly that order and puts
 * each new instance in the map before it reads the fields. A change to the order, or to the marker
 * scheme, in one method has to be made in the other as well; otherwise later fields are read from
 * the wrong positions.
 */
package io.getpivot.core.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Price$$Parcelable implements Parcelable, ParcelWrapper<io.getpivot.core.model.base.Price> {
    private io.getpivot.core.model.base.Price price;

    public Price$$Parcelable(io.getpivot.core.model.base.Price price) {
        this.price = price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new IdentityCollection is used for each top-level write, so identities do not carry
        // over between parcels.
        write(price, parcel, flags, new IdentityCollection());
    }

    public static void write(Price price, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(price);
        // -1 from getKey means the instance has not been seen yet; any other value is its earlier
        // identity.
        if (identity != -1) {
            // Already written once: only the reference is stored
            parcel.writeInt(identity);
        } else {
            identity = identityMap.put(price);
            parcel.writeInt(identity);
            // This field order must stay the same as the order in read.
            parcel.writeString(price.mCurrentFormattedPrice);
            // -1 marks a null value, 1 a present one
            if (price.mPriceCents == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                // When present, the value follows its marker, so 1999 cents is written as 1 then
                // 1999, and null as -1 alone.
                parcel.writeInt(price.mPriceCents);
            }

            parcel.writeString(price.mCurrencySymbol);
            parcel.writeString(price.mOriginalFormattedPrice);
            parcel.writeString(price.mCurrency);
            if (price.mOriginalPriceCents == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(price.mOriginalPriceCents);
            }

            parcel.writeString(price.mNote);
            // The boolean is stored as 1 or 0.
            parcel.writeInt(price.mComplete ? 1 : 0);
            parcel.writeString(price.mId);
            parcel.writeString(price.mUpdatedAt);
            parcel.writeString(price.mHref);
            parcel.writeString(price.mType);
            parcel.writeString(price.mCreatedAt);
        }
    }

    @Override
    public Price getParcel() {
        return price;
    }

    public static io.getpivot.core.model.base.Price read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // An identity that is not yet in the map means a new instance whose fields follow.
        if (!identityMap.containsKey(identity)) {
            // Reserve the slot before reading fields so nested references resolve to this instance
            int reservation = identityMap.reserve();
            io.getpivot.core.model.base.Price price = new Price();
            // The instance goes into its reserved slot before its fields are read, so later
            // references in the parcel can find it.
            identityMap.put(reservation, price);
            price.mCurrentFormattedPrice = parcel.readString();
            // The marker is read first; a negative value means null and no value int follows,
            // otherwise a second readInt takes the value. This matches the -1 or 1 then value pair
            // from write.
            price.mPriceCents = parcel.readInt() < 0 ? null : Integer.valueOf(parcel.readInt());
            price.mCurrencySymbol = parcel.readString();
            price.mOriginalFormattedPrice = parcel.readString();
            price.mCurrency = parcel.readString();
            // The original amount uses the same marker and value pair as the current amount.
            price.mOriginalPriceCents = parcel.readInt() < 0 ? null : Integer.valueOf(parcel.readInt());
            price.mNote = parcel.readString();
            price.mComplete = parcel.readInt() == 1;
            price.mId = parcel.readString();
            price.mUpdatedAt = parcel.readString();
            price.mHref = parcel.readString();
            price.mType = parcel.readString();
            price.mCreatedAt = parcel.readString();
            return price;
        }
        // An identity that is still only reserved is being referred to from inside its own
        // reading, and reading stops with an exception.
        if (identityMap.isReserved(identity)) {
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        // An instance already read is returned again, so shared references stay one object.
        return (io.getpivot.core.model.base.Price)identityMap.get(identity);
    }

    public static final class PriceParcelCreator implements Parcelable.Creator {
        @Override
        public Price$$Parcelable createFromParcel(Parcel parcel) {
            // Reading starts with a new IdentityCollection, which matches the new collection used
            // in writeToParcel.
            return new Price$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Price$$Parcelable[] newArray(int size) {
            return new Price$$Parcelable[size];
        }
    }

    /**
     * Android finds this static CREATOR field by name to rebuild the wrapper.
     */
    public static final PriceParcelCreator CREATOR = new PriceParcelCreator();
}
