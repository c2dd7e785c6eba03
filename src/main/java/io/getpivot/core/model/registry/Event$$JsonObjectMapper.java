/*
 * Converts Event objects to and from JSON with LoganSquare's streaming Jackson API. parse walks
 * one object's tokens and hands each field to parseField. parseField fills the four location and
 * time strings and passes every other key to the PivotModel mapper. serialize writes the same four
 * keys, leaving out null ones, then lets the PivotModel mapper add its fields to the same object.
 */
package io.getpivot.core.model.registry;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import io.getpivot.core.model.base.PivotModel;

import java.io.IOException;

public final class Event$$JsonObjectMapper extends JsonMapper<Event> {
	private static final JsonMapper<PivotModel> parentObjectMapper = LoganSquare.mapperFor(PivotModel.class);

	@Override
	public Event parse(JsonParser jsonParser) throws IOException {
		Event instance = new Event();
		if (jsonParser.getCurrentToken() == null) {
			jsonParser.nextToken();
		}
		if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
			// A value that is not an object, JSON null included, is skipped as a whole and yields
			// null rather than an empty Event.
			jsonParser.skipChildren();
			return null;
		}
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jsonParser.getCurrentName();
			jsonParser.nextToken();
			parseField(instance, fieldName, jsonParser);
			// Skips whatever part of the value parseField did not consume, such as an unknown
			// nested object, so the next token read is a field name or the closing brace.
			jsonParser.skipChildren();
		}
		return instance;
	}

	@Override
	public void parseField(Event instance, String fieldName, JsonParser jsonParser) throws IOException {
		if ("city".equals(fieldName)) {
			instance.mCity = jsonParser.getValueAsString((String) null);
		} else if ("country".equals(fieldName)) {
			instance.mCountry = jsonParser.getValueAsString((String) null);
		} else if ("occuring_at".equals(fieldName)) {
			instance.mOccuringAt = jsonParser.getValueAsString((String) null);
		} else if ("state".equals(fieldName)) {
			instance.mState = jsonParser.getValueAsString((String) null);
		} else {
			// Keys Event does not own are filled by the PivotModel mapper on this same instance.
			parentObjectMapper.parseField(instance, fieldName, jsonParser);
		}
	}

	@Override
	public void serialize(Event object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
		if (writeStartAndEnd) {
			jsonGenerator.writeStartObject();
		}

		if (object.getCity() != null) {
			jsonGenerator.writeStringField("city", object.getCity());
		}
		if (object.getCountry() != null) {
			jsonGenerator.writeStringField("country", object.getCountry());
		}
		if (object.getOccuringAt() != null) {
			jsonGenerator.writeStringField("occuring_at", object.getOccuringAt());
		}
		if (object.getState() != null) {
			jsonGenerator.writeStringField("state", object.getState());
		}
		// Passing false keeps the parent from opening its own object, so its fields become
		// siblings of the ones above.
		parentObjectMapper.serialize(object, jsonGenerator, false);
		if (writeStartAndEnd) {
			jsonGenerator.writeEndObject();
		}
	}
}
