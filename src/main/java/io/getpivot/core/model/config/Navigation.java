/*
 * Holds one navigation entry from configuration JSON: its label, icon name, primary flag and a
 * list of playlists, plus inherited PivotModel fields. Besides plain getters, it finds a playlist
 * by label and resolves the icon name to a drawable resource, caching the result. Equality and
 * hash code depend only on the label.
 */
package io.getpivot.core.model.config;

import android.content.Context;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import io.getpivot.core.R;
import io.getpivot.core.model.base.PivotModel;
import io.getpivot.core.model.playlists.Playlist;

import java.util.List;

import org.parceler.Parcel;

@JsonObject
@Parcel
public class Navigation extends PivotModel {

  @JsonField(name = "icon_name") String mIconName;
  @JsonField(name = "is_primary") boolean mIsPrimary;
  @JsonField(name = "label") String mLabel;
  @JsonField(name = "items") List<Playlist> mPlaylistList;

  /**
   * Cached drawable id, filled lazily by getIconDrawableResId; zero or less means not yet
   * resolved. It is not bound to JSON but is carried when parcelled.
   */
  int mIconDrawableResId;

  public Navigation() { }

  public Navigation(String title, String href, String type, String iconName, boolean isPrimary) {
    mLabel = title;
    mIconName = iconName;
    // href and type are stored through the inherited setters rather than as fields of this class.
    setHref(href);
    setType(type);
    mIsPrimary = isPrimary;
  }

  public String getIconName() {
    return mIconName;
  }

  public List<Playlist> getItems() {
    return mPlaylistList;
  }

  public String getLabel() {
    return mLabel;
  }

  public Playlist getPlaylistByName(String name) {
    // Linear search that returns the first playlist whose label equals name exactly, or null when
    // none matches.
    for (Playlist playlist : mPlaylistList) {
      if (playlist.getLabel().equals(name)) {
        return playlist;
      }
    }
    return null;
  }

  public boolean isPrimary() {
    return mIsPrimary;
  }

  public int getIconDrawableResId(Context context) {
    // Resolution runs only while the cache is unset; after a successful first call the cached id
    // is returned directly.
    if (mIconDrawableResId <= 0) {
      String primaryPrefix = context.getString(R.string.drawable_primary_prefix);
      String secondaryPrefix = context.getString(R.string.drawable_secondary_prefix);

      // getIdentifier returns 0 when no drawable of that name exists in the app's package; for an
      // icon name, both the primary-prefixed and the secondary-prefixed name are tried.
      int primary = context.getResources().getIdentifier(primaryPrefix + getIconName(), "drawable",
        context.getPackageName());
      int secondary = context.getResources().getIdentifier(secondaryPrefix + getIconName(),
        "drawable", context.getPackageName());

      // Check if the required drawable is available.
      if (primary == 0 && secondary == 0) {
        // Default drawable
        mIconDrawableResId = R.drawable.pivot_ic_navigation_featured;
      } else if (primary == 0 && secondary != 0) {
        // Primary wins when both exist; secondary is used only when primary is missing, and the
        // default featured icon is used when neither is found.
        mIconDrawableResId = secondary;
      } else {
        mIconDrawableResId = primary;
      }
    }
    return mIconDrawableResId;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    Navigation that = (Navigation) o;

    // Two entries with the same label are equal even if their icons, flags or playlists differ;
    // two null labels also count as equal.
    if (mLabel != null ? !mLabel.equals(that.mLabel) : that.mLabel != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Kept in step with equals: it hashes the label alone, and gives 0 for a null label.
    return mLabel != null ? mLabel.hashCode() : 0;
  }
}
