package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Base of the server models. Fields are public because the mapper and Parcelable classes of the
 * subclasses, in other packages too, assign them directly.
 */
@JsonObject
public class PivotModel {
    @JsonField(name = "complete")
    public boolean mComplete;

    @JsonField(name = "id")
    public String mId;

    @JsonField(name = "updated_at")
    public String mUpdatedAt;

    @JsonField(name = "href")
    public String mHref;

    @JsonField(name = "type")
    public String mType;

    @JsonField(name = "created_at")
    public String mCreatedAt;

    public PivotModel() {
    }

    public boolean isComplete() {
        return mComplete;
    }

    public String getId() {
        return mId;
    }

    public String getHref() {
        return mHref;
    }

    public void setHref(String href) {
        mHref = href;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    /**
     * Two models of the same class are equal when they carry the same server id, so a model
     * loaded again still finds its entries in maps and lists. Without an id, only the same object.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return mId != null && mId.equals(((PivotModel) o).mId);
    }

    @Override
    public int hashCode() {
        return mId != null ? mId.hashCode() : 0;
    }
}
