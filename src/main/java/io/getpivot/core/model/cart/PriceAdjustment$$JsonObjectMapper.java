/*
 * Maps PriceAdjustment to and from JSON and reuses the PivotModel mapper for every field this
 * class does not declare. The nested discount total goes through the Price mapper. The three
 * Boolean flags keep JSON null as a null Boolean rather than false. serialize writes this class's
 * non-null fields first and then lets the parent mapper append its fields to the same object.
 */
package io.getpivot.core.model.cart;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import io.getpivot.core.model.base.PivotModel;
import io.getpivot.core.model.base.Price;

import java.io.IOException;

public final class PriceAdjustment$$JsonObjectMapper extends JsonMapper<PriceAdjustment> {
    /**
     * Both mappers are looked up once when the class loads and are shared by every call.
     */
    private static final JsonMapper<PivotModel> parentObjectMapper = LoganSquare.mapperFor(PivotModel.class);
    private static final JsonMapper<Price> IO_GETPIVOT_CORE_MODEL_BASE_PRICE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Price.class);

    @Override // com.bluelinelabs.logansquare.JsonMapper
    public PriceAdjustment parse(JsonParser jsonParser) throws IOException {
        PriceAdjustment instance = new PriceAdjustment();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            // A non-object token, JSON null included, is skipped and yields null, not an empty
            // adjustment.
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

    @Override // com.bluelinelabs.logansquare.JsonMapper
    public void parseField(PriceAdjustment instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("can_remove".equals(fieldName)) {
            // Only an explicit JSON null keeps the flag null. Other tokens are coerced by
            // getValueAsBoolean, which returns false when the value cannot be read as a boolean.
            instance.mCanRemove = jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? Boolean.valueOf(jsonParser.getValueAsBoolean()) : null;
        } else if ("description".equals(fieldName)) {
            instance.mDescription = jsonParser.getValueAsString((String) null);
        } else if ("discount_total".equals(fieldName)) {
            instance.mDiscountTotal = IO_GETPIVOT_CORE_MODEL_BASE_PRICE__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("is_applied".equals(fieldName)) {
            instance.mIsApplied = jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? Boolean.valueOf(jsonParser.getValueAsBoolean()) : null;
        } else if ("is_valid".equals(fieldName)) {
            instance.mIsValid = jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? Boolean.valueOf(jsonParser.getValueAsBoolean()) : null;
        } else if ("promo_code".equals(fieldName)) {
            instance.mPromoCode = jsonParser.getValueAsString((String) null);
        } else {
            // Names this class does not handle, such as fields declared by PivotModel, are passed
            // up. What happens to names the parent also does not know depends on that mapper.
            parentObjectMapper.parseField(instance, fieldName, jsonParser);
        }
    }

    @Override // com.bluelinelabs.logansquare.JsonMapper
    public void serialize(PriceAdjustment object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.getCanRemove() != null) {
            jsonGenerator.writeBooleanField("can_remove", object.getCanRemove().booleanValue());
        }
        if (object.getDescription() != null) {
            jsonGenerator.writeStringField("description", object.getDescription());
        }
        if (object.getDiscountTotal() != null) {
            jsonGenerator.writeFieldName("discount_total");
            // Passing true makes the Price mapper open and close its own object after the field
            // name.
            IO_GETPIVOT_CORE_MODEL_BASE_PRICE__JSONOBJECTMAPPER.serialize(object.getDiscountTotal(), jsonGenerator, true);
        }
        if (object.mIsApplied != null) {
            jsonGenerator.writeBooleanField("is_applied", object.mIsApplied.booleanValue());
        }
        if (object.mIsValid != null) {
            jsonGenerator.writeBooleanField("is_valid", object.mIsValid.booleanValue());
        }
        if (object.getPromoCode() != null) {
            jsonGenerator.writeStringField("promo_code", object.getPromoCode());
        }
        // Passing false keeps the parent's fields inside the object opened above instead of
        // starting a nested one, so both sets of fields share one JSON object.
        parentObjectMapper.serialize(object, jsonGenerator, false);
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
