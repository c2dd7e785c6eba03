/*
 * Search result model that adds a meta block and a product list to PivotModel's fields. The fields
 * are package-private, so the mapper in this package sets them directly, and either one may be
 * null.
 */
package io.getpivot.core.api.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import io.getpivot.core.model.base.Meta;
import io.getpivot.core.model.base.PivotModel;
import io.getpivot.core.model.base.Product;

import java.util.ArrayList;

@JsonObject
public class ProductSearchResponse extends PivotModel {

  @JsonField(name = "meta")
  Meta mMeta;

  @JsonField(name = "products")
  ArrayList<Product> mProducts;

  public Meta getMeta() {
    return mMeta;
  }

  public ArrayList<Product> getProducts() {
    return mProducts;
  }
}
