/*
 * Reads and writes DemandwareResponse as a JSON object with the snake_case keys "customer_no",
 * "email", "first_name" and "last_name". parse checks for a starting object and returns null
 * otherwise, then walks each field and assigns known keys directly to the m-prefixed fields; other
 * keys are skipped together with any nested values. serialize reads the values back through the
 * getters and omits any that are null, so a model with only an email becomes {"email": ...}.
 */
package io.getpivot.authenticator.demandware;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class DemandwareResponse$$JsonObjectMapper extends JsonMapper<DemandwareResponse> {
  @Override
  public DemandwareResponse parse(JsonParser jsonParser) throws IOException {
    DemandwareResponse instance = new DemandwareResponse();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(DemandwareResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Keys are matched exactly, so a differently cased key such as "Email" falls through all
    // branches and is ignored. Values arrive as strings or stay null.
    if ("customer_no".equals(fieldName)) {
      instance.mCustomerNumber = jsonParser.getValueAsString((String) null);
    }
    else if ("email".equals(fieldName)) {
      instance.mEmail = jsonParser.getValueAsString((String) null);
    }
    else if ("first_name".equals(fieldName)) {
      instance.mFirstName = jsonParser.getValueAsString((String) null);
    }
    else if ("last_name".equals(fieldName)) {
      instance.mLastName = jsonParser.getValueAsString((String) null);
    }
  }

  @Override
  public void serialize(DemandwareResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // Keys are written in a fixed order, customer number first, whatever their order in the parsed
    // input.
    if (object.getCustomerNumber() != null) {
      jsonGenerator.writeStringField("customer_no", object.getCustomerNumber());
    }
    if (object.getEmail() != null) {
      jsonGenerator.writeStringField("email", object.getEmail());
    }
    if (object.getFirstName() != null) {
      jsonGenerator.writeStringField("first_name", object.getFirstName());
    }
    if (object.getLastName() != null) {
      jsonGenerator.writeStringField("last_name", object.getLastName());
    }
    // Closes the object only if this call opened it, matching the check at the start.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
