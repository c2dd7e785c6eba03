/*
 * Lets a Styles travel through an Android Parcel. write lays out an identity number, then the four
 * SizedImage values through SizedImage's own Parcelable writer, then the inherited PivotModel
 * fields. read mirrors write step for step, so the two orders together form the wire layout. The
 * same IdentityCollection is passed into the nested image calls, so they share one identity
 * numbering for the pass.
 */
package io.getpivot.core.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Styles$$Parcelable implements Parcelable, ParcelWrapper<Styles> {
    public static final ParcelCreator CREATOR = new ParcelCreator();
    private Styles styles$$0;

    public Styles$$Parcelable(Styles styles$$0) {
        this.styles$$0 = styles$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(styles$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(Styles styles$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identity$$0) {
        // -1 means this Styles has not been written in the current pass; otherwise only its key is
        // written, and read hands back the earlier object.
        int identity$$1 = identity$$0.getKey(styles$$1);
        if(identity$$1 != -1) {
            parcel$$1.writeInt(identity$$1);
        } else {
            identity$$1 = identity$$0.put(styles$$1);
            parcel$$1.writeInt(identity$$1);
            // The images go in the order square, large, thumb, original, not the JSON key order,
            // and the reads below must match it; each nested write appends its bytes inline, so a
            // mismatch shifts every later field.
            SizedImage$$Parcelable.write(styles$$1.mSquare, parcel$$1, flags$$0, identity$$0);
            SizedImage$$Parcelable.write(styles$$1.mLarge, parcel$$1, flags$$0, identity$$0);
            SizedImage$$Parcelable.write(styles$$1.mThumb, parcel$$1, flags$$0, identity$$0);
            SizedImage$$Parcelable.write(styles$$1.mOriginal, parcel$$1, flags$$0, identity$$0);
            // The inherited PivotModel fields follow, in the same order the Sort wrapper uses,
            // with the boolean written as 1 or 0.
            parcel$$1.writeInt(styles$$1.mComplete?1:0);
            parcel$$1.writeString(styles$$1.mId);
            parcel$$1.writeString(styles$$1.mUpdatedAt);
            parcel$$1.writeString(styles$$1.mHref);
            parcel$$1.writeString(styles$$1.mType);
            parcel$$1.writeString(styles$$1.mCreatedAt);
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Styles getParcel() {
        return styles$$0;
    }

    public static Styles read(Parcel parcel$$2, IdentityCollection identity$$2) {
        boolean isComplete$$0 = true;
        Styles styles$$2;
        int identity$$3 = parcel$$2.readInt();
        // A key already in the collection points to an instance built earlier in this pass.
        if(identity$$2.containsKey(identity$$3)) {
            // A key that is still only reserved marks an instance whose construction has not
            // finished, so reading stops with an exception.
            if(identity$$2.isReserved(identity$$3)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            styles$$2 = (Styles)identity$$2.get(identity$$3);
        } else {
            // reserve a fresh identity and register the new instance under it
            int reservation$$0 = identity$$2.reserve();
            // The new object is registered before the image reads; those reads share the same
            // collection and may add entries of their own.
            identity$$2.put(reservation$$0, styles$$2 = new Styles());
            styles$$2.mSquare = SizedImage$$Parcelable.read(parcel$$2, identity$$2);
            styles$$2.mLarge = SizedImage$$Parcelable.read(parcel$$2, identity$$2);
            styles$$2.mThumb = SizedImage$$Parcelable.read(parcel$$2, identity$$2);
            styles$$2.mOriginal = SizedImage$$Parcelable.read(parcel$$2, identity$$2);
            // Only 1 reads as true; any other int gives false.
            isComplete$$0 = parcel$$2.readInt() == 1;
            styles$$2.mComplete = isComplete$$0;
            styles$$2.mId = parcel$$2.readString();
            styles$$2.mUpdatedAt = parcel$$2.readString();
            styles$$2.mHref = parcel$$2.readString();
            styles$$2.mType = parcel$$2.readString();
            styles$$2.mCreatedAt = parcel$$2.readString();
        }

        return styles$$2;
    }

    public static final class ParcelCreator implements Creator {
        public Styles$$Parcelable fromParcel(Parcel parcel$$3) {
            // A new collection for each unparcel keeps identity numbers local to one Parcel.
            return new Styles$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        /**
         * Array factory that Parcelable.Creator requires; its entries start as null.
         */
        public Styles$$Parcelable[] newParcelArray(int size$$0) {
            return new Styles$$Parcelable[size$$0];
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
