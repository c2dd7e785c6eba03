package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;

import org.parceler.Parcel;

/**
 * Fields are package-private so the JSON mapper and the Parcelable wrapper in this package can
 * read and assign them directly, without going through the getters.
 */
@Parcel
@JsonObject
public class Bundle extends PivotModel {

  @JsonField(name = "author")
  Author mAuthor;

  @JsonField(name = "bundle_price")
  Price mBundlePrice;

  @JsonField(name = "detail")
  String mDetail;

  @JsonField(name = "image")
  Image mImage;

  @JsonField(name = "origin")
  String mOrigin;

  @JsonField(name = "products")
  ArrayList<io.getpivot.core.model.base.Product> mProducts;

  @JsonField(name = "source")
  String mSource;

  @JsonField(name = "source_url")
  String mSourceUrl;

  @JsonField(name = "content_sections")
  ArrayList<ContentSection> mContentSections;

  public Author getAuthor() {
    return mAuthor;
  }

  /**
   * Returns the value stored under the JSON key "bundle_price".
   */
  public Price getPrice() {
    return mBundlePrice;
  }

  public String getDetail() {
    return mDetail;
  }

  public Image getImage() {
    return mImage;
  }

  public String getOrigin() {
    return mOrigin;
  }

  public ArrayList<io.getpivot.core.model.base.Product> getProducts() {
    return mProducts;
  }

  public String getSource() {
    return mSource;
  }

  public String getSourceUrl() {
    return mSourceUrl;
  }

  public ArrayList<ContentSection> getContentSections() {
    return mContentSections;
  }
}
