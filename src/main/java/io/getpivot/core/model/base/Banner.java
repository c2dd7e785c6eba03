/*
 * Banner model extending PivotModel with a target string and an image, both mapped to JSON keys
 * and parceled. The fields are package-private so the mapper and wrapper set them directly.
 */
package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import org.parceler.Parcel;

@Parcel
@JsonObject
public class Banner extends PivotModel {
    @JsonField(name="target")
    String mTarget;

    @JsonField(name="image")
    Image mImage;

    public Banner()
    {

    }

    public String getTarget()
    {
        return mTarget;
    }

    public Image getImage()
    {
        return mImage;
    }
}
