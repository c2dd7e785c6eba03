/*
 * Converts CartItem to and from JSON with LoganSquare's streaming API over Jackson. parse walks
 * one JSON object key by key and hands each value to parseField. parseField fills the matching
 * field, or passes an unknown key to the PivotModel mapper. serialize writes the non-null fields,
 * then lets the PivotModel mapper add its own fields to the same object. Nested values (image,
 * prices, links, selected options) go through the mappers held in the static fields, which are
 * looked up once when the class loads.
 */
package io.getpivot.core.model.cart;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import io.getpivot.core.model.base.Image;
import io.getpivot.core.model.base.PivotModel;
import io.getpivot.core.model.base.Price;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class CartItem$$JsonObjectMapper extends JsonMapper<CartItem> {
  /**
   * Handles the keys CartItem inherits from PivotModel, both when parsing and when serializing.
   */
  private static final JsonMapper<PivotModel> parentObjectMapper = LoganSquare.mapperFor(PivotModel.class);
  private static final JsonMapper<CartItem.Links> IO_GETPIVOT_CORE_MODEL_CART_CARTITEM_LINKS__JSONOBJECTMAPPER = LoganSquare.mapperFor(CartItem.Links.class);
  private static final JsonMapper<Image> IO_GETPIVOT_CORE_MODEL_BASE_IMAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Image.class);
  private static final JsonMapper<SelectedOption> IO_GETPIVOT_CORE_MODEL_CART_SELECTEDOPTION__JSONOBJECTMAPPER = LoganSquare.mapperFor(SelectedOption.class);
  private static final JsonMapper<Price> IO_GETPIVOT_CORE_MODEL_BASE_PRICE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Price.class);

  @Override
  public CartItem parse(JsonParser jsonParser) throws IOException {
    CartItem instance = null;
    // A parser that has not been advanced yet has no current token, so it steps once to reach the
    // opening brace.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
      instance = new CartItem();
      // Each pass starts on a field name, and one more nextToken reaches its value. skipChildren
      // then moves past any object or array that parseField left unread, so the loop lands on the
      // next field name or on the closing brace.
      while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
    String fieldName = jsonParser.getCurrentName();
    jsonParser.nextToken();
    parseField(instance, fieldName, jsonParser);
    jsonParser.skipChildren();
      }
    } else {
      // Input that is not an object, such as a JSON null, is skipped and parse returns null.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(CartItem instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("image".equals(fieldName)) {
      instance.mImage = IO_GETPIVOT_CORE_MODEL_BASE_IMAGE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("item_price".equals(fieldName)) {
      instance.mItemPrice = IO_GETPIVOT_CORE_MODEL_BASE_PRICE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("label".equals(fieldName)) {
      // With a null default, a JSON null or a value with no text form gives null.
      instance.mLabel = jsonParser.getValueAsString((String) null);
    } else if ("links".equals(fieldName)) {
      instance.mLinks = IO_GETPIVOT_CORE_MODEL_CART_CARTITEM_LINKS__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("name".equals(fieldName)) {
      instance.mName = jsonParser.getValueAsString((String) null);
    } else if ("product_id".equals(fieldName)) {
      instance.mProductId = jsonParser.getValueAsString((String) null);
    } else if ("quantity".equals(fieldName)) {
      // getValueAsInt gives 0 when the value can't be read as a number.
      instance.mQuantity = jsonParser.getValueAsInt();
    } else if ("selected_options".equals(fieldName)) {
      // Anything other than an array, including null, sets the list to null rather than keeping an
      // old one. Elements are parsed one by one until the closing bracket, so [{...},{...}] gives
      // a list of two.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<SelectedOption> selectedOptionList = new ArrayList<SelectedOption>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          SelectedOption selectedOption;
          selectedOption = IO_GETPIVOT_CORE_MODEL_CART_SELECTEDOPTION__JSONOBJECTMAPPER.parse(jsonParser);
          selectedOptionList.add(selectedOption);
        }
        instance.mSelectedOption = selectedOptionList;
      } else {
        instance.mSelectedOption = null;
      }
    } else if ("selected_variant_id".equals(fieldName)) {
      instance.mSelectedVariantId = jsonParser.getValueAsString((String) null);
    } else if ("total_price".equals(fieldName)) {
      instance.mTotalPrice = IO_GETPIVOT_CORE_MODEL_BASE_PRICE__JSONOBJECTMAPPER.parse(jsonParser);
    } else {
      // Any other key is offered to the PivotModel mapper.
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(CartItem object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // writeStartAndEnd is false when a caller has already opened the object and only wants these
    // fields written into it.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getImage() != null) {
      jsonGenerator.writeFieldName("image");
      IO_GETPIVOT_CORE_MODEL_BASE_IMAGE__JSONOBJECTMAPPER.serialize(object.getImage(), jsonGenerator, true);
    }
    if (object.getItemPrice() != null) {
      jsonGenerator.writeFieldName("item_price");
      IO_GETPIVOT_CORE_MODEL_BASE_PRICE__JSONOBJECTMAPPER.serialize(object.getItemPrice(), jsonGenerator, true);
    }
    if (object.getLabel() != null) {
      jsonGenerator.writeStringField("label", object.getLabel());
    }
    if (object.getLinks() != null) {
      jsonGenerator.writeFieldName("links");
      IO_GETPIVOT_CORE_MODEL_CART_CARTITEM_LINKS__JSONOBJECTMAPPER.serialize(object.getLinks(), jsonGenerator, true);
    }
    if (object.getName() != null) {
      jsonGenerator.writeStringField("name", object.getName());
    }
    if (object.getProductId() != null) {
      jsonGenerator.writeStringField("product_id", object.getProductId());
    }
    // quantity is a primitive, so it is always written, as 0 when unset.
    jsonGenerator.writeNumberField("quantity", object.getQuantity());

    // The field is read directly rather than through getSelectedOptions. Null entries are left
    // out, so a list [a, null, b] is written as a two-element array.
    List<SelectedOption> lstSelectedOption = object.mSelectedOption;
    if (lstSelectedOption != null) {
      jsonGenerator.writeFieldName("selected_options");
      jsonGenerator.writeStartArray();
      for (SelectedOption selectedOption : lstSelectedOption) {
        if (selectedOption != null) {
          IO_GETPIVOT_CORE_MODEL_CART_SELECTEDOPTION__JSONOBJECTMAPPER.serialize(selectedOption, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getSelectedVariantId() != null) {
      jsonGenerator.writeStringField("selected_variant_id", object.getSelectedVariantId());
    }
    if (object.getTotalPrice() != null) {
      jsonGenerator.writeFieldName("total_price");
      IO_GETPIVOT_CORE_MODEL_BASE_PRICE__JSONOBJECTMAPPER.serialize(object.getTotalPrice(), jsonGenerator, true);
    }

    // Passing false puts the parent's fields into this same object, so this call has to come
    // before writeEndObject.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
