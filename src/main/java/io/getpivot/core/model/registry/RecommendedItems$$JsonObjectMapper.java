/*
 * Converts RecommendedItems to and from JSON: a name plus a products array whose elements the
 * Product mapper reads and writes. Fields it does not own go to the PivotModel mapper, which
 * writes into the same object during serialize.
 */
package io.getpivot.core.model.registry;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import io.getpivot.core.model.base.PivotModel;
import io.getpivot.core.model.base.Product;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class RecommendedItems$$JsonObjectMapper extends JsonMapper<RecommendedItems> {
	private static final JsonMapper<PivotModel> parentObjectMapper = LoganSquare.mapperFor(PivotModel.class);
	private static final JsonMapper<Product> productMapper = LoganSquare.mapperFor(Product.class);

	@Override
	public RecommendedItems parse(JsonParser jsonParser) throws IOException {
		RecommendedItems instance = new RecommendedItems();
		if (jsonParser.getCurrentToken() == null) {
			jsonParser.nextToken();
		}
		if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
			// A value that is not an object, such as JSON null, is skipped and yields null.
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
	public void parseField(RecommendedItems instance, String fieldName, JsonParser jsonParser) throws IOException {
		if ("name".equals(fieldName)) {
			instance.mName = jsonParser.getValueAsString((String) null);
		} else if ("products".equals(fieldName)) {
			// Only an array fills the list: an empty array gives an empty list, while JSON null or
			// any other value sets mProducts to null.
			if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
				ArrayList<Product> collection = new ArrayList<Product>();
				while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
					// Each nextToken moves onto an element's first token and the Product mapper
					// parses from there; the loop stops on the closing bracket.
					Product mapped = productMapper.parse(jsonParser);
					collection.add(mapped);
				}
				instance.mProducts = collection;
			} else {
				instance.mProducts = null;
			}
		} else {
			parentObjectMapper.parseField(instance, fieldName, jsonParser);
		}
	}

	@Override
	public void serialize(RecommendedItems object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
		if (writeStartAndEnd) {
			jsonGenerator.writeStartObject();
		}

		if (object.getName() != null) {
			jsonGenerator.writeStringField("name", object.getName());
		}
		List<Product> lslist = object.getProducts();
		if (lslist != null) {
			jsonGenerator.writeFieldName("products");
			jsonGenerator.writeStartArray();
			for (Product lsElement : lslist) {
				// Null elements are dropped, so a list of three with one null writes an array of
				// two.
				if (lsElement != null) {
					productMapper.serialize(lsElement, jsonGenerator, true);
				}
			}
			jsonGenerator.writeEndArray();
		}
		// Passing false writes the parent's fields into this object without a second pair of
		// braces.
		parentObjectMapper.serialize(object, jsonGenerator, false);
		if (writeStartAndEnd) {
			jsonGenerator.writeEndObject();
		}
	}
}
