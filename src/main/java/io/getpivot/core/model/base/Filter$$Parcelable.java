/*
 * Writes a Filter and its option list into a Parcel and rebuilds it, sharing one
 * IdentityCollection across the filter and its options so an instance written earlier in the
 * parcel is sent as a handle only. The record is the handle, key, label, an option count or -1,
 * each option through Filter$Option$$Parcelable, then type. read consumes those values in exactly
 * that order, which differs from the JSON field order.
 */
package io.getpivot.core.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Filter$$Parcelable implements Parcelable, ParcelWrapper<Filter>{
    private Filter wrappedFilter;
    /**
     * The Parcelable creator Android uses to rebuild the wrapper.
     */
    public static final FilterCreator CREATOR = new FilterCreator();

    public Filter$$Parcelable(Filter wrapped) {
        this.wrappedFilter = wrapped;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // A fresh identity collection scopes handles to this single parcel.
        Filter$$Parcelable.write(this.wrappedFilter, parcel, flags,
            new IdentityCollection());
    }

    public static void write(Filter content, Parcel parcel, int flags, IdentityCollection identity) {
        int handleIdentity = identity.getKey(content);
        // This filter was already written in this parcel, so only its handle is emitted.
        if (handleIdentity != -1) {
            parcel.writeInt(handleIdentity);
        } else {
            // From here on the order is key, label, values, type; read must follow it value for
            // value.
            parcel.writeInt(identity.put(content));
            parcel.writeString(content.mKey);
            parcel.writeString(content.mLabel);
            if (content.mValues == null) {
                // -1 stands for a null list, while 0 is written for an empty one.
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(content.mValues.size());
                Iterator iterator = content.mValues.iterator();

                while (iterator.hasNext()) {
                    Filter.Option valuesItem = (Filter.Option) iterator.next();
                    // Each option goes through the shared identity collection, so the same option
                    // object appearing twice is written in full once and then as a handle.
                    Filter$Option$$Parcelable.write(valuesItem, parcel, flags, identity);
                }
            }

            parcel.writeString(content.mType);
        }
    }

    public int describeContents() {
        // No file descriptors are involved, so no content flags are reported.
        return 0;
    }

    public Filter getParcel() {
        return this.wrappedFilter;
    }

    public static Filter read(Parcel parcel, IdentityCollection identity) {
        Filter content;
        int handle = parcel.readInt();
        // A known handle carries no field data, so the registered instance is returned as is.
        if (identity.containsKey(handle)) {
            if (identity.isReserved(handle)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                content = (Filter) identity.get(handle);
            }
        } else {
            content = new Filter();
            int contents = identity.reserve();
            // The filter is registered before its options are read, so a back-reference to it from
            // inside the list resolves to this object.
            identity.put(contents, content);

            content.mKey = parcel.readString();
            content.mLabel = parcel.readString();
            int valuesLength = parcel.readInt();
            ArrayList valuesList;
            // A negative count restores null, and 0 restores an empty list.
            if (valuesLength < 0) {
                valuesList = null;
            } else {
                valuesList = new ArrayList(valuesLength);

                for (int i = 0; i < valuesLength; ++i) {
                    Filter.Option item = (Filter.Option) Filter$Option$$Parcelable
                            .read(parcel, identity);
                    valuesList.add(item);
                }
            }

            content.mValues = valuesList;
            // Type is read last because write emits it after the option list.
            content.mType = parcel.readString();
        }

        return content;
    }

    public static final class FilterCreator implements Creator<Filter$$Parcelable> {
        public Filter$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level read gets its own identity collection, as writeToParcel does.
            return new Filter$$Parcelable(Filter$$Parcelable.read(parcel,
                    new IdentityCollection()));
        }

        public Filter$$Parcelable[] newArray(int size) {
            // Creator contract: returns a null-filled array of the given size.
            return new Filter$$Parcelable[size];
        }
    }
}
