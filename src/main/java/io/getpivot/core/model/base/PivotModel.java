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
}
