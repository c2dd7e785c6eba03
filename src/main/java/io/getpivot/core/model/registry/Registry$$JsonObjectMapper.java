/*
 * Converts Registry objects to and from JSON with Jackson's streaming parser and generator, in
 * LoganSquare's mapper form. parse walks the top-level object token by token and hands each field
 * name to parseField. parseField fills the known registry fields directly, or through the shared
 * mappers for nested Owner, Event, Address and RegistryItem values, and passes any other name to
 * the PivotModel mapper. serialize writes the same keys in a fixed order, then lets the PivotModel
 * mapper append its fields into the same object. The static mappers are looked up once at class
 * load and shared by every call.
 */
package io.getpivot.core.model.registry;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import io.getpivot.core.model.base.PivotModel;
import io.getpivot.core.model.cart.Address;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Registry$$JsonObjectMapper extends JsonMapper<Registry>
{
  /**
   * Handles the base-class fields: parseField falls back to it for unknown names, and serialize
   * calls it with writeStartAndEnd false so its fields land inside this object.
   */
  private static final JsonMapper<PivotModel> parentObjectMapper = LoganSquare.mapperFor(PivotModel.class);
  /**
   * One Owner mapper serves both primary_owner and secondary_owner.
   */
  private static final JsonMapper<Owner> IO_GETPIVOT_CORE_MODEL_REGISTRY_OWNER__JSONOBJECTMAPPER = LoganSquare.mapperFor(Owner.class);
  private static final JsonMapper<Address> IO_GETPIVOT_CORE_MODEL_CART_ADDRESS__JSONOBJECTMAPPER = LoganSquare.mapperFor(Address.class);
  private static final JsonMapper<RegistryItem> IO_GETPIVOT_CORE_MODEL_REGISTRY_REGISTRYITEM__JSONOBJECTMAPPER = LoganSquare.mapperFor(RegistryItem.class);
  private static final JsonMapper<Event> IO_GETPIVOT_CORE_MODEL_REGISTRY_EVENT__JSONOBJECTMAPPER = LoganSquare.mapperFor(Event.class);
  
  @Override
  public Registry parse(JsonParser jsonParser) throws IOException {
    Registry instance = new Registry();
    // A fresh parser has no current token yet; advancing once lets parse work both on a new stream
    // and on a value another mapper has already positioned.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // For a value that is not an object, such as null or an array, skipChildren moves past any
      // nested content so the caller's parser stays aligned, and the whole registry comes back as
      // null.
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the field name onto its value, which parseField expects as the current token.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Nested mappers leave the parser on the closing token, where this does nothing; it only
      // skips an object or array value that parseField left unread, for example an unknown
      // structured field the parent ignores.
      jsonParser.skipChildren();
    }
    return instance;
  }
  
  @Override
  public void parseField(Registry instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("secondary_owner".equals(fieldName)) {
      instance.setCoregistrant(IO_GETPIVOT_CORE_MODEL_REGISTRY_OWNER__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("custom".equals(fieldName)) {
      // A custom value that is not an object, e.g. "custom": null, sets mCustom to null instead of
      // keeping the empty map the field starts with.
      if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
        HashMap<String, String> map = new HashMap<String, String>();
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
          String key = jsonParser.getText();
          jsonParser.nextToken();
          // JSON null values are kept as null entries, so the key still counts for
          // containsCustomAttribute.
          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            map.put(key, null);
          } else {
            // Non-string scalars such as 5 or true are stored as their text, "5" and "true".
            map.put(key, jsonParser.getValueAsString((String) null));
          }
        }
        instance.mCustom = map;
      } else {
        instance.mCustom = null;
      }
    } else if ("event".equals(fieldName)) {
      instance.setEvent(IO_GETPIVOT_CORE_MODEL_REGISTRY_EVENT__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("primary_owner".equals(fieldName)) {
      instance.setOwner(IO_GETPIVOT_CORE_MODEL_REGISTRY_OWNER__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("items".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<RegistryItem> list = new ArrayList<RegistryItem>();
        // The item mapper leaves the parser on each element's last token, so the loop's next call
        // moves on to the following element or to the closing bracket.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          list.add(IO_GETPIVOT_CORE_MODEL_REGISTRY_REGISTRYITEM__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.mProducts = list;
      } else {
        instance.mProducts = null;
      }
    } else if ("public".equals(fieldName)) {
      // Tokens Jackson cannot read as a boolean yield false.
      instance.mPublic = jsonParser.getValueAsBoolean();
    } else if ("shipping_address".equals(fieldName)) {
      instance.setShippingAddress(IO_GETPIVOT_CORE_MODEL_CART_ADDRESS__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("store_key".equals(fieldName)) {
      instance.setStoreKey(jsonParser.getValueAsString((String) null));
    } else if ("title".equals(fieldName)) {
      instance.setTitle(jsonParser.getValueAsString((String) null));
    } else if ("total_desired".equals(fieldName)) {
      // Values Jackson cannot read as an int, such as null or a non-numeric string, yield 0.
      instance.mTotalDesired = jsonParser.getValueAsInt();
    } else if ("total_purchased".equals(fieldName)) {
      instance.mTotalPurchased = jsonParser.getValueAsInt();
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(Registry object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Callers nesting a registry inside their own object pass false and write the braces
    // themselves.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    
    if (object.getCoregistrant() != null) {
      jsonGenerator.writeFieldName("secondary_owner");
      IO_GETPIVOT_CORE_MODEL_REGISTRY_OWNER__JSONOBJECTMAPPER.serialize(object.getCoregistrant(), jsonGenerator, true);
    }

    Map customMap = object.mCustom;
    if (customMap != null) {
      jsonGenerator.writeFieldName("custom");
      jsonGenerator.writeStartObject();
      // Keys are written with toString, so each entry becomes one string-or-null property, in
      // whatever order the map iterates.
      for (Map.Entry entry : ((Set<Map.Entry>) customMap.entrySet())) {
        jsonGenerator.writeFieldName(entry.getKey().toString());
        if (entry.getValue() != null) {
          jsonGenerator.writeString((String) entry.getValue());
        } else {
          jsonGenerator.writeNull();
        }
      }
      jsonGenerator.writeEndObject();
    }

    if (object.getEvent() != null) {
      jsonGenerator.writeFieldName("event");
      IO_GETPIVOT_CORE_MODEL_REGISTRY_EVENT__JSONOBJECTMAPPER.serialize(object.getEvent(), jsonGenerator, true);
    }

    if (object.getOwner() != null) {
      jsonGenerator.writeFieldName("primary_owner");
      IO_GETPIVOT_CORE_MODEL_REGISTRY_OWNER__JSONOBJECTMAPPER.serialize(object.getOwner(), jsonGenerator, true);
    }

    List productList = object.getProducts();
    if (productList != null) {
      jsonGenerator.writeFieldName("items");
      jsonGenerator.writeStartArray();
      for (RegistryItem registryItemselement : ((List<RegistryItem>) productList)) {
        // Null elements are dropped, so a list [a, null, b] is written as two items and parses
        // back with two.
        if (registryItemselement != null) {
          IO_GETPIVOT_CORE_MODEL_REGISTRY_REGISTRYITEM__JSONOBJECTMAPPER.serialize(registryItemselement, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    // Unlike the object and string fields, public and both totals are always written, so a
    // registry with no totals set emits 0 for each.
    jsonGenerator.writeBooleanField("public", object.isPublic());

    if (object.getShippingAddress() != null) {
      jsonGenerator.writeFieldName("shipping_address");
      IO_GETPIVOT_CORE_MODEL_CART_ADDRESS__JSONOBJECTMAPPER.serialize(object.getShippingAddress(), jsonGenerator, true);
    }

    if (object.mStoreKey != null) {
      jsonGenerator.writeStringField("store_key", object.mStoreKey);
    }

    if (object.getTitle() != null) {
      jsonGenerator.writeStringField("title", object.getTitle());
    }

    jsonGenerator.writeNumberField("total_desired", object.getTotalDesired());
    jsonGenerator.writeNumberField("total_purchased", object.getTotalPurchased());
    // Must run before writeEndObject so the PivotModel fields end up inside the registry's braces.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
