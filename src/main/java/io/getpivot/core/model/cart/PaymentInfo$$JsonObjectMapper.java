/*
 * Converts PaymentInfo to and from JSON with Jackson's streaming API under LoganSquare. parse
 * walks one JSON object field by field and hands each value to parseField, which stores it through
 * a setter. serialize writes only the non-null fields. Every value is kept as a string whatever
 * its JSON type, and the JSON key requestID corresponds to the requestId field.
 */
package io.getpivot.core.model.cart;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class PaymentInfo$$JsonObjectMapper extends JsonMapper<PaymentInfo> {
    @Override // com.bluelinelabs.logansquare.JsonMapper
    public PaymentInfo parse(JsonParser jsonParser) throws IOException {
        PaymentInfo instance = new PaymentInfo();
        // A parser that has not been advanced yet has no current token, so the first token is read
        // here.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Anything other than an object, including JSON null, is skipped in full and yields null
        // instead of an empty PaymentInfo.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            // Moves from the field name to its value so parseField sees the value token.
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // If the value was an array or object that parseField did not read, this skips past
            // its end so the loop resumes at the next field name. For a scalar it does nothing.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override // com.bluelinelabs.logansquare.JsonMapper
    public void parseField(PaymentInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("amount".equals(fieldName)) {
            instance.setAmount(jsonParser.getValueAsString((String) null));
        } else if ("authorizationCode".equals(fieldName)) {
            instance.setAuthorizationCode(jsonParser.getValueAsString((String) null));
        } else if ("authorizedDateTime".equals(fieldName)) {
            instance.setAuthorizedDateTime(jsonParser.getValueAsString((String) null));
        } else if ("cardExpirationMonth".equals(fieldName)) {
            instance.setCardExpirationMonth(jsonParser.getValueAsString((String) null));
        } else if ("cardExpirationYear".equals(fieldName)) {
            instance.setCardExpirationYear(jsonParser.getValueAsString((String) null));
        } else if ("cardType".equals(fieldName)) {
            instance.setCardType(jsonParser.getValueAsString((String) null));
        } else if ("cardTypeCode".equals(fieldName)) {
            instance.setCardTypeCode(jsonParser.getValueAsString((String) null));
        } else if ("reasonCode".equals(fieldName)) {
            instance.setReasonCode(jsonParser.getValueAsString((String) null));
        } else if ("requestID".equals(fieldName)) {
            instance.setRequestId(jsonParser.getValueAsString((String) null));
        } else if ("requestToken".equals(fieldName)) {
            instance.setRequestToken(jsonParser.getValueAsString((String) null));
        }
    }

    @Override // com.bluelinelabs.logansquare.JsonMapper
    public void serialize(PaymentInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        // With writeStartAndEnd false only the fields are written, so a caller can place them
        // inside an object it already opened.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.amount != null) {
            jsonGenerator.writeStringField("amount", object.amount);
        }
        if (object.authorizationCode != null) {
            jsonGenerator.writeStringField("authorizationCode", object.authorizationCode);
        }
        if (object.authorizedDateTime != null) {
            jsonGenerator.writeStringField("authorizedDateTime", object.authorizedDateTime);
        }
        if (object.cardExpirationMonth != null) {
            jsonGenerator.writeStringField("cardExpirationMonth", object.cardExpirationMonth);
        }
        if (object.cardExpirationYear != null) {
            jsonGenerator.writeStringField("cardExpirationYear", object.cardExpirationYear);
        }
        if (object.cardType != null) {
            jsonGenerator.writeStringField("cardType", object.cardType);
        }
        if (object.cardTypeCode != null) {
            jsonGenerator.writeStringField("cardTypeCode", object.cardTypeCode);
        }
        if (object.reasonCode != null) {
            jsonGenerator.writeStringField("reasonCode", object.reasonCode);
        }
        if (object.requestId != null) {
            jsonGenerator.writeStringField("requestID", object.requestId);
        }
        if (object.requestToken != null) {
            jsonGenerator.writeStringField("requestToken", object.requestToken);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
