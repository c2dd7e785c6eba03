/*
 * Flattens a ContentSection into an Android Parcel and rebuilds it, tracking instances in
 * Parceler's IdentityCollection. An instance reached twice in one parcel is written in full once
 * and afterwards only by its handle. write emits a handle and then, for a first sighting only,
 * every field in a fixed order, and read consumes exactly that order. Both sides delegate list
 * items to ContentBlock$$Parcelable and options to Options$$Parcelable, passing along the same
 * identity collection. The wrapper and its CREATOR let a section be passed wherever a Parcelable
 * is accepted.
 */
package io.getpivot.core.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ContentSection$$Parcelable implements Parcelable, ParcelWrapper<ContentSection> {
    private ContentSection wrappedSection;
    /**
     * Required by the Parcelable contract; Android finds it by name when rebuilding the wrapper
     * from a parcel.
     */
    public static final ContentSectionCreator CREATOR = new ContentSectionCreator();

    public ContentSection$$Parcelable(ContentSection wrapped) {
        this.wrappedSection = wrapped;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // A fresh identity collection per top-level write means handles are shared only among
        // objects inside this one parcel.
        ContentSection$$Parcelable.write(this.wrappedSection, parcel, flags, new IdentityCollection());
    }

    public static void write(ContentSection content, Parcel parcel, int flags, IdentityCollection identity) {
        int handleIdentity = identity.getKey(content);
        // This section was already written earlier in this parcel, so only its handle goes out,
        // and read resolves that handle to the same instance.
        if (handleIdentity != -1) {
            parcel.writeInt(handleIdentity);
        } else {
            // The field order from here on is the wire format, and read must consume the same
            // sequence. Adding or reordering a field on only one side shifts every later value.
            parcel.writeInt(identity.put(content));
            parcel.writeString(content.mDisplayType);
            if (content.mContents == null) {
                // -1 marks a null list, which stays distinct from 0 for an empty list; read turns
                // any negative count back into null.
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(content.mContents.size());
                Iterator iterator = content.mContents.iterator();

                while (iterator.hasNext()) {
                    ContentBlock contentsItem = (ContentBlock) iterator.next();
                    ContentBlock$$Parcelable.write(contentsItem, parcel, flags, identity);
                }
            }

            Options$$Parcelable
                    .write(content.mOptions, parcel, flags, identity);
            // The boolean travels as an int, 1 for true and 0 for false.
            parcel.writeInt(content.mComplete ? 1 : 0);
            parcel.writeString(content.mId);
            parcel.writeString(content.mUpdatedAt);
            parcel.writeString(content.mHref);
            parcel.writeString(content.mType);
            parcel.writeString(content.mCreatedAt);
        }
    }

    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public ContentSection getParcel() {
        return this.wrappedSection;
    }

    public static ContentSection read(Parcel parcel, IdentityCollection identity) {
        ContentSection content;
        int handle = parcel.readInt();
        // A handle that is already known means the writer sent only a back-reference, and no field
        // values follow it.
        if (identity.containsKey(handle)) {
            if (identity.isReserved(handle)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                content = (ContentSection) identity.get(handle);
            }
        } else {
            content = new ContentSection();
            // The new instance is registered before its fields are read. A nested item that refers
            // back to this section by handle then receives this same object instead of a second
            // copy.
            int contents = identity.reserve();
            identity.put(contents, content);

            content.mDisplayType = parcel.readString();
            int contentsLength = parcel.readInt();
            ArrayList contentsList;
            if (contentsLength < 0) {
                contentsList = null;
            } else {
                // The list is sized to the written count, and items are read one at a time in
                // written order through the shared identity collection.
                contentsList = new ArrayList(contentsLength);

                for (int i = 0; i < contentsLength; ++i) {
                    ContentBlock item = (ContentBlock) ContentBlock$$Parcelable
                            .read(parcel, identity);
                    contentsList.add(item);
                }
            }

            content.mContents = contentsList;
            content.mOptions = Options$$Parcelable.read(parcel,
                    identity);
            // Any stored value other than 1 reads as false.
            content.mComplete = parcel.readInt() == 1;
            content.mId = parcel.readString();
            content.mUpdatedAt = parcel.readString();
            content.mHref = parcel.readString();
            content.mType = parcel.readString();
            content.mCreatedAt = parcel.readString();
        }

        return content;
    }

    public static final class ContentSectionCreator implements Creator<ContentSection$$Parcelable> {
        public ContentSection$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level read starts its own identity collection, matching the fresh one used
            // in writeToParcel.
            return new ContentSection$$Parcelable(ContentSection$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public ContentSection$$Parcelable[] newArray(int size) {
            // Part of the Creator contract; returns an array of nulls of the requested size.
            return new ContentSection$$Parcelable[size];
        }
    }
}
