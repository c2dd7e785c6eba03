/*
 * Parcels a CreditCard.Type the same way the card wrapper does: an identity int, then the card
 * name and card numeric strings, read back in that order. It runs on its own through its CREATOR
 * and nested from the card wrapper. When nested, the shared IdentityCollection makes several cards
 * that point at one Type instance unparcel to one shared object.
 */
package io.getpivot.core.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CreditCard$Type$$Parcelable implements Parcelable, ParcelWrapper<CreditCard.Type> {
    /**
     * Android requires this exact field name. createFromParcel starts a new identity map for each
     * top-level read.
     */
    public static final CreditCardTypeCreator CREATOR = new CreditCardTypeCreator();
    private CreditCard.Type type;

    public CreditCard$Type$$Parcelable(CreditCard.Type cardType) {
        this.type = cardType;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.type, parcel, flags, new IdentityCollection());
    }

    public static void write(CreditCard.Type cardType, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(cardType);
        if (identity != -1) {
            // Already written: only its identity goes into the parcel
            parcel.writeInt(identity);
            return;
        }
        // Name is written before numeric, the reverse of the field declaration order. read mirrors
        // this, so reordering only one side would swap the two values.
        parcel.writeInt(identityMap.put(cardType));
        parcel.writeString(cardType.mCardName);
        parcel.writeString(cardType.mCardNumeric);
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // org.parceler.ParcelWrapper
    public CreditCard.Type getParcel() {
        return this.type;
    }

    public static CreditCard.Type read(Parcel parcel, IdentityCollection identityMap) {
        CreditCard.Type cardType;
        int identity = parcel.readInt();
        // An id already in the map is either a finished object, which is returned as is, or one
        // still being built. The second case means a cycle and ends the read with an exception.
        if (identityMap.containsKey(identity)) {
            if (!identityMap.isReserved(identity)) {
                return (CreditCard.Type) identityMap.get(identity);
            }
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        int reservation = identityMap.reserve();
        // Relies on the public no-argument constructor of Type.
        cardType = new CreditCard.Type();
        identityMap.put(reservation, cardType);
        cardType.mCardName = parcel.readString();
        cardType.mCardNumeric = parcel.readString();
        return cardType;
    }

    public final static class CreditCardTypeCreator implements Creator {
        @Override // android.os.Parcelable.Creator
        public CreditCard$Type$$Parcelable createFromParcel(Parcel parcel) {
            return new CreditCard$Type$$Parcelable(CreditCard$Type$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public CreditCard$Type$$Parcelable[] newArray(int size) {
            return new CreditCard$Type$$Parcelable[size];
        }
    }
}
