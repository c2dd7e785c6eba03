/*
 * Wraps an Author as an Android Parcelable through Parceler's ParcelWrapper. The static write and
 * read can be called from other wrappers and share one IdentityCollection per parcel. An Author
 * reached twice is written once, and later references become just its integer key. Parcel data is
 * positional, so the field order in write and read must match exactly, including the inherited
 * PivotModel fields.
 */
package io.getpivot.core.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Author$$Parcelable
    implements Parcelable, ParcelWrapper<Author> {
  private Author author;

@SuppressWarnings("unused")
  public Author$$Parcelable(Author author) {
    this.author = author;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(author, parcel, flags, new IdentityCollection());
  }

  public static void write(Author author, Parcel parcel, int flags, IdentityCollection identityCollection) {
    // getKey returns -1 when this instance has not yet been written into the current parcel.
    int identity = identityCollection.getKey(author);
    if (identity != -1) {
      // Already written, so only the key goes out, and read resolves it back to the same instance.
      parcel.writeInt(identity);
    } else {
      // The new key is written ahead of the fields, so read can register the instance before
      // reading any nested objects.
      parcel.writeInt(identityCollection.put(author));
      // The Image shares the same identity collection, so an image referenced in several places is
      // also written only once.
      Image$$Parcelable.write(author.mProfileImage, parcel, flags, identityCollection);
      parcel.writeString(author.mSource);
      parcel.writeString(author.mUsername);
      parcel.writeString(author.mProfileUrl);
      parcel.writeString(author.mProfileId);
      // The boolean is stored as an int, 1 for true and 0 for false.
      parcel.writeInt(author.mComplete ? 1 : 0);
      parcel.writeString(author.mId);
      parcel.writeString(author.mUpdatedAt);
      parcel.writeString(author.mHref);
      parcel.writeString(author.mType);
      parcel.writeString(author.mCreatedAt);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public Author getParcel() {
    return author;
  }

  public static Author read(Parcel parcel, IdentityCollection identityCollection) {
    boolean complete = true;
    Author author;
    int identity = parcel.readInt();
    // A key seen earlier in this parcel means the instance was already read, so it is reused
    // instead of reading fields.
    if (identityCollection.containsKey(identity)) {
      // A key that is reserved but not yet filled signals a reference loop that cannot be
      // resolved, so reading stops with an exception.
      if (identityCollection.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      author = (Author) identityCollection.get(identity);
    } else {
      int key = identityCollection.reserve();
      author = new Author();
      // The instance is registered under its key before any field is read, so a nested reference
      // back to this Author resolves to this same object.
      identityCollection.put(key, author);
      author.mProfileImage = Image$$Parcelable.read(parcel, identityCollection);
      author.mSource = parcel.readString();
      author.mUsername = parcel.readString();
      author.mProfileUrl = parcel.readString();
      author.mProfileId = parcel.readString();
      // Any value other than 1 reads as false. complete is always true here.
      author.mComplete = parcel.readInt() == 1 ? complete : false;
      author.mId = parcel.readString();
      author.mUpdatedAt = parcel.readString();
      author.mHref = parcel.readString();
      author.mType = parcel.readString();
      author.mCreatedAt = parcel.readString();
    }
    return author;
  }

  public static final Parcelable.Creator<Author$$Parcelable> CREATOR = new Parcelable.Creator<Author$$Parcelable>() {
    @Override
    public Author$$Parcelable createFromParcel(Parcel parcel) {
      // Each parcel gets its own identity collection, matching writeToParcel.
      return new Author$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public Author$$Parcelable[] newArray(int size) {
      return new Author$$Parcelable[size];
    }
  };
}
