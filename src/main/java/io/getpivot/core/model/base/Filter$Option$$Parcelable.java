/*
 * Writes a Filter.Option into a Parcel as a handle followed by label and value, and reads it back
 * in the same order. An IdentityCollection makes an option already written in the same parcel
 * appear only as its handle. The static write and read are what Filter$$Parcelable calls for each
 * list item.
 */
package io.getpivot.core.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Filter$Option$$Parcelable implements Parcelable, ParcelWrapper<Filter.Option> {
    private Filter.Option wrappedOption;
    /**
     * The Parcelable creator Android uses to rebuild the wrapper.
     */
    public static final FilterOptionCreator CREATOR = new FilterOptionCreator();

    public Filter$Option$$Parcelable(Filter.Option wrapped) {
        this.wrappedOption = wrapped;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // A new identity collection scopes handles to this one parcel.
        Filter$Option$$Parcelable.write(this.wrappedOption, parcel, flags,
            new IdentityCollection());
    }

    public static void write(Filter.Option content, Parcel parcel, int flags, IdentityCollection identity) {
        int handleIdentity = identity.getKey(content);
        // Already written in this parcel, so only its handle goes out.
        if (handleIdentity != -1) {
            parcel.writeInt(handleIdentity);
        } else {
            // The handle comes first, then label, then value; read expects exactly this sequence.
            parcel.writeInt(identity.put(content));
            parcel.writeString(content.mLabel);
            parcel.writeString(content.mValue);
        }
    }

    public int describeContents() {
        return 0;
    }

    public Filter.Option getParcel() {
        return this.wrappedOption;
    }

    public static Filter.Option read(Parcel parcel, IdentityCollection identity) {
        Filter.Option content;
        int handle = parcel.readInt();
        if (identity.containsKey(handle)) {
            // A handle the collection reports as reserved stops reading with a
            // ParcelerRuntimeException.
            if (identity.isReserved(handle)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                content = (Filter.Option) identity.get(handle);
            }
        } else {
            content = new Filter.Option();
            // The option is registered under a newly reserved handle before its strings are read,
            // so later references to it in this parcel resolve to this instance.
            int contents = identity.reserve();
            identity.put(contents, content);

            content.mLabel = parcel.readString();
            content.mValue = parcel.readString();
        }

        return content;
    }

    public static final class FilterOptionCreator implements Creator<Filter$Option$$Parcelable> {
        public Filter$Option$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level read starts a fresh identity collection.
            return new Filter$Option$$Parcelable(Filter$Option$$Parcelable.read(parcel,
                    new IdentityCollection()));
        }

        public Filter$Option$$Parcelable[] newArray(int size) {
            return new Filter$Option$$Parcelable[size];
        }
    }
}
