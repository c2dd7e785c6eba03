/*
 * Parcels a PriceAdjustment for Android, writing its own fields first and then the fields it
 * inherits from PivotModel. The discount Price is handed to the Price wrapper under the same
 * identity map. Strings go in directly, the three Boolean flags use a presence marker before the
 * value, and the plain completion flag is written as 1 or 0. read restores the values strictly in
 * the order write emits them, so any field added, removed or moved must change both methods
 * together.
 */
package io.getpivot.core.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import io.getpivot.core.model.base.Price$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PriceAdjustment$$Parcelable implements Parcelable, ParcelWrapper<PriceAdjustment> {
    /**
     * Android looks up this static field by name. Each createFromParcel starts with an empty
     * identity map.
     */
    public static final PriceAdjustmentCreator CREATOR = new PriceAdjustmentCreator();
    private PriceAdjustment priceAdjustment;

    public PriceAdjustment$$Parcelable(PriceAdjustment adjustment) {
        this.priceAdjustment = adjustment;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // A new map for each top-level write keeps ids local to this parcel.
        write(this.priceAdjustment, parcel, flags, new IdentityCollection());
    }

    public static void write(PriceAdjustment adjustment, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(adjustment);
        if (identity != -1) {
            // Already written: only its identity goes into the parcel
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(adjustment));
        parcel.writeString(adjustment.mPromoCode);
        // Passing the same identityMap lets a Price shared with another object in this parcel be
        // written once and restored as one instance.
        Price$$Parcelable.write(adjustment.mDiscountTotal, parcel, flags, identityMap);
        // Nullable booleans: -1 marks null, otherwise 1 followed by the value
        if (adjustment.mIsApplied == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(adjustment.mIsApplied.booleanValue() ? 1 : 0);
        }
        if (adjustment.mIsValid == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(adjustment.mIsValid.booleanValue() ? 1 : 0);
        }
        if (adjustment.mCanRemove == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(adjustment.mCanRemove.booleanValue() ? 1 : 0);
        }
        parcel.writeString(adjustment.mDescription);
        // mComplete and the fields written after it are not declared in PriceAdjustment, so they
        // come from PivotModel.
        parcel.writeInt(adjustment.mComplete ? 1 : 0);
        parcel.writeString(adjustment.mId);
        parcel.writeString(adjustment.mUpdatedAt);
        parcel.writeString(adjustment.mHref);
        parcel.writeString(adjustment.mType);
        parcel.writeString(adjustment.mCreatedAt);
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // org.parceler.ParcelWrapper
    public PriceAdjustment getParcel() {
        return this.priceAdjustment;
    }

    public static PriceAdjustment read(Parcel parcel, IdentityCollection identityMap) {
        PriceAdjustment adjustment;
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (!identityMap.isReserved(identity)) {
                return (PriceAdjustment) identityMap.get(identity);
            }
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        int reservation = identityMap.reserve();
        adjustment = new PriceAdjustment();
        // Registering the instance before reading its fields lets a nested back-reference to this
        // adjustment resolve to it instead of failing as a loop.
        identityMap.put(reservation, adjustment);
        adjustment.mPromoCode = parcel.readString();
        adjustment.mDiscountTotal = Price$$Parcelable.read(parcel, identityMap);
        // The value int is read only when the marker is not negative, so a null flag consumes one
        // int and a set flag two. For example, the ints 1, 0 give FALSE and -1 alone gives null.
        adjustment.mIsApplied = parcel.readInt() < 0 ? null : Boolean.valueOf(parcel.readInt() == 1);
        adjustment.mIsValid = parcel.readInt() < 0 ? null : Boolean.valueOf(parcel.readInt() == 1);
        adjustment.mCanRemove = parcel.readInt() < 0 ? null : Boolean.valueOf(parcel.readInt() == 1);
        adjustment.mDescription = parcel.readString();
        // Any value other than 1 reads back as false.
        adjustment.mComplete = parcel.readInt() == 1;
        adjustment.mId = parcel.readString();
        adjustment.mUpdatedAt = parcel.readString();
        adjustment.mHref = parcel.readString();
        adjustment.mType = parcel.readString();
        adjustment.mCreatedAt = parcel.readString();
        return adjustment;
    }

    public final static class PriceAdjustmentCreator implements Creator {
        @Override // android.os.Parcelable.Creator
        public PriceAdjustment$$Parcelable createFromParcel(Parcel parcel) {
            return new PriceAdjustment$$Parcelable(PriceAdjustment$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public PriceAdjustment$$Parcelable[] newArray(int size) {
            return new PriceAdjustment$$Parcelable[size];
        }
    }
}
