/*
 * Converts NewUser objects to and from JSON, nesting a credentials object and a profile object.
 * parse walks the top-level fields and passes each to parseField, which hands the credentials and
 * profile values to their own mappers. serialize writes each non-null part through the same
 * mappers as a complete nested object.
 */
package io.getpivot.core.model.config;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class NewUser$$JsonObjectMapper extends JsonMapper<NewUser> {
    private static final JsonMapper<Credentials> IO_GETPIVOT_CORE_MODEL_CONFIG_CREDENTIALS__JSONOBJECTMAPPER = LoganSquare.mapperFor(Credentials.class);
    private static final JsonMapper<Profile> IO_GETPIVOT_CORE_MODEL_CONFIG_PROFILE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Profile.class);

    @Override
    public NewUser parse(JsonParser jsonParser) throws IOException {
        NewUser instance = new NewUser();
        // Advances a fresh parser to its first token; a parser already on a token, as when nested,
        // is not moved.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // A non-object value produces null rather than an empty NewUser.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Steps over the value of any field parseField did not consume, which matters here
            // because unknown keys are ignored.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(NewUser instance, String fieldName, JsonParser jsonParser) throws IOException {
        // Only these two keys are read; other keys are dropped, since no parent mapper is there to
        // receive them.
        if ("credentials".equals(fieldName)) {
            instance.mCredentials = IO_GETPIVOT_CORE_MODEL_CONFIG_CREDENTIALS__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("profile".equals(fieldName)) {
            instance.mProfile = IO_GETPIVOT_CORE_MODEL_CONFIG_PROFILE__JSONOBJECTMAPPER.parse(jsonParser);
        }
    }

    @Override
    public void serialize(NewUser object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }

        if (object.getCredentials() != null) {
            jsonGenerator.writeFieldName("credentials");
            // true makes the nested mapper wrap its fields in their own braces, giving a nested
            // object under the key.
            IO_GETPIVOT_CORE_MODEL_CONFIG_CREDENTIALS__JSONOBJECTMAPPER.serialize(object.getCredentials(), jsonGenerator, true);
        }
        if (object.getProfile() != null) {
            jsonGenerator.writeFieldName("profile");
            IO_GETPIVOT_CORE_MODEL_CONFIG_PROFILE__JSONOBJECTMAPPER.serialize(object.getProfile(), jsonGenerator, true);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
