/*
 * Sort state model that is both parcelable and mapped to JSON. It holds the current sort key and
 * its label, a direction string and a list of Sort options to choose from, plus PivotModel's
 * fields. There are getters for everything except the direction, which the mapper and the
 * Parcelable read straight from the field.
 */
package io.getpivot.core.api.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import io.getpivot.core.model.base.PivotModel;
import io.getpivot.core.model.base.Sort;

import java.util.List;

import org.parceler.Parcel;

@Parcel
@JsonObject
public class SortResponse extends PivotModel {

  @JsonField(name = "direction")
  String mDirection;

  @JsonField(name = "label")
  String mLabel;

  @JsonField(name = "options")
  List<Sort> mOptions;

  @JsonField(name = "sort")
  String mSort;

  public String getCurrentSort() {
    return mSort;
  }

  public String getCurrentLabel() {
    return mLabel;
  }

  public List<Sort> getOptions() {
    return mOptions;
  }

}
