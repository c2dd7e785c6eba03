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
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // A body that is not a JSON object gives null, so callers reading the body must expect null.
    if (jsonParser.c() != JsonToken.START_OBJECT) {
      jsonParser.b();
      return null;
    }
    while (jsonParser.a() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.d();
      jsonParser.a();
      parseField(instance, fieldName, jsonParser);
      jsonParser.b();
    }
    return instance;
  }

  @Override
  public void parseField(DemandwareResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("customer_no".equals(fieldName)) {
      instance.mCustomerNumber = jsonParser.a((String) null);
    }
    else if ("email".equals(fieldName)) {
      instance.mEmail = jsonParser.a((String) null);
    }
    else if ("first_name".equals(fieldName)) {
      instance.mFirstName = jsonParser.a((String) null);
    }
    else if ("last_name".equals(fieldName)) {
      instance.mLastName = jsonParser.a((String) null);
    }
  }

  @Override
  public void serialize(DemandwareResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }

    if (object.getCustomerNumber() != null) {
      jsonGenerator.a("customer_no", object.getCustomerNumber());
    }
    if (object.getEmail() != null) {
      jsonGenerator.a("email", object.getEmail());
    }
    if (object.getFirstName() != null) {
      jsonGenerator.a("first_name", object.getFirstName());
    }
    if (object.getLastName() != null) {
      jsonGenerator.a("last_name", object.getLastName());
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
