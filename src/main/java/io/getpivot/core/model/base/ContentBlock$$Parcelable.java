/*
 * Flattens a ContentBlock into an Android Parcel and rebuilds it. Parceler's IdentityCollection
 * lets an instance seen twice be written once and afterwards referenced by number. The record is
 * the identity, mText, the Options record, the complete flag as an int, then the inherited id,
 * updatedAt, href, type and createdAt strings. read consumes them in this same order, so any
 * change to one side must be made on the other.
 */
package io.getpivot.core.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Generated Parcelable for io.getpivot.core.model.base.ContentBlock
 */
public class ContentBlock$$Parcelable
    implements Parcelable, ParcelWrapper<ContentBlock>
{

    /**
     * Android finds this static field by name when it recreates the wrapper.
     */
    public final static ContentBlock$$Parcelable.ParcelCreator CREATOR = new ContentBlock$$Parcelable.ParcelCreator();
    private ContentBlock wrappedBlock;

    public ContentBlock$$Parcelable(ContentBlock block)
    {
        wrappedBlock = block;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public ContentBlock getParcel()
    {
        return wrappedBlock;
    }

    @Override
    public void writeToParcel(Parcel parcel, int parcelFlags)
    {
        write(wrappedBlock, parcel, parcelFlags, new IdentityCollection());
    }

    public static void write(final ContentBlock contentBlock, final Parcel parcel, final int parcelFlags, final IdentityCollection identitySet)
    {
        // -1 means not yet written in this parcel; any other value is the earlier identity, which
        // is written alone.
        final int hashCode = identitySet.getKey(contentBlock);
        if (hashCode != -1)
        {
            parcel.writeInt(hashCode);
        }
        else
        {
            parcel.writeInt(identitySet.put(contentBlock));
            parcel.writeString(contentBlock.mText);
            // Shares identitySet so an Options instance referenced elsewhere in the graph is
            // written once.
            Options$$Parcelable.write(contentBlock.mOptions, parcel, parcelFlags, identitySet);
            byte writeByte;
            if (contentBlock.mComplete)
            {
                writeByte = 1;
            }
            else
            {
                writeByte = 0;
            }
            // Written as an int, 1 or 0.
            parcel.writeInt(writeByte);
            parcel.writeString(contentBlock.mId);
            parcel.writeString(contentBlock.mUpdatedAt);
            parcel.writeString(contentBlock.mHref);
            parcel.writeString(contentBlock.mType);
            parcel.writeString(contentBlock.mCreatedAt);
        }
    }

    public static ContentBlock read(final Parcel parcel, final IdentityCollection identityCollection)
    {
        ContentBlock contentBlock;
        // Starts true and is cleared unless the int read is exactly 1, so 0 and any other value
        // give false.
        boolean mComplete = true;
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity))
        {
            // An identity reserved but not yet filled means the object is needed while it is being
            // built, so reading stops with an exception.
            if (identityCollection.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            contentBlock = (ContentBlock) identityCollection.get(identity);
        }
        else
        {
            int reservation = identityCollection.reserve();
            contentBlock = new ContentBlock();
            // Registered before the fields are read so a nested reference to this identity
            // resolves to this instance.
            identityCollection.put(reservation, contentBlock);
            contentBlock.mText = parcel.readString();
            contentBlock.mOptions = Options$$Parcelable.read(parcel, identityCollection);
            if (parcel.readInt() != 1) {
                mComplete = false;
            }
            contentBlock.mComplete = mComplete;
            contentBlock.mId = parcel.readString();
            contentBlock.mUpdatedAt = parcel.readString();
            contentBlock.mHref = parcel.readString();
            contentBlock.mType = parcel.readString();
            contentBlock.mCreatedAt = parcel.readString();
        }
        return contentBlock;
    }

    public static final class ParcelCreator implements Parcelable.Creator
    {

        @Override
        public Object createFromParcel(final Parcel parcel)
        {
            return parcelToContentBlock(parcel);
        }

        @Override
        public Object[] newArray(final int n)
        {
            return newContentBlockArray(n);
        }

        public ContentBlock$$Parcelable parcelToContentBlock(final Parcel parcel)
        {
            // A fresh IdentityCollection per call, matching the one writeToParcel starts.
            return new ContentBlock$$Parcelable(ContentBlock$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public ContentBlock$$Parcelable[] newContentBlockArray(final int n)
        {
            return new ContentBlock$$Parcelable[n];
        }

    }
}
