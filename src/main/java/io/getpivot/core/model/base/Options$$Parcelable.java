/*
 * Wraps an Options so that Android can pass it through a Parcel, using Parceler's
 * IdentityCollection to keep shared references shared. write gives each instance an identity the
 * first time it is seen and writes that identity followed by every field. An instance that has
 * already been seen is written as its identity alone. read consumes the same values in the same
 * order: nested Images, style, the complete flag as an int, then the id, updated-at, href, type
 * and created-at strings. Any change to the field order in write must be made in read as well, or
 * every later value is read into the wrong field.
 */
package io.getpivot.core.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Options$$Parcelable implements Parcelable, ParcelWrapper<io.getpivot.core.model.base.Options> {
    private io.getpivot.core.model.base.Options options;

    public Options$$Parcelable(io.getpivot.core.model.base.Options options) {
        this.options = options;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new IdentityCollection for each top-level write means identities are shared only
        // within this one parcel.
        write(options, parcel, flags, new IdentityCollection());
    }

    public static void write(Options options, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for an instance that is not yet in the map, which is the case tested on
        // the next line.
        int identity = identityMap.getKey(options);
        if (identity != -1) {
            // Already written once: only the reference is stored
            parcel.writeInt(identity);
        } else {
            identity = identityMap.put(options);
            parcel.writeInt(identity);
            // The nested Image writes share this identityMap, so one Image used as both background
            // and image is written in full once and the second time only as its identity.
            Image$$Parcelable.write(options.mBackgroundImage, parcel, flags, identityMap);
            Image$$Parcelable.write(options.mImage, parcel, flags, identityMap);
            parcel.writeString(options.mStyle);
            // The boolean is stored as 1 or 0, and read turns it back with == 1.
            parcel.writeInt(options.mComplete ? 1 : 0);
            parcel.writeString(options.mId);
            parcel.writeString(options.mUpdatedAt);
            parcel.writeString(options.mHref);
            parcel.writeString(options.mType);
            parcel.writeString(options.mCreatedAt);
        }
    }

    @Override
    public Options getParcel() {
        return options;
    }

    public static io.getpivot.core.model.base.Options read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // An identity not yet in the map means the full field data for a new instance follows in
        // the parcel.
        if (!identityMap.containsKey(identity)) {
            // Reserve the slot before reading fields so nested references resolve to this instance
            int reservation = identityMap.reserve();
            io.getpivot.core.model.base.Options options = new Options();
            // The instance is put in its reserved slot before its fields are read, so a nested
            // reference to it can be found in the map.
            identityMap.put(reservation, options);
            options.mBackgroundImage = Image$$Parcelable.read(parcel, identityMap);
            options.mImage = Image$$Parcelable.read(parcel, identityMap);
            options.mStyle = parcel.readString();
            options.mComplete = parcel.readInt() == 1;
            options.mId = parcel.readString();
            options.mUpdatedAt = parcel.readString();
            options.mHref = parcel.readString();
            options.mType = parcel.readString();
            options.mCreatedAt = parcel.readString();
            return options;
        }
        // If the identity is in the map but its slot is still only reserved, the object is
        // referenced from inside its own reading, and an exception is thrown.
        if (identityMap.isReserved(identity)) {
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        // An instance that has already been read is returned again, so two references in the
        // parcel come back as one shared object.
        return (io.getpivot.core.model.base.Options)identityMap.get(identity);
    }

    public static final class OptionsParcelCreator implements Parcelable.Creator {
        @Override
        public Options$$Parcelable createFromParcel(Parcel parcel) {
            // Each parcel is read with its own new IdentityCollection, which matches the new
            // collection used in writeToParcel.
            return new Options$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Options$$Parcelable[] newArray(int size) {
            return new Options$$Parcelable[size];
        }
    }

    /**
     * Android finds this static CREATOR field by name to rebuild the wrapper from a Parcel.
     */
    public static final OptionsParcelCreator CREATOR = new OptionsParcelCreator();
}
