/*
 * Holds the library and license lists of an open-source notice. merge appends each entry of
 * another response that is not already present. Presence is decided by the Library and License
 * equals methods, so it compares names and ignores case.
 */
package io.getpivot.core.model.base;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class OpenSourceResponse {

    @JsonField(name = "licenses")
    List<License> licenses;

    @JsonField(name = "libraries")
    List<Library> libraries;

    public List<License> getLicenses() {
        return licenses;
    }

    public List<Library> getLibraries() {
        return libraries;
    }

    /**
     * All four lists must be non-null, and this response's lists must accept add. Entries are
     * checked with a linear contains as they are added, so duplicates within other are also added
     * only once.
     */
    public void merge(OpenSourceResponse other) {
        for (Library otherLibrary : other.libraries) {
            if (!libraries.contains(otherLibrary)) {
                libraries.add(otherLibrary);
            }
        }

        for (License otherLicense : other.licenses) {
            if (!licenses.contains(otherLicense)) {
                licenses.add(otherLicense);
            }
        }
    }
}
