/*
 * Maps FinalizeCartRequest to and from JSON for LoganSquare, using five keys: error_message,
 * payment_info, platform, reason_code and success. The nested payment_info object is handed to the
 * PaymentInfo mapper in both directions, and the other values are plain strings or a boolean.
 */
package io.getpivot.core.api.request;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import io.getpivot.core.model.cart.PaymentInfo;

import java.io.IOException;

public final class FinalizeCartRequest$$JsonObjectMapper extends JsonMapper<FinalizeCartRequest> {
  /**
   * Looked up once and shared by every parse and serialize call of this mapper.
   */
  private static final JsonMapper<PaymentInfo> PAYMENT_INFO_MAPPER = LoganSquare.mapperFor(PaymentInfo.class);

  @Override
  public FinalizeCartRequest parse(JsonParser jsonParser) throws IOException {
    FinalizeCartRequest instance = new FinalizeCartRequest();
    // Start on the first token if the parser has not moved yet.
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
      // Skips any nested value that parseField did not read, keeping the loop on keys.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(FinalizeCartRequest instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("error_message".equals(fieldName)) {
      instance.errorMessage = jsonParser.getValueAsString(null);
    } else if ("payment_info".equals(fieldName)) {
      instance.setPaymentInfo(PAYMENT_INFO_MAPPER.parse(jsonParser));
    } else if ("platform".equals(fieldName)) {
      instance.platform = jsonParser.getValueAsString(null);
    } else if ("reason_code".equals(fieldName)) {
      instance.setReasonCode(jsonParser.getValueAsString(null));
    } else if ("success".equals(fieldName)) {
      // A value Jackson cannot read as a boolean gives false.
      instance.setSuccess(jsonParser.getValueAsBoolean());
    }
  }

  @Override
  public void serialize(FinalizeCartRequest object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.errorMessage != null) {
      jsonGenerator.writeStringField("error_message", object.errorMessage);
    }
    if (object.paymentInfo != null) {
      // The key is written separately, so the nested mapper is told to write its own braces.
      jsonGenerator.writeFieldName("payment_info");
      PAYMENT_INFO_MAPPER.serialize(object.paymentInfo, jsonGenerator, true);
    }
    // Platform starts as Android, so it is written unless it is set to null.
    if (object.platform != null) {
      jsonGenerator.writeStringField("platform", object.platform);
    }
    if (object.getReasonCode() != null) {
      jsonGenerator.writeStringField("reason_code", object.getReasonCode());
    }
    // Success is always written, and it is false by default.
    jsonGenerator.writeBooleanField("success", object.getSuccess());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
