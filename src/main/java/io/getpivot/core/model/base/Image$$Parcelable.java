/*
 * Writes an Image into an Android Parcel and rebuilds it for Parceler. write and read must handle
 * the fields in the same order: primary color, styles through Styles$$Parcelable, the complete
 * flag as an int, then the id, updated, href, type and created strings. One IdentityCollection is
 * passed down to the Styles code, so an instance reached twice is written once and afterwards
 * stored only as its integer key. writeToParcel and CREATOR each start a new collection for one
 * top-level write or read.
 */
package io.getpivot.core.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Image$$Parcelable implements Parcelable, ParcelWrapper<Image> {
    /**
     * The wrapped instance that writeToParcel writes and getParcel returns.
     */
    private Image image;

    public Image$$Parcelable(Image image) {
        this.image = image;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(image, parcel, flags, new IdentityCollection());
    }

    public static void write(Image image, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // getKey gives -1 when this image has not been written yet with this collection.
        int identity = identityCollection.getKey(image);
        if (identity != -1) {
            // Already written once: only its identity is stored
            parcel.writeInt(identity);
        } else {
            // The new key goes out before the fields, so read always finds a key first, whether it
            // is followed by fields or stands alone as a reference.
            parcel.writeInt(identityCollection.put(image));
            parcel.writeString(image.mPrimaryColor);
            Styles$$Parcelable.write(image.mStyles, parcel, flags, identityCollection);
            // The boolean is stored as the int 1 or 0; read turns 1 into true and anything else
            // into false.
            parcel.writeInt((image.mComplete) ? 1 : 0);
            parcel.writeString(image.mId);
            parcel.writeString(image.mUpdatedAt);
            parcel.writeString(image.mHref);
            parcel.writeString(image.mType);
            parcel.writeString(image.mCreatedAt);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Image getParcel() {
        return image;
    }

    public static final Creator<Image$$Parcelable> CREATOR = new Creator<Image$$Parcelable>() {
        @SuppressWarnings({"unchecked"}) public Image$$Parcelable createFromParcel(Parcel parcel) {
            return new Image$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public Image$$Parcelable[] newArray(int size) {
            return new Image$$Parcelable[size];
        }
    };

    @SuppressWarnings({"unchecked"}) public static Image read(Parcel parcel, IdentityCollection identityCollection) {
        Image image;
        int identity = parcel.readInt();
        // A key seen before means the data holds only a reference, which is resolved to the
        // instance already built.
        if (identityCollection.containsKey(identity)) {
            // A key that is only reserved has no finished instance behind it, so the reference
            // cannot be resolved and reading stops with an exception.
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            image = (Image) identityCollection.get(identity);
        } else {
            // The new Image is registered before its fields are read, so a later reference to it,
            // for example from inside the styles, resolves to this same object.
            int reservedIdentity = identityCollection.reserve();
            image = new Image();
            identityCollection.put(reservedIdentity, image);
            image.mPrimaryColor = parcel.readString();
            // Styles share the collection, so their own identity keys come from the same
            // numbering.
            image.mStyles = Styles$$Parcelable.read(parcel, identityCollection);
            image.mComplete = parcel.readInt() == 1;
            image.mId = parcel.readString();
            image.mUpdatedAt = parcel.readString();
            image.mHref = parcel.readString();
            image.mType = parcel.readString();
            image.mCreatedAt = parcel.readString();
        }
        return image;
    }
}
