/*
 * Flattens a Category into an Android Parcel and rebuilds it. Parceler's IdentityCollection lets
 * an object met twice in one graph be written once and referred to later by its identity number.
 * write and read must walk the fields in the same order: filtering status, children, meta,
 * sorting, products, label, the complete flag, then the inherited id, updatedAt, href, type and
 * createdAt strings. Nested values go to the matching Parcelable helpers with the same
 * IdentityCollection, so identities stay consistent across the whole tree.
 */
package io.getpivot.core.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import io.getpivot.core.api.response.SortResponse$$Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Generated Parcelable for io.getpivot.core.model.base.Category
 */
public class Category$$Parcelable
    implements Parcelable, ParcelWrapper<Category>
{

    /**
     * Android looks up this static field by name to recreate the wrapper from a parcel.
     */
    public final static Category$$Parcelable.ParcelCreator CREATOR = new Category$$Parcelable.ParcelCreator();
    /**
     * The Category this wrapper carries; getParcel hands it back once a parcel has been read.
     */
    private Category wrappedCategory;

    public Category$$Parcelable(Category category)
    {
        wrappedCategory = category;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public Category getParcel()
    {
        return wrappedCategory;
    }

    @Override
    public void writeToParcel(Parcel parcel, int parcelFlags)
    {
        // Each top-level write starts a fresh IdentityCollection, so identities are shared only
        // within this one parcel.
        write(wrappedCategory, parcel, parcelFlags, new IdentityCollection());
    }

    public static void write(final Category category, final Parcel parcel, final int parcelFlags, final IdentityCollection identitySet)
    {
        // -1 means this object has not been written yet in this parcel; any other value is its
        // identity, and only that number is written.
        final int hashCode = identitySet.getKey(category);
        if (hashCode != -1)
        {
            parcel.writeInt(hashCode);
        }
        else
        {
            // The new identity goes out before the fields so read can register the instance under
            // the same number before reading its children.
            int identity = identitySet.put(category);
            parcel.writeInt(identity);
            Category$FilteringStatus$$Parcelable.write(category.mFilteringStatus, parcel, parcelFlags, identitySet);
            if (category.mChildren == null)
            {
                // -1 marks a null list, distinct from an empty list, which writes size 0.
                parcel.writeInt(-1);
            }
            else
            {
                parcel.writeInt(category.mChildren.size());
                Iterator<Category> iterator = category.mChildren.iterator();
                Category next;
                while (iterator.hasNext())
                {
                    next = iterator.next();
                    // Children recurse through write with the same identity set, so a Category
                    // reached twice in the tree is written in full only the first time.
                    write(next, parcel, parcelFlags, identitySet);
                }
            }
            Meta$$Parcelable.write(category.mMeta, parcel, parcelFlags, identitySet);
            SortResponse$$Parcelable.write(category.mSortResponse, parcel, parcelFlags, identitySet);
            if (category.mProducts == null)
            {
                parcel.writeInt(-1);
            }
            else
            {
                parcel.writeInt(category.mProducts.size());
                final Iterator<Product> iterator2 = category.mProducts.iterator();
                Product next2;
                while (iterator2.hasNext())
                {
                    next2 = iterator2.next();
                    Product$$Parcelable.write(next2, parcel, parcelFlags, identitySet);
                }
            }
            parcel.writeString(category.mLabel);
            byte writeByte;
            // Stored as an int, 1 for true and 0 for false.
            if (category.mComplete)
            {
                writeByte = 1;
            }
            else
            {
                writeByte = 0;
            }
            parcel.writeInt(writeByte);
            // These inherited fields close the record, and their order must match the reads at the
            // end of read.
            parcel.writeString(category.mId);
            parcel.writeString(category.mUpdatedAt);
            parcel.writeString(category.mHref);
            parcel.writeString(category.mType);
            parcel.writeString(category.mCreatedAt);
        }
    }

    /**
     * Reads one Category record from the parcel's current position. For a Category with two
     * children and no products the stream is: identity, filtering status, 2, child one, child two,
     * meta, sorting, -1, label, complete flag, then the five inherited strings.
     */
    public static Category read(Parcel parcel, IdentityCollection identityCollection)
    {
        int childCount;
        ArrayList<Category> list;
        Category inst;
        ArrayList<Product> list2 = null;
        int identity = parcel.readInt();
        // A known identity is a back reference. If it is still only reserved, the build cannot
        // finish and an exception is thrown; otherwise the instance already built is returned.
        if (identityCollection.containsKey(identity))
        {
            if (identityCollection.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Category) identityCollection.get(identity);
        }
        else
        {
            // The identity slot is reserved and filled with the empty instance before any field is
            // read, so nested references to this identity resolve to it.
            final int reservation = identityCollection.reserve();
            final Category category = new Category();
            identityCollection.put(reservation, category);
            category.mFilteringStatus = Category$FilteringStatus$$Parcelable.read(parcel, identityCollection);
            childCount = parcel.readInt();
            // Any negative count reads as a null list, matching the -1 written for null.
            if (childCount < 0)
            {
                list = null;
            }
            else
            {
                list = new ArrayList<Category>(childCount);
                for (int i = 0; i < childCount; ++i)
                {
                    list.add(read(parcel, identityCollection));
                }
            }
            inst = category;
            inst.mChildren = list;
            inst.mMeta = Meta$$Parcelable.read(parcel, identityCollection);
            inst.mSortResponse = SortResponse$$Parcelable.read(parcel, identityCollection);
            final int productCount = parcel.readInt();
            // list2 stays null when the count is negative, so a null products list survives the
            // round trip.
            if (productCount >= 0)
            {
                list2 = new ArrayList<Product>(productCount);
                for (int j = 0; j < productCount; ++j)
                {
                    list2.add(Product$$Parcelable.read(parcel, identityCollection));
                }
            }
            inst.mProducts = list2;
            inst.mLabel = parcel.readString();
            // Only 1 reads as true; any other value gives false.
            if (parcel.readInt() != 1) {
                inst.mComplete = false;
            } else {
                inst.mComplete = true;
            }
            inst.mId = parcel.readString();
            inst.mUpdatedAt = parcel.readString();
            inst.mHref = parcel.readString();
            inst.mType = parcel.readString();
            inst.mCreatedAt = parcel.readString();
            return inst;
        }
    }

    public static final class ParcelCreator implements Parcelable.Creator
    {

        @Override
        public Object createFromParcel(final Parcel parcel)
        {
            return parcelToCategory(parcel);
        }

        @Override
        public Object[] newArray(final int n)
        {
            return newCategoryArray(n);
        }

        public Category$$Parcelable parcelToCategory(final Parcel parcel)
        {
            // Each call starts a new IdentityCollection, matching the fresh one used by
            // writeToParcel.
            return new Category$$Parcelable(Category$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Category$$Parcelable[] newCategoryArray(final int n)
        {
            return new Category$$Parcelable[n];
        }

    }
}
