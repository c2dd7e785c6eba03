/*
 * Writes a Meta into an Android Parcel and rebuilds it for Parceler. write and read use the same
 * field order: product page, total, per page, total pages, next page href, the complete flag as an
 * int, then the id, updated, href, type and created strings. Any change to one order must be
 * mirrored in the other, or every later field is read from the wrong slot. An IdentityCollection
 * records each instance already handled, so a Meta reached twice is written once and afterwards
 * referenced by its key. writeToParcel and CREATOR each begin with a new collection.
 */
package io.getpivot.core.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Meta$$Parcelable implements Parcelable, ParcelWrapper<Meta> {
    /**
     * The wrapped instance that writeToParcel writes and getParcel returns.
     */
    private Meta meta;

    public Meta$$Parcelable(Meta meta) {
        this.meta = meta;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(meta, parcel, flags, new IdentityCollection());
    }

    public static void write(Meta meta, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // -1 means this Meta has not been written with this collection yet.
        int identity = identityCollection.getKey(meta);
        // A repeat keeps only the key; read resolves it to the instance it built the first time.
        if (identity != -1) {
            // Already written once: only its identity is stored
            parcel.writeInt(identity);
        } else {
            // The key assigned by put precedes the fields, so read always gets a key first.
            parcel.writeInt(identityCollection.put(meta));
            parcel.writeInt(meta.mProductPage);
            parcel.writeInt(meta.mTotal);
            parcel.writeInt(meta.mPerPage);
            parcel.writeInt(meta.mTotalPages);
            parcel.writeString(meta.mNextPageHref);
            // The boolean is stored as the int 1 or 0; read accepts only 1 as true.
            parcel.writeInt((meta.mComplete) ? 1 : 0);
            parcel.writeString(meta.mId);
            parcel.writeString(meta.mUpdatedAt);
            parcel.writeString(meta.mHref);
            parcel.writeString(meta.mType);
            parcel.writeString(meta.mCreatedAt);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Meta getParcel() {
        return meta;
    }

    /**
     * Android calls this to rebuild the wrapper from a parcel; each call reads with a new identity
     * collection.
     */
    public static final Creator<Meta$$Parcelable> CREATOR = new Creator<Meta$$Parcelable>() {
        @SuppressWarnings({"unchecked"}) public Meta$$Parcelable createFromParcel(Parcel parcel) {
            return new Meta$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public Meta$$Parcelable[] newArray(int size) {
            return new Meta$$Parcelable[size];
        }
    };

    @SuppressWarnings({"unchecked"}) public static Meta read(Parcel parcel, IdentityCollection identityCollection) {
        Meta meta;
        int identity = parcel.readInt();
        // A key already known refers back to an instance built earlier in this read.
        if (identityCollection.containsKey(identity)) {
            // A key that is only reserved has no instance to return yet, so reading fails with an
            // exception.
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            meta = (Meta) identityCollection.get(identity);
        } else {
            // The Meta is registered under its reserved key before its fields are read, so any
            // later reference to the same key yields this object.
            int reservedIdentity = identityCollection.reserve();
            meta = new Meta();
            identityCollection.put(reservedIdentity, meta);
            meta.mProductPage = parcel.readInt();
            meta.mTotal = parcel.readInt();
            meta.mPerPage = parcel.readInt();
            meta.mTotalPages = parcel.readInt();
            meta.mNextPageHref = parcel.readString();
            meta.mComplete = parcel.readInt() == 1;
            meta.mId = parcel.readString();
            meta.mUpdatedAt = parcel.readString();
            meta.mHref = parcel.readString();
            meta.mType = parcel.readString();
            meta.mCreatedAt = parcel.readString();
        }
        return meta;
    }
}
