/*
 * Wraps a SizedImage so that Android can pass it through a Parcel, using Parceler's
 * IdentityCollection so that an instance is written in full only once per write. write stores the
 * identity and, the first time an instance is seen, its height, url and width. It then stores the
 * complete flag as an int and the five base string fields. read takes the values back in that same
 * order and puts the new instance in the map before reading its fields. The static write and read
 * can also be called with a shared map by other wrappers. The field order in write and read has to
 * stay identical; otherwise every later value is read into the wrong field.
 */
package io.getpivot.core.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SizedImage$$Parcelable implements Parcelable, ParcelWrapper<io.getpivot.core.model.base.SizedImage> {
    private io.getpivot.core.model.base.SizedImage sizedImage;

    public SizedImage$$Parcelable(io.getpivot.core.model.base.SizedImage sizedImage) {
        this.sizedImage = sizedImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new IdentityCollection for each top-level write keeps identities local to this parcel.
        write(sizedImage, parcel, flags, new IdentityCollection());
    }

    public static void write(SizedImage sizedImage, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(sizedImage);
        // Any value other than -1 is the identity of an instance already written, so only that
        // identity is stored.
        if (identity != -1) {
            // Already written once: only the reference is stored
            parcel.writeInt(identity);
        } else {
            identity = identityMap.put(sizedImage);
            parcel.writeInt(identity);
            // The order height, url, width must match the order in read.
            parcel.writeInt(sizedImage.mHeight);
            parcel.writeString(sizedImage.mUrl);
            parcel.writeInt(sizedImage.mWidth);
            // The boolean is stored as 1 or 0 and read back with == 1.
            parcel.writeInt(sizedImage.mComplete ? 1 : 0);
            parcel.writeString(sizedImage.mId);
            parcel.writeString(sizedImage.mUpdatedAt);
            parcel.writeString(sizedImage.mHref);
            parcel.writeString(sizedImage.mType);
            parcel.writeString(sizedImage.mCreatedAt);
        }
    }

    @Override
    public SizedImage getParcel() {
        return sizedImage;
    }

    public static io.getpivot.core.model.base.SizedImage read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // An identity that is not yet in the map means that the full fields of a new instance
        // follow.
        if (!identityMap.containsKey(identity)) {
            // Reserve the slot before reading fields so nested references resolve to this instance
            int reservation = identityMap.reserve();
            io.getpivot.core.model.base.SizedImage sizedImage = new SizedImage();
            // The instance is put into its reserved slot before its fields are read.
            identityMap.put(reservation, sizedImage);
            sizedImage.mHeight = parcel.readInt();
            sizedImage.mUrl = parcel.readString();
            sizedImage.mWidth = parcel.readInt();
            sizedImage.mComplete = parcel.readInt() == 1;
            sizedImage.mId = parcel.readString();
            sizedImage.mUpdatedAt = parcel.readString();
            sizedImage.mHref = parcel.readString();
            sizedImage.mType = parcel.readString();
            sizedImage.mCreatedAt = parcel.readString();
            return sizedImage;
        }
        // An identity that is still only reserved points back to an instance that is still being
        // read, so reading stops with an exception.
        if (identityMap.isReserved(identity)) {
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        // An instance already read is returned again, so a shared reference comes back as the same
        // object.
        return (io.getpivot.core.model.base.SizedImage)identityMap.get(identity);
    }

    public static final class SizedImageParcelCreator implements Parcelable.Creator {
        @Override
        public SizedImage$$Parcelable createFromParcel(Parcel parcel) {
            // Reading starts with a new IdentityCollection, which matches writeToParcel.
            return new SizedImage$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public SizedImage$$Parcelable[] newArray(int size) {
            return new SizedImage$$Parcelable[size];
        }
    }

    /**
     * Android finds this static CREATOR field by name to rebuild the wrapper.
     */
    public static final SizedImageParcelCreator CREATOR = new SizedImageParcelCreator();
}
