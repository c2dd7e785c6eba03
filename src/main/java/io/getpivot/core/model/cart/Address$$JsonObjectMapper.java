/*
 * Converts an Address to and from JSON for LoganSquare, over a Jackson streaming parser and
 * generator. parse walks one JSON object key by key and hands each value to parseField. parseField
 * sets the matching Address property, or passes any other key to the PivotModel mapper so that
 * inherited fields are filled as well. serialize writes each non-null property under its
 * snake_case key, then has the parent mapper add its own fields inside the same object.
 */
package io.getpivot.core.model.cart;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import io.getpivot.core.model.base.PivotModel;

import java.io.IOException;

public final class Address$$JsonObjectMapper extends JsonMapper<Address> {
  /**
   * Looked up once when the class loads, and shared by parseField and serialize to handle the
   * fields Address inherits.
   */
  private static final JsonMapper<PivotModel> parentObjectMapper = LoganSquare.mapperFor(PivotModel.class);

	@Override
	public Address parse(JsonParser jsonParser) throws IOException {
  Address instance = new Address();
  // A parser that has not been advanced yet has no current token, so step to the first one before
  // checking for an object.
  if (jsonParser.getCurrentToken() == null) {
    jsonParser.nextToken();
  }
  // Any value that is not an object, such as a JSON null or an array, yields null; skipChildren
  // consumes an array's contents so the parser ends after it.
  if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
    jsonParser.skipChildren();
    return null;
  }
  while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
     String fieldName = jsonParser.getCurrentName();
    // Moves from the field name to its value, which is the token parseField reads.
    jsonParser.nextToken();
parseField(instance, fieldName, jsonParser);
    // If the value was an object or array that parseField left unread, this skips its contents so
    // the next loop step lands on the next key.
    jsonParser.skipChildren();
  }
  return instance;
	}

@Override
public void parseField(Address instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("address_1".equals(fieldName)) {
// getValueAsString with a null default turns a JSON null into null, which replaces the
// empty-string default the field starts with.
instance.setAddress1(jsonParser.getValueAsString((String) null));
    } else if ("address_2".equals(fieldName)) {
instance.setAddress2(jsonParser.getValueAsString((String) null));
    } else if ("city".equals(fieldName)) {
instance.setCity(jsonParser.getValueAsString((String) null));
    } else if ("country".equals(fieldName)) {
instance.setCountry(jsonParser.getValueAsString((String) null));
    } else if ("first_name".equals(fieldName)) {
instance.setFirstName(jsonParser.getValueAsString((String) null));
    } else if ("last_name".equals(fieldName)) {
instance.setLastName(jsonParser.getValueAsString((String) null));
    } else if ("phone_number".equals(fieldName)) {
instance.setPhoneNumber(jsonParser.getValueAsString((String) null));
    } else if ("state".equals(fieldName)) {
instance.setState(jsonParser.getValueAsString((String) null));
    } else if ("zip_code".equals(fieldName)) {
instance.setZip(jsonParser.getValueAsString((String) null));
    } else {
      // Keys not named above are delegated to the parent mapper.
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
}

	@Override
	public void serialize(Address object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller that already opened an object write these fields into it.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // Null properties are left out of the output; for example, a null city writes no "city" key,
    // and parsing that output leaves city at its default "".
    if (object.getAddress1() != null) {
      jsonGenerator.writeStringField("address_1", object.getAddress1());
    }

    if (object.getAddress2() != null) {
      jsonGenerator.writeStringField("address_2", object.getAddress2());
    }

    if (object.getCity() != null) {
      jsonGenerator.writeStringField("city", object.getCity());
    }

    if (object.getCountry() != null) {
      jsonGenerator.writeStringField("country", object.getCountry());
    }

    if (object.getFirstName() != null) {
      jsonGenerator.writeStringField("first_name", object.getFirstName());
    }

    if (object.getLastName() != null) {
      jsonGenerator.writeStringField("last_name", object.getLastName());
    }

    if (object.getPhoneNumber() != null) {
      jsonGenerator.writeStringField("phone_number", object.getPhoneNumber());
    }

    if (object.getState() != null) {
      jsonGenerator.writeStringField("state", object.getState());
    }

    if (object.getZip() != null) {
      jsonGenerator.writeStringField("zip_code", object.getZip());
    }

    // false is passed because this object is already open; the parent's fields go into it rather
    // than into a nested object.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
	}
}
