/*
 * Writes a DetailSection into a Parcel and reads it back, tracking instances in an
 * IdentityCollection so an instance already written in the same parcel is sent as a handle alone.
 * The record is the handle, then key, content, label and style, then a 1/0 completion flag and
 * five inherited strings; read takes them in that same order. The static write and read let an
 * enclosing wrapper embed a section in its own parcel while sharing one identity collection.
 */
package io.getpivot.core.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DetailSection$$Parcelable implements Parcelable, ParcelWrapper<DetailSection> {
    private DetailSection wrappedSection;
    /**
     * The Parcelable creator that Android looks up when unparceling the wrapper.
     */
    public static final DetailSectionCreator CREATOR = new DetailSectionCreator();

    public DetailSection$$Parcelable(DetailSection wrapped) {
        this.wrappedSection = wrapped;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // Starts a new identity collection, so handles refer only to objects within this one
        // parcel.
        DetailSection$$Parcelable.write(this.wrappedSection, parcel, flags,
            new IdentityCollection());
    }

    public static void write(DetailSection content, Parcel parcel, int flags, IdentityCollection identity) {
        int handleIdentity = identity.getKey(content);
        // Already seen in this collection, so only the existing handle is written.
        if (handleIdentity != -1) {
            parcel.writeInt(handleIdentity);
        } else {
            // put assigns the handle that read will register this instance under. The field order
            // below must stay identical to the order in read.
            parcel.writeInt(identity.put(content));
            parcel.writeString(content.mKey);
            parcel.writeString(content.mContent);
            parcel.writeString(content.mLabel);
            parcel.writeString(content.mStyle);
            // Written as 1 or 0; read treats only 1 as true.
            parcel.writeInt(content.mComplete ? 1 : 0);
            parcel.writeString(content.mId);
            parcel.writeString(content.mUpdatedAt);
            parcel.writeString(content.mHref);
            parcel.writeString(content.mType);
            parcel.writeString(content.mCreatedAt);
        }
    }

    public int describeContents() {
        // Nothing here needs special parcel flags such as file descriptors.
        return 0;
    }

    public DetailSection getParcel() {
        return this.wrappedSection;
    }

    public static DetailSection read(Parcel parcel, IdentityCollection identity) {
        DetailSection content;
        int handle = parcel.readInt();
        // When identity.containsKey(handle) holds, no fields are read for this object, so the matching write
        // must have put only the handle.
        if (identity.containsKey(handle)) {
            if (identity.isReserved(handle)) {
                // A handle the collection reports as reserved stops reading with a
                // ParcelerRuntimeException instead of returning an instance.
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                content = (DetailSection) identity.get(handle);
            }
        } else {
            content = new DetailSection();
            // Registering the instance before its fields are read lets later back-references in
            // this parcel resolve to it.
            int contents = identity.reserve();
            identity.put(contents, content);

            // The order matches write exactly: key, content, label, style, the flag, then the
            // inherited strings.
            content.mKey = parcel.readString();
            content.mContent = parcel.readString();
            content.mLabel = parcel.readString();
            content.mStyle = parcel.readString();
            content.mComplete = parcel.readInt() == 1;
            content.mId = parcel.readString();
            content.mUpdatedAt = parcel.readString();
            content.mHref = parcel.readString();
            content.mType = parcel.readString();
            content.mCreatedAt = parcel.readString();
        }

        return content;
    }

    public static final class DetailSectionCreator implements Creator<DetailSection$$Parcelable> {
        public DetailSection$$Parcelable createFromParcel(Parcel parcel) {
            // Uses a new identity collection per top-level read, mirroring writeToParcel.
            return new DetailSection$$Parcelable(DetailSection$$Parcelable.read(parcel,
                new IdentityCollection()));
        }

        public DetailSection$$Parcelable[] newArray(int size) {
            // Creator contract: returns a null-filled array of the requested length.
            return new DetailSection$$Parcelable[size];
        }
    }
}
