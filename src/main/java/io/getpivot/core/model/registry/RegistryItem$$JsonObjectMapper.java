/*
 * Converts a RegistryItem to and from JSON using a streaming parser and generator. parse walks one
 * JSON object and hands each field name and its value to parseField. parseField fills the item's
 * own fields, sends nested image, price, links and option objects to their mappers, and passes any
 * other name to the PivotModel mapper for the base fields. serialize writes the item's fields and
 * then lets the PivotModel mapper add the base fields to the same object. The nested mappers are
 * looked up once and kept in static fields that every call shares.
 */
package io.getpivot.core.model.registry;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import io.getpivot.core.model.base.Image;
import io.getpivot.core.model.base.PivotModel;
import io.getpivot.core.model.base.Price;
import io.getpivot.core.model.base.Product;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class RegistryItem$$JsonObjectMapper extends JsonMapper<RegistryItem> {
  /**
   * Mapper for the PivotModel base fields. parseField falls back to it for names this class does
   * not handle, and serialize calls it without start and end so that its fields join this object.
   */
  private static final JsonMapper<PivotModel> parentObjectMapper = LoganSquare.mapperFor(PivotModel.class);
  private static final JsonMapper<Product.Option> IO_GETPIVOT_CORE_MODEL_BASE_PRODUCT_OPTION__JSONOBJECTMAPPER = LoganSquare.mapperFor(Product.Option.class);
  private static final JsonMapper<Image> IO_GETPIVOT_CORE_MODEL_BASE_IMAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Image.class);
  private static final JsonMapper<RegistryItem.Links> IO_GETPIVOT_CORE_MODEL_REGISTRY_REGISTRYITEM_LINKS__JSONOBJECTMAPPER = LoganSquare.mapperFor(RegistryItem.Links.class);
  private static final JsonMapper<Price> IO_GETPIVOT_CORE_MODEL_BASE_PRICE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Price.class);

  @Override
  public RegistryItem parse(JsonParser jsonParser) throws IOException {
    RegistryItem instance = new RegistryItem();
    // A fresh parser sits before its first token, so it is advanced once. A parser already
    // positioned by an enclosing mapper is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object is skipped and yields null
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the field name to its value, which is the token parseField expects to be
      // current.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the rest of any nested object or array that parseField left unread, such as one
      // under an unknown name, so the next turn of the loop lands on a field name. After a scalar
      // or a fully parsed child it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(RegistryItem instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("desired_quantity".equals(fieldName)) {
      // A missing key leaves 0, and a value Jackson cannot read as an int also gives 0.
      instance.mDesiredQuantity = jsonParser.getValueAsInt();
    } else if ("image".equals(fieldName)) {
      instance.mImage = IO_GETPIVOT_CORE_MODEL_BASE_IMAGE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("item_price".equals(fieldName)) {
      instance.mItemPrice = IO_GETPIVOT_CORE_MODEL_BASE_PRICE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("links".equals(fieldName)) {
      instance.mLinks = IO_GETPIVOT_CORE_MODEL_REGISTRY_REGISTRYITEM_LINKS__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("name".equals(fieldName)) {
      // A JSON null gives null here.
      instance.mName = jsonParser.getValueAsString((String) null);
    } else if ("product_id".equals(fieldName)) {
      instance.mProductId = jsonParser.getValueAsString((String) null);
    } else if ("product_options".equals(fieldName)) {
      // Only an array fills the list; null or any other value sets it to null rather than keeping
      // an earlier value. Each element goes through the option mapper, so a non-object element is
      // added as a null entry: [{...}, 5] gives a list of two whose second entry is null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Product.Option> options = new ArrayList<Product.Option>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Product.Option option;

          option = IO_GETPIVOT_CORE_MODEL_BASE_PRODUCT_OPTION__JSONOBJECTMAPPER.parse(jsonParser);

          options.add(option);
        }
        instance.mProductOptions = options;
      } else {
        instance.mProductOptions = null;
      }
    } else if ("selected_variant_id".equals(fieldName)) {
      // The JSON key selected_variant_id feeds mProductVariantId.
      instance.mProductVariantId = jsonParser.getValueAsString((String) null);
    } else if ("purchased_quantity".equals(fieldName)) {
      instance.mPurchasedQuantity = jsonParser.getValueAsInt();
    } else if ("subtitle".equals(fieldName)) {
      instance.mSubtitle = jsonParser.getValueAsString((String) null);
    } else {
      // Unknown names, including the base-model keys, go to the PivotModel mapper. Anything it
      // leaves unread is skipped by the skipChildren call in parse.
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(RegistryItem object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object it opened itself, as this
    // method does with the parent mapper below.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // The quantities are primitives, so they are always written, 0 included. Every reference field
    // below is left out when null rather than written as JSON null.
    jsonGenerator.writeNumberField("desired_quantity", object.getDesiredQuantity());
    if (object.getImage() != null) {
      jsonGenerator.writeFieldName("image");
      IO_GETPIVOT_CORE_MODEL_BASE_IMAGE__JSONOBJECTMAPPER.serialize(object.getImage(), jsonGenerator, true);
    }
    if (object.getItemPrice() != null) {
      jsonGenerator.writeFieldName("item_price");
      IO_GETPIVOT_CORE_MODEL_BASE_PRICE__JSONOBJECTMAPPER.serialize(object.getItemPrice(), jsonGenerator, true);
    }
    if (object.getLinks() != null) {
      jsonGenerator.writeFieldName("links");
      IO_GETPIVOT_CORE_MODEL_REGISTRY_REGISTRYITEM_LINKS__JSONOBJECTMAPPER.serialize(object.getLinks(), jsonGenerator, true);
    }
    if (object.getName() != null) {
      jsonGenerator.writeStringField("name", object.getName());
    }
    if (object.getProductId() != null) {
      jsonGenerator.writeStringField("product_id", object.getProductId());
    }
    List<Product.Option> productOptions = object.getProductOptions();
    if (productOptions != null) {
      jsonGenerator.writeFieldName("product_options");
      jsonGenerator.writeStartArray();

      for (Product.Option element : productOptions) {
        // Null entries are dropped. A list of three with one null writes an array of two, so
        // element positions do not survive a round trip.
        if (element != null) {
          IO_GETPIVOT_CORE_MODEL_BASE_PRODUCT_OPTION__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }
    if (object.getProductVariantId() != null) {
      jsonGenerator.writeStringField("selected_variant_id", object.getProductVariantId());
    }
    jsonGenerator.writeNumberField("purchased_quantity", object.getPurchasedQuantity());
    if (object.getSubtitle() != null) {
      jsonGenerator.writeStringField("subtitle", object.getSubtitle());
    }
    // The base fields are written last and inside the same object, hence false.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
