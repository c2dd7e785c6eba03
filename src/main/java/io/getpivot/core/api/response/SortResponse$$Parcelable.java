/*
 * Writes a SortResponse into an Android Parcel and rebuilds it, keeping shared references through
 * an identity map. The first time an instance is written, its new identity is followed by all its
 * fields. Later writes of the same instance carry only the identity, and read returns the instance
 * it already built when an identity repeats. write and read must handle fields in the same order.
 * Nested Sort options go to Sort$$Parcelable with the same identity map. The platform calls the
 * static CREATOR to rebuild the wrapper.
 */
package io.getpivot.core.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import io.getpivot.core.model.base.Sort$$Parcelable;

import org.parceler.ParcelWrapper;

/**
* Parcel implementation of <b>io.getpivot.core.api.response.SortResponse</b>.
*/
public class SortResponse$$Parcelable implements Parcelable, ParcelWrapper<SortResponse> {

	public static final SortResponse$$Parcelable.ParcelCreator CREATOR = new SortResponse$$Parcelable.ParcelCreator();

	private SortResponse sortResponse$$0;

	public SortResponse$$Parcelable(SortResponse sortResponse$$2) {
		sortResponse$$0 = sortResponse$$2;
	}

	@Override
	public void writeToParcel(Parcel parcel$$2, int flags) {
		// A new identity map for each top-level write means identities only have meaning inside
		// this one parcel.
		write(sortResponse$$0, parcel$$2, flags, new org.parceler.IdentityCollection());
	}

	public static void write(io.getpivot.core.api.response.SortResponse sortResponse$$1, Parcel parcel$$3, int flags$$0, org.parceler.IdentityCollection identityMap$$0) {
		int identity$$0 = identityMap$$0.getKey(sortResponse$$1);
		if (identity$$0 != -1) {
			// already written once: only its identity goes into the parcel
			parcel$$3.writeInt(identity$$0);
		} else {
			parcel$$3.writeInt(identityMap$$0.put(sortResponse$$1));
			parcel$$3.writeString(sortResponse$$1.mDirection);
			parcel$$3.writeString(sortResponse$$1.mLabel);
			parcel$$3.writeString(sortResponse$$1.mSort);
			if (sortResponse$$1.mOptions == null) {
				// -1 marks a null list so read can tell it apart from an empty list, which is
				// written as 0. A list of two writes 2 followed by two Sort records.
				parcel$$3.writeInt(-1);
			} else {
				parcel$$3.writeInt(sortResponse$$1.mOptions.size());
				for (io.getpivot.core.model.base.Sort sort$$1 : sortResponse$$1.mOptions) {
					Sort$$Parcelable.write(sort$$1, parcel$$3, flags$$0, identityMap$$0);
				}
			}
			// The remaining fields are inherited rather than declared in SortResponse. The boolean
			// is stored as 1 or 0.
			parcel$$3.writeInt(sortResponse$$1.mComplete ? 1 : 0);
			parcel$$3.writeString(sortResponse$$1.mId);
			parcel$$3.writeString(sortResponse$$1.mUpdatedAt);
			parcel$$3.writeString(sortResponse$$1.mHref);
			parcel$$3.writeString(sortResponse$$1.mType);
			parcel$$3.writeString(sortResponse$$1.mCreatedAt);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public SortResponse getParcel() {
		return sortResponse$$0;
	}

	public static io.getpivot.core.api.response.SortResponse read(Parcel parcel$$4, org.parceler.IdentityCollection identityMap$$1) {
		int identity$$1 = parcel$$4.readInt();
		if (identityMap$$1.containsKey(identity$$1)) {
			// A reserved identity that has no finished instance means a reference loop, which this
			// reader cannot resolve.
			if (identityMap$$1.isReserved(identity$$1)) {
				throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (io.getpivot.core.api.response.SortResponse) identityMap$$1.get(identity$$1);
		}
		int i$$0 = identityMap$$1.reserve();
		io.getpivot.core.api.response.SortResponse sortResponse$$3 = new io.getpivot.core.api.response.SortResponse();
		// The instance is registered before the nested options are read, so a repeated identity
		// found inside them resolves to this instance.
		identityMap$$1.put(i$$0, sortResponse$$3);
		sortResponse$$3.mDirection = parcel$$4.readString();
		sortResponse$$3.mLabel = parcel$$4.readString();
		sortResponse$$3.mSort = parcel$$4.readString();
		int int$$0 = parcel$$4.readInt();
		java.util.ArrayList<io.getpivot.core.model.base.Sort> arrayList$$0;
		// Any negative count, not only -1, is read back as a null list.
		if (int$$0 < 0) {
			arrayList$$0 = null;
		} else {
			arrayList$$0 = new java.util.ArrayList<io.getpivot.core.model.base.Sort>(int$$0);
			for (int i$$1 = 0;i$$1 < int$$0; i$$1++) {
				arrayList$$0.add(Sort$$Parcelable.read(parcel$$4, identityMap$$1));
			}
		}
		sortResponse$$3.mOptions = arrayList$$0;
		sortResponse$$3.mComplete = parcel$$4.readInt() == 1;
		sortResponse$$3.mId = parcel$$4.readString();
		sortResponse$$3.mUpdatedAt = parcel$$4.readString();
		sortResponse$$3.mHref = parcel$$4.readString();
		sortResponse$$3.mType = parcel$$4.readString();
		sortResponse$$3.mCreatedAt = parcel$$4.readString();
		return sortResponse$$3;
	}

	public final static class ParcelCreator implements Parcelable.Creator {

		@Override
		public Object createFromParcel(Parcel parcel$$0) {
			return createParcelable(parcel$$0);
		}

		@Override
		public Object[] newArray(int size) {
			return createArray(size);
		}

		public SortResponse$$Parcelable createParcelable(Parcel parcel$$0) {
			return new SortResponse$$Parcelable(read(parcel$$0, new org.parceler.IdentityCollection()));
		}

		public SortResponse$$Parcelable[] createArray(int size) {
			return new SortResponse$$Parcelable[size];
		}

	}

}
