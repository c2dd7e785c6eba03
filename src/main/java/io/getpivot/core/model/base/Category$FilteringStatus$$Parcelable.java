/*
 * Writes a filtering status into an Android Parcel and reads it back through Parceler's
 * IdentityCollection, which lets an instance shared across a graph be written once and later
 * referenced by number. The record is the identity, then mOptionsUrl, then mFiltered as an int,
 * and read must consume them in that order. Category's Parcelable calls write and read directly
 * and passes its own identity set.
 */
package io.getpivot.core.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Generated Parcelable for io.getpivot.core.model.base.Category.FilteringStatus
 */
public class Category$FilteringStatus$$Parcelable
    implements Parcelable, ParcelWrapper<Category.FilteringStatus>
{

    public final static Category$FilteringStatus$$Parcelable.ParcelCreator CREATOR = new Category$FilteringStatus$$Parcelable.ParcelCreator();
    private Category.FilteringStatus wrappedStatus;

    public Category$FilteringStatus$$Parcelable(Category.FilteringStatus status)
    {
        wrappedStatus = status;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public Category.FilteringStatus getParcel()
    {
        return wrappedStatus;
    }

    @Override
    public void writeToParcel(Parcel parcel, int parcelFlags)
    {
        write(wrappedStatus, parcel, parcelFlags, new IdentityCollection());
    }

    public static void write(final Category.FilteringStatus filteringStatus, final Parcel parcel, final int parcelFlags, final IdentityCollection identitySet)
    {
        // A key other than -1 means the instance was already written in this parcel, so only its
        // number goes out.
        final int hashCode = identitySet.getKey(filteringStatus);
        if (hashCode != -1)
        {
            parcel.writeInt(hashCode);
        }
        else
        {
            // The identity is written ahead of the fields so read can register the instance before
            // filling it.
            parcel.writeInt(identitySet.put(filteringStatus));
            parcel.writeString(filteringStatus.mOptionsUrl);
            // true becomes 1 and false becomes 0.
            parcel.writeInt(filteringStatus.mFiltered ? 1 : 0);
        }
    }

    public static Category.FilteringStatus read(final Parcel parcel, final IdentityCollection identityCollection)
    {
        Category.FilteringStatus filteringStatus;
        // Starts true and is cleared unless the int read is exactly 1, so any other value, such as
        // 0 or 2, gives false.
        boolean mFiltered = true;
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity))
        {
            // A reserved identity with no instance yet means the object is needed while it is
            // still being built, so reading stops with an exception.
            if (identityCollection.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            filteringStatus = (Category.FilteringStatus) identityCollection.get(identity);
        }
        else
        {
            int reservation = identityCollection.reserve();
            filteringStatus = new Category.FilteringStatus();
            // Registered before its fields are read so later references to this identity get this
            // same object.
            identityCollection.put(reservation, filteringStatus);
            filteringStatus.mOptionsUrl = parcel.readString();
            if (parcel.readInt() != 1) {
                mFiltered = false;
            }
            filteringStatus.mFiltered = mFiltered;
        }
        return filteringStatus;
    }

    public static final class ParcelCreator implements Parcelable.Creator
    {

        @Override
        public Object createFromParcel(final Parcel parcel)
        {
            return parcelToFilteringStatus(parcel);
        }

        @Override
        public Object[] newArray(final int n)
        {
            return newFilteringStatusArray(n);
        }

        public Category$FilteringStatus$$Parcelable parcelToFilteringStatus(final Parcel parcel)
        {
            // A fresh IdentityCollection per call keeps identities local to one parcel.
            return new Category$FilteringStatus$$Parcelable(Category$FilteringStatus$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Category$FilteringStatus$$Parcelable[] newFilteringStatusArray(final int n)
        {
            return new Category$FilteringStatus$$Parcelable[n];
        }

    }
}
