/*
 * Maps a sort description JSON object to and from SortResponse. It handles three string keys and
 * an "options" array read through the Sort mapper, and passes any other key to the PivotModel
 * mapper. serialize writes direction, label, options and sort in that order, skipping null values,
 * and then the parent's fields inside the same object.
 */
package io.getpivot.core.api.response;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import io.getpivot.core.model.base.PivotModel;
import io.getpivot.core.model.base.Sort;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class SortResponse$$JsonObjectMapper extends JsonMapper<SortResponse> {
	private static final JsonMapper<PivotModel> parentObjectMapper = LoganSquare.mapperFor(PivotModel.class);
	private static final JsonMapper<Sort> IO_GETPIVOT_CORE_MODEL_BASE_SORT__JSONOBJECTMAPPER = LoganSquare.mapperFor(Sort.class);
	@Override
	public SortResponse parse(JsonParser jsonParser) throws IOException {
		SortResponse instance = new SortResponse();
		if (jsonParser.getCurrentToken() == null) {
			jsonParser.nextToken();
		}
		// Input that is not an object, such as a bare string or JSON null, is skipped and gives
		// null.
		if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
			jsonParser.skipChildren();
			return null;
		}
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jsonParser.getCurrentName();
			// Steps from the key to its value, which parseField expects to be the current token.
			jsonParser.nextToken();
			parseField(instance, fieldName, jsonParser);
			jsonParser.skipChildren();
		}
		return instance;
	}
	@Override
	public void parseField(SortResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
		if ("direction".equals(fieldName)) {
			// getValueAsString(null) returns the text of a string, number or boolean, and null for
			// JSON null, an object or an array, so "direction": 1 stores "1".
			instance.mDirection = jsonParser.getValueAsString(null);
		} else if ("label".equals(fieldName)) {
			instance.mLabel = jsonParser.getValueAsString(null);
		} else if ("options".equals(fieldName)) {
			if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
				ArrayList<Sort> collection1 = new ArrayList<Sort>();
				// Each element is parsed starting at its own first token. A JSON null element
				// becomes a null entry, which serialize leaves out later.
				while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
					Sort collection1_item = IO_GETPIVOT_CORE_MODEL_BASE_SORT__JSONOBJECTMAPPER.parse(jsonParser);
					collection1.add(collection1_item);
				}
				instance.mOptions = collection1;
			} else {
				instance.mOptions = null;
			}
		} else if ("sort".equals(fieldName)) {
			instance.mSort = jsonParser.getValueAsString(null);
		} else {
			// it could be in the parent, give it a chance to parse it there
			parentObjectMapper.parseField(instance, fieldName, jsonParser);
		}
	}
	@Override
	public void serialize(SortResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
		if (writeStartAndEnd) {
			jsonGenerator.writeStartObject();
		}
		if (object.mDirection != null) {
			jsonGenerator.writeStringField("direction", object.mDirection);
		}
		if (object.mLabel != null) {
			jsonGenerator.writeStringField("label", object.mLabel);
		}
		List<Sort> lparamoptions = object.getOptions();
		if (lparamoptions != null) {
			jsonGenerator.writeFieldName("options");
			jsonGenerator.writeStartArray();
			for (Sort sorts_element : lparamoptions) {
				if (sorts_element != null) {
					IO_GETPIVOT_CORE_MODEL_BASE_SORT__JSONOBJECTMAPPER.serialize(sorts_element, jsonGenerator, true);
				}
			}
			jsonGenerator.writeEndArray();
		}
		if (object.mSort != null) {
			jsonGenerator.writeStringField("sort", object.mSort);
		}
		// Passing false lets the parent write its fields without opening a second object.
		parentObjectMapper.serialize(object, jsonGenerator, false);
		if (writeStartAndEnd) {
			jsonGenerator.writeEndObject();
		}
	}
}
