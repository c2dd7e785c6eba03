/*
 * Author model extending PivotModel. Its five fields are mapped to JSON keys by @JsonField and
 * carried through parceling by @Parcel. The fields are package-private, so the mapper and
 * Parcelable wrapper in this package set them directly, while outside code only reads them through
 * getters.
 */
package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import org.parceler.Parcel;

@Parcel
@JsonObject
public class Author extends PivotModel {
    @JsonField(name="source")
    String mSource;

    @JsonField(name="username")
    String mUsername;

    @JsonField(name="profile_url")
    String mProfileUrl;

    @JsonField(name="profile_image")
    Image mProfileImage;

    @JsonField(name="profile_id")
    String mProfileId;

    /**
     * Both the JSON parser and the parcel reader create an empty Author with this constructor and
     * then fill in its fields.
     */
    public Author()
    {

    }

    public String getProfileId()
    {
        return mProfileId;
    }

    public Image getProfileImage()
    {
        return mProfileImage;
    }

    public String getProfileUrl()
    {
        return mProfileUrl;
    }

    public String getSource()
    {
        return mSource;
    }

    public String getUsername()
    {
        return mUsername;
    }
}
