/*
 * Wraps a CreditCard so Android can pass it through a Parcel, writing its four string fields and
 * then handing its Type to the Type wrapper with the same identity map. One IdentityCollection
 * serves a whole write or read, so an object met twice is stored once and read back as the same
 * instance. read must consume values in exactly the order write produces them.
 */
package io.getpivot.core.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CreditCard$$Parcelable implements Parcelable, ParcelWrapper<CreditCard> {
    /**
     * Android looks up this static field by name to rebuild the wrapper from a parcel.
     */
    public static final CreditCardCreator CREATOR = new CreditCardCreator();
    private CreditCard creditCard;

    public CreditCard$$Parcelable(CreditCard card) {
        this.creditCard = card;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // A fresh identity map for each top-level write, because ids only need to be unique inside
        // one parcel.
        write(this.creditCard, parcel, flags, new IdentityCollection());
    }

    public static void write(CreditCard card, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(card);
        if (identity != -1) {
            // Already written: only its identity goes into the parcel
            parcel.writeInt(identity);
            return;
        }
        // put assigns the object a new id. Writing that id first lets read tell a new object from
        // a back-reference.
        parcel.writeInt(identityMap.put(card));
        parcel.writeString(card.mNumber);
        parcel.writeString(card.mExpirationYear);
        parcel.writeString(card.mCCV);
        parcel.writeString(card.mExpirationMonth);
        // The same identityMap is passed so the Type's id is numbered in the same sequence as the
        // card's.
        CreditCard$Type$$Parcelable.write(card.mType, parcel, flags, identityMap);
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // org.parceler.ParcelWrapper
    public CreditCard getParcel() {
        return this.creditCard;
    }

    public static CreditCard read(Parcel parcel, IdentityCollection identityMap) {
        CreditCard card;
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (!identityMap.isReserved(identity)) {
                return (CreditCard) identityMap.get(identity);
            }
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        // The slot is reserved and filled before any field is read, so a nested reference back to
        // this card resolves to it instead of being rebuilt.
        int reservation = identityMap.reserve();
        card = new CreditCard();
        identityMap.put(reservation, card);
        card.mNumber = parcel.readString();
        card.mExpirationYear = parcel.readString();
        card.mCCV = parcel.readString();
        card.mExpirationMonth = parcel.readString();
        card.mType = CreditCard$Type$$Parcelable.read(parcel, identityMap);
        return card;
    }

    public final static class CreditCardCreator implements Creator {
        @Override // android.os.Parcelable.Creator
        public CreditCard$$Parcelable createFromParcel(Parcel parcel) {
            return new CreditCard$$Parcelable(CreditCard$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public CreditCard$$Parcelable[] newArray(int size) {
            return new CreditCard$$Parcelable[size];
        }
    }
}
