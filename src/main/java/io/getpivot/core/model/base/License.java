/*
 * Describes a license by its display name and by the name of a raw Android resource that holds its
 * text. loadText turns rawResourceName into a resource id in the app package's "raw" type, reads
 * it through ResourceReader and caches the string in text, so later calls skip the lookup and the
 * read. equals and hashCode use only the name and ignore case.
 */
package io.getpivot.core.model.base;

import android.content.Context;
import android.content.res.Resources;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import io.getpivot.core.util.ResourceReader;

@JsonObject
public class License {
    @JsonField(name = "name")
    String name;

    @JsonField(name = "rawResourceName")
    String rawResourceName;

    /**
     * Not mapped from JSON; it stays null until loadText fills it.
     */
    private String text;

    public String getName() {
        return name;
    }

    public String loadText(Context context) {
        // The result is cached only while it is non-null; a null result from the reader repeats
        // the lookup on the next call.
        if (text == null) {
            text = ResourceReader.readRawResource(context, getRawResourceId(context));
        }
        return text;
    }

    private int getRawResourceId(Context appContext) {
        Resources resources = appContext.getResources();
        // getIdentifier finds the resource by name and type in this app's package and returns 0
        // when none matches.
        int resId = resources.getIdentifier(rawResourceName, "raw",
            appContext.getPackageName());
        // A missing resource raises an exception instead of passing id 0 on to the reader.
        if (resId == 0) {
            throw new IllegalStateException("There is no raw resource for the given library name" +
                ": " + rawResourceName);
        }
        return resId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        License license = (License) o;
        // Names are compared ignoring case, and two null names count as equal.
        return name != null ? name.equalsIgnoreCase(license.name) : license.name == null;

    }

    @Override
    public int hashCode() {
        if (name == null) {
            return 0;
        }
        int result = 0;
        for (int i = 0; i < name.length(); i++) {
            // Case is folded as in equalsIgnoreCase, so names equal ignoring case give equal
            // hashes.
            result = 31 * result + Character.toLowerCase(Character.toUpperCase(name.charAt(i)));
        }
        return result;
    }

}
