/*
 * Holds one library's name, author, description and URL as filled in by its JSON mapper. equals
 * and hashCode look only at the name and ignore case, so OpenSourceResponse.merge treats "OkHttp"
 * and "okhttp" as the same library.
 */
package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class Library {
    @JsonField(name = "name")
    String name;

    @JsonField(name = "author")
    String author;

    @JsonField(name = "description")
    String description;

    @JsonField(name = "url")
    String url;

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Library library = (Library) o;
        // Two libraries whose names are both null also count as equal.
        return name != null ? name.equalsIgnoreCase(library.name) : library.name == null;
    }

    @Override
    public int hashCode() {
        // A null name hashes to 0, which matches equals treating all null-named libraries alike.
        if (name == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < name.length(); i++) {
            // Each char is folded to upper and then lower case, the same way equalsIgnoreCase
            // compares, so names that are equal ignoring case hash alike: "Ab" and "aB" both give
            // 31*97+98 = 3105.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(name.charAt(i)));
        }
        return h;
    }

}
