/*
 * Packs an Event into an Android Parcel and rebuilds it, using Parceler's IdentityCollection so
 * that an instance already written to the same parcel is stored as a key instead of being written
 * again. write and read must handle the fields in the same order: the identity key first, then the
 * four location and time strings, the complete flag and the five shared model strings.
 */
package io.getpivot.core.model.registry;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Event$$Parcelable implements Parcelable, ParcelWrapper<Event> {
    private Event event;

    public static final Event$$Parcelable.ParcelCreator CREATOR = new Event$$Parcelable.ParcelCreator();

    public Event$$Parcelable(Event event) {
        this.event = event;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.event, parcel, flags, new IdentityCollection());
    }

    /**
     * identityMap holds the instances already written to this parcel; getKey returns -1 for one
     * not yet seen, and put both records it and returns the key that is written first.
     */
    public static void write(Event event, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(event);
        if(identity != -1) {
            // Already written to this parcel: store only its identity key
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(event));
            parcel.writeString(event.mOccuringAt);
            parcel.writeString(event.mCity);
            parcel.writeString(event.mCountry);
            parcel.writeString(event.mState);
            // The boolean is stored as 1 or 0, and read turns only 1 back into true.
            parcel.writeInt(event.mComplete?1:0);
            parcel.writeString(event.mId);
            parcel.writeString(event.mUpdatedAt);
            parcel.writeString(event.mHref);
            parcel.writeString(event.mType);
            parcel.writeString(event.mCreatedAt);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Event getParcel() {
        return this.event;
    }

    public static Event read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        Event event;
        if(identityMap.containsKey(identity)) {
            // A key that is known but still reserved belongs to an object whose fields are still
            // being read, so reaching it again would be a loop.
            if(identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            event = (Event)identityMap.get(identity);
        } else {
            // The slot is reserved and filled before any field is read, so later uses of this key
            // during the same read resolve to this object.
            int reservation = identityMap.reserve();
            event = new Event();
            identityMap.put(reservation, event);
            event.mOccuringAt = parcel.readString();
            event.mCity = parcel.readString();
            event.mCountry = parcel.readString();
            event.mState = parcel.readString();
            boolean complete = parcel.readInt() == 1;
            event.mComplete = complete;
            event.mId = parcel.readString();
            event.mUpdatedAt = parcel.readString();
            event.mHref = parcel.readString();
            event.mType = parcel.readString();
            event.mCreatedAt = parcel.readString();
        }

        return event;
    }

    public static final class ParcelCreator implements Creator {
        public ParcelCreator() {
        }

        @Override
        public Event$$Parcelable createFromParcel(Parcel parcel) {
            return new Event$$Parcelable(Event$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Event$$Parcelable[] newArray(int size) {
            return new Event$$Parcelable[size];
        }
    }
}
