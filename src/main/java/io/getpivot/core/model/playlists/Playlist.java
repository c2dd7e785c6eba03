/*
 * Holds a playlist's label, display type, header images and item list, on top of the fields it
 * inherits from PivotModel. These fields are package-private, so the JSON mapper and the
 * Parcelable wrapper in this package read and write them directly. The getters return the stored
 * lists themselves, not copies, and the four fields start as null until one of those classes sets
 * them.
 */
package io.getpivot.core.model.playlists;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import io.getpivot.core.model.base.Image;
import io.getpivot.core.model.base.PivotModel;

import java.util.List;

import org.parceler.Parcel;

@Parcel
@JsonObject
public class Playlist extends PivotModel {

    public String getLabel() {
        return mLabel;
    }

    public String getDisplayType() {
        return mDisplayType;
    }

    public List<Image> getHeaderImages() {
        return mHeaderImages;
    }

    public List<PlaylistItem> getPlaylistItems() {
        return mPlaylistItems;
    }

    @JsonField(name = "label")
    String mLabel;

    @JsonField(name = "display_type")
    String mDisplayType;

    @JsonField(name = "header_images")
    List<Image> mHeaderImages;

    @JsonField(name = "items")
    List<PlaylistItem> mPlaylistItems;

}
