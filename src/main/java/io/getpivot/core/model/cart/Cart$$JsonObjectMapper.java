/*
 * Converts a Cart to and from JSON using LoganSquare over Jackson's streaming parser and
 * generator. parse checks that the input is an object, then walks its fields and hands each key
 * and value to parseField. parseField matches the key, sends nested objects and list elements to
 * per-type mappers, and passes any other key to the PivotModel mapper. serialize writes the Cart's
 * non-null fields in a fixed order, then lets the PivotModel mapper add inherited fields to the
 * same open object. The mappers in the static fields are looked up once, when the class loads, and
 * are shared by every call.
 */
package io.getpivot.core.model.cart;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class Cart$$JsonObjectMapper extends JsonMapper<Cart> {
  /**
   * Handles the keys Cart does not match itself, and writes the inherited fields at the end of
   * serialize.
   */
  private static final JsonMapper<io.getpivot.core.model.base.PivotModel> parentObjectMapper = LoganSquare.mapperFor(io.getpivot.core.model.base.PivotModel.class);
  private static final JsonMapper<io.getpivot.core.model.cart.PriceAdjustment> IO_GETPIVOT_CORE_MODEL_CART_PRICEADJUSTMENT__JSONOBJECTMAPPER = LoganSquare.mapperFor(io.getpivot.core.model.cart.PriceAdjustment.class);
  private static final JsonMapper<io.getpivot.core.model.cart.Address> IO_GETPIVOT_CORE_MODEL_CART_ADDRESS__JSONOBJECTMAPPER = LoganSquare.mapperFor(io.getpivot.core.model.cart.Address.class);
  private static final JsonMapper<io.getpivot.core.model.cart.CartShippingOption> IO_GETPIVOT_CORE_MODEL_CART_CARTSHIPPINGOPTION__JSONOBJECTMAPPER = LoganSquare.mapperFor(io.getpivot.core.model.cart.CartShippingOption.class);
  private static final JsonMapper<io.getpivot.core.model.cart.CartItem> IO_GETPIVOT_CORE_MODEL_CART_CARTITEM__JSONOBJECTMAPPER = LoganSquare.mapperFor(io.getpivot.core.model.cart.CartItem.class);
  private static final JsonMapper<io.getpivot.core.model.cart.ShippingMethod> IO_GETPIVOT_CORE_MODEL_CART_SHIPPINGMETHOD__JSONOBJECTMAPPER = LoganSquare.mapperFor(io.getpivot.core.model.cart.ShippingMethod.class);
  /**
   * One Price mapper serves five keys: grand_total, product_total, shipping_amount, tax_amount and
   * total_price_discount.
   */
  private static final JsonMapper<io.getpivot.core.model.base.Price> IO_GETPIVOT_CORE_MODEL_BASE_PRICE__JSONOBJECTMAPPER = LoganSquare.mapperFor(io.getpivot.core.model.base.Price.class);

  @Override
  public Cart parse(com.fasterxml.jackson.core.JsonParser jsonParser) throws java.io.IOException {
    // The instance is created before the token check, so it is discarded when the input turns out
    // not to be an object.
    Cart instance = new Cart();
    // A fresh parser has not read any token yet, so it is moved onto the first one. A parser
    // handed in by an enclosing mapper already sits on this value's first token and is left where
    // it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object, such as JSON null or a string, produces null instead of a
    // Cart. skipChildren moves past the value only when it is an array, so the enclosing parse
    // resumes cleanly after it.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // At the top of each pass the current token is a field name; its value is reached by the
    // nextToken below.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // This matters when the value was an object or array that nothing consumed, for example an
      // unknown key the parent mapper ignored. It is then skipped whole, so the next nextToken
      // lands on the following field name. If the parser already sits on an end token or a scalar,
      // nothing happens.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Cart instance, String fieldName, JsonParser jsonParser) throws java.io.IOException {
    // Keys are compared exactly and are case-sensitive.
    if ("available_shipping_addresses".equals(fieldName)) {
      // Any value other than an array, including JSON null, sets the list to null rather than to
      // an empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<CartShippingOption> collection1 = new java.util.ArrayList<CartShippingOption>();
        // The loop ends on the array's END_ARRAY. Each element mapper leaves the parser on the
        // last token of its element, so nextToken steps to the next element.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          io.getpivot.core.model.cart.CartShippingOption mappedValue1 = IO_GETPIVOT_CORE_MODEL_CART_CARTSHIPPINGOPTION__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(mappedValue1);
        }
        instance.mAvailableShippingAddresses = collection1;
      } else {
        instance.mAvailableShippingAddresses = null;
      }
    } else if ("billing_address".equals(fieldName)) {
      instance.setBillingAddress(IO_GETPIVOT_CORE_MODEL_CART_ADDRESS__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("items".equals(fieldName)) {
      // If the items key is absent, the empty list from Cart's field initializer is kept. If it is
      // present but not an array, for example "items": null, the list becomes null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<CartItem> collection1 = new java.util.ArrayList<CartItem>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          io.getpivot.core.model.cart.CartItem mappedValue1 = IO_GETPIVOT_CORE_MODEL_CART_CARTITEM__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(mappedValue1);
        }
        instance.mCartItems = collection1;
      } else {
        instance.mCartItems = null;
      }
    } else if ("charge_amount".equals(fieldName)) {
      // getValueAsString turns scalars into text, so "charge_amount": 1999 is stored as "1999".
      // JSON null and object values give the null default.
      instance.mChargeAmount = jsonParser.getValueAsString((String) null);
    } else if ("email".equals(fieldName)) {
      instance.setEmail(jsonParser.getValueAsString((String) null));
    } else if ("grand_total".equals(fieldName)) {
      instance.setGrandTotal(IO_GETPIVOT_CORE_MODEL_BASE_PRICE__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("messages".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<String> collection1 = new java.util.ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // A JSON null element becomes a null string in the list; it is not dropped here.
          String mappedValue1 = jsonParser.getValueAsString((String) null);
          collection1.add(mappedValue1);
        }
        instance.mMessages = collection1;
      } else {
        instance.mMessages = null;
      }
    } else if ("price_adjustments".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<PriceAdjustment> collection1 = new java.util.ArrayList<PriceAdjustment>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          io.getpivot.core.model.cart.PriceAdjustment mappedValue1 = IO_GETPIVOT_CORE_MODEL_CART_PRICEADJUSTMENT__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(mappedValue1);
        }
        instance.mPriceAdjustments = collection1;
      } else {
        instance.mPriceAdjustments = null;
      }
    } else if ("product_total".equals(fieldName)) {
      instance.mProductTotal = IO_GETPIVOT_CORE_MODEL_BASE_PRICE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("shipping_address".equals(fieldName)) {
      instance.setShippingAddress(IO_GETPIVOT_CORE_MODEL_CART_ADDRESS__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("shipping_address_key".equals(fieldName)) {
      instance.mShippingAddressKey = jsonParser.getValueAsString((String) null);
    } else if ("shipping_amount".equals(fieldName)) {
      instance.mShippingAmount = IO_GETPIVOT_CORE_MODEL_BASE_PRICE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("shipping_method_id".equals(fieldName)) {
      instance.setShippingMethodId(jsonParser.getValueAsString((String) null));
    } else if ("shipping_methods".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<ShippingMethod> collection1 = new java.util.ArrayList<ShippingMethod>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          io.getpivot.core.model.cart.ShippingMethod mappedValue1 = IO_GETPIVOT_CORE_MODEL_CART_SHIPPINGMETHOD__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(mappedValue1);
        }
        instance.mShippingMethods = collection1;
      } else {
        instance.mShippingMethods = null;
      }
    } else if ("synced".equals(fieldName)) {
      // An explicit JSON null keeps synced unset (null), which is kept apart from false. Other
      // tokens are coerced by getValueAsBoolean, so true, the string "true" or a non-zero integer
      // all give true.
      instance.setSynced(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? Boolean.valueOf(jsonParser.getValueAsBoolean()) : null);
    } else if ("tax_amount".equals(fieldName)) {
      instance.mTaxAmount = IO_GETPIVOT_CORE_MODEL_BASE_PRICE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("total_price_discount".equals(fieldName)) {
      instance.mTotalPriceDiscounts = IO_GETPIVOT_CORE_MODEL_BASE_PRICE__JSONOBJECTMAPPER.parse(jsonParser);
    } else {
      // Whatever the parent mapper leaves unconsumed is skipped by the skipChildren in parse.
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(Cart object, com.fasterxml.jackson.core.JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws java.io.IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // A null list leaves out the key entirely, while an empty list is written as []. Null elements
    // are skipped, so a list of [a, null, b] is written with two entries and parses back shorter.
    java.util.List<CartShippingOption> lslocalAvailableShippingAddresses = object.getAvailableShippingAddresses();
    if (lslocalAvailableShippingAddresses != null) {
      jsonGenerator.writeFieldName("available_shipping_addresses");
      jsonGenerator.writeStartArray();
      for (CartShippingOption element : lslocalAvailableShippingAddresses) {
        if (element != null) {
          IO_GETPIVOT_CORE_MODEL_CART_CARTSHIPPINGOPTION__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (object.getBillingAddress() != null) {
      jsonGenerator.writeFieldName("billing_address");
      IO_GETPIVOT_CORE_MODEL_CART_ADDRESS__JSONOBJECTMAPPER.serialize(object.getBillingAddress(), jsonGenerator, true);
    }

    // This reads the field directly; it holds the same list that getItems returns.
    java.util.List<CartItem> lslocalCartItems = object.mCartItems;
    if (lslocalCartItems != null) {
      jsonGenerator.writeFieldName("items");
      jsonGenerator.writeStartArray();
      for (CartItem element : lslocalCartItems) {
        if (element != null) {
          IO_GETPIVOT_CORE_MODEL_CART_CARTITEM__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    // Null strings are left out instead of being written as JSON null. When parsed back, an absent
    // key leaves the field at Cart's default.
    if (object.getChargeAmount() != null) {
      jsonGenerator.writeStringField("charge_amount", object.getChargeAmount());
    }

    if (object.getEmail() != null) {
      jsonGenerator.writeStringField("email", object.getEmail());
    }

    if (object.getGrandTotal() != null) {
      jsonGenerator.writeFieldName("grand_total");
      IO_GETPIVOT_CORE_MODEL_BASE_PRICE__JSONOBJECTMAPPER.serialize(object.getGrandTotal(), jsonGenerator, true);
    }

    // Null entries are skipped here, so a null message read in by parseField does not survive a
    // round trip.
    java.util.List<String> lslocalMessages = object.getMessages();
    if (lslocalMessages != null) {
      jsonGenerator.writeFieldName("messages");
      jsonGenerator.writeStartArray();
      for (String element : lslocalMessages) {
        if (element != null) {
          jsonGenerator.writeString(element);
        }
      }
      jsonGenerator.writeEndArray();
    }

    java.util.List<PriceAdjustment> lslocalPriceAdjustments = object.getPriceAdjustments();
    if (lslocalPriceAdjustments != null) {
      jsonGenerator.writeFieldName("price_adjustments");
      jsonGenerator.writeStartArray();
      for (PriceAdjustment element : lslocalPriceAdjustments) {
        if (element != null) {
          IO_GETPIVOT_CORE_MODEL_CART_PRICEADJUSTMENT__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (object.getProductTotal() != null) {
      jsonGenerator.writeFieldName("product_total");
      IO_GETPIVOT_CORE_MODEL_BASE_PRICE__JSONOBJECTMAPPER.serialize(object.getProductTotal(), jsonGenerator, true);
    }

    if (object.getShippingAddress() != null) {
      jsonGenerator.writeFieldName("shipping_address");
      IO_GETPIVOT_CORE_MODEL_CART_ADDRESS__JSONOBJECTMAPPER.serialize(object.getShippingAddress(), jsonGenerator, true);
    }

    if (object.getShippingAddressKey() != null) {
      jsonGenerator.writeStringField("shipping_address_key", object.getShippingAddressKey());
    }

    if (object.getShippingAmount() != null) {
      jsonGenerator.writeFieldName("shipping_amount");
      IO_GETPIVOT_CORE_MODEL_BASE_PRICE__JSONOBJECTMAPPER.serialize(object.getShippingAmount(), jsonGenerator, true);
    }

    if (object.getShippingMethodId() != null) {
      jsonGenerator.writeStringField("shipping_method_id", object.getShippingMethodId());
    }

    java.util.List<ShippingMethod> lslocalShippingMethods = object.getShippingMethods();
    if (lslocalShippingMethods != null) {
      jsonGenerator.writeFieldName("shipping_methods");
      jsonGenerator.writeStartArray();
      for (ShippingMethod element : lslocalShippingMethods) {
        if (element != null) {
          IO_GETPIVOT_CORE_MODEL_CART_SHIPPINGMETHOD__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    // synced is written only when it is set, so an unset value stays unset after a round trip.
    if (object.mSynced != null) {
      jsonGenerator.writeBooleanField("synced", object.mSynced.booleanValue());
    }

    if (object.getTaxAmount() != null) {
      jsonGenerator.writeFieldName("tax_amount");
      IO_GETPIVOT_CORE_MODEL_BASE_PRICE__JSONOBJECTMAPPER.serialize(object.getTaxAmount(), jsonGenerator, true);
    }

    if (object.getTotalPriceDiscounts() != null) {
      jsonGenerator.writeFieldName("total_price_discount");
      IO_GETPIVOT_CORE_MODEL_BASE_PRICE__JSONOBJECTMAPPER.serialize(object.getTotalPriceDiscounts(), jsonGenerator, true);
    }

    // The parent mapper is called with writeStartAndEnd false, so the inherited fields go into
    // this same object before it is closed below.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
