/*
 * Lets a Sort travel through an Android Parcel using Parceler's wrapper scheme. write lays out an
 * identity number, then the three Sort strings, then the inherited PivotModel fields, and read
 * must consume them in exactly that order. An IdentityCollection is kept for one write or read
 * pass, so an instance already seen is written as just its number and restored as the same object.
 * writeToParcel and CREATOR each start a new collection.
 */
package io.getpivot.core.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Sort$$Parcelable implements Parcelable, ParcelWrapper<Sort> {
    /**
     * Android finds this static field by name when it rebuilds the wrapper from a Parcel.
     */
    public static final ParcelCreator CREATOR = new ParcelCreator();
    private Sort sort$$0;

    public Sort$$Parcelable(Sort sort$$0) {
        this.sort$$0 = sort$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(sort$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(Sort sort$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identity$$0) {
        // getKey returns -1 for an instance not yet written in this pass; a known instance is
        // written as its key alone, so shared references are not copied twice.
        int identity$$1 = identity$$0.getKey(sort$$1);
        if(identity$$1 != -1) {
            parcel$$1.writeInt(identity$$1);
        } else {
            identity$$1 = identity$$0.put(sort$$1);
            parcel$$1.writeInt(identity$$1);
            // The field order here is the wire format that read follows step by step, so any field
            // added, removed or moved must change in both methods.
            parcel$$1.writeString(sort$$1.mDirection);
            parcel$$1.writeString(sort$$1.mLabel);
            parcel$$1.writeString(sort$$1.mSort);
            // The boolean goes as an int: 1 for true, 0 for false.
            parcel$$1.writeInt(sort$$1.mComplete?1:0);
            parcel$$1.writeString(sort$$1.mId);
            parcel$$1.writeString(sort$$1.mUpdatedAt);
            parcel$$1.writeString(sort$$1.mHref);
            parcel$$1.writeString(sort$$1.mType);
            parcel$$1.writeString(sort$$1.mCreatedAt);
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Sort getParcel() {
        return sort$$0;
    }

    public static Sort read(Parcel parcel$$2, IdentityCollection identity$$2) {
        boolean isComplete$$0 = true;
        Sort sort$$2;
        int identity$$3 = parcel$$2.readInt();
        // A key already in the collection points to an instance built earlier in this pass.
        if(identity$$2.containsKey(identity$$3)) {
            // A key that is still only reserved marks an instance whose construction has not
            // finished, so reading stops with an exception.
            if(identity$$2.isReserved(identity$$3)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            sort$$2 = (Sort)identity$$2.get(identity$$3);
        } else {
            // reserve a fresh identity and register the new instance under it
            int reservation$$0 = identity$$2.reserve();
            // The new object is registered under its key before its fields are read, so any later
            // reference to that key in this pass resolves to this same object.
            identity$$2.put(reservation$$0, sort$$2 = new Sort());
            sort$$2.mDirection = parcel$$2.readString();
            sort$$2.mLabel = parcel$$2.readString();
            sort$$2.mSort = parcel$$2.readString();
            // Only 1 reads as true; any other int gives false.
            isComplete$$0 = parcel$$2.readInt() == 1;
            sort$$2.mComplete = isComplete$$0;
            sort$$2.mId = parcel$$2.readString();
            sort$$2.mUpdatedAt = parcel$$2.readString();
            sort$$2.mHref = parcel$$2.readString();
            sort$$2.mType = parcel$$2.readString();
            sort$$2.mCreatedAt = parcel$$2.readString();
        }

        return sort$$2;
    }

    public static final class ParcelCreator implements Creator {
        public Sort$$Parcelable fromParcel(Parcel parcel$$3) {
            // Each unparcel gets its own IdentityCollection, so identity numbers never carry over
            // from one Parcel to another.
            return new Sort$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        /**
         * Array factory that Parcelable.Creator requires; its entries start as null.
         */
        public Sort$$Parcelable[] newParcelArray(int size$$0) {
            return new Sort$$Parcelable[size$$0];
        }

        @Override
        public Object createFromParcel(Parcel parcel$$4) {
            return this.fromParcel(parcel$$4);
        }

        @Override
        public Object[] newArray(int size$$1) {
            return this.newParcelArray(size$$1);
        }
    }
}
